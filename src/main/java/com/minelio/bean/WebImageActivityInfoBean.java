package com.minelio.bean;

/**
 * The activity notice returned after an upload (webImageActivityInfo): whether to show it, the
 * page it opens (callBackUrl), and the activity's title and text.
 * The JSON key is isShow, so the field keeps that name.
 */
public class WebImageActivityInfoBean {

	private boolean isShow;

	private String callBackUrl;

	private String activityTitle;

	private String activityContent;

	public boolean isShow() {
		return isShow;
	}

	public String getCallBackUrl() {
		return callBackUrl;
	}

	public String getActivityTitle() {
		return activityTitle;
	}

	public String getActivityContent() {
		return activityContent;
	}
}
