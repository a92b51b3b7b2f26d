/*
 * A Serializable holder for one string, pasterDetailId; WebMultiUserImageBean keeps a list of
 * these.
 */
package com.minelio.bean.json;

import java.io.Serializable;

public class WebImagePasterBean implements Serializable {
	
	private String pasterDetailId;

	public String getPasterDetailId() {
		return pasterDetailId;
	}

	public void setPasterDetailId(String pasterDetailId) {
		this.pasterDetailId = pasterDetailId;
	}

	

}
