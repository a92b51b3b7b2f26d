package com.minelio.bean;

/**
 * A tag of the tag list.
 */
public class TagDetailListBean {

	private String id;

	private String tagName;

	public String getId() {
		return id;
	}

	public String getTagName() {
		return tagName;
	}
}
