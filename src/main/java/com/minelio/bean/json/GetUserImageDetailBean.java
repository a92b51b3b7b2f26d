package com.minelio.bean.json;

/**
 * Request body of the actions on one image.
 */
public class GetUserImageDetailBean extends BaseJsonBean {

	private String imageId;

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
}
