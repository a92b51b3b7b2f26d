package com.minelio.mami;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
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
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.ShareContentBean;
import com.minelio.bean.SystemConfigBean;
import com.minelio.bean.json.GetShareTemplateBean;
import com.minelio.constant.Constant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.GetShareTemplateAction;
import com.minelio.util.BitmapUtil;
import com.minelio.util.ComUtilities;
import com.minelio.util.StringUtil;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邀请好友：显示自己的蜜令，按邀请分享模板（类型1）分享到所选平台。
 */
public class ShareYaoqingActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "ShareYaoqingActivityTAG";
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.minelio.mami");
	private String imgUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_yaoqing);
		Gson gson = new Gson();
		imgUrl = gson.fromJson(ComUtilities.getLoginConfig(context).getSystemConfigBean(), SystemConfigBean.class).getArg2();
		configPlatforms();
		initTitle();
		initview();
	}

	private void initTitle() {
		LinearLayout title_head_back = (LinearLayout) findViewById(R.id.title_head_back);
		title_head_back.setOnClickListener(this);
		TextView title_head_text = (TextView) findViewById(R.id.title_head_text);
		title_head_text.setText(getResources().getString(R.string.title_activity_share_yaoqing));
	}

	private void initview() {
		TextView share_yaoqing_code = (TextView) findViewById(R.id.share_yaoqing_code);
		String invitationCode = ComUtilities.getLoginConfig(context).getInvitationCode();
		if (StringUtil.notEmpty(invitationCode)) {
			share_yaoqing_code.setText("蜜令" + invitationCode);
		} else {
			share_yaoqing_code.setVisibility(View.GONE);
		}
		findViewById(R.id.share_yaoqing_wechat).setOnClickListener(this);
		findViewById(R.id.share_yaoqing_wechat_friend).setOnClickListener(this);
		findViewById(R.id.share_yaoqing_qq).setOnClickListener(this);
		findViewById(R.id.share_yaoqing_qzone).setOnClickListener(this);
		findViewById(R.id.share_yaoqing_sina).setOnClickListener(this);
	}

	private void configPlatforms() {
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, Constant.QQ_APP_ID, Constant.QQ_APP_KEY);
		qqSsoHandler.addToSocialSDK();
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(this, Constant.QQ_APP_ID, Constant.QQ_APP_KEY);
		qZoneSsoHandler.addToSocialSDK();
		UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxHandler.addToSocialSDK();
		UMWXHandler wxCircleHandler = new UMWXHandler(this, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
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
		case R.id.share_yaoqing_wechat:
			getShareTemplate(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.share_yaoqing_wechat_friend:
			getShareTemplate(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.share_yaoqing_qq:
			getShareTemplate(SHARE_MEDIA.QQ);
			break;
		case R.id.share_yaoqing_qzone:
			getShareTemplate(SHARE_MEDIA.QZONE);
			break;
		case R.id.share_yaoqing_sina:
			getShareTemplate(SHARE_MEDIA.SINA);
			break;
		default:
			break;
		}
	}

	/** 取邀请分享模板（类型1），取到后下载模板图片再分享 */
	private void getShareTemplate(final SHARE_MEDIA platform) {
		GetShareTemplateBean getShareTemplateBean = new GetShareTemplateBean();
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
		getShareTemplateBean.setUserId(loginConfig.getUserId());
		getShareTemplateBean.setToken(loginConfig.getToken());
		getShareTemplateBean.setType(1);
		GetShareTemplateAction getShareTemplateAction = new GetShareTemplateAction(getShareTemplateBean, loginConfig.getUserId(),
				loginConfig.getToken());
		getShareTemplateAction.setHttpCallBack(new HttpCallBack() {
			@Override
			public void httpStateListener(int state, Object object) {
				logi(TAG, String.valueOf(state));
				switch (state) {
				case 1:
					showProgress(getString(R.string.hold));
					break;
				case 2:
					break;
				case 3:// 请求完成
					try {
						JSONObject jsonObject = new JSONObject(object.toString());
						switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
						case 0:
							Gson gson = new Gson();
							ShareContentBean shareContentBean = gson.fromJson(jsonObject.getJSONObject("generalResult").getString("result"),
									ShareContentBean.class);
							new ShareAsyncTask(platform, shareContentBean).execute();
							return;
						case 1:
							dismissProgress();
							showError(jsonObject.getJSONObject("generalResult").getString("message"));
							return;
						case 2:
							dismissProgress();
							tokenErrorDialog();
							return;
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					dismissProgress();
					break;
				case 4:// 网络错误
					dismissProgress();
					showError(getString(R.string.network_error));
					break;
				default:
					dismissProgress();
					break;
				}
			}
		});
		getShareTemplateAction.sendJsonPost();
	}

	/** 下载模板图片（图片地址前缀 arg2 + 图片名 + 尺寸），再按平台分享 */
	class ShareAsyncTask extends AsyncTask<String, Integer, Bitmap> {
		private SHARE_MEDIA platform;
		private ShareContentBean shareContentBean;

		ShareAsyncTask(SHARE_MEDIA platform, ShareContentBean shareContentBean) {
			this.platform = platform;
			this.shareContentBean = shareContentBean;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			try {
				if (StringUtil.notEmpty(shareContentBean.getImage())) {
					String imageSize = shareContentBean.getImageSize() == null ? "" : shareContentBean.getImageSize();
					return BitmapUtil.getUrlBitmap(imgUrl + shareContentBean.getImage() + imageSize);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			dismissProgress();
			setShareContent(platform, shareContentBean, bitmap);
			performShare(platform);
		}
	}

	private void setShareContent(SHARE_MEDIA platform, ShareContentBean shareContentBean, Bitmap bitmap) {
		BaseShareContent shareContent;
		switch (platform) {
		case WEIXIN_CIRCLE:
			shareContent = new CircleShareContent();
			break;
		case QQ:
			shareContent = new QQShareContent();
			break;
		case QZONE:
			shareContent = new QZoneShareContent();
			break;
		case SINA:
			shareContent = new SinaShareContent();
			break;
		default:
			shareContent = new WeiXinShareContent();
			break;
		}
		if (bitmap != null) {
			shareContent.setShareMedia(new UMImage(this, bitmap));
		}
		shareContent.setTitle(shareContentBean.getTitle());
		shareContent.setShareContent(shareContentBean.getContent());
		shareContent.setTargetUrl(shareContentBean.getDownLoadUrl());
		mController.setShareMedia(shareContent);
	}

	private void performShare(SHARE_MEDIA platform) {
		mController.postShare(this, platform, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				String showText = platform.toString();
				if (eCode == 200) {
					showText += "平台分享成功";
				} else {
					showText += "平台分享失败";
				}
				showToast(showText);
			}
		});
	}
}
