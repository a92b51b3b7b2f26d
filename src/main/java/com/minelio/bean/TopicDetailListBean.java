package com.minelio.bean;

/**
 * A topic (result of getActivityPublishMore). select is kept on the client only.
 */
public class TopicDetailListBean {

	private String id;

	private String title;

	private boolean select;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
