/*
 * Carries the code and text pair of a server reply as two strings.
 */
package com.galvedex.yanyu.vo;

import java.io.Serializable;

/**
 * The "Message" of every reply: machine code (messageval) and text (messagestr).
 */
public class Message implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Text for people to read.
	 */
	private String messagestr;
	/**
	 * The code is a string, so compare it as text.
	 */
	private String messageval;

	public String getMessagestr() {
		return messagestr;
	}

	public void setMessagestr(String messagestr) {
		this.messagestr = messagestr;
	}

	public String getMessageval() {
		return messageval;
	}

	public void setMessageval(String messageval) {
		this.messageval = messageval;
	}
}
