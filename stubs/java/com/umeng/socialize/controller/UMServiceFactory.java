/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.controller.UMServiceFactory), which Maven
 * Central does not serve. A plain stand-in that lets the app's code run: no platform is reached.
 * A share is reported as done, and a sign-in completes with a stand-in account made from the
 * platform: a stable numeric id and a nickname, with no avatar.
 */
package com.umeng.socialize.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMServiceFactory {

	private static final Map<String, UMSocialService> services = new HashMap<String, UMSocialService>();

	/** One service per descriptor. */
	public static synchronized UMSocialService getUMSocialService(String descriptor) {
		UMSocialService service = services.get(descriptor);
		if (service == null) {
			service = new SocialService();
			services.put(descriptor, service);
		}
		return service;
	}

	/** The same id for the same platform on every run. */
	static String accountId(SHARE_MEDIA platform) {
		UUID uuid = UUID.nameUUIDFromBytes(platform.name().getBytes());
		return String.valueOf(uuid.getMostSignificantBits() & Long.MAX_VALUE);
	}

	static String nickname(SHARE_MEDIA platform) {
		switch (platform) {
		case SINA:
			return "微博用户";
		case WEIXIN:
		case WEIXIN_CIRCLE:
			return "微信用户";
		default:
			return "QQ用户";
		}
	}

	private static class SocialService implements UMSocialService {

		private final SocializeConfig config = new SocializeConfig();
		private final Handler mainHandler = new Handler(Looper.getMainLooper());
		private BaseShareContent shareContent;

		@Override
		public void setShareMedia(BaseShareContent shareContent) {
			this.shareContent = shareContent;
		}

		@Override
		public void postShare(Context context, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
			listener.onStart();
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onComplete(platform, 200, new SocializeEntity());
				}
			});
		}

		@Override
		public SocializeConfig getConfig() {
			return config;
		}

		@Override
		public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
			listener.onStart(platform);
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Bundle value = new Bundle();
					value.putString("uid", accountId(platform));
					value.putString("nickname", nickname(platform));
					listener.onComplete(value, platform);
				}
			});
		}

		@Override
		public void getPlatformInfo(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
			listener.onStart();
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					Map<String, Object> info = new HashMap<String, Object>();
					info.put("uid", accountId(platform));
					if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
						info.put("nickname", nickname(platform));
						info.put("headimgurl", "");
					} else {
						info.put("screen_name", nickname(platform));
						info.put("profile_image_url", "");
					}
					listener.onComplete(200, info);
				}
			});
		}
	}
}
