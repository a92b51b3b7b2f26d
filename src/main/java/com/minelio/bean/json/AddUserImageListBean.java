package com.minelio.bean.json;

import java.util.List;

/**
 * Request body of AddUserImageListAction: the images of one post. It is also the draft that
 * ComUtilities keeps until the upload succeeds.
 */
public class AddUserImageListBean extends BaseJsonBean {

	private List<WebMultiUserImageBean> webMultiUserImage;

	public List<WebMultiUserImageBean> getWebMultiUserImage() {
		return webMultiUserImage;
	}
}
