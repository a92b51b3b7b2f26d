package com.minelio.bean;

/**
 * An image of an activity's history. imageRatio is width divided by height.
 */
public class WebUserImageBean {

	private String image;

	private String imageSize;

	private String data;

	private double imageRatio;

	public String getImage() {
		return image;
	}

	public String getImageSize() {
		return imageSize;
	}

	public String getData() {
		return data;
	}

	public double getImageRatio() {
		return imageRatio;
	}
}
