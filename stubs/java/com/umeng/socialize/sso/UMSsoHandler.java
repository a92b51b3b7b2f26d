/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.sso.UMSsoHandler), which Maven Central
 * does not serve. A plain stand-in: sign-in here opens no platform app or screen, so a handler has
 * nothing to register and no activity result to take.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public abstract class UMSsoHandler {

	/** Makes the platform available to share and sign-in; here every platform already is. */
	public void addToSocialSDK() {
	}

	/** Takes the platform screen's answer; no such screen is opened here. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
