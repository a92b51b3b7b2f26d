/*
 * Requests an IM token from the im group using the user ID and token. Unlike most siblings, it
 * logs at error level and records only the reply length: a 64-character body logs 64, and a null
 * body logs 0.
 */
package com.minelio.http.action;

import com.minelio.http.BaseAction;
import com.minelio.util.LogUtil;

public class ImGetTokenAction extends BaseAction{


	public ImGetTokenAction(Object cb_Mainhandler, String userId, String token) {
		super(cb_Mainhandler);
		setHeaderIDandToken(userId, token);
		setStr_conType("application/json");
	}

	/**
	 * 请求url 返回
	 * */
	@Override
	protected void setupRequest() {
		// This uses the same im group path as the private message action.
		this.setURL("http://app.photoshare.example".concat("/im/im/getToken.json"));
	}


	/**
	 * 服务器返回
	 * */
	@Override
	public void paramParse(String str_back_json) {
		// 返回内容含IM token，只记录长度
		LogUtil.e("ImGetTokenAction*", "response length: " + (str_back_json == null ? 0 : str_back_json.length()));
	}

}
