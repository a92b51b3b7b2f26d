package com.minelio.bean.json;

/**
 * Request body of GetShareTemplateAction: the kind of share and, for an image, its id.
 */
public class GetShareTemplateBean extends BaseJsonBean {

	private int type;

	private String imageId;

	public void setType(int type) {
		this.type = type;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}
}
