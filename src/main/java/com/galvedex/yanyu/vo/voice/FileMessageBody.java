/*
 * Abstract message body for a file, holding its name, local path, remote address and a secret
 * string through plain getters and setters; the downloaded flag is transient, so Java
 * serialization skips it.
 */
package com.galvedex.yanyu.vo.voice;

/**
 * 文件消息的body
 * 
 */
public abstract class FileMessageBody extends MessageBody {
	public transient boolean downloaded = false;
	String fileName = null;
	String localUrl = null;
	String remoteUrl = null;
	String secret = null;
	
	
	
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}

	public String getRemoteUrl() {
		return remoteUrl;
	}

	public void setRemoteUrl(String remoteUrl) {
		this.remoteUrl = remoteUrl;
	}
	
	public void setSecret(String secret) {
		this.secret = secret;
	}
	
	public String getSecret() {
		return secret;
	}
}
