package com.minelio.bean;

/**
 * A parenting article: its id (for the page-view count), its title and the page it opens.
 */
public class ParentingTextBean {

	private String id;

	private String title;

	private String url;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
