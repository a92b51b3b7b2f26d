/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb.model.Conversation), which Maven Central does
 * not serve. A plain stand-in: a feedback conversation known by its id.
 */
package com.umeng.fb.model;

public class Conversation {

	private final String id;

	public Conversation(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
