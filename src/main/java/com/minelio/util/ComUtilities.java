package com.minelio.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.SystemConfig;
import com.minelio.bean.json.AddUserImageListBean;
import com.minelio.mami.Manifest;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * The login config, the system config and each user's upload drafts are kept as Gson JSON in the
 * preferences file PREF_NAME.
 */
public class ComUtilities {
	private static final String PREF_NAME = "mami_config";
	private static final String KEY_LOGIN_CONFIG = "loginConfig";
	private static final String KEY_SYSTEM_CONFIG = "systemConfig";
	private static final String KEY_UPLOAD_IMG = "uploadImg_";

	/**
	 * Never null: before anything is saved this is an empty config (no user id, no token).
	 */
	public static LoginConfig getLoginConfig(Context context) {
		String json = new SharedPreferencesDispose(context).getData(PREF_NAME, KEY_LOGIN_CONFIG);
		LoginConfig loginConfig = null;
		if (json != null) {
			loginConfig = new Gson().fromJson(json, LoginConfig.class);
		}
		if (loginConfig == null) {
			loginConfig = new LoginConfig();
		}
		return loginConfig;
	}

	/**
	 * Registers a receiver that only this app's own broadcasts reach: not exported from Android 13
	 * on, and below it guarded by the app's signature permission, which its senders hold.
	 */
	public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter, Manifest.permission.RECEIVER, null);
		}
	}

	public static void saveLoginConfig(LoginConfig loginConfig, Context context) {
		new SharedPreferencesDispose(context).setData(PREF_NAME, KEY_LOGIN_CONFIG, new Gson().toJson(loginConfig));
	}

	/**
	 * Never null. Before anything is saved, firstLogin is true and pinglunVersion is "", so the
	 * first start counts as a first login and its version check runs.
	 */
	public static SystemConfig getSystemConfig(Context context) {
		String json = new SharedPreferencesDispose(context).getData(PREF_NAME, KEY_SYSTEM_CONFIG);
		SystemConfig systemConfig = null;
		if (json != null) {
			systemConfig = new Gson().fromJson(json, SystemConfig.class);
		}
		if (systemConfig == null) {
			systemConfig = new SystemConfig();
			systemConfig.setFirstLogin(true);
			systemConfig.setPinglunVersion("");
		}
		return systemConfig;
	}

	public static void saveSystemConfig(SystemConfig systemConfig, Context context) {
		new SharedPreferencesDispose(context).setData(PREF_NAME, KEY_SYSTEM_CONFIG, new Gson().toJson(systemConfig));
	}

	/**
	 * The upload drafts of one user. Returns a new mutable list, empty when none are stored.
	 */
	public static List<AddUserImageListBean> getUploadImg(Context context, String userId) {
		String json = new SharedPreferencesDispose(context).getData(PREF_NAME, KEY_UPLOAD_IMG + userId);
		List<AddUserImageListBean> list = null;
		if (json != null) {
			list = new Gson().fromJson(json, new TypeToken<ArrayList<AddUserImageListBean>>() {
			}.getType());
		}
		if (list == null) {
			list = new ArrayList<AddUserImageListBean>();
		}
		return list;
	}

	/**
	 * Replaces the stored drafts of this user with the given list.
	 */
	public static void saveUploadImg(List<AddUserImageListBean> list, Context context, String userId) {
		new SharedPreferencesDispose(context).setData(PREF_NAME, KEY_UPLOAD_IMG + userId, new Gson().toJson(list));
	}

	/**
	 * The versionName of this app's package, or "" when it has none.
	 */
	public static String getAppVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (info.versionName != null) {
				return info.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.e(e);
		}
		return "";
	}

	/**
	 * The Android release, e.g. "4.4.2".
	 */
	public static String getOsVersionName() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * MD5 of the UTF-8 bytes as 32 lower-case hex digits.
	 */
	public static String MD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				sb.append(Character.forDigit((digest[i] >> 4) & 0xF, 16));
				sb.append(Character.forDigit(digest[i] & 0xF, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
