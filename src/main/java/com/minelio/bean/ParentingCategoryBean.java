package com.minelio.bean;

/**
 * A parenting article category. select is kept on the client only.
 */
public class ParentingCategoryBean {

	private String id;

	private String name;

	private boolean select;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
