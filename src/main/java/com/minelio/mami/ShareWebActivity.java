package com.minelio.mami;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.minelio.constant.Constant;
import com.minelio.util.BitmapUtil;
import com.minelio.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;

/**
 * 分享网页：extras webUrl、webTitle、activityId、desc、imageUrl。点一个平台就把标题、描述、
 * 链接连同 imageUrl 的图片分享出去，成功后关闭。
 */
public class ShareWebActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "ShareWebActivityTAG";
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.minelio.mami");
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
		configPlatforms();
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
		if (StringUtil.notEmpty(imageUrl)) {
			try {
				return BitmapUtil.getUrlBitmap(imageUrl);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	private void configPlatforms() {
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, Constant.QQ_APP_ID, Constant.QQ_APP_KEY);
		qqSsoHandler.addToSocialSDK();
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, Constant.QQ_APP_ID, Constant.QQ_APP_KEY);
		qZoneSsoHandler.addToSocialSDK();
		UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxHandler.showCompressToast(false);
		wxHandler.addToSocialSDK();
		UMWXHandler wxCircleHandler = new UMWXHandler(this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxCircleHandler.showCompressToast(false);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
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
			BaseShareContent shareContent;
			switch (platform) {
			case WEIXIN:
				shareContent = new WeiXinShareContent();
				break;
			case WEIXIN_CIRCLE:
				shareContent = new CircleShareContent();
				break;
			case QQ:
				shareContent = new QQShareContent();
				break;
			case QZONE:
				shareContent = new QZoneShareContent();
				break;
			default:
				shareContent = new SinaShareContent();
				break;
			}
			UMImage urlImage = null;
			try {
				urlImage = new UMImage(ShareWebActivity.this, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			shareContent.setShareMedia(urlImage);
			shareContent.setTitle(webTitle);
			shareContent.setShareContent(desc);
			shareContent.setTargetUrl(webUrl);
			mController.setShareMedia(shareContent);
			performShare(platform);
		}
	}

	private void performShare(SHARE_MEDIA platform) {
		mController.postShare(this, platform, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				String showText = platform.toString();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("shareto", platform.toString());
				map.put("activityId", activityId + "");
				if (eCode == 200) {
					showText += "平台分享成功";
					MobclickAgent.onEvent(context, "web_share_success_evt", map);
					showToast(showText);
					finish();
				} else {
					showText += "平台分享失败";
					MobclickAgent.onEvent(context, "web_share_fail_evt", map);
					showToast(showText);
				}
			}
		});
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
