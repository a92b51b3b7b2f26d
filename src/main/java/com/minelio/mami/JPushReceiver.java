/*
 * Turns a tapped JPush notification into either a broadcast to the open tabs or a fresh launch of
 * LoadingActivity, with the same four fields in both cases. Missing or unparsable extras leave an
 * empty JSON object, so type becomes -1 and the three string fields become null.
 */
package com.minelio.mami;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.minelio.constant.Constant;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JPush 通知点击：推送的附加字段 type、msgUrl、imageId、msgTarget 和通知内容。
 * 主界面已打开时发 action_jpush_click 广播给 MainTabsActivity，否则经启动页带 isPush 冷启动。
 */
public class JPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		JSONObject extra = new JSONObject();
		try {
			String json = intent.getStringExtra(JPushInterface.EXTRA_EXTRA);
			if (json != null) {
				extra = new JSONObject(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		int type = extra.optInt("type", -1);
		Intent open;
		// LoadingActivity finishes at once while the tabs exist, so they get the broadcast instead.
		if (MainTabsActivity.isInground) {
			open = new Intent(Constant.ACTION_JPUSH_CLICK);
			// The broadcast carries the type as "type", while the launch below uses
			// "newMessageType".
			open.putExtra("type", type);
		} else {
			open = new Intent(context, LoadingActivity.class);
			open.putExtra("isPush", true);
			open.putExtra("newMessageType", type);
			// A receiver's context is not an activity, so starting one from it needs a new task.
			open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		open.putExtra("msgUrl", extra.optString("msgUrl", null));
		open.putExtra("imageId", extra.optString("imageId", null));
		open.putExtra("msgTarget", extra.optString("msgTarget", null));
		open.putExtra("msgContent", intent.getStringExtra(JPushInterface.EXTRA_ALERT));
		if (MainTabsActivity.isInground) {
			context.sendBroadcast(open);
		} else {
			context.startActivity(open);
		}
	}
}
