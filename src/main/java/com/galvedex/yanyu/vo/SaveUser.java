/*
 * Holds one remembered login as a name and a password, both stored and returned as given.
 */
package com.galvedex.yanyu.vo;

import java.io.Serializable;

/**
 * A remembered login.
 */
public class SaveUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * Serialized along with the name.
	 */
	private String password;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
