/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.sso.UMQQSsoHandler), which Maven Central
 * does not serve. A plain stand-in: it holds the link QQ shares carry.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

	private String targetUrl;

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}
}
