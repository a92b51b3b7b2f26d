package com.minelio.mami;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.minelio.bean.ShareContentBean;
import com.minelio.bean.SystemConfigBean;
import com.minelio.util.ComUtilities;
import com.minelio.util.StringUtil;

/**
 * 邀请好友：显示自己的蜜令，按邀请分享模板（类型1）分享到所选平台。
 */
public class ShareYaoqingActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "ShareYaoqingActivityTAG";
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
		ShareHelper.configPlatforms(this, false);
		ShareHelper.mController.getConfig().setSsoHandler(new SinaSsoHandler());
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
		ShareHelper.getShareTemplate(this, TAG, null, 1, getString(R.string.hold), new ShareHelper.TemplateListener() {
			@Override
			public void onTemplate(ShareContentBean shareContentBean) {
				new ShareAsyncTask(platform, shareContentBean).execute();
			}
		});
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
			if (StringUtil.notEmpty(shareContentBean.getImage())) {
				String imageSize = shareContentBean.getImageSize() == null ? "" : shareContentBean.getImageSize();
				return ShareHelper.download(imgUrl + shareContentBean.getImage() + imageSize);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			dismissProgress();
			ShareHelper.setShareContent(ShareYaoqingActivity.this, platform, bitmap, shareContentBean.getTitle(),
					shareContentBean.getContent(), shareContentBean.getDownLoadUrl());
			ShareHelper.postShare(ShareYaoqingActivity.this, platform, null, null, RESULT_CANCELED);
		}
	}
}
