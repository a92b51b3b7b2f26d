/*
 * Holds one news entry and, through subParentingNewsList, entries of the same type beneath it, so
 * entries nest as a tree whose depth depends only on the data.
 */
package com.minelio.bean;

import java.util.List;

/**
 * A parenting news entry (rows of getParentingNewsPage), with its sub-entries.
 */
public class SubParentingNewsListBean {

	private String title;

	private String content;

	private String image;

	private String target;

	private String createTime;

	/**
	 * The getter returns this as it stands, so it can be null; check it before walking it.
	 */
	private List<SubParentingNewsListBean> subParentingNewsList;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImage() {
		return image;
	}

	public String getTarget() {
		return target;
	}

	public String getCreateTime() {
		return createTime;
	}

	public List<SubParentingNewsListBean> getSubParentingNewsList() {
		return subParentingNewsList;
	}
}
