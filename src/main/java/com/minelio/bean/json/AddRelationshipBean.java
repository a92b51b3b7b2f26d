package com.minelio.bean.json;

import java.util.List;

/**
 * Request body of AddRelationshipAction (relationUserId: the user to follow or unfollow) and of
 * addRelationshipList (relationshipList: several users to follow at once).
 */
public class AddRelationshipBean extends BaseJsonBean {

	private String relationUserId;

	private List<RelationshipList> relationshipList;

	public void setRelationUserId(String relationUserId) {
		this.relationUserId = relationUserId;
	}

	public void setRelationshipList(List<RelationshipList> relationshipList) {
		this.relationshipList = relationshipList;
	}
}
