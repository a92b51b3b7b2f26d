package com.minelio.bean;

import com.minelio.bean.json.BaseJsonBean;

/**
 * Request body of AddBrandFeedBackAction: the brand name the user asks to have added.
 */
public class BrandFeedBackBean extends BaseJsonBean {

	private String brandFeedBack;

	public void setBrandFeedBack(String brandFeedBack) {
		this.brandFeedBack = brandFeedBack;
	}
}
