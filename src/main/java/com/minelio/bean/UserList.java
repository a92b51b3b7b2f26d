package com.minelio.bean;

import java.io.Serializable;

/**
 * A recommended user of RelationRecommendUserType. Serializable because it hangs under
 * HotUserImageBean.
 */
public class UserList implements Serializable {

	private String userId;

	private String advatarUrl;

	public String getUserId() {
		return userId;
	}

	public String getAdvatarUrl() {
		return advatarUrl;
	}
}
