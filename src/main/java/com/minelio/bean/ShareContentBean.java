/*
 * Carries the texts and links of a share, read-only: title and content for the message,
 * downLoadUrl, and image with its imageSize as text.
 */
package com.minelio.bean;

/**
 * Share template (result of getShareTemplate).
 */
public class ShareContentBean {

	private String title;

	private String content;

	private String downLoadUrl;

	private String image;

	private String imageSize;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getDownLoadUrl() {
		return downLoadUrl;
	}

	public String getImage() {
		return image;
	}

	public String getImageSize() {
		return imageSize;
	}
}
