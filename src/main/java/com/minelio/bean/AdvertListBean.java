package com.minelio.bean;

/**
 * An advert picture. The full URL is the image URL prefix, then image, then imageSize.
 */
public class AdvertListBean {

	private String image;

	private String imageSize;

	public String getImage() {
		return image;
	}

	public String getImageSize() {
		return imageSize;
	}
}
