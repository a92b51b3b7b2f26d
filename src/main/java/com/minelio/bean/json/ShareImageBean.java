/*
 * Names the shared image by imageId; nothing else is added to the inherited fields.
 */
package com.minelio.bean.json;

/**
 * Request body of ShareImageAction.
 */
public class ShareImageBean extends BaseJsonBean {

	private String imageId;

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
}
