package com.minelio.mami;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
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
import com.minelio.app.MamiApplication;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.ShareContentBean;
import com.minelio.bean.SystemConfigBean;
import com.minelio.bean.json.GetShareTemplateBean;
import com.minelio.constant.Constant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.GetShareTemplateAction;
import com.minelio.util.BitmapUtil;
import com.minelio.util.ComUtilities;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享参加的活动：刚发布的图片（MamiApplication.vWebMultiUserImageBeans 的第一张，加水印）连同
 * 活动标题和内容（MamiApplication.webImageActivityInfoBean）、分享模板的链接分享出去，成功后关闭。
 */
public class ShareActivityActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "ShareActivityActivityTAG";
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.minelio.mami");
	private MamiApplication mamiApplication;
	private ShareContentBean shareContentBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_activity);
		mamiApplication = (MamiApplication) getApplicationContext();
		configPlatforms();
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
	 * 取分享模板（6 微信，7 朋友圈，8 QQ，9 QQ空间，10 新浪微博），再合成图片分享
	 */
	private void getShareTemplate(final SHARE_MEDIA platform, int type) {
		showProgress("加载中...");
		GetShareTemplateBean getShareTemplateBean = new GetShareTemplateBean();
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
		getShareTemplateBean.setUserId(loginConfig.getUserId());
		getShareTemplateBean.setToken(loginConfig.getToken());
		getShareTemplateBean.setImageId(mamiApplication.imageId);
		getShareTemplateBean.setType(type);
		GetShareTemplateAction getShareTemplateAction = new GetShareTemplateAction(getShareTemplateBean,
				loginConfig.getUserId(), loginConfig.getToken());
		getShareTemplateAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int state, Object obj) {
				logi(TAG, state + "");
				switch (state) {
				case 3:
					try {
						JSONObject jsonObject = new JSONObject(obj.toString());
						switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
						case 0:
							shareContentBean = new Gson().fromJson(
									jsonObject.getJSONObject("generalResult").getString("result"),
									ShareContentBean.class);
							new goAsyncTask().execute(platform);
							break;
						case 1:
							dismissProgress();
							httpErrorDialog(jsonObject.getJSONObject("generalResult").getString("message"));
							break;
						case 2:
							dismissProgress();
							tokenErrorDialog();
							break;
						}
					} catch (JSONException e) {
						dismissProgress();
						e.printStackTrace();
					}
					break;
				case 4:
					dismissProgress();
					httpErrorDialog(getString(R.string.network_error));
					break;
				}
			}
		});
		getShareTemplateAction.sendJsonPost();
	}

	/**
	 * 合成带水印的分享图后分享
	 */
	class goAsyncTask extends AsyncTask<SHARE_MEDIA, Integer, Bitmap> {
		private SHARE_MEDIA platform;

		@Override
		protected Bitmap doInBackground(SHARE_MEDIA... params) {
			platform = params[0];
			try {
				SystemConfigBean configBean = new Gson().fromJson(ComUtilities.getLoginConfig(
						ShareActivityActivity.this).getSystemConfigBean(), SystemConfigBean.class);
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
				urlImage = new UMImage(ShareActivityActivity.this, result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			shareContent.setShareMedia(urlImage);
			if (mamiApplication.webImageActivityInfoBean != null) {
				shareContent.setTitle(mamiApplication.webImageActivityInfoBean.getActivityTitle());
				shareContent.setShareContent(mamiApplication.webImageActivityInfoBean.getActivityContent());
			} else {
				shareContent.setTitle(shareContentBean.getTitle());
				shareContent.setShareContent(shareContentBean.getContent());
			}
			shareContent.setTargetUrl(shareContentBean.getDownLoadUrl() + "?imageId=" + mamiApplication.imageId);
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
				if (eCode == 200) {
					showText += "平台分享成功";
					MobclickAgent.onEvent(context, "activity_share_success_evt", map);
					showToast(showText);
					finish();
				} else {
					showText += "平台分享失败";
					MobclickAgent.onEvent(context, "activity_share_fail_evt", map);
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
		case R.id.title_head_back:
			finish();
			break;
		case R.id.share_activity_wechat:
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
