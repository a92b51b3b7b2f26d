/*
 * Shares the first picture of MamiApplication.vWebMultiUserImageBeans with a watermark, linked to
 * MamiApplication.imageId. A platform tap fetches the template and stores it in shareContentBean,
 * and only then starts goAsyncTask. That task builds the picture off the main thread and shares
 * from onPostExecute. The activity's own title and content replace the template's whenever
 * webImageActivityInfoBean is set, while the link always comes from the template.
 */
package com.minelio.mami;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.minelio.app.MamiApplication;
import com.minelio.bean.ShareContentBean;
import com.minelio.bean.SystemConfigBean;
import com.minelio.util.BitmapUtil;
import com.minelio.util.ComUtilities;

/**
 * 分享参加的活动：刚发布的图片（MamiApplication.vWebMultiUserImageBeans 的第一张，加水印）连同
 * 活动标题和内容（MamiApplication.webImageActivityInfoBean）、分享模板的链接分享出去，成功后关闭。
 */
public class ShareActivityActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "ShareActivityActivityTAG";
	private MamiApplication mamiApplication;
	/**
	 * Written by the template callback before the task starts, and read by the task's
	 * onPostExecute for the link and the fallback texts.
	 */
	private ShareContentBean shareContentBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_activity);
		mamiApplication = (MamiApplication) getApplicationContext();
		ShareHelper.configPlatforms(this, true);
		initTitle();
		initview();
	}

	private void initTitle() {
		LinearLayout title_head_back = (LinearLayout) findViewById(R.id.title_head_back);
		title_head_back.setOnClickListener(this);
		TextView title_head_text = (TextView) findViewById(R.id.title_head_text);
		title_head_text.setText(getResources().getString(R.string.title_activity_web_image_activity));
	}

	private void initview() {
		ImageView share_activity_img = (ImageView) findViewById(R.id.share_activity_img);
		// Without a picture the screen still opens, with the image view left empty.
		if (mamiApplication.vWebMultiUserImageBeans != null && mamiApplication.vWebMultiUserImageBeans.size() > 0) {
			share_activity_img.setImageBitmap(mamiApplication.vWebMultiUserImageBeans.get(0).getBitmap());
		}
		if (mamiApplication.webImageActivityInfoBean != null) {
			((TextView) findViewById(R.id.share_activity_title)).setText(mamiApplication.webImageActivityInfoBean
					.getActivityTitle());
			((TextView) findViewById(R.id.share_activity_content)).setText(mamiApplication.webImageActivityInfoBean
					.getActivityContent());
		}
		findViewById(R.id.share_activity_wechat).setOnClickListener(this);
		findViewById(R.id.share_activity_wechat_circle).setOnClickListener(this);
		findViewById(R.id.share_activity_qq).setOnClickListener(this);
		findViewById(R.id.share_activity_qzone).setOnClickListener(this);
		findViewById(R.id.share_activity_sina).setOnClickListener(this);
	}

	/**
	 * 取分享模板（6 微信，7 朋友圈，8 QQ，9 QQ空间，10 新浪微博），再合成图片分享
	 */
	private void getShareTemplate(final SHARE_MEDIA platform, int type) {
		// This progress spans both the template request and the image work; it is dismissed in
		// onPostExecute.
		showProgress("加载中...");
		ShareHelper.getShareTemplate(this, TAG, mamiApplication.imageId, type, null, new ShareHelper.TemplateListener() {
			@Override
			public void onTemplate(ShareContentBean bean) {
				shareContentBean = bean;
				new goAsyncTask().execute(platform);
			}
		});
	}

	/**
	 * 合成带水印的分享图后分享
	 */
	class goAsyncTask extends AsyncTask<SHARE_MEDIA, Integer, Bitmap> {
		private SHARE_MEDIA platform;

		@Override
		protected Bitmap doInBackground(SHARE_MEDIA... params) {
			// Kept in a field for onPostExecute; AsyncTask makes writes in doInBackground visible
			// there.
			platform = params[0];
			try {
				SystemConfigBean configBean = new Gson().fromJson(ComUtilities.getLoginConfig(
						ShareActivityActivity.this).getSystemConfigBean(), SystemConfigBean.class);
				// Any exception here, such as from an empty picture list, is caught and yields
				// null, and onPostExecute still shares with that null picture.
				return BitmapUtil.createBitmapShare(mamiApplication.vWebMultiUserImageBeans.get(0).getBitmapShow(),
						null, BitmapUtil.getUrlBitmap(configBean.getWatermarkUrl()), null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			dismissProgress();
			// A download url u and imageId 42 give u?imageId=42.
			String url = shareContentBean.getDownLoadUrl() + "?imageId=" + mamiApplication.imageId;
			if (mamiApplication.webImageActivityInfoBean != null) {
				ShareHelper.setShareContent(ShareActivityActivity.this, platform, result,
						mamiApplication.webImageActivityInfoBean.getActivityTitle(),
						mamiApplication.webImageActivityInfoBean.getActivityContent(), url);
			} else {
				ShareHelper.setShareContent(ShareActivityActivity.this, platform, result, shareContentBean.getTitle(),
						shareContentBean.getContent(), url);
			}
			// The last argument is the result the screen finishes with after a done share, here
			// RESULT_CANCELED.
			ShareHelper.postShare(ShareActivityActivity.this, platform, "activity_share", null, RESULT_CANCELED);
		}
	}

	@Override
	public void onClick(View v) {
		if (Utils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.title_head_back:
			finish();
			break;
		case R.id.share_activity_wechat:
			// Each button passes both its platform and its template type, from 6 to 10.
			getShareTemplate(SHARE_MEDIA.WEIXIN, 6);
			break;
		case R.id.share_activity_wechat_circle:
			getShareTemplate(SHARE_MEDIA.WEIXIN_CIRCLE, 7);
			break;
		case R.id.share_activity_qq:
			getShareTemplate(SHARE_MEDIA.QQ, 8);
			break;
		case R.id.share_activity_qzone:
			getShareTemplate(SHARE_MEDIA.QZONE, 9);
			break;
		case R.id.share_activity_sina:
			getShareTemplate(SHARE_MEDIA.SINA, 10);
			break;
		}
	}
}
