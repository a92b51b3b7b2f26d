/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb.FeedbackAgent), which Maven Central does not
 * serve. A plain stand-in: no feedback service is reached. The default conversation's id is made
 * once and kept in the app's preferences, so it stays the same on this install.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.fb.model.Conversation;

import java.util.UUID;

public class FeedbackAgent {

	private static final String PREFS = "umeng_feedback";
	private static final String KEY_DEFAULT_CONVERSATION = "default_conversation_id";

	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public Conversation getDefaultConversation() {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		String id = prefs.getString(KEY_DEFAULT_CONVERSATION, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString(KEY_DEFAULT_CONVERSATION, id).commit();
		}
		return new Conversation(id);
	}

	/** The conversation with this id; its replies are shared by every Conversation of the id. */
	public Conversation getConversationById(String id) {
		return new Conversation(id);
	}
}
