/*
 * Builds a paging body for otherId's images. Page number and size are Strings, not ints as in the
 * message paging beans, so callers pass them as text.
 */
package com.minelio.bean.json;

/**
 * Paging request of another user's images (otherId).
 */
public class GetUserImageOtherBean extends BaseJsonBean {

	private String otherId;

	private String pageNumber;

	private String pageSize;

	public void setOtherId(String otherId) {
		this.otherId = otherId;
	}

	public void setPageNumber(String pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}
}
