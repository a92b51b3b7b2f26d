package com.minelio.bean;

/**
 * A system notice (result of getMessageList). targetType: 1, 2 or 3 says what target points at.
 */
public class MessageListBean {

	private String content;

	private String image;

	private String imageSize;

	private String pushTime;

	private String url;

	private String target;

	private int targetType;

	public String getContent() {
		return content;
	}

	public String getImage() {
		return image;
	}

	public String getImageSize() {
		return imageSize;
	}

	public String getPushTime() {
		return pushTime;
	}

	public String getUrl() {
		return url;
	}

	public String getTarget() {
		return target;
	}

	public int getTargetType() {
		return targetType;
	}
}
