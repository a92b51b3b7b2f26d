/*
 * Adds one string property, otherId, to BaseJsonBean with a plain getter and setter.
 */
package com.minelio.bean.json;

public class GetOtherUserInfoBean extends BaseJsonBean{

	
	private String otherId;

	public String getOtherId() {
		return otherId;
	}

	public void setOtherId(String otherId) {
		this.otherId = otherId;
	}
	
	
}
