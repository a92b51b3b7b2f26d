/*
 * Holds the logged-in user's account values and app settings in plain fields with matching getters
 * and setters, with no checks or conversion.
 */
package com.minelio.bean;

public class LoginConfig {
	
	private String userId;
	
	private String userName;
	
	private String phone;
	
	private String token;
	
	/**
	 * Holds JSON text, not an object: the adapters in this document parse it with Gson into
	 * SystemConfigBean and use its arg2 as the image URL prefix, so it must hold parseable config
	 * before those adapters are built.
	 */
	private String systemConfigBean;
	
	/**
	 * savePic and the three push flags start false until set.
	 */
	private boolean savePic;
	
	private boolean pushTime;
	
	private boolean pushSound;
	
	private boolean pushZD;
	
	private String motherDays;

	/**
	 * Stored as a plain int; no values are checked here.
	 */
	private int accountType;

	/**
	 * 用户头像
	 */
	private String advatarUrl;

	/**
	 * 用户头像路径, without the image URL prefix
	 */
	private String advatar;

	/**
	 * 邀请码
	 */
	private String invitationCode;

	public String getUserId() {
		return userId;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getSystemConfigBean() {
		return systemConfigBean;
	}

	public void setSystemConfigBean(String systemConfigBean) {
		this.systemConfigBean = systemConfigBean;
	}

	public boolean isSavePic() {
		return savePic;
	}

	public void setSavePic(boolean savePic) {
		this.savePic = savePic;
	}

	public boolean isPushTime() {
		return pushTime;
	}

	public void setPushTime(boolean pushTime) {
		this.pushTime = pushTime;
	}

	public boolean isPushZD() {
		return pushZD;
	}

	public void setPushZD(boolean pushZD) {
		this.pushZD = pushZD;
	}

	public boolean isPushSound() {
		return pushSound;
	}

	public void setPushSound(boolean pushSound) {
		this.pushSound = pushSound;
	}

	public String getMotherDays() {
		return motherDays;
	}

	public void setMotherDays(String motherDays) {
		this.motherDays = motherDays;
	}

	public int getAccountType() {
		return accountType;
	}

	public void setAccountType(int accountType) {
		this.accountType = accountType;
	}

	public String getAdvatarUrl() {
		return advatarUrl;
	}

	public void setAdvatarUrl(String advatarUrl) {
		this.advatarUrl = advatarUrl;
	}

	public String getAdvatar() {
		return advatar;
	}

	public void setAdvatar(String advatar) {
		this.advatar = advatar;
	}

	public String getInvitationCode() {
		return invitationCode;
	}

	public void setInvitationCode(String invitationCode) {
		this.invitationCode = invitationCode;
	}
}
