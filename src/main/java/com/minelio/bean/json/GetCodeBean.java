package com.minelio.bean.json;

/**
 * Request body of GetCodeAction: the phone that gets the SMS code; type "1" to register, "2" to
 * reset the password.
 */
public class GetCodeBean extends BaseJsonBean {

	private String phone;

	private String type;

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setType(String type) {
		this.type = type;
	}
}
