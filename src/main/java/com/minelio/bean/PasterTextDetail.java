/*
 * Holds one record of layout values for an image and a text block. Each value is a plain field
 * with a matching getter and setter that store or return it unchanged, with no validation, derived
 * values or links between fields. No constructor is declared, so the implicit no-argument one
 * leaves every int field at 0 and every String field at null until a setter runs.
 */
package com.minelio.bean;

/**
 * Fields have no access modifier, so any class in com.minelio.bean can read or write them directly
 * and bypass the setters.
 */
public class PasterTextDetail {

	/**
	 * Image position and size are ints, so an unset value reads as 0 rather than null and cannot
	 * be told apart from a real 0. The setters also accept negative numbers.
	 */
	int imgPositionX;
	int imgPositionY;
	String image;
	String adminId;
	int imgSizeHeight;
	int imgSizeWidth;
	String id;
	String pasterDetailId;
	/**
	 * The shadow values are Strings even though the image and text positions are ints, so any
	 * arithmetic on them needs the caller to parse them first.
	 */
	String shadowPositionX;
	String shadowPositionY;
	String shadowWidth;
	String shadowColor;

	/**
	 * textLine is an int while textOrder is a String, so the two cannot be compared or sorted
	 * together without converting one of them.
	 */
	int textLine;
	String textOrder;
	int textPositionX;
	int textPositionY;
	String textAlign;
	String textFontUrl;
	String textFontName;
	/**
	 * An unset font size reads as 0, and setTextFontSize stores zero or negative values without
	 * complaint.
	 */
	int textFontSize;
	String textColor;
	String textDefaultContent;

	public int getImgPositionX() {
		return imgPositionX;
	}

	public void setImgPositionX(int imgPositionX) {
		this.imgPositionX = imgPositionX;
	}

	public int getImgPositionY() {
		return imgPositionY;
	}

	public void setImgPositionY(int imgPositionY) {
		this.imgPositionY = imgPositionY;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getAdminId() {
		return adminId;
	}

	public void setAdminId(String adminId) {
		this.adminId = adminId;
	}

	public int getImgSizeHeight() {
		return imgSizeHeight;
	}

	public void setImgSizeHeight(int imgSizeHeight) {
		this.imgSizeHeight = imgSizeHeight;
	}

	public int getImgSizeWidth() {
		return imgSizeWidth;
	}

	public void setImgSizeWidth(int imgSizeWidth) {
		this.imgSizeWidth = imgSizeWidth;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPasterDetailId() {
		return pasterDetailId;
	}

	public void setPasterDetailId(String pasterDetailId) {
		this.pasterDetailId = pasterDetailId;
	}

	public String getShadowPositionX() {
		return shadowPositionX;
	}

	public void setShadowPositionX(String shadowPositionX) {
		this.shadowPositionX = shadowPositionX;
	}

	public String getShadowPositionY() {
		return shadowPositionY;
	}

	public void setShadowPositionY(String shadowPositionY) {
		this.shadowPositionY = shadowPositionY;
	}

	public String getShadowWidth() {
		return shadowWidth;
	}

	public void setShadowWidth(String shadowWidth) {
		this.shadowWidth = shadowWidth;
	}

	public String getShadowColor() {
		return shadowColor;
	}

	public void setShadowColor(String shadowColor) {
		this.shadowColor = shadowColor;
	}

	public int getTextLine() {
		return textLine;
	}

	public void setTextLine(int textLine) {
		this.textLine = textLine;
	}

	public String getTextOrder() {
		return textOrder;
	}

	public void setTextOrder(String textOrder) {
		this.textOrder = textOrder;
	}

	public int getTextPositionX() {
		return textPositionX;
	}

	public void setTextPositionX(int textPositionX) {
		this.textPositionX = textPositionX;
	}

	public int getTextPositionY() {
		return textPositionY;
	}

	public void setTextPositionY(int textPositionY) {
		this.textPositionY = textPositionY;
	}

	public String getTextAlign() {
		return textAlign;
	}

	public void setTextAlign(String textAlign) {
		this.textAlign = textAlign;
	}

	public String getTextFontUrl() {
		return textFontUrl;
	}

	public void setTextFontUrl(String textFontUrl) {
		this.textFontUrl = textFontUrl;
	}

	public String getTextFontName() {
		return textFontName;
	}

	public void setTextFontName(String textFontName) {
		this.textFontName = textFontName;
	}

	public int getTextFontSize() {
		return textFontSize;
	}

	public void setTextFontSize(int textFontSize) {
		this.textFontSize = textFontSize;
	}

	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}

	public String getTextDefaultContent() {
		return textDefaultContent;
	}

	/**
	 * Like every setter here it simply replaces the stored reference. Passing null clears the
	 * value, and nothing copies, trims or checks the string.
	 */
	public void setTextDefaultContent(String textDefaultContent) {
		this.textDefaultContent = textDefaultContent;
	}

}
