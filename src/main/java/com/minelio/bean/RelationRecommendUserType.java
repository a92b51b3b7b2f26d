package com.minelio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A block of recommended users shown in the feed. Serializable because it is a field of
 * HotUserImageBean.
 */
public class RelationRecommendUserType implements Serializable {

	private String iconTitle;

	private String iconUrl;

	private List<UserList> userList;

	public String getIconTitle() {
		return iconTitle;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public List<UserList> getUserList() {
		return userList;
	}
}
