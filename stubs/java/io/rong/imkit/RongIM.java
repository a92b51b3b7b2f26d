/*
 * Stand-in for the RongCloud IM kit, 1.x API (io.rong.imkit.RongIM), which Maven Central does not
 * serve. A plain stand-in that lets the app's code run: there is no chat server. Connecting
 * succeeds with the user id the token carries, and a private chat opens the app's conversation
 * screen through rong://<app package>/conversation/private?targetId=..&title=.. as the kit does.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import io.rong.imlib.RongIMClient;

public class RongIM {

	private static final RongIM instance = new RongIM();
	private static ConversationBehaviorListener conversationBehaviorListener;

	private final RongIMClient client = new RongIMClient();
	private String currentUserId;

	public static RongIM getInstance() {
		return instance;
	}

	/** Kept for the conversation screens' portrait and message taps. */
	public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
		conversationBehaviorListener = listener;
	}

	/**
	 * Answers on the main thread. The token's user id is its text before the first ':' (the whole
	 * token when it has none); an empty token is refused.
	 */
	public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (TextUtils.isEmpty(token)) {
					callback.onError(RongIMClient.ConnectCallback.ErrorCode.TOKEN_INCORRECT);
					return;
				}
				int end = token.indexOf(':');
				instance.currentUserId = end < 0 ? token : token.substring(0, end);
				callback.onSuccess(instance.currentUserId);
			}
		});
	}

	public void disconnect() {
		currentUserId = null;
	}

	public RongIMClient getRongIMClient() {
		return client;
	}

	public void startPrivateChat(Context context, String targetUserId, String title) {
		Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon()
				.appendPath("conversation")
				.appendPath("private")
				.appendQueryParameter("targetId", targetUserId)
				.appendQueryParameter("title", title)
				.build();
		context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	/** Taps in a conversation; returning true means the app handled it. */
	public interface ConversationBehaviorListener {

		boolean onClickUserPortrait(Context context, RongIMClient.ConversationType conversationType, RongIMClient.UserInfo userInfo);

		boolean onClickMessage(Context context, RongIMClient.Message message);
	}
}
