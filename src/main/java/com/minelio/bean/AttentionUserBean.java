package com.minelio.bean;

/**
 * A user in a follow list (follows, fans, praisers, recommendations).
 * attentioType holds one of the AttentioType constants.
 */
public class AttentionUserBean {

	private String userLoginId;

	private String relationUserId;

	private String nickname;

	private String advatarUrl;

	private String motherDays;

	private int attentioType;

	public String getUserLoginId() {
		return userLoginId;
	}

	public String getRelationUserId() {
		return relationUserId;
	}

	public String getNickname() {
		return nickname;
	}

	public String getAdvatarUrl() {
		return advatarUrl;
	}

	public String getMotherDays() {
		return motherDays;
	}

	public int getAttentioType() {
		return attentioType;
	}

	public void setAttentioType(int attentioType) {
		this.attentioType = attentioType;
	}
}
