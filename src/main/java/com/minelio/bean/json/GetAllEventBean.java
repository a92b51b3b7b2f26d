package com.minelio.bean.json;

/**
 * Paging request of the activity lists. firstGetImageTime keeps the pages of one listing apart
 * from what was posted after its first page.
 */
public class GetAllEventBean extends BaseJsonBean {

	private String pageNumber;

	private String pageSize;

	private String firstGetImageTime;

	public void setPageNumber(String pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public void setFirstGetImageTime(String firstGetImageTime) {
		this.firstGetImageTime = firstGetImageTime;
	}
}
