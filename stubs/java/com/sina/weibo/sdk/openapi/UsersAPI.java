/*
 * Stand-in for the Sina Weibo SDK's users API (com.sina.weibo.sdk.openapi.UsersAPI), which Maven
 * Central does not serve. A plain stand-in: no Weibo server is reached; the user asked for is the
 * stand-in account, under the uid asked for, with a nickname and no avatar.
 */
package com.sina.weibo.sdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {

	public UsersAPI(Context context, String appKey, Oauth2AccessToken accessToken) {
	}

	/** Answers on the main thread with the user's JSON. */
	public void show(final long uid, final RequestListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject user = new JSONObject();
				try {
					user.put("id", uid);
					user.put("idstr", String.valueOf(uid));
					user.put("screen_name", "微博用户");
					user.put("name", "微博用户");
					user.put("profile_image_url", "");
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				listener.onComplete(user.toString());
			}
		});
	}
}
