package com.minelio.bean.json;

import java.util.List;

/**
 * Request body of RecordUserAppAction: the apps the user has installed.
 */
public class RecordUserAppBean extends BaseJsonBean {

	private List<UserApp> apps;

	public void setApps(List<UserApp> apps) {
		this.apps = apps;
	}

	/** One installed app. */
	public static class UserApp {

		private String appName;

		private String packageName;

		private String versionName;

		public UserApp(String appName, String packageName, String versionName) {
			this.appName = appName;
			this.packageName = packageName;
			this.versionName = versionName;
		}
	}
}
