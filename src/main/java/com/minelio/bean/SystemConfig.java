/*
 * Holds a first-login flag, coordinates, location text, two counters, the Pinglun flags and a set
 * of version strings. Each is private and sits behind a getter and setter that read or write it
 * with no checks or side effects.
 */
package com.minelio.bean;

public class SystemConfig {

	private boolean isFirstLogin;// 是否第一次登录主界面
	/**
	 * Latitude and longitude are 0.0 until set, and the setters accept any double, including
	 * values outside the -90 to 90 and -180 to 180 ranges.
	 */
	private double latitude;// 纬度
	private double longitude;// 经度
	private String detailLocation;// 具体位置
	private String address; // 详细位置信息
	/**
	 * Both counters start at 0 and their setters store any int, including negatives. No method
	 * here increments or decrements them, so any counting happens in the caller.
	 */
	private int releaseNum;// 附近发图可用次数
	private boolean rejectPinglun;// 是否拒绝发布评论
	/**
	 * Unlike the version strings below, pinglunVersion has no initializer, so it starts as null.
	 */
	private String pinglunVersion; // 评论权限版本号
	private int shareNum; // 分享次数
	private boolean hasPinglun;  // 是否评论过
	/**
	 * These version fields start as empty strings rather than null, so a new instance returns ""
	 * from each getter. A setter can still store null.
	 */
	private String welcomeVersion = "";//启动页版本id
	private String helpVersion = "";//使用帮助版本
	private String helpSFVersion = "";//热门帮助版本
	private String helpHFVersion = "";//首页帮助版本
	private String helpSquare = "";//广场帮助版本
	private String helpEdit = "";//编辑头像昵称帮助版本
	private String helpEditRelease = "";//编辑晒图帮助版本
	private String helpOtherUserInfo = "";//他人资料页帮助版本

	/**
	 * Named without the field's is prefix, so the accessor pair is isFirstLogin and setFirstLogin
	 * and the bean property is firstLogin.
	 */
	public boolean isFirstLogin() {
		return isFirstLogin;
	}

	public void setFirstLogin(boolean isFirstLogin) {
		this.isFirstLogin = isFirstLogin;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getDetailLocation() {
		return detailLocation;
	}

	public void setDetailLocation(String detailLocation) {
		this.detailLocation = detailLocation;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getReleaseNum() {
		return releaseNum;
	}

	public void setReleaseNum(int releaseNum) {
		this.releaseNum = releaseNum;
	}

	public boolean isRejectPinglun() {
		return rejectPinglun;
	}

	public void setRejectPinglun(boolean rejectPinglun) {
		this.rejectPinglun = rejectPinglun;
	}

	public String getPinglunVersion() {
		return pinglunVersion;
	}

	public void setPinglunVersion(String pinglunVersion) {
		this.pinglunVersion = pinglunVersion;
	}

	public int getShareNum() {
		return shareNum;
	}

	public void setShareNum(int shareNum) {
		this.shareNum = shareNum;
	}

	public boolean isHasPinglun() {
		return hasPinglun;
	}

	public void setHasPinglun(boolean hasPinglun) {
		this.hasPinglun = hasPinglun;
	}

	public String getHelpVersion() {
		return helpVersion;
	}

	public void setHelpVersion(String helpVersion) {
		this.helpVersion = helpVersion;
	}

	public String getHelpSquare() {
		return helpSquare;
	}

	public void setHelpSquare(String helpSquare) {
		this.helpSquare = helpSquare;
	}

	public String getHelpEdit() {
		return helpEdit;
	}

	public void setHelpEdit(String helpEdit) {
		this.helpEdit = helpEdit;
	}

	public String getHelpEditRelease() {
		return helpEditRelease;
	}

	public void setHelpEditRelease(String helpEditRelease) {
		this.helpEditRelease = helpEditRelease;
	}

	public String getHelpOtherUserInfo() {
		return helpOtherUserInfo;
	}

	public void setHelpOtherUserInfo(String helpOtherUserInfo) {
		this.helpOtherUserInfo = helpOtherUserInfo;
	}

	public String getWelcomeVersion() {
		return welcomeVersion;
	}

	public void setWelcomeVersion(String welcomeVersion) {
		this.welcomeVersion = welcomeVersion;
	}

	public String getHelpSFVersion() {
		return helpSFVersion;
	}

	public void setHelpSFVersion(String helpSFVersion) {
		this.helpSFVersion = helpSFVersion;
	}

	public String getHelpHFVersion() {
		return helpHFVersion;
	}

	public void setHelpHFVersion(String helpHFVersion) {
		this.helpHFVersion = helpHFVersion;
	}

}
