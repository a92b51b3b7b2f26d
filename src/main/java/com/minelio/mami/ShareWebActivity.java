package com.minelio.mami;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.minelio.util.StringUtil;

/**
 * 分享网页：extras webUrl、webTitle、activityId、desc、imageUrl。点一个平台就把标题、描述、
 * 链接连同 imageUrl 的图片分享出去，成功后关闭。
 */
public class ShareWebActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "ShareWebActivityTAG";
	protected String webUrl;
	protected String webTitle;
	protected String activityId;
	protected String desc;
	protected String imageUrl;
	protected ImageView share_web_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_web);
		webUrl = getIntent().getStringExtra("webUrl");
		webTitle = getIntent().getStringExtra("webTitle");
		activityId = getIntent().getStringExtra("activityId");
		desc = getIntent().getStringExtra("desc");
		imageUrl = getIntent().getStringExtra("imageUrl");
		ShareHelper.configPlatforms(this, true);
		initview();
	}

	private void initview() {
		TextView share_web_title = (TextView) findViewById(R.id.share_web_title);
		share_web_title.setText(webTitle);
		TextView share_web_desc = (TextView) findViewById(R.id.share_web_desc);
		share_web_desc.setText(desc);
		share_web_img = (ImageView) findViewById(R.id.share_web_img);
		showImage();

		findViewById(R.id.share_web_wechat).setOnClickListener(this);
		findViewById(R.id.share_web_wechat_circle).setOnClickListener(this);
		findViewById(R.id.share_web_qq).setOnClickListener(this);
		findViewById(R.id.share_web_qzone).setOnClickListener(this);
		findViewById(R.id.share_web_sina).setOnClickListener(this);
		findViewById(R.id.share_web_cancel).setOnClickListener(this);
	}

	/**
	 * 预览分享的图片
	 */
	protected void showImage() {
		if (StringUtil.notEmpty(imageUrl)) {
			Glide.with(context).load(imageUrl).error(R.drawable.def_img_bg).into(share_web_img);
		} else {
			share_web_img.setVisibility(View.GONE);
		}
	}

	/**
	 * 分享用的图片，在后台线程取得；取不到时为 null
	 */
	protected Bitmap getShareBitmap() {
		return ShareHelper.download(imageUrl);
	}

	/**
	 * 取图片后分享
	 */
	class goAsyncTask extends AsyncTask<SHARE_MEDIA, Integer, Bitmap> {
		private SHARE_MEDIA platform;

		@Override
		protected void onPreExecute() {
			showProgress("加载中...");
			super.onPreExecute();
		}

		@Override
		protected Bitmap doInBackground(SHARE_MEDIA... params) {
			platform = params[0];
			return getShareBitmap();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			dismissProgress();
			ShareHelper.setShareContent(ShareWebActivity.this, platform, result, webTitle, desc, webUrl);
			ShareHelper.postShare(ShareWebActivity.this, platform, "web_share", activityId, RESULT_CANCELED);
		}
	}

	@Override
	public void onClick(View v) {
		if (Utils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.share_web_wechat:
			new goAsyncTask().execute(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.share_web_wechat_circle:
			new goAsyncTask().execute(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.share_web_qq:
			new goAsyncTask().execute(SHARE_MEDIA.QQ);
			break;
		case R.id.share_web_qzone:
			new goAsyncTask().execute(SHARE_MEDIA.QZONE);
			break;
		case R.id.share_web_sina:
			new goAsyncTask().execute(SHARE_MEDIA.SINA);
			break;
		case R.id.share_web_cancel:
			finish();
			break;
		}
	}
}
