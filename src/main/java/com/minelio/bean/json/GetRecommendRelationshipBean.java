package com.minelio.bean.json;

/**
 * Request body of GetRecommendRelationshipAction; nickname filters the users by name.
 */
public class GetRecommendRelationshipBean extends BaseJsonBean {

	private String nickname;

	private int pageNumber;

	private int pageSize;

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
