/*
 * A Serializable description of one image: its path, two ratio values, a filter name and several
 * label lists. Three list getters (webImagePaster, webImageBrand, imageBrandList) create and store
 * an empty ArrayList on first access, so callers can add to the returned list directly. The two
 * mood lists have no such default and stay null until set.
 */
package com.minelio.bean.json;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WebMultiUserImageBean implements Serializable{
	
	
	private String image;//图片路径
	
	private double imageRatio=1.0;//图片宽高比(如:0.75)
	
	private double newImageRatio=1.0;//图片宽高比(如:0.75)
	
	
	/**
	 * Starts as "Normal"; the setter accepts any string, null included, with no check against
	 * known filters.
	 */
	private String filterType="Normal";
	
	private List<WebImagePasterBean> webImagePaster;//图片贴图标签列表
	
	private List<WebImageMoodBean> webImageMood;//图片心情文字标签列表
	
	
	private List<ImageBrandBean> webImageBrand;//美图品牌标签列表

	
	/**
	 * False until setSelect is called; no other field reads or changes it.
	 */
	private boolean isSelect=false;
	
	private List<ImageBrandBean> imageBrandList;//美图品牌标签列表

	private List<WebImageMoodBean> imageMoodList;

    public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
	
	

	public double getImageRatio() {
		return imageRatio;
	}

	public void setImageRatio(double imageRatio) {
		this.imageRatio = imageRatio;
	}
	
	

	public String getFilterType() {
		return filterType;
	}

	public void setFilterType(String filterType) {
		this.filterType = filterType;
	}

	public List<WebImagePasterBean> getWebImagePaster() {
		// The returned list is the stored one, so adding to it changes this bean; after
		// setWebImagePaster(null), the next call creates a fresh empty list.
		if(webImagePaster==null){
			webImagePaster=new ArrayList<WebImagePasterBean>();
		}
		return webImagePaster;
	}

	public void setWebImagePaster(List<WebImagePasterBean> webImagePaster) {
		this.webImagePaster = webImagePaster;
	}
	
	

	public boolean isSelect() {
		return isSelect;
	}

	public void setSelect(boolean isSelect) {
		this.isSelect = isSelect;
	}

	public List<ImageBrandBean> getImageBrandList() {
		if(imageBrandList==null){
			imageBrandList=new ArrayList<ImageBrandBean>();
		}
		return imageBrandList;
	}

	public void setImageBrandList(List<ImageBrandBean> imageBrandList) {
		this.imageBrandList = imageBrandList;
	}

	public List<ImageBrandBean> getWebImageBrand() {
		// Same lazy creation as the paster list, kept in a separate field from imageBrandList, so
		// the two brand lists never share contents unless a caller sets the same list into both.
		if(webImageBrand==null){
			webImageBrand=new ArrayList<ImageBrandBean>();
		}
		return webImageBrand;
	}
	

	public void setWebImageBrand(List<ImageBrandBean> webImageBrand) {
		this.webImageBrand = webImageBrand;
	}

	public double getNewImageRatio() {
		return newImageRatio;
	}

	public void setNewImageRatio(double newImageRatio) {
		this.newImageRatio = newImageRatio;
	}

	public List<WebImageMoodBean> getWebImageMood() {
		// Returns null until setWebImageMood is called, so callers must null-check before
		// iterating.
		return webImageMood;
	}

	public void setWebImageMood(List<WebImageMoodBean> webImageMood) {
		this.webImageMood = webImageMood;
	}

	public List<WebImageMoodBean> getImageMoodList() {
		return imageMoodList;
	}

	public void setImageMoodList(List<WebImageMoodBean> imageMoodList) {
		this.imageMoodList = imageMoodList;
	}
}
