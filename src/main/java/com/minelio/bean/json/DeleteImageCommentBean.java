/*
 * Names the comment to delete by commentId, together with the imageId it sits under; both are
 * write-only Strings.
 */
package com.minelio.bean.json;

/**
 * Request body of DeleteImageCommentAction.
 */
public class DeleteImageCommentBean extends BaseJsonBean {

	private String commentId;

	private String imageId;

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
}
