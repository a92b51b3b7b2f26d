/*
 * Gives the library's PhotoViewAttacher and its tap-listener interface names in this package.
 * Neither adds members, so both behave as the library types.
 */
package com.minelio.view.photoview;

import android.widget.ImageView;

/**
 * uk.co.senab.photoview.PhotoViewAttacher 在本包的名字，带本包的点击图片回调接口。
 */
public class PhotoViewAttacher extends uk.co.senab.photoview.PhotoViewAttacher {

	public PhotoViewAttacher(ImageView imageView) {
		super(imageView);
	}

	/**
	 * 点击到图片上时回调，x、y 为点击点在图片中的相对位置（0-1）
	 */
	public interface OnPhotoTapListener extends uk.co.senab.photoview.PhotoViewAttacher.OnPhotoTapListener {
	}
}
