package com.minelio.bean.json;

/**
 * Paging request of the message lists. isGetSelf says whether the user's own entries come too.
 */
public class GetMessagePageListBean extends BaseJsonBean {

	private int pageNumber;

	private int pageSize;

	private int isGetSelf;

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public void setIsGetSelf(int isGetSelf) {
		this.isGetSelf = isGetSelf;
	}
}
