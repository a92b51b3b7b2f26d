package com.minelio.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * An image with its details (result of getUserImageDetailWithCommentBytime): the feed item plus
 * the users who praised it and the place it was posted from.
 */
public class UserImageDetailBean extends HotUserImageBean {

	private List<ImagePraiseBean> imagePraiseList;

	private String latitude;

	private String longitude;

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	/**
	 * Never null: a missing list becomes an empty one kept in the bean, so that a new praise can be
	 * added to it.
	 */
	public List<ImagePraiseBean> getImagePraiseList() {
		if(imagePraiseList==null){
			imagePraiseList = new ArrayList<>();
		}
		return imagePraiseList;
	}
}
