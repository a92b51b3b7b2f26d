/*
 * Holds one sticker's fields as parsed from JSON, read only through getters;
 * EditPicThemeContentAdapter joins image and imageSize after its address prefix.
 */
package com.minelio.bean;

/**
 * One sticker of a sticker set (PasterTypeBean.pasterDetaillist).
 */
public class PasterDetailBean {

	private String id;

	private String image;

	private String imageSize;

	private PasterTextDetail pasterTextDetail;

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getImageSize() {
		return imageSize;
	}

	public PasterTextDetail getPasterTextDetail() {
		return pasterTextDetail;
	}
}
