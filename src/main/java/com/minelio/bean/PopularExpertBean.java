/*
 * Carries the display data for one item: identifiers, a nickname, image and size strings,
 * counters, flags and three lists. Each field is private and exposed through a getter and setter
 * that read or write it directly. No method computes anything or touches more than one field, so
 * fields change independently; for example, setting motherDays leaves userMotherDays as it was.
 */
package com.minelio.bean;

import com.minelio.bean.json.ImageBrandBean;
import com.minelio.bean.json.WebMultiUserImageBean;

import java.util.List;

public class PopularExpertBean {
	private String expertType;// 当前达人类型
	private String expertTypeName;//当前达人类型名称
	private String userLoginId;// 用户ID
	private String id;// 主键
	private String nickname;// 昵称
	private String advatarUrl;// 头像
	private String image;// 图片
	private String comment;// 评论
	private String createTime;// 发表时间
	/**
	 * The two counts are ints that start at 0, whereas browseCount is kept as a String and starts
	 * as null, so the three are not handled alike.
	 */
	private int praiseCount;// 点赞数量
	private int commentCount;//评论数量
	private boolean praiseStatus;// 是否点赞
	private int attentioType;//关注类型
	/**
	 * A byte holds -128 to 127, so setType needs an explicit cast when the caller has an int, and
	 * larger values wrap when cast; for example (byte) 200 gives -56.
	 */
	private byte type;//top20类型
	private String advatarSize;
	private String newImageSize;

	/**
	 * The list setters keep the caller's list object itself, and the getters hand back that same
	 * object. Adding to or clearing a returned list therefore changes this bean too, and each list
	 * is null until set.
	 */
	private List<ImageMoodListBean> imageMoodList;// 标签
	private List<WebMultiUserImageBean> webMultiUserImageList;//组合图集合

	private String userMotherDays;//用户的育儿天数
	/**
	 * The explicit false matches Java's default for boolean. The accessors for the two is-prefixed
	 * fields drop that prefix, so the pairs are isAddedMood/setAddedMood and
	 * isHotGroupShow/setHotGroupShow, and bean-style property names come out as addedMood and
	 * hotGroupShow.
	 */
	private boolean isAddedMood = false;//返回后是否刷新心情标签
	private boolean markMotherDays = false;//是否需要标注育儿天数
	private String motherDays;//用户的育儿天数
	private String browseCount;//图片浏览人数
	private boolean isHotGroupShow = false;//热门专辑内部的显示状态
	/**
	 * Stays 0.0f until setImageRatio runs, and the setter accepts zero, negative and NaN values
	 * unchanged.
	 */
	private float imageRatio;// 图片尺寸比
	
	private List<ImageBrandBean> imageBrandList;//品牌相关

	public String getExpertType() {
		return expertType;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getNewImageSize() {
		return newImageSize;
	}

	public void setNewImageSize(String newImageSize) {
		this.newImageSize = newImageSize;
	}

	public String getAdvatarSize() {
		return advatarSize;
	}

	public void setAdvatarSize(String advatarSize) {
		this.advatarSize = advatarSize;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public List<ImageMoodListBean> getImageMoodList() {
		return imageMoodList;
	}

	public void setImageMoodList(List<ImageMoodListBean> imageMoodList) {
		this.imageMoodList = imageMoodList;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public String getUserLoginId() {
		return userLoginId;
	}

	public void setUserLoginId(String userLoginId) {
		this.userLoginId = userLoginId;
	}

	public int getAttentioType() {
		return attentioType;
	}

	public void setAttentioType(int attentioType) {
		this.attentioType = attentioType;
	}

	public boolean isAddedMood() {
		return isAddedMood;
	}

	public void setAddedMood(boolean isAddedMood) {
		this.isAddedMood = isAddedMood;
	}

	public boolean isMarkMotherDays() {
		return markMotherDays;
	}

	public void setMarkMotherDays(boolean markMotherDays) {
		this.markMotherDays = markMotherDays;
	}

	public String getMotherDays() {
		return motherDays;
	}

	public void setMotherDays(String motherDays) {
		this.motherDays = motherDays;
	}

	public String getBrowseCount() {
		return browseCount;
	}

	public void setBrowseCount(String browseCount) {
		this.browseCount = browseCount;
	}

	public String getUserMotherDays() {
		return userMotherDays;
	}

	public void setUserMotherDays(String userMotherDays) {
		this.userMotherDays = userMotherDays;
	}

	public boolean isPraiseStatus() {
		return praiseStatus;
	}

	public void setPraiseStatus(boolean praiseStatus) {
		this.praiseStatus = praiseStatus;
	}

	public boolean isHotGroupShow() {
		return isHotGroupShow;
	}

	public void setHotGroupShow(boolean isHotGroupShow) {
		this.isHotGroupShow = isHotGroupShow;
	}

	/**
	 * Although it sits apart from getExpertType, it writes the same expertType field that getter
	 * returns.
	 */
	public void setExpertType(String expertType) {
		this.expertType = expertType;
	}

	public String getExpertTypeName() {
		return expertTypeName;
	}

	public void setExpertTypeName(String expertTypeName) {
		this.expertTypeName = expertTypeName;
	}

	public String getAdvatarUrl() {
		return advatarUrl;
	}

	public void setAdvatarUrl(String advatarUrl) {
		this.advatarUrl = advatarUrl;
	}

	public List<WebMultiUserImageBean> getWebMultiUserImageList() {
		return webMultiUserImageList;
	}

	public void setWebMultiUserImageList(List<WebMultiUserImageBean> webMultiUserImageList) {
		this.webMultiUserImageList = webMultiUserImageList;
	}

	public float getImageRatio() {
		return imageRatio;
	}

	public void setImageRatio(float imageRatio) {
		this.imageRatio = imageRatio;
	}

	/**
	 * Returns the stored byte as is. Widening it to int keeps its sign, so a stored -56 compares
	 * as -56, not 200.
	 */
	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public List<ImageBrandBean> getImageBrandList() {
		return imageBrandList;
	}

	public void setImageBrandList(List<ImageBrandBean> imageBrandList) {
		this.imageBrandList = imageBrandList;
	}

}
