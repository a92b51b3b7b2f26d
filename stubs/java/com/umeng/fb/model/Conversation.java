/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb.model.Conversation), which Maven Central does
 * not serve. A plain stand-in: a feedback conversation known by its id. Its replies are kept in
 * memory by id for the life of the process; no feedback service is reached, so a sync marks the
 * user's replies sent and no developer reply ever arrives.
 */
package com.umeng.fb.model;

import android.os.Handler;
import android.os.Looper;

import com.umeng.fb.SyncListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Conversation {

	private static final Map<String, List<Reply>> replies = new HashMap<String, List<Reply>>();

	private final String id;

	public Conversation(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	/** The conversation's replies, oldest first. */
	public List<Reply> getReplyList() {
		synchronized (replies) {
			List<Reply> list = replies.get(id);
			if (list == null) {
				list = new ArrayList<Reply>();
				replies.put(id, list);
			}
			return list;
		}
	}

	public void addUserReply(String content) {
		synchronized (replies) {
			getReplyList().add(new Reply(content, Reply.TYPE_USER_REPLY, Reply.STATUS_NOT_SENT));
		}
	}

	/** Answers on the main thread: the user replies not sent before, now sent, and no developer reply. */
	public void sync(final SyncListener listener) {
		final List<Reply> sent = new ArrayList<Reply>();
		synchronized (replies) {
			for (Reply reply : getReplyList()) {
				if (Reply.TYPE_USER_REPLY.equals(reply.type) && !Reply.STATUS_SENT.equals(reply.status)) {
					reply.status = Reply.STATUS_SENT;
					sent.add(reply);
				}
			}
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onReceiveDevReply(new ArrayList<Reply>());
				listener.onSendUserReply(sent);
			}
		});
	}
}
