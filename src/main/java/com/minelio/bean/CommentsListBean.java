package com.minelio.bean;

/**
 * A comment on one of the user's images (rows of getCommentsList).
 * type tells a comment (1) from a reply (2); mediaType tells text (1) from an image (2).
 */
public class CommentsListBean {

	private String advatarUrl;

	private String content;

	private String createTime;

	private String image;

	private String newImageSize;

	private String nickName;

	private String userImageId;

	private String userLoginId;

	private int type;

	private int mediaType;

	public String getAdvatarUrl() {
		return advatarUrl;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getImage() {
		return image;
	}

	public String getNewImageSize() {
		return newImageSize;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserImageId() {
		return userImageId;
	}

	public String getUserLoginId() {
		return userLoginId;
	}

	public int getType() {
		return type;
	}

	public int getMediaType() {
		return mediaType;
	}
}
