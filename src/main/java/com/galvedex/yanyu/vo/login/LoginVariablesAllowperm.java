/*
 * Holds the posting permissions and the upload hash from the login reply.
 */
package com.galvedex.yanyu.vo.login;

import java.io.Serializable;

/**
 * The allowperm block of the login reply.
 */
public class LoginVariablesAllowperm implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * allowpost and allowreply are ints that read 0 until set; this class does not say what other
	 * values mean.
	 */
	private int allowpost;
	private int allowreply;
	/**
	 * uploadhash is a string, stored as given.
	 */
	private String uploadhash;

	public int getAllowpost() {
		return allowpost;
	}

	public void setAllowpost(int allowpost) {
		this.allowpost = allowpost;
	}

	public int getAllowreply() {
		return allowreply;
	}

	public void setAllowreply(int allowreply) {
		this.allowreply = allowreply;
	}

	public String getUploadhash() {
		return uploadhash;
	}

	public void setUploadhash(String uploadhash) {
		this.uploadhash = uploadhash;
	}
}
