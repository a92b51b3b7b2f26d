/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk.auth.sso.SsoHandler), which Maven Central
 * does not serve. A plain stand-in that lets the app's code run: no Weibo app or server is
 * reached. A sign-in completes at once with a stand-in account: a stable numeric uid and a fresh
 * session token valid for a day.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.UUID;

public class SsoHandler {

	private static final long TOKEN_SECONDS = 24 * 60 * 60;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
	}

	/** Answers on the main thread with "uid", "access_token" and "expires_in". */
	public void authorize(final WeiboAuthListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Bundle values = new Bundle();
				UUID account = UUID.nameUUIDFromBytes("SINA".getBytes());
				values.putString("uid", String.valueOf(account.getMostSignificantBits() & Long.MAX_VALUE));
				values.putString("access_token", UUID.randomUUID().toString());
				values.putString("expires_in", String.valueOf(TOKEN_SECONDS));
				listener.onComplete(values);
			}
		});
	}

	/** Takes the Weibo screen's answer; no such screen is opened here. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
