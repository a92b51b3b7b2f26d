/*
 * Pairs one WebMultiUserImageBean with two Bitmap references, bitmap and bitmapShow, held side by
 * side. It neither extends BaseJsonBean nor implements Serializable, and no field is filled from
 * another.
 */
package com.minelio.bean.json;

import android.graphics.Bitmap;

public class ImgWebMultiUserImageBean {
	
	private WebMultiUserImageBean webMultiUserImageBean;
	
	private Bitmap bitmap;
	
	private Bitmap bitmapShow;
	
	
	
	public Bitmap getBitmapShow() {
		return bitmapShow;
	}

	public void setBitmapShow(Bitmap bitmapShow) {
		this.bitmapShow = bitmapShow;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public WebMultiUserImageBean getWebMultiUserImageBean() {
		return webMultiUserImageBean;
	}

	public void setWebMultiUserImageBean(WebMultiUserImageBean webMultiUserImageBean) {
		this.webMultiUserImageBean = webMultiUserImageBean;
	}

	


}
