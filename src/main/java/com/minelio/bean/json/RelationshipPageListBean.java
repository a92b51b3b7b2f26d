package com.minelio.bean.json;

/**
 * Paging request of a follow list: type picks follows or fans, userGetId whose.
 */
public class RelationshipPageListBean extends BaseJsonBean {

	private int pageNumber;

	private int pageSize;

	private String type;

	private String userGetId;

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUserGetId(String userGetId) {
		this.userGetId = userGetId;
	}
}
