/*
 * Holds a single string, relationUserId, in a package-private field with a getter and setter.
 */
package com.minelio.bean.json;

public class RelationshipList {

	
	String relationUserId;

	public String getRelationUserId() {
		return relationUserId;
	}

	public void setRelationUserId(String relationUserId) {
		this.relationUserId = relationUserId;
	}
	
	
	
}
