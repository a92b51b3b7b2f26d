package com.minelio.bean.json;

/**
 * Holds one paster detail id and nothing else.
 */
public class WebImagePasterBean {
	
	private String pasterDetailId;

	public String getPasterDetailId() {
		return pasterDetailId;
	}

	public void setPasterDetailId(String pasterDetailId) {
		this.pasterDetailId = pasterDetailId;
	}

	

}
