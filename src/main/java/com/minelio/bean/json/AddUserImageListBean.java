package com.minelio.bean.json;

import java.util.List;

/**
 * Request body of AddUserImageListAction: the images of one post. It is also the draft that
 * ComUtilities keeps until the upload succeeds.
 */
public class AddUserImageListBean extends BaseJsonBean {

	private List<WebMultiUserImageBean> webMultiUserImage;

	private String comment;// 发布的文字

	private String activityId;// 话题id

	private Double latitude;// 纬度

	private Double longitude;// 经度

	private String detailLocation;// 具体位置

	private Integer showLocation;// 位置可见范围：2 仅自己，3 仅好友，4 所有人

	public List<WebMultiUserImageBean> getWebMultiUserImage() {
		return webMultiUserImage;
	}

	public void setWebMultiUserImage(List<WebMultiUserImageBean> webMultiUserImage) {
		this.webMultiUserImage = webMultiUserImage;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setDetailLocation(String detailLocation) {
		this.detailLocation = detailLocation;
	}

	public void setShowLocation(Integer showLocation) {
		this.showLocation = showLocation;
	}
}
