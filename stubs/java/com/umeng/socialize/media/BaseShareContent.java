/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.media.BaseShareContent), which Maven
 * Central does not serve. A plain stand-in: it holds what a share would post.
 */
package com.umeng.socialize.media;

/**
 * The text, title, link and picture of one share.
 */
public abstract class BaseShareContent {

	private String shareContent;
	private String title;
	private String targetUrl;
	private UMImage image;

	public void setShareContent(String shareContent) {
		this.shareContent = shareContent;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public void setShareMedia(UMImage image) {
		this.image = image;
	}

	public void setShareImage(UMImage image) {
		this.image = image;
	}
}
