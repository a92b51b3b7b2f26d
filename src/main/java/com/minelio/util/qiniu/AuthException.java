package com.minelio.util.qiniu;

/**
 * Signing failed (the HMAC could not be made).
 */
public class AuthException extends Exception {
	private static final long serialVersionUID = 1L;

	public AuthException(String message, Throwable cause) {
		super(message, cause);
	}
}
