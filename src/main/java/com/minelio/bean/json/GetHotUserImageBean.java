package com.minelio.bean.json;

/**
 * Paging request of the image lists. All values are text. lastImageTime and firstGetImageTime
 * bound the page in time; tagDetailId picks a tag, id an image.
 */
public class GetHotUserImageBean extends BaseJsonBean {

	private String pageNumber;

	private String pageSize;

	private String lastImageTime;

	private String firstGetImageTime;

	private String tagDetailId;

	private String id;

	public void setPageNumber(String pageNumber) {
		this.pageNumber = pageNumber;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public void setLastImageTime(String lastImageTime) {
		this.lastImageTime = lastImageTime;
	}

	public void setFirstGetImageTime(String firstGetImageTime) {
		this.firstGetImageTime = firstGetImageTime;
	}

	public void setTagDetailId(String tagDetailId) {
		this.tagDetailId = tagDetailId;
	}

	public void setId(String id) {
		this.id = id;
	}
}
