package com.minelio.mami;

import android.app.Activity;
import android.graphics.Bitmap;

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
import com.minelio.bean.LoginConfig;
import com.minelio.bean.ShareContentBean;
import com.minelio.bean.json.GetShareTemplateBean;
import com.minelio.constant.Constant;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.GetShareTemplateAction;
import com.minelio.util.BitmapUtil;
import com.minelio.util.ComUtilities;
import com.minelio.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 各分享页共用：友盟分享平台设置、按平台的分享内容、取分享模板、下载图片、分享后的提示和结果。
 */
class ShareHelper {

	static final UMSocialService mController = UMServiceFactory.getUMSocialService("com.minelio.mami");

	/** 取到分享模板时调用 */
	interface TemplateListener {
		void onTemplate(ShareContentBean shareContentBean);
	}

	/**
	 * QQ、QQ空间、微信、朋友圈；quiet 时微信不提示压缩图片
	 */
	static void configPlatforms(Activity activity, boolean quiet) {
		new UMQQSsoHandler(activity, Constant.QQ_APP_ID, Constant.QQ_APP_KEY).addToSocialSDK();
		new QZoneSsoHandler(activity, Constant.QQ_APP_ID, Constant.QQ_APP_KEY).addToSocialSDK();
		UMWXHandler wxHandler = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		UMWXHandler wxCircleHandler = new UMWXHandler(activity, "YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		if (quiet) {
			wxHandler.showCompressToast(false);
			wxCircleHandler.showCompressToast(false);
		}
		wxHandler.addToSocialSDK();
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * 取分享模板（邀请1；6 微信，7 朋友圈，8 QQ，9 QQ空间，10 新浪微博）。取到后交给 listener，由它关进度框；
	 * 出错时关进度框并提示。startProgress 不为空时在请求开始时显示进度框。
	 */
	static void getShareTemplate(final BaseActivity activity, final String tag, String imageId, int type,
			final String startProgress, final TemplateListener listener) {
		GetShareTemplateBean getShareTemplateBean = new GetShareTemplateBean();
		LoginConfig loginConfig = ComUtilities.getLoginConfig(activity);
		getShareTemplateBean.setUserId(loginConfig.getUserId());
		getShareTemplateBean.setToken(loginConfig.getToken());
		getShareTemplateBean.setImageId(imageId);
		getShareTemplateBean.setType(type);
		GetShareTemplateAction getShareTemplateAction = new GetShareTemplateAction(getShareTemplateBean,
				loginConfig.getUserId(), loginConfig.getToken());
		getShareTemplateAction.setHttpCallBack(new HttpCallBack() {
			@Override
			public void httpStateListener(int state, Object object) {
				activity.logi(tag, String.valueOf(state));
				switch (state) {
				case ActionConstant.HTTP_STATE_START:
					if (startProgress != null) {
						activity.showProgress(startProgress);
					}
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:
					try {
						JSONObject jsonObject = new JSONObject(object.toString());
						switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
						case 0:
							listener.onTemplate(new Gson().fromJson(
									jsonObject.getJSONObject("generalResult").getString("result"), ShareContentBean.class));
							return;
						case 1:
							activity.dismissProgress();
							activity.httpErrorDialog(jsonObject.getJSONObject("generalResult").getString("message"));
							return;
						case 2:
							activity.dismissProgress();
							activity.tokenErrorDialog();
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					activity.dismissProgress();
					break;
				case ActionConstant.HTTP_STATE_FAIL:
					activity.dismissProgress();
					activity.httpErrorDialog(activity.getString(R.string.network_error));
					break;
				}
			}
		});
		getShareTemplateAction.sendJsonPost();
	}

	/** 下载图片；地址为空或下载失败时为 null */
	static Bitmap download(String url) {
		if (StringUtil.notEmpty(url)) {
			try {
				return BitmapUtil.getUrlBitmap(url);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * 按平台的分享内容：图片（没有时不带）、标题、文字、链接
	 */
	static void setShareContent(Activity activity, SHARE_MEDIA platform, Bitmap bitmap, String title,
			String content, String targetUrl) {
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
		if (bitmap != null) {
			shareContent.setShareMedia(new UMImage(activity, bitmap));
		}
		shareContent.setTitle(title);
		shareContent.setShareContent(content);
		shareContent.setTargetUrl(targetUrl);
		mController.setShareMedia(shareContent);
	}

	/**
	 * 分享到平台并提示结果。有 event 时记友盟事件 event_success_evt / event_fail_evt（activityId 不为空时带上），
	 * 分享成功（200）后以 resultCode 关闭本页；没有 event 时只提示。
	 */
	static void postShare(final BaseActivity activity, SHARE_MEDIA platform, final String event,
			final String activityId, final int resultCode) {
		mController.postShare(activity, platform, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				if (event != null) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("shareto", platform.toString());
					if (activityId != null) {
						map.put("activityId", activityId);
					}
					MobclickAgent.onEvent(activity, event + (eCode == 200 ? "_success_evt" : "_fail_evt"), map);
				}
				activity.showToast(platform.toString() + (eCode == 200 ? "平台分享成功" : "平台分享失败"));
				if (event != null && eCode == 200) {
					activity.setResult(resultCode);
					activity.finish();
				}
			}
		});
	}
}
