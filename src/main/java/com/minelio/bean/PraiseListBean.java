/*
 * Holds one praise as read-only text: who gave it (nickName, advatarUrl, userLoginId), when
 * (createTime), and on which image (userImageId, image, newImageSize). Every field is a String
 * with only a getter, so nothing here changes it.
 */
package com.minelio.bean;

/**
 * A praise of one of the user's images (rows of getPraiseList).
 */
public class PraiseListBean {

	private String advatarUrl;

	private String createTime;

	private String image;

	private String newImageSize;

	private String nickName;

	private String userImageId;

	private String userLoginId;

	public String getAdvatarUrl() {
		return advatarUrl;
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
}
