/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.sso.QZoneSsoHandler), which Maven Central
 * does not serve. A plain stand-in.
 */
package com.umeng.socialize.sso;

import android.app.Activity;

public class QZoneSsoHandler extends UMSsoHandler {

	public QZoneSsoHandler(Activity activity, String appId, String appKey) {
	}
}
