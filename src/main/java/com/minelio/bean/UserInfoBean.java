/*
 * Holds a user's profile for display: identity and avatar, place, baby data, and the follow,
 * praise and image counts. Every field has only a getter except attentioType, which also has a
 * setter, so the follow state can change on the client while the rest stays as received.
 */
package com.minelio.bean;

import java.util.List;

/**
 * A user's profile (result of getInfo and getOtherUserInfo).
 * The counts are text, since they go straight into TextViews. attentioType holds one of the
 * AttentioType constants; babyCount says how many of the babies are shown.
 */
public class UserInfoBean {

	private String id;

	private String nickname;

	private String advatar;

	private String advatarUrl;

	private String advatarSize;

	private String brief;

	private String city;

	private String province;

	private String motherDays;

	private String invitationCode;

	private String expertTypeImage;

	private String expectedBirthDate;

	/**
	 * An int of its own: nothing here ties it to the size of the babies list.
	 */
	private int babyCount;

	/**
	 * Returned as it stands, so it can be null; unlike UpdateUserInfoBean.getBabies, nothing here
	 * creates an empty list.
	 */
	private List<BabyBean> babies;

	private int attentioType;

	/**
	 * These counts are Strings, so any arithmetic on them must parse them first.
	 */
	private String attentionCount;

	private String fansCount;

	private String praiseCount;

	private String imageCount;

	private String availableScore;

	public String getId() {
		return id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAdvatar() {
		return advatar;
	}

	public String getAdvatarUrl() {
		return advatarUrl;
	}

	public String getAdvatarSize() {
		return advatarSize;
	}

	public String getBrief() {
		return brief;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public String getMotherDays() {
		return motherDays;
	}

	public String getInvitationCode() {
		return invitationCode;
	}

	public String getExpertTypeImage() {
		return expertTypeImage;
	}

	public String getExpectedBirthDate() {
		return expectedBirthDate;
	}

	public int getBabyCount() {
		return babyCount;
	}

	public List<BabyBean> getBabies() {
		return babies;
	}

	public int getAttentioType() {
		return attentioType;
	}

	public void setAttentioType(int attentioType) {
		this.attentioType = attentioType;
	}

	public String getAttentionCount() {
		return attentionCount;
	}

	public String getFansCount() {
		return fansCount;
	}

	public String getPraiseCount() {
		return praiseCount;
	}

	public String getImageCount() {
		return imageCount;
	}

	public String getAvailableScore() {
		return availableScore;
	}
}
