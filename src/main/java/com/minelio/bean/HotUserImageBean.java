/*
 * Carries one image post together with its author details, counts, comments, moods, brands, tags,
 * activity and recommendation type as plain fields with getters and setters. Most getters return
 * the field as stored, so unset objects and lists come back null. The two exceptions are
 * getImageMoodList and getImageCommentListBytime, which create an empty list on first access. The
 * class is Java Serializable with a fixed version id.
 */
package com.minelio.bean;

import com.minelio.bean.json.ImageBrandBean;
import com.minelio.bean.json.ImageTagBean;
import com.minelio.bean.json.WebMultiUserImageBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HotUserImageBean implements Serializable{

	/**
	 * Fixed version id for Java serialization; changing it makes previously serialized instances
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 8729408335439419704L;

	private String id;
	
	private String image;
	
	private double newImageRatio;
	
	private String newImageSize;
	
	private String comment;
	
	/**
	 * Serialization needs the objects held in this and the other object and list fields to be
	 * Serializable as well, or writing the bean throws NotSerializableException.
	 */
	private List<ImageMoodListBean> imageMoodList;
	
	private int commentCount;
	
	private int praiseCount;
	
	private String userLoginId;
	
	private boolean praiseStatus;
	
	private String advatarSize;
	
	/**
	 * isAddedMood, markMotherDays, isHotGroupShow and isUrl all start false until a setter changes
	 * them.
	 */
	private boolean isAddedMood=false;
	
	private boolean markMotherDays = false;
	
	private String nickname;
	
	private String motherDays;
	
	private String createTime;
	
	private boolean isHotGroupShow = false;
	
	private int attentioType;
	
	private String browseCount;
	
	private String userMotherDays;
	
	private String advatarUrl;

	private String advatar;
	
	private List<ImageCommentBean> imageCommentListBytime;

	private boolean isUrl = false;

	private String url;

	private List<WebMultiUserImageBean> webMultiUserImageList;

	/**
	 * Stored as a byte, so only values from -128 to 127 fit.
	 */
	private byte type;
	private List<ImageBrandBean> imageBrandList;
	private int detailVisitType;
	private String sourceId;
	private WebActivityBen webActivity;
	private List<ImageTagBean> imageTagList;
	private String detailLocation;
	private RelationRecommendUserType relationRecommendUserType;
	private String expertTypeImage;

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

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public List<ImageMoodListBean> getImageMoodList() {
        // Creates and stores an empty list when none was set, so this getter never returns null
        // and anything a caller adds stays on the bean.
        if(imageMoodList==null){
            imageMoodList = new ArrayList<>();
        }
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
	
	public boolean isPraiseStatus() {
		return praiseStatus;
	}

	public void setPraiseStatus(boolean praiseStatus) {
		this.praiseStatus = praiseStatus;
	}

	public String getAdvatarSize() {
		return advatarSize;
	}

	public void setAdvatarSize(String advatarSize) {
		this.advatarSize = advatarSize;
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

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getMotherDays() {
		return motherDays;
	}

	public void setMotherDays(String motherDays) {
		this.motherDays = motherDays;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getNewImageSize() {
		return newImageSize;
	}

	public void setNewImageSize(String newImageSize) {
		this.newImageSize = newImageSize;
	}

	public boolean isHotGroupShow() {
		return isHotGroupShow;
	}

	public void setHotGroupShow(boolean isHotGroupShow) {
		this.isHotGroupShow = isHotGroupShow;
	}

	public int getAttentioType() {
		return attentioType;
	}

	public void setAttentioType(int attentioType) {
		this.attentioType = attentioType;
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

	public String getAdvatarUrl() {
		return advatarUrl;
	}

	public void setAdvatarUrl(String advatarUrl) {
		this.advatarUrl = advatarUrl;
	}


	/**
	 * The boolean isUrl and the String url share the setter name setUrl; the argument type picks
	 * which field is written, and getUrl returns only the String.
	 */
	public boolean isUrl() {
		return isUrl;
	}

	public void setUrl(boolean url) {
		isUrl = url;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * advatar has a getter but no setter in this class, unlike advatarUrl.
	 */
	public String getAdvatar() {
		return advatar;
	}

	public List<WebMultiUserImageBean> getWebMultiUserImageList() {
		return webMultiUserImageList;
	}

	public void setWebMultiUserImageList(List<WebMultiUserImageBean> webMultiUserImageList) {
		this.webMultiUserImageList = webMultiUserImageList;
	}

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

	public double getNewImageRatio() {
		return newImageRatio;
	}

	public void setNewImageRatio(double newImageRatio) {
		this.newImageRatio = newImageRatio;
	}

	public int getDetailVisitType() {
		return detailVisitType;
	}

	public void setDetailVisitType(int detailVisitType) {
		this.detailVisitType = detailVisitType;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public WebActivityBen getWebActivity() {
		return webActivity;
	}

	public void setWebActivity(WebActivityBen webActivity) {
		this.webActivity = webActivity;
	}

	public List<ImageTagBean> getImageTagList() {
		return imageTagList;
	}

	public void setImageTagList(List<ImageTagBean> imageTagList) {
		this.imageTagList = imageTagList;
	}

	public String getDetailLocation() {
		return detailLocation;
	}

	public void setDetailLocation(String detailLocation) {
		this.detailLocation = detailLocation;
	}

	public RelationRecommendUserType getRelationRecommendUserType() {
		return relationRecommendUserType;
	}

	public void setRelationRecommendUserType(RelationRecommendUserType relationRecommendUserType) {
		this.relationRecommendUserType = relationRecommendUserType;
	}

	public List<ImageCommentBean> getImageCommentListBytime() {
		// Same lazy creation as getImageMoodList: an empty list is stored on first access, so the
		// result is never null.
		if(imageCommentListBytime==null){
			imageCommentListBytime = new ArrayList<>();
		}
		return imageCommentListBytime;
	}

	public void setImageCommentListBytime(List<ImageCommentBean> imageCommentListBytime) {
		this.imageCommentListBytime = imageCommentListBytime;
	}

	public String getExpertTypeImage() {
		return expertTypeImage;
	}

	public void setExpertTypeImage(String experTypeImage) {
		this.expertTypeImage = experTypeImage;
	}
}
