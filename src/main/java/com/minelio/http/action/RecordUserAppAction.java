/*
 * Builds an application/json request for the recordUserApp.json endpoint: the constructor hands
 * cb_Mainhandler to BaseAction and sets the user id and token header, setupRequest sets the URL,
 * and paramParse only logs the reply.
 */
package com.minelio.http.action;

import com.minelio.http.BaseAction;
import com.minelio.util.LogUtil;

public class RecordUserAppAction extends BaseAction{


	public RecordUserAppAction(Object cb_Mainhandler, String userId, String token) {
		super(cb_Mainhandler);
		setHeaderIDandToken(userId, token);
		setStr_conType("application/json");
	}

	/**
	 * 请求url 返回
	 * */
	@Override
	protected void setupRequest() {
		this.setURL("http://app.photoshare.example".concat("/config/config/recordUserApp.json"));
	}


	/**
	 * 服务器返回
	 * */
	@Override
	public void paramParse(String str_back_json) {
		LogUtil.i("paramParse*", str_back_json);
	}

}
