/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.exception.WeiboException), which Maven
 * Central does not serve. A plain stand-in.
 */
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {

	public WeiboException(String message) {
		super(message);
	}
}
