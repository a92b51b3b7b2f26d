package com.minelio.bean.json;

/**
 * Request body of ForgetUserPasswordAction. password is already MD5-hashed; randCode is the SMS
 * code.
 */
public class ForgetUserPasswordBean extends BaseJsonBean {

	private String phone;

	private String password;

	private String randCode;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setRandCode(String randCode) {
		this.randCode = randCode;
	}
}
