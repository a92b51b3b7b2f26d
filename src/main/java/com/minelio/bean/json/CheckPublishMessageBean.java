/*
 * Builds the body of a message check between fromUserId and toUserId since lastTime. All three are
 * text, and any left unset are not sent.
 */
package com.minelio.bean.json;

/**
 * Request body of CheckPublishMessageAction.
 */
public class CheckPublishMessageBean extends BaseJsonBean {

	private String fromUserId;

	private String toUserId;

	private String lastTime;

	public void setFromUserId(String fromUserId) {
		this.fromUserId = fromUserId;
	}

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public void setLastTime(String lastTime) {
		this.lastTime = lastTime;
	}
}
