package com.minelio.bean;

import java.io.Serializable;

/**
 * The activity an image belongs to. Serializable because it is a field of HotUserImageBean.
 * activityType: 1 opens the image sourceId, 2 the web page url, 3 the activity id.
 */
public class WebActivityBen implements Serializable {

	private int activityType;

	private String id;

	private String sourceId;

	private String title;

	private String url;

	public int getActivityType() {
		return activityType;
	}

	public String getId() {
		return id;
	}

	public String getSourceId() {
		return sourceId;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
