package com.minelio.mami;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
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
import com.minelio.util.ComUtilities;
import com.minelio.util.StringUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享图片：调用方先把图片放进 MamiApplication.shareBitmap，再带上 image、imageId、userHead、username
 * 打开本页。点一个平台就取分享模板（标题、文字、链接），把图片连同链接分享出去；分享成功后以 10021 返回。
 */
public class ShareActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "ShareActivityTAG";
	protected UMSocialService mController = UMServiceFactory.getUMSocialService("com.minelio.mami");
	protected MamiApplication mamiApplication;
	protected String imageId;
	private ShareContentBean shareContentBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share);
		mamiApplication = (MamiApplication) getApplicationContext();
		imageId = getIntent().getStringExtra("imageId");
		configPlatforms();
		initview();
	}

	private void initview() {
		ImageView share_user_head = (ImageView) findViewById(R.id.share_user_head);
		String userHead = getIntent().getStringExtra("userHead");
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
	}

	/**
	 * 取分享模板后分享。模板类型同发布后的分享：6 微信，7 朋友圈，8 QQ，9 QQ空间，10 新浪微博。
	 */
	protected void share(final SHARE_MEDIA platform) {
		showProgress("加载中...");
		GetShareTemplateBean getShareTemplateBean = new GetShareTemplateBean();
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
		getShareTemplateBean.setUserId(loginConfig.getUserId());
		getShareTemplateBean.setToken(loginConfig.getToken());
		getShareTemplateBean.setImageId(imageId);
		switch (platform) {
		case WEIXIN:
			getShareTemplateBean.setType(6);
			break;
		case WEIXIN_CIRCLE:
			getShareTemplateBean.setType(7);
			break;
		case QQ:
			getShareTemplateBean.setType(8);
			break;
		case QZONE:
			getShareTemplateBean.setType(9);
			break;
		default:
			getShareTemplateBean.setType(10);
			break;
		}
		GetShareTemplateAction getShareTemplateAction = new GetShareTemplateAction(getShareTemplateBean,
				loginConfig.getUserId(), loginConfig.getToken());
		getShareTemplateAction.setHttpCallBack(new HttpCallBack() {
			@Override
			public void httpStateListener(int state, Object object) {
				logi(TAG, String.valueOf(state));
				switch (state) {
				case 3:
					dismissProgress();
					try {
						JSONObject jsonObject = new JSONObject(object.toString());
						switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
						case 0:
							shareContentBean = new Gson().fromJson(
									jsonObject.getJSONObject("generalResult").getString("result"), ShareContentBean.class);
							BaseShareContent shareContent = newShareContent(platform);
							shareContent.setShareMedia(getShareImage());
							shareContent.setTitle(shareContentBean.getTitle());
							shareContent.setShareContent(shareContentBean.getContent());
							shareContent.setTargetUrl(shareContentBean.getDownLoadUrl() + "?imageId=" + imageId);
							mController.setShareMedia(shareContent);
							performShare(platform);
							break;
						case 1:
							httpErrorDialog(jsonObject.getJSONObject("generalResult").getString("message"));
							break;
						case 2:
							tokenErrorDialog();
							break;
						}
					} catch (JSONException e) {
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

	protected BaseShareContent newShareContent(SHARE_MEDIA platform) {
		switch (platform) {
		case WEIXIN:
			return new WeiXinShareContent();
		case WEIXIN_CIRCLE:
			return new CircleShareContent();
		case QQ:
			return new QQShareContent();
		case QZONE:
			return new QZoneShareContent();
		default:
			return new SinaShareContent();
		}
	}

	/**
	 * The picture the caller put in MamiApplication.shareBitmap; null if it can't be made.
	 */
	protected UMImage getShareImage() {
		UMImage urlImage = null;
		try {
			urlImage = new UMImage(this, mamiApplication.shareBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return urlImage;
	}

	/**
	 * Code 200 is a done share: the screen closes with result 10021. Any other code stays here.
	 */
	protected void performShare(SHARE_MEDIA platform) {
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
					MobclickAgent.onEvent(context, "detail_share_success_evt", map);
					showToast(showText);
					setResult(10021);
					finish();
				} else {
					showText += "平台分享失败";
					MobclickAgent.onEvent(context, "detail_share_fail_evt", map);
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
