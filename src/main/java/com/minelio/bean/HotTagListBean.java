package com.minelio.bean;

/**
 * A hot tag (result of getTagListToHot). select is kept on the client only, for the tag bar.
 */
public class HotTagListBean {

	private String id;

	private String showName;

	private boolean hotShow;

	private boolean select;

	public String getId() {
		return id;
	}

	public String getShowName() {
		return showName;
	}

	public boolean isHotShow() {
		return hotShow;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
