package com.minelio.bean;

/**
 * The server's configuration (result of getSystem), kept as JSON text in
 * LoginConfig.systemConfigBean. Not the same as SystemConfig, which holds local settings.
 * arg0: text of the update dialog; arg1: download URL of the new version; arg2: URL prefix of
 * every image; enumValue: update mode ("1" or "3"). The mark* flags show the editor's buttons.
 */
public class SystemConfigBean {

	private String arg0;

	private String arg1;

	private String arg2;

	private String enumValue;

	private String mamiId;

	private String parentingPath;

	private String watermarkUrl;

	private WeiboAccountSet weiboAccountSet;

	private boolean showButton;

	private boolean shareImage;

	private boolean markBrandButton;

	private boolean markFilterButton;

	private boolean markTailorButton;

	private boolean markPasterButton;

	public String getArg0() {
		return arg0;
	}

	public String getArg1() {
		return arg1;
	}

	public String getArg2() {
		return arg2;
	}

	public String getEnumValue() {
		return enumValue;
	}

	public String getMamiId() {
		return mamiId;
	}

	public String getParentingPath() {
		return parentingPath;
	}

	public String getWatermarkUrl() {
		return watermarkUrl;
	}

	public WeiboAccountSet getWeiboAccountSet() {
		return weiboAccountSet;
	}

	public boolean isShowButton() {
		return showButton;
	}

	public boolean isShareImage() {
		return shareImage;
	}

	public boolean isMarkBrandButton() {
		return markBrandButton;
	}

	public boolean isMarkFilterButton() {
		return markFilterButton;
	}

	public boolean isMarkTailorButton() {
		return markTailorButton;
	}

	public boolean isMarkPasterButton() {
		return markPasterButton;
	}

	/**
	 * The Weibo application the sign-in uses.
	 */
	public static class WeiboAccountSet {

		private String appKey;

		private String redirectUrl;

		private String scope;

		public String getAppKey() {
			return appKey;
		}

		public String getRedirectUrl() {
			return redirectUrl;
		}

		public String getScope() {
			return scope;
		}
	}
}
