/*
 * Builds the body for adding a comment: callers set the image, the payload that matches mediaType
 * and, for a reply, both reply ids. There are only setters; a String left unset stays null and is
 * not sent.
 */
package com.minelio.bean.json;

/**
 * Request body of AddImageCommentAction. mediaType: 1 text (content), 2 image (commentImage).
 * type: 1 comment, 2 reply to replyCommentId of replyUserId.
 */
public class AddImageCommentBean extends BaseJsonBean {

	private String imageId;

	private String content;

	private String commentImage;

	/**
	 * An int has no null, so mediaType and type go out as 0 when never set.
	 */
	private int mediaType;

	private int type;

	private String replyCommentId;

	private String replyUserId;

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCommentImage(String commentImage) {
		this.commentImage = commentImage;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setReplyCommentId(String replyCommentId) {
		this.replyCommentId = replyCommentId;
	}

	public void setReplyUserId(String replyUserId) {
		this.replyUserId = replyUserId;
	}
}
