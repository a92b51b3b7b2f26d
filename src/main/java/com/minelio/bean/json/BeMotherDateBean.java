/*
 * Adds one string property, beMotherDate, to BaseJsonBean, with a plain getter and setter.
 */
package com.minelio.bean.json;

public class BeMotherDateBean extends BaseJsonBean{
	

	private String beMotherDate;
	
	public String getBeMotherDate() {
		return beMotherDate;
	}

	public void setBeMotherDate(String beMotherDate) {
		this.beMotherDate = beMotherDate;
	}

}
