package com.minelio.bean;

/**
 * A parenting article: its id (for the page-view count) and the page it opens.
 */
public class ParentingTextBean {

	private String id;

	private String url;

	public String getId() {
		return id;
	}

	public String getUrl() {
		return url;
	}
}
