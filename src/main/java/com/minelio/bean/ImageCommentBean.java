package com.minelio.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A comment on an image (imageCommentListBytime of HotUserImageBean). Serializable because it
 * hangs under HotUserImageBean.
 * mediaType: 1 text, 2 image (commentImage). type: 1 comment, 2 reply (replyNickName,
 * replyUserId, replyCommentId). imageCommentList holds the replies under this comment.
 */
public class ImageCommentBean implements Serializable {

	private String id;

	private String userLoginId;

	private String nickName;

	private String advatar;

	private String advatarUrl;

	private String advatarSize;

	private String content;

	private String commentImage;

	private String createTime;

	private int mediaType;

	private int type;

	private String replyNickName;

	private String replyUserId;

	private String replyCommentId;

	private List<ImageCommentBean> imageCommentList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserLoginId() {
		return userLoginId;
	}

	public void setUserLoginId(String userLoginId) {
		this.userLoginId = userLoginId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAdvatar() {
		return advatar;
	}

	public String getAdvatarUrl() {
		return advatarUrl;
	}

	public void setAdvatarUrl(String advatarUrl) {
		this.advatarUrl = advatarUrl;
	}

	public String getAdvatarSize() {
		return advatarSize;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCommentImage() {
		return commentImage;
	}

	public void setCommentImage(String commentImage) {
		this.commentImage = commentImage;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getMediaType() {
		return mediaType;
	}

	public void setMediaType(int mediaType) {
		this.mediaType = mediaType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getReplyNickName() {
		return replyNickName;
	}

	public void setReplyNickName(String replyNickName) {
		this.replyNickName = replyNickName;
	}

	public String getReplyUserId() {
		return replyUserId;
	}

	public void setReplyUserId(String replyUserId) {
		this.replyUserId = replyUserId;
	}

	public void setReplyCommentId(String replyCommentId) {
		this.replyCommentId = replyCommentId;
	}

	/**
	 * Never null: a missing list becomes an empty one kept in the bean, as the expandable comment
	 * list counts the replies of every comment.
	 */
	public List<ImageCommentBean> getImageCommentList() {
		if(imageCommentList==null){
			imageCommentList = new ArrayList<>();
		}
		return imageCommentList;
	}
}
