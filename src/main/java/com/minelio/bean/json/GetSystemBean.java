/*
 * Builds the system configuration request from five write-only Strings: type, appChannel,
 * appVersion, osVersion and phoneId. Any of them left unset stays null and is not sent.
 */
package com.minelio.bean.json;

/**
 * Request body of GetSystemAction: describes the app and the device.
 */
public class GetSystemBean extends BaseJsonBean {

	private String type;

	private String appChannel;

	private String appVersion;

	private String osVersion;

	private String phoneId;

	public void setType(String type) {
		this.type = type;
	}

	public void setAppChannel(String appChannel) {
		this.appChannel = appChannel;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public void setPhoneId(String phoneId) {
		this.phoneId = phoneId;
	}
}
