/*
 * Sends a login request to the user group with one prebuilt header string and a JSON content type.
 * It then logs only the length of the reply.
 */
package com.minelio.http.action;

import com.minelio.http.BaseAction;
import com.minelio.util.LogUtil;

public class LoginAppAction extends BaseAction{


	/**
	 * Takes a single header string instead of a user ID and token, and passes it to setHeader
	 * unchanged.
	 */
	public LoginAppAction(Object cb_Mainhandler, String header) {
		super(cb_Mainhandler);
		setHeader(header);
		setStr_conType("application/json");
	}

	/**
	 * 请求url 返回
	 * */
	@Override
	protected void setupRequest() {
		this.setURL("http://app.photoshare.example".concat("/user/user/loginApp.json"));
	}


	/**
	 * 服务器返回
	 * */
	@Override
	public void paramParse(String str_back_json) {
		// Logs only the length: null gives 0, and a 150-character body gives 150.
		LogUtil.i("paramParse*", "response received, length " + (str_back_json == null ? 0 : str_back_json.length()));
	}

}
