package com.minelio.bean.json;

/**
 * Request that counts one view of the parenting article id.
 */
public class PlusParentingPageViewBean extends BaseJsonBean {

	private String id;

	public void setId(String id) {
		this.id = id;
	}
}
