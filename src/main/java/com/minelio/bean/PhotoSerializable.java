package com.minelio.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Wraps a list of gallery pictures so that it can go into a Bundle with putSerializable.
 */
public class PhotoSerializable implements Serializable {

	private List<PhotoInfo> list;

	public List<PhotoInfo> getList() {
		return list;
	}

	public void setList(List<PhotoInfo> list) {
		this.list = list;
	}
}
