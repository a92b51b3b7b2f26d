package com.minelio.bean;

/**
 * Result of ImGetTokenAction: the chat token.
 */
public class ImtokenBean {

	private String token;

	public String getToken() {
		return token;
	}
}
