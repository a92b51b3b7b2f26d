package com.minelio.bean.json;

/**
 * Request body of LoginAppAction. A phone sign-in sends phone and password (MD5); a third-party
 * sign-in sends accountType, accountId, nickname and advatar.
 */
public class LoginAppBean extends BaseJsonBean {

	private String phone;

	private String password;

	private String accountType;

	private String accountId;

	private String nickname;

	private String advatar;

	private String appVersion;

	private String osVersion;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setAdvatar(String advatar) {
		this.advatar = advatar;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
}
