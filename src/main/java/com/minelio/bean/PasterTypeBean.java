package com.minelio.bean;

import java.util.List;

/**
 * A sticker set (result of getPasterTypeDetailList). type "2" is a text sticker set.
 * The JSON key of the list is pasterDetaillist, with a lower-case l.
 */
public class PasterTypeBean {

	private String name;

	private String type;

	private List<PasterDetailBean> pasterDetaillist;

	public String getName() {
		return name;
	}

	public String getType() {
		return type;
	}

	public List<PasterDetailBean> getPasterDetaillist() {
		return pasterDetaillist;
	}
}
