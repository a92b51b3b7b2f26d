package com.minelio.bean;

import java.io.Serializable;

/**
 * A user who praised an image (UserImageDetailBean.imagePraiseList). Serializable because it
 * hangs under HotUserImageBean.
 * The JSON key is nickname; callers read it with getNickname and write it with setNickName.
 */
public class ImagePraiseBean implements Serializable {

	private String advatarUrl;

	private String advatarSize;

	private String expertTypeImage;

	private String userLoginId;

	private String nickname;

	public String getAdvatarUrl() {
		return advatarUrl;
	}

	public void setAdvatarUrl(String advatarUrl) {
		this.advatarUrl = advatarUrl;
	}

	public String getAdvatarSize() {
		return advatarSize;
	}

	public void setAdvatarSize(String advatarSize) {
		this.advatarSize = advatarSize;
	}

	public String getExpertTypeImage() {
		return expertTypeImage;
	}

	public String getUserLoginId() {
		return userLoginId;
	}

	public void setUserLoginId(String userLoginId) {
		this.userLoginId = userLoginId;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickName(String nickname) {
		this.nickname = nickname;
	}
}
