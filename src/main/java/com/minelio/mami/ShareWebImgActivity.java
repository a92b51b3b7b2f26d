package com.minelio.mami;

import android.graphics.Bitmap;
import android.view.View;

import com.minelio.app.MamiApplication;

/**
 * 分享网页里的图片：图片由调用方先下载到 MamiApplication.shareBitmap，其余同 ShareWebActivity。
 */
public class ShareWebImgActivity extends ShareWebActivity {

	@Override
	protected void showImage() {
		Bitmap shareBitmap = ((MamiApplication) getApplicationContext()).shareBitmap;
		if (shareBitmap != null) {
			share_web_img.setImageBitmap(shareBitmap);
		} else {
			share_web_img.setVisibility(View.GONE);
		}
	}

	@Override
	protected Bitmap getShareBitmap() {
		return ((MamiApplication) getApplicationContext()).shareBitmap;
	}
}
