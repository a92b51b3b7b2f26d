/*
 * Adds a type string to BaseJsonBean, kept in a package-private field.
 */
package com.minelio.bean.json;

public class GetPasterTypeListBean extends BaseJsonBean{

	
	String type;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
	

	
}
