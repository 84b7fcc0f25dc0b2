/*
 * Serializable record of a voice message, holding its id, file path, file name and length; these
 * come from the four-argument constructor or the setters, and the no-argument constructor leaves
 * the strings null and the length zero.
 */
package com.galvedex.yanyu.vo.voice;

import java.io.Serializable;

public class VoiceMsg implements Serializable {
	private static final long serialVersionUID = 1L;
	private String voiceFileName;
	private String filePath;
	private String voiceId;
	private int length;
	
	public VoiceMsg(){
	}
	
	/**
	 * Arguments come in the order id, path, file name, length, which differs from the field order.
	 */
	public VoiceMsg(String voiceId, String filePath, String voiceFileName, int length){
		this.length = length;
		this.filePath = filePath;
		this.voiceFileName = voiceFileName;
		this.voiceId = voiceId;
	}
	
	public String getVoiceId() {
		return voiceId;
	}
	public void setVoiceId(String voiceId) {
		this.voiceId = voiceId;
	}
	public int getLength() {
		return length;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public String getVoiceFileName() {
		return voiceFileName;
	}
	public void setVoiceFileName(String voiceFileName) {
		this.voiceFileName = voiceFileName;
	}
	public String getFilePath() {
		return filePath;
	}
	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
	
}
