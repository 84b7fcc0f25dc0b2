// Stand-in for Umeng share and sign-in (a service): the error its listeners get.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {
	public SocializeException(String message) {
		super(message);
	}
}
