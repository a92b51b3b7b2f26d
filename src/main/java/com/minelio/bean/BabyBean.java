/*
 * Plain data holder for a baby record; each setter stores its value and each getter returns it
 * unchanged, with no checks or conversion.
 */
package com.minelio.bean;

public class BabyBean {



	private String adminId;

	private String id;


	/**
	 * Sex is stored as a plain int; no values are checked here.
	 */
	private int badySex;

	private String createTime;

	private String userLoginId;

	/**
	 * The birthday is kept twice as strings, in babyBirthdayLongVal and babyBirthday; the setters
	 * do not keep the two in step.
	 */
	private String babyBirthdayLongVal;


	private String babyBirthday;

	public String getAdminId() {
		return adminId;
	}

	public void setAdminId(String adminId) {
		this.adminId = adminId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getBadySex() {
		return badySex;
	}

	public void setBadySex(int badySex) {
		this.badySex = badySex;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getUserLoginId() {
		return userLoginId;
	}

	public void setUserLoginId(String userLoginId) {
		this.userLoginId = userLoginId;
	}

	public String getBabyBirthdayLongVal() {
		return babyBirthdayLongVal;
	}

	public void setBabyBirthdayLongVal(String babyBirthdayLongVal) {
		this.babyBirthdayLongVal = babyBirthdayLongVal;
	}

	public String getBabyBirthday() {
		return babyBirthday;
	}

	public void setBabyBirthday(String babyBirthday) {
		this.babyBirthday = babyBirthday;
	}
}
