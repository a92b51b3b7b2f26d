/*
 * Builds the profile update body. Its scalar fields are write-only Strings that stay null, and so
 * are not sent, unless set. The babies list has no setter, so the list that the bean creates
 * itself is the only one it can hold.
 */
package com.minelio.bean.json;

import com.minelio.bean.BabyBean;
import java.util.ArrayList;
import java.util.List;

/**
 * Request body of UpdateUserInfoAction.
 */
public class UpdateUserInfoBean extends BaseJsonBean {

	private String id;

	private String nickname;

	private String advatar;

	private String brief;

	private String province;

	private String city;

	private String expectedBornLongVal;

	private List<BabyBean> babies;

	public void setId(String id) {
		this.id = id;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setAdvatar(String advatar) {
		this.advatar = advatar;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setExpectedBornLongVal(String expectedBornLongVal) {
		this.expectedBornLongVal = expectedBornLongVal;
	}

	/**
	 * Never null: callers add the babies to the returned list, which is kept in the bean.
	 */
	public List<BabyBean> getBabies() {
		// Created lazily on first access. A body whose babies were never touched sends no babies
		// key at all, while one that was touched but left empty sends an empty list.
		if(babies==null){
			babies = new ArrayList<>();
		}
		return babies;
	}
}
