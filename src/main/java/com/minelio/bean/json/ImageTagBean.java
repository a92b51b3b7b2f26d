package com.minelio.bean.json;

import java.io.Serializable;

/**
 * A tag of an image. Serializable because HotUserImageBean holds a list of it.
 */
public class ImageTagBean implements Serializable {

	private String tagDetailId;

	private String tagName;

	public String getTagDetailId() {
		return tagDetailId;
	}

	public String getTagName() {
		return tagName;
	}
}
