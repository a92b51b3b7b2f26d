/*
 * Builds the sign-up body from the phone, the hashed password, the SMS code, a nickname,
 * accountType and the app and OS versions. Only phone can be read back, through getPhone; every
 * other field is write-only. Unset fields stay null and are not sent.
 */
package com.minelio.bean.json;

/**
 * Request body of RegisterAction. password is already MD5-hashed; randCode is the SMS code.
 */
public class RegisterBean extends BaseJsonBean {

	private String phone;

	private String password;

	private String randCode;

	private String nickname;

	private String accountType;

	private String appVersion;

	private String osVersion;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setRandCode(String randCode) {
		this.randCode = randCode;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}
}
