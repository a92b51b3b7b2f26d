/*
 * Stand-in for the JPush SDK (cn.jpush.android.api.BasicPushNotificationBuilder), which Maven
 * Central does not serve. A plain stand-in: it holds the notification style it is given.
 */
package cn.jpush.android.api;

import android.content.Context;

/**
 * The look of push notifications: status bar icon, Notification flags and defaults.
 */
public class BasicPushNotificationBuilder {

	public int statusBarDrawable;
	public int notificationFlags;
	public int notificationDefaults;

	public BasicPushNotificationBuilder(Context context) {
	}
}
