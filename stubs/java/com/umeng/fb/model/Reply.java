/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb.model.Reply), which Maven Central does not
 * serve. A plain stand-in: one message of a feedback conversation, the user's or the developer's.
 */
package com.umeng.fb.model;

public class Reply {

	public static final String TYPE_USER_REPLY = "user_reply";
	public static final String TYPE_DEV_REPLY = "dev_reply";

	public static final String STATUS_NOT_SENT = "not_sent";
	public static final String STATUS_SENT = "sent";

	public String content;
	public String type;
	public String status;
	public long created_at;

	public Reply(String content, String type, String status) {
		this.content = content;
		this.type = type;
		this.status = status;
		this.created_at = System.currentTimeMillis();
	}
}
