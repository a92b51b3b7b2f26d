/*
 * Holds six private String values, each read and written through a getter and setter that return
 * or replace the field directly. All start as null, and no method checks them or links one to
 * another.
 */
package com.minelio.bean;

public class WebNewImageNotifyBean {
	private String advatarUrl;// 头像
	private String nickName;// 昵称
	private String userLoginId;// 用户ID
	/**
	 * Kept separate from userLoginId; setting one never changes the other.
	 */
	private String userImageId;// 图片ID
	private String image;// 图片
	private String newImageSize;

	public String getAdvatarUrl() {
		return advatarUrl;
	}

	public void setAdvatarUrl(String advatarUrl) {
		this.advatarUrl = advatarUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getUserLoginId() {
		return userLoginId;
	}

	public void setUserLoginId(String userLoginId) {
		this.userLoginId = userLoginId;
	}

	public String getUserImageId() {
		return userImageId;
	}

	public void setUserImageId(String userImageId) {
		this.userImageId = userImageId;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getNewImageSize() {
		return newImageSize;
	}

	public void setNewImageSize(String newImageSize) {
		this.newImageSize = newImageSize;
	}

}
