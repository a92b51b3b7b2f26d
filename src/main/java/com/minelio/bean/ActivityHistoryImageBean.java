package com.minelio.bean;

import java.util.List;

/**
 * One entry of an activity's history: a title and the images posted under it.
 */
public class ActivityHistoryImageBean {

	private String title;

	private List<WebUserImageBean> webUserImageList;

	public String getTitle() {
		return title;
	}

	public List<WebUserImageBean> getWebUserImageList() {
		return webUserImageList;
	}
}
