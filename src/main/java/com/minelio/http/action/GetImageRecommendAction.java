/*
 * Builds an application/json request for the getImageRecommend.json endpoint: the constructor
 * hands cb_Mainhandler to BaseAction and sets the user id and token header, setupRequest sets the
 * URL, and paramParse only logs the reply.
 */
package com.minelio.http.action;

import com.minelio.http.BaseAction;
import com.minelio.util.LogUtil;

public class GetImageRecommendAction extends BaseAction{


	public GetImageRecommendAction(Object cb_Mainhandler, String userId, String token) {
		super(cb_Mainhandler);
		setHeaderIDandToken(userId, token);
		setStr_conType("application/json");
	}

	/**
	 * 请求url 返回
	 * */
	@Override
	protected void setupRequest() {
		this.setURL("http://app.photoshare.example".concat("/image/image/getImageRecommend.json"));
	}


	/**
	 * 服务器返回
	 * */
	@Override
	public void paramParse(String str_back_json) {
		LogUtil.i("paramParse*", str_back_json);
	}

}
