/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb.SyncListener), which Maven Central does not
 * serve. A plain stand-in: what a conversation's sync reports.
 */
package com.umeng.fb;

import com.umeng.fb.model.Reply;

import java.util.List;

public interface SyncListener {

	/** Developer replies that arrived in this sync. */
	void onReceiveDevReply(List<Reply> replyList);

	/** User replies that this sync sent. */
	void onSendUserReply(List<Reply> replyList);
}
