/*
 * Builds the body for one page of the users who praised an image. pageNumber and pageSize are
 * ints, so when unset they go out as 0 instead of being left out.
 */
package com.minelio.bean.json;

/**
 * Paging request of the users who praised imageId.
 */
public class PraiseUserRelationshipBean extends BaseJsonBean {

	private String imageId;

	private int pageNumber;

	private int pageSize;

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
