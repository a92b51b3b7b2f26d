package com.minelio.bean;

import java.io.Serializable;

/**
 * A picture of the local gallery. Serializable: lists of it travel as Intent extras.
 * SN is the order in which the user chose it.
 */
public class PhotoInfo implements Serializable {

	private String path_absolute;

	private int SN;

	private boolean choose;

	public String getPath_absolute() {
		return path_absolute;
	}

	public void setPath_absolute(String path_absolute) {
		this.path_absolute = path_absolute;
	}

	public int getSN() {
		return SN;
	}

	public void setSN(int SN) {
		this.SN = SN;
	}

	public boolean isChoose() {
		return choose;
	}

	public void setChoose(boolean choose) {
		this.choose = choose;
	}
}
