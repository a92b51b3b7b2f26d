package com.minelio.bean;

/**
 * One entry of the user's message box. messageType (1 to 4) says which of the four parts is filled.
 */
public class MyMessageBean {

	private int messageType;

	private String createTime;

	private CommentsListBean webImageComment;

	private PraiseListBean webImagePraise;

	private WebNewImageNotifyBean webNewImageNotify;

	private AttentionUserBean webRelationship;

	public int getMessageType() {
		return messageType;
	}

	public String getCreateTime() {
		return createTime;
	}

	public CommentsListBean getWebImageComment() {
		return webImageComment;
	}

	public PraiseListBean getWebImagePraise() {
		return webImagePraise;
	}

	public WebNewImageNotifyBean getWebNewImageNotify() {
		return webNewImageNotify;
	}

	public AttentionUserBean getWebRelationship() {
		return webRelationship;
	}
}
