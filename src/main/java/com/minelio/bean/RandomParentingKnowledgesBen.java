/*
 * Holds one knowledge entry's name, the name of its parent entry and a numeric status, all
 * read-only through getters.
 */
package com.minelio.bean;

/**
 * A parenting knowledge entry of SquareParentingBean.
 */
public class RandomParentingKnowledgesBen {

	private String name;

	private String parentName;

	private int status;

	public String getName() {
		return name;
	}

	public String getParentName() {
		return parentName;
	}

	public int getStatus() {
		return status;
	}
}
