/*
 * Stand-in for the JPush SDK (cn.jpush.android.api.JPushInterface), which Maven Central does not
 * serve. A plain stand-in that lets the app's code run: there is no push service, so setting an
 * alias and tags always succeeds and no notification ever arrives. A tap on a notification reaches
 * the app as the SDK's broadcast ACTION_NOTIFICATION_OPENED (category: the app's package) carrying
 * the notification's text in EXTRA_ALERT and its custom fields as a JSON object in EXTRA_EXTRA.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class JPushInterface {

	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

	private static final Map<Integer, BasicPushNotificationBuilder> notificationBuilders =
			new HashMap<Integer, BasicPushNotificationBuilder>();

	/**
	 * Answers on the main thread, as a service reply would arrive later: code 0 with the alias and
	 * tags that were asked for.
	 */
	public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
			final TagAliasCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.gotResult(0, alias, tags);
			}
		});
	}

	/** Keeps the builder under its id for notifications that name it. */
	public static void setPushNotificationBuilder(Integer notificationBuilderId, BasicPushNotificationBuilder builder) {
		notificationBuilders.put(notificationBuilderId, builder);
	}
}
