package com.minelio.bean.json;

import java.io.Serializable;

/**
 * A brand tag on an image. Serializable: WebMultiUserImageBean and HotUserImageBean hold lists
 * of it. expressionLocation: 1 label on the left, 2 on the right; percentX and percentY place the
 * tag in percent of the image.
 */
public class ImageBrandBean implements Serializable {

	private String brandDetailId;

	private String brandName;

	private int expressionLocation;

	private float percentX;

	private float percentY;

	public void setBrandDetailId(String brandDetailId) {
		this.brandDetailId = brandDetailId;
	}

	public String getBrandName() {
		return brandName;
	}

	public int getExpressionLocation() {
		return expressionLocation;
	}

	public void setExpressionLocation(int expressionLocation) {
		this.expressionLocation = expressionLocation;
	}

	public float getPercentX() {
		return percentX;
	}

	public void setPercentX(float percentX) {
		this.percentX = percentX;
	}

	public float getPercentY() {
		return percentY;
	}

	public void setPercentY(float percentY) {
		this.percentY = percentY;
	}
}
