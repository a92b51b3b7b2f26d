/*
 * Sends an application/json request to whatever URL the caller gives: the constructor stores it
 * and sets the user id and token header, setupRequest applies the stored URL, and paramParse only
 * logs the reply.
 */
package com.minelio.http.action;

import com.minelio.http.BaseAction;
import com.minelio.util.LogUtil;

public class GetAction extends BaseAction{

	private String url;

	public GetAction(Object cb_Mainhandler, String userId, String token, String url) {
		super(cb_Mainhandler);
		this.url = url;
		setHeaderIDandToken(userId, token);
		setStr_conType("application/json");
	}

	/**
	 * 请求url 返回
	 * */
	@Override
	protected void setupRequest() {
		this.setURL(url);
	}


	/**
	 * 服务器返回
	 * */
	@Override
	public void paramParse(String str_back_json) {
		LogUtil.i("paramParse*", str_back_json);
	}

}
