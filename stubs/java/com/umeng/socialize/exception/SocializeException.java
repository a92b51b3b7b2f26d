/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.exception.SocializeException), which Maven
 * Central does not serve. A plain stand-in.
 */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

	public SocializeException(String message) {
		super(message);
	}
}
