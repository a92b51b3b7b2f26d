package com.minelio.bean;

/**
 * An activity shown at the head of the square. The times are millisecond strings.
 */
public class SquareHeadListBen {

	private String title;

	private String content;

	private String image;

	private boolean hotMark;

	private String startTime;

	private String endTime;

	private String browseCount;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImage() {
		return image;
	}

	public boolean getHotMark() {
		return hotMark;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getBrowseCount() {
		return browseCount;
	}
}
