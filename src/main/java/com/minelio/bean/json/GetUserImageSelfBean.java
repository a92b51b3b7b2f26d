package com.minelio.bean.json;

/**
 * Paging request of the user's own images.
 */
public class GetUserImageSelfBean extends BaseJsonBean {

	private String pageNumber;

	private String pageSize;

	public void setPageNumber(String pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
}
