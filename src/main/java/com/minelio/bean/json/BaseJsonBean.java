package com.minelio.bean.json;

import java.io.Serializable;

/**
 * Base of every request body. The actions turn the bean into JSON with Gson, so each field name
 * is a key of the request; fields left null are not sent.
 */
public class BaseJsonBean implements Serializable {

	private String userId;

	private String token;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
