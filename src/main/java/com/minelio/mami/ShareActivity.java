/*
 * Shows the sharer and a picture, and shares that picture to the platform tapped. The flow runs
 * from onClick to share, then the template callback, ShareHelper.setShareContent and performShare,
 * which hands the share to ShareHelper.postShare. The picture sent is MamiApplication.shareBitmap
 * when set; otherwise it is whatever share_img currently shows, read back by shownBitmap.
 */
package com.minelio.mami;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.minelio.app.MamiApplication;
import com.minelio.bean.ShareContentBean;
import com.minelio.bean.SystemConfigBean;
import com.minelio.util.ComUtilities;
import com.minelio.util.StringUtil;

/**
 * 分享图片：调用方先把图片放进 MamiApplication.shareBitmap，再带上 image、imageId、userHead、username
 * 打开本页。点一个平台就取分享模板（标题、文字、链接），把图片连同链接分享出去；分享成功后以 10021 返回。
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "ShareActivityTAG";
	protected MamiApplication mamiApplication;
	/**
	 * Used both to ask for the template and as the imageId query of the shared link.
	 */
	protected String imageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		mamiApplication = (MamiApplication) getApplicationContext();
		imageId = getIntent().getStringExtra("imageId");
		ShareHelper.configPlatforms(this, false);
		initview();
	}

	private void initview() {
		ImageView share_user_head = (ImageView) findViewById(R.id.share_user_head);
		String userHead = getIntent().getStringExtra("userHead");
		// The default head is shown while loading, on error, and when no head was given.
		if (StringUtil.notEmpty(userHead)) {
			Picasso.with(context).load(userHead).error(context.getResources().getDrawable(R.drawable.def_head))
					.placeholder(context.getResources().getDrawable(R.drawable.def_head)).into(share_user_head);
		} else {
			share_user_head.setImageResource(R.drawable.def_head);
		}
		TextView share_username = (TextView) findViewById(R.id.share_username);
		share_username.setText(getIntent().getStringExtra("username"));

		// The composed picture is shown when the caller made one; otherwise the image itself is
		// loaded by its name from the image base (arg2 of the system config).
		ImageView share_img = (ImageView) findViewById(R.id.share_img);
		if (mamiApplication.shareBitmap != null) {
			share_img.setImageBitmap(mamiApplication.shareBitmap);
		} else if (StringUtil.notEmpty(getIntent().getStringExtra("image"))) {
			String imgUrl = new Gson().fromJson(ComUtilities.getLoginConfig(context).getSystemConfigBean(),
					SystemConfigBean.class).getArg2();
			// A failed load shows def_img_bg; with neither a bitmap nor an image name, the view is
			// left empty.
			Glide.with(context).load(imgUrl + getIntent().getStringExtra("image")).error(R.drawable.def_img_bg)
					.into(share_img);
		}

		findViewById(R.id.share_wechat).setOnClickListener(this);
		findViewById(R.id.share_wechat_circle).setOnClickListener(this);
		findViewById(R.id.share_qq).setOnClickListener(this);
		findViewById(R.id.share_qzone).setOnClickListener(this);
		findViewById(R.id.share_sina).setOnClickListener(this);
		findViewById(R.id.share_cancel).setOnClickListener(this);
	}

	/**
	 * 取分享模板后分享。模板类型同发布后的分享：6 微信，7 朋友圈，8 QQ，9 QQ空间，10 新浪微博。
	 */
	protected void share(final SHARE_MEDIA platform) {
		// The progress shown here is dismissed only in the template callback.
		showProgress("加载中...");
		int type;
		switch (platform) {
		case WEIXIN:
			type = 6;
			break;
		case WEIXIN_CIRCLE:
			type = 7;
			break;
		case QQ:
			type = 8;
			break;
		case QZONE:
			type = 9;
			break;
		// SINA, and any other platform passed in, maps to 10.
		default:
			type = 10;
			break;
		}
		ShareHelper.getShareTemplate(this, TAG, imageId, type, null, new ShareHelper.TemplateListener() {
			@Override
			public void onTemplate(ShareContentBean shareContentBean) {
				dismissProgress();
				// When no shareBitmap was given, the shown picture is read back, which is null if
				// share_img is still empty.
				ShareHelper.setShareContent(ShareActivity.this, platform,
						mamiApplication.shareBitmap != null ? mamiApplication.shareBitmap : shownBitmap(),
						shareContentBean.getTitle(), shareContentBean.getContent(),
						shareContentBean.getDownLoadUrl() + "?imageId=" + imageId);
				performShare(platform);
			}
		});
	}

	/**
	 * Code 200 is a done share: the screen closes with result 10021. Any other code stays here.
	 */
	protected void performShare(SHARE_MEDIA platform) {
		ShareHelper.postShare(this, platform, "detail_share", null, 10021);
	}

	/**
	 * Returns the bitmap behind share_img: a BitmapDrawable's own bitmap, or, for any other
	 * drawable, a new ARGB_8888 bitmap of its intrinsic size drawn from it. No drawable, or one
	 * without a positive intrinsic size such as a plain colour, gives null.
	 */
	protected Bitmap shownBitmap() {
		Drawable drawable = ((ImageView) findViewById(R.id.share_img)).getDrawable();
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
				Bitmap.Config.ARGB_8888);
		// The drawable's bounds are saved and restored so drawing into the copy does not change
		// how the view draws it.
		Rect bounds = drawable.copyBounds();
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		drawable.draw(new Canvas(bitmap));
		drawable.setBounds(bounds);
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		// Fast repeat taps are dropped, so one tap cannot fetch two templates.
		if (Utils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.share_wechat:
			share(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.share_wechat_circle:
			share(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.share_qq:
			share(SHARE_MEDIA.QQ);
			break;
		case R.id.share_qzone:
			share(SHARE_MEDIA.QZONE);
			break;
		case R.id.share_sina:
			share(SHARE_MEDIA.SINA);
			break;
		case R.id.share_cancel:
			finish();
			break;
		}
	}
}
