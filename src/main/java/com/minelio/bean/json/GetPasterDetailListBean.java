/*
 * Adds one string property, pasterTypeId, to BaseJsonBean; the setter stores the value unchanged,
 * null included.
 */
package com.minelio.bean.json;

public class GetPasterDetailListBean extends BaseJsonBean{

	
	private String pasterTypeId;

	public String getPasterTypeId() {
		return pasterTypeId;
	}

	public void setPasterTypeId(String pasterTypeId) {
		this.pasterTypeId = pasterTypeId;
	}
	

	
}
