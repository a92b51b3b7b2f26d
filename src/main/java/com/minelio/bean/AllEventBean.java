package com.minelio.bean;

/**
 * One activity of the event list (rows of getWebActivityList).
 * activityType 1 opens an image activity, 2 a web page (url). The times are the server's
 * millisecond strings, shown through DateUtil.
 */
public class AllEventBean {

	private String id;

	private String title;

	private String content;

	private String image;

	private String sourceId;

	private String url;

	private boolean hotMark;

	private int activityType;

	private String startTime;

	private String endTime;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImage() {
		return image;
	}

	public String getSourceId() {
		return sourceId;
	}

	public String getUrl() {
		return url;
	}

	public boolean getHotMark() {
		return hotMark;
	}

	public int getActivityType() {
		return activityType;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}
}
