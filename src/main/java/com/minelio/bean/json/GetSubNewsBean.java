package com.minelio.bean.json;

/**
 * Request of a parenting list under parentId.
 */
public class GetSubNewsBean extends BaseJsonBean {

	private String parentId;

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
}
