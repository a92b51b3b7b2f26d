/*
 * Holds one tagDetailId string; unlike the paster bean, it does not implement Serializable.
 */
package com.minelio.bean.json;

public class WebImageTagBean {

	private String tagDetailId;

	public String getTagDetailId() {
		return tagDetailId;
	}

	public void setTagDetailId(String tagDetailId) {
		this.tagDetailId = tagDetailId;
	}
}
