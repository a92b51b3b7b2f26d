/*
 * Shows a paged list of images from followed users and keeps it in step with uploads, praise,
 * follows and shares. onActivityCreated binds the views, registers the share handlers and an
 * upload broadcast receiver, then calls initdata, which loads page 1. getRelationshipImageShow
 * loads pages of 10 into hotUserImageBeans when the list scrolls to the end. setHotUserImage binds
 * that same list to the adapter, which posts row actions back through handler as message codes. A
 * separate share path fetches a server template, builds a watermarked bitmap in goAsyncTask, and
 * posts it through the social service mController. initview must run before initdata, because
 * loading writes to the footer views that initview binds.
 */
package com.minelio.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.minelio.adapter.MyRelationshipImageAdapter;
import com.minelio.app.MamiApplication;
import com.minelio.bean.HotUserImageBean;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.ShareContentBean;
import com.minelio.bean.SystemConfigBean;
import com.minelio.bean.json.AddRelationshipBean;
import com.minelio.bean.json.GetHotUserImageBean;
import com.minelio.bean.json.GetShareTemplateBean;
import com.minelio.bean.json.GetUserImageDetailBean;
import com.minelio.constant.Constant;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.AddImagePraiseAction;
import com.minelio.http.action.AddRelationshipAction;
import com.minelio.http.action.GetRelationshipImageShowAction;
import com.minelio.http.action.GetShareTemplateAction;
import com.minelio.mami.ActivityEventDetail;
import com.minelio.mami.DetailInfoActivity;
import com.minelio.mami.OtherUserInfoActivity;
import com.minelio.mami.R;
import com.minelio.mami.ShareActivity;
import com.minelio.mami.WebShowActivity;
import com.minelio.service.UploadPicService;
import com.minelio.talent.TalentActivity;
import com.minelio.util.AnimUtil;
import com.minelio.util.BitmapUtil;
import com.minelio.util.ComUtilities;
import com.minelio.util.LogUtil;
import com.minelio.util.StringUtil;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment state is mutated only from UI-thread callbacks (listeners, the broadcast receiver, the
 * Handler and AsyncTask's onPostExecute), plus goAsyncTask.doInBackground, which writes
 * shareBitmap.
 */
public class MyRelationshipImageFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	private String TAG = "MyRelationshipImageFragment";

	/**
	 * Footer row under the list. It shows the loading progress or an end-of-list message, and is
	 * hidden while the list is empty.
	 */
	private View fragment_my_relationship_no_more;
	private ListView fragment_my_relationship_lv;
	/**
	 * Set on every scroll to firstVisibleItem + visibleItemCount + 2, and compared with the
	 * adapter's last index when scrolling stops.
	 */
	private int visibleLastIndex = 0;
	/**
	 * Handed by reference to MyRelationshipImageAdapter, so any change here must be followed by
	 * notifyDataSetChanged on that adapter.
	 */
	private List<HotUserImageBean> hotUserImageBeans = new ArrayList<HotUserImageBean>();
	/**
	 * Last page requested or confirmed by the server. It is 0 before the first load, so the next
	 * request asks for page 1.
	 */
	private int pageNumber = 0;
	/**
	 * Page count reported by the last successful reply. Loading on scroll stops once pageNumber
	 * reaches it.
	 */
	private int totalPages = 1;
	/**
	 * True when no page request is in flight. getRelationshipImageShow sends only while it is
	 * true.
	 */
	private boolean getRelationshipImageShowFinish = true;
	/** Raised on each reload; replies to requests from before the reload are ignored. */
	private int relationshipImageShowRequest = 0;

	private TextView no_more_re_text;
	private ProgressBar no_more_re_progress;
	private MyRelationshipImageAdapter myRelationshipImageAdapter;
	private SwipeRefreshLayout swipeLayoutAsset;
	
	private MamiApplication mamiApplication;
	/**
	 * Time in milliseconds, captured when page 1 is requested. It is sent unchanged with every
	 * later page of the same load.
	 */
	private String firstGetImageTime;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		logi(TAG, "----------onCreate------------");
		
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		setContentView(R.layout.fragment_my_relationship);
		logi(TAG, "----------onCreateView------------");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		logi(TAG, "----------onActivityCreated------------");
		// Needed before initShare and the receiver read vWebMultiUserImageBeans, imageId and
		// shareBitmap from the application object.
		mamiApplication = (MamiApplication) getActivity()
				.getApplicationContext();
		// Order matters: the views must exist before initShare binds listeners and before initdata
		// writes to the footer. The receiver is registered before the first load, so upload
		// broadcasts that arrive during it still update the banner.
		initview();
		configPlatforms();
		initShare();
		registerBoradcastReceiver();
		initdata();
	}
	/**
	 * Upload banner views. The broadcast receiver switches between their begin, success, fail and
	 * close states.
	 */
	LinearLayout view_upload_share_error;
	ImageView view_upload_share_error_img;

	View view_upload_share;
	ImageView view_upload_share_img;
	LinearLayout view_upload_share_ll;
	TextView view_upload_share_tv;
	LinearLayout view_upload_share_pll;

	/**
	 * Binds the upload banner. The four platform buttons pass a type code to getShareTemplate, and
	 * goAsyncTask.onPostExecute maps it: 10 to SINA, 6 to WEIXIN, 7 to WEIXIN_CIRCLE, 9 to QZONE.
	 */
	private void initShare() {
		view_upload_share_error = (LinearLayout) findViewById(R.id.view_upload_share_error);
		view_upload_share_error_img = (ImageView) findViewById(R.id.view_upload_share_error_img);
		view_upload_share_error_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Retrying an upload just starts UploadPicService again. The banner changes only
				// when that service broadcasts a new state.
				Intent uploadIntent = new Intent(getActivity(),UploadPicService.class);
				getActivity().startService(uploadIntent);
			}
		});

		view_upload_share = findViewById(R.id.view_upload_share);
		view_upload_share_img = (ImageView) findViewById(R.id.view_upload_share_img);
		view_upload_share_ll = (LinearLayout) findViewById(R.id.view_upload_share_ll);
		view_upload_share_tv = (TextView) findViewById(R.id.view_upload_share_tv);
		view_upload_share_pll = (LinearLayout) findViewById(R.id.view_upload_share_pll);
		view_upload_share_close = (ImageView) findViewById(R.id.view_upload_share_close);
		view_upload_share_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing goes through a broadcast rather than hiding the view directly. This
				// fragment's receiver handles "boradcast_close" by hiding view_upload_share.
				Intent mIntentb = new Intent("boradcast_close");
				getActivity().sendBroadcast(mIntentb); 
			}
		});
		view_upload_share_sina = (ImageView) findViewById(R.id.view_upload_share_sina);
		view_upload_share_sina.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getShareTemplate(10);
			}
		});
		view_upload_share_wechat = (ImageView) findViewById(R.id.view_upload_share_wechat);
		view_upload_share_wechat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getShareTemplate(6);
			}
		});
		view_upload_share_wechat_friend = (ImageView) findViewById(R.id.view_upload_share_wechat_friend);
		view_upload_share_wechat_friend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getShareTemplate(7);
			}
		});
		view_upload_share_qzone = (ImageView) findViewById(R.id.view_upload_share_qzone);
		view_upload_share_qzone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getShareTemplate(9);
			}
		});

		// Thumbnail of the first pending upload, if there is one. A null or empty list leaves the
		// image view unchanged.
		if (mamiApplication.vWebMultiUserImageBeans != null
				&& mamiApplication.vWebMultiUserImageBeans.size() > 0) {
			view_upload_share_img
					.setImageBitmap(mamiApplication.vWebMultiUserImageBeans
							.get(0).getBitmap());
		}
	}

	ImageView view_upload_share_close;
	ImageView view_upload_share_sina;
	ImageView view_upload_share_qzone;
	ImageView view_upload_share_wechat_friend;
	ImageView view_upload_share_wechat;

	/**
	 * Asks the server for share text for the image in mamiApplication.imageId. On returnCode 0 the
	 * template is stored in shareContentBean and goAsyncTask runs with the same type. On
	 * returnCode 1 the server's message is shown in a dialog. Any other code, or a JSONException,
	 * shows nothing. A network failure shows the network error dialog.
	 */
	private void getShareTemplate(final int type) {
		GetShareTemplateBean getShareTemplateBean = new GetShareTemplateBean();
		LoginConfig loginConfig = ComUtilities.getLoginConfig(getActivity());
		getShareTemplateBean.setUserId(loginConfig.getUserId());
		getShareTemplateBean.setToken(loginConfig.getToken());
		getShareTemplateBean.setImageId(mamiApplication.imageId);
		// The server receives 1 for type 11, but the task below still receives the original 11.
		if (type==11) {
			getShareTemplateBean.setType(1);
		} else {
			getShareTemplateBean.setType(type);
		}
		GetShareTemplateAction getQiniuTokenAction = new GetShareTemplateAction(
				getShareTemplateBean, loginConfig.getUserId(),
				loginConfig.getToken());
		getQiniuTokenAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int step, Object obj) {
				logi(TAG, step + "");
				switch (step) {
				case ActionConstant.HTTP_STATE_START:

					break;
				case ActionConstant.HTTP_STATE_ONLOAD:
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:
					// This progress is dismissed before goAsyncTask shows its own in onPreExecute.
					dismissProgress();
					try {
						JSONObject jsonObject = new JSONObject(obj.toString());
						switch (jsonObject.getJSONObject("generalResult").getInt(
								"returnCode")) {
						case 0:
							Gson gson = new Gson();
							shareContentBean = gson
							.fromJson(jsonObject.getJSONObject(
											"generalResult")
											.getString("result"),
									ShareContentBean.class);
							// The raw button type, not the value sent to the server, selects the
							// platform in onPostExecute.
							new goAsyncTask().execute(type);
							break;
						case 1:
							httpErrorDialog(jsonObject
									.getJSONObject("generalResult").getString(
											"message"));
							break;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case ActionConstant.HTTP_STATE_FAIL:
					dismissProgress();
					httpErrorDialog(getString(R.string.network_error));
					break;
				default:
					dismissProgress();
					break;
				}
			}
		});
		getQiniuTokenAction.sendJsonPost();
	}
	ShareContentBean shareContentBean;

	/**
	 * Written by goAsyncTask.doInBackground and read by every set* method when it builds the share
	 * media.
	 */
	Bitmap shareBitmap;
	/**
	 * Posts whatever media the last set* call placed on mController to the given platform. eCode
	 * 200 is success and logs an analytics event for QQ, SINA and WEIXIN; other platforms log
	 * nothing. Of the failures, only eCode 40002 logs an event. The showText string is built in
	 * the listener and goes nowhere else.
	 */
	private void performShare(SHARE_MEDIA platform) {

		mController.postShare(getActivity(), platform,
				new SocializeListeners.SnsPostListener() {

					@Override
					public void onStart() {

					}

					@Override
					public void onComplete(SHARE_MEDIA platform, int eCode,
							SocializeEntity entity) {
						String showText = platform.toString();
						if (eCode == 200) {
							showText += "平台分享成功";
							if (platform.equals(SHARE_MEDIA.QQ)) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("shareto", "qq");
								MobclickAgent.onEvent(getActivity(), "209_takephoto_share_qq", map);
							}
							if (platform.equals(SHARE_MEDIA.SINA)) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("shareto", "webo");
								MobclickAgent.onEvent(getActivity(), "209_takephoto_share_webo", map);
							}
							if (platform.equals(SHARE_MEDIA.WEIXIN)) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("shareto", "wechat");
								MobclickAgent.onEvent(getActivity(),
										"detail_share_success_evt", map);
							}
						} else {
							if (eCode == 40002) {
								if (platform.equals(SHARE_MEDIA.QQ)) {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("shareto", "qq");
									MobclickAgent.onEvent(getActivity(),
											"detail_share_fail_evt", map);
								}
								if (platform.equals(SHARE_MEDIA.SINA)) {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("shareto", "webo");
									MobclickAgent.onEvent(getActivity(),
											"detail_share_fail_evt", map);
								}
								if (platform.equals(SHARE_MEDIA.WEIXIN)) {
									HashMap<String, String> map = new HashMap<String, String>();
									map.put("shareto", "wechat");
									MobclickAgent.onEvent(getActivity(),
											"detail_share_fail_evt", map);
								}
							}
							showText += "平台分享失败";
						}

					}

				});
	}

	/**
	 * The WEIXIN share carries only the composed bitmap. The template text is not applied.
	 */
	private void setWechat(ShareContentBean shareContentBean) {
		UMImage urlImage = null;
		try {
			urlImage = new UMImage(getActivity(), shareBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		WeiXinShareContent weixinContent = new WeiXinShareContent();

		weixinContent.setShareMedia(urlImage);
		mController.setShareMedia(weixinContent);
	}

	/**
	 * The WEIXIN_CIRCLE share carries only the composed bitmap, like setWechat.
	 */
	private void setWechatPY(ShareContentBean shareContentBean) {
		UMImage urlImage = null;
		try {
			urlImage = new UMImage(getActivity(), shareBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareMedia(urlImage);
		mController.setShareMedia(circleMedia);
	}

	/**
	 * Image-only QQ content. It is reached from type 8, which none of the banner buttons send.
	 */
	private void setQQ(ShareContentBean shareContentBean) {
		UMImage urlImage = null;
		try {
			urlImage = new UMImage(getActivity(), shareBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareMedia(urlImage);
		mController.setShareMedia(qqShareContent);
	}

	/**
	 * The QZONE share is the only one that uses the template title and a target URL. The URL is
	 * the download URL plus the image id: for a download URL "U" and imageId 42, the target is
	 * "U?imageId=42".
	 */
	private void setQzone(ShareContentBean shareContentBean) {
		UMImage urlImage = null;
		try {
			urlImage = new UMImage(getActivity(), shareBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareContent(shareContentBean.getContent());
		qzone.setTargetUrl(shareContentBean.getDownLoadUrl()+"?imageId="+mamiApplication.imageId);
		qzone.setTitle(shareContentBean.getTitle());
		qzone.setShareImage(urlImage);
		mController.setShareMedia(qzone);
	}

	/**
	 * The SINA share carries the composed bitmap plus the template content text.
	 */
	private void setSina(ShareContentBean shareContentBean) {
		UMImage urlImage = null;
		try {
			urlImage = new UMImage(getActivity(), shareBitmap);
		} catch (Exception e) {
			e.printStackTrace();
		}
		SinaShareContent sinaContent = new SinaShareContent();
		sinaContent.setShareMedia(urlImage);
		sinaContent.setShareContent(shareContentBean.getContent());
		mController.setShareMedia(sinaContent);
	}

	/**
	 * One social service shared by every set* method and by performShare. Each set* call replaces
	 * the media it holds, so set* must run right before the matching postShare.
	 */
	private UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.minelio.mami");

	/**
	 * Must run before any share is posted, so the service has platform handlers for QQ, QZONE and
	 * the two WEIXIN targets.
	 */
	private void configPlatforms() {
		addQQPlatform();
		addWXPlatform();
	}

	private void addQQPlatform() {
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(getActivity(),
				Constant.QQ_APP_ID, Constant.QQ_APP_KEY);
		qqSsoHandler.addToSocialSDK();
		QZoneSsoHandler qZoneSsoHandler = new QZoneSsoHandler(getActivity(),
				Constant.QQ_APP_ID, Constant.QQ_APP_KEY);
		qZoneSsoHandler.addToSocialSDK();
	}

	/**
	 * Two handlers are registered. The second has setToCircle(true), which is what WEIXIN_CIRCLE
	 * shares go through.
	 */
	private void addWXPlatform() {
		UMWXHandler wxHandler = new UMWXHandler(getActivity(), "YOUR_WEIXIN_APP_ID",
				"YOUR_WEIXIN_APP_SECRET");
		wxHandler.showCompressToast(false);
		wxHandler.addToSocialSDK();
		UMWXHandler wxCircleHandler = new UMWXHandler(getActivity(),
				"YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		wxCircleHandler.showCompressToast(false);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onActivityCreated, so the receiver stops touching this
		// fragment's views once it is destroyed.
		getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * These four actions drive the upload banner. The close action is also sent by this fragment's
	 * own close button.
	 */
	private void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("boradcast_begin");
		myIntentFilter.addAction("boradcast_success");
		myIntentFilter.addAction("boradcast_fail");
		myIntentFilter.addAction("boradcast_close");
		// 注册广播
		ComUtilities.registerAppReceiver(getActivity(), mBroadcastReceiver, myIntentFilter);
	}

	/**
	 * The "begin" action shows the raw bitmap of the first upload with a progress area. The
	 * "success" action shows its getBitmapShow image and the share buttons, and reloads the list
	 * so the new image appears. The "fail" action shows the retry icon and the close button. The
	 * "close" action hides the whole banner.
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("boradcast_begin")) {
				if (mamiApplication.vWebMultiUserImageBeans != null
						&& mamiApplication.vWebMultiUserImageBeans.size() > 0) {
					view_upload_share_img
							.setImageBitmap(mamiApplication.vWebMultiUserImageBeans
									.get(0).getBitmap());
				}
				view_upload_share.setVisibility(View.VISIBLE);
				view_upload_share_pll.setVisibility(View.VISIBLE);
				view_upload_share_tv.setVisibility(View.GONE);
				view_upload_share_close.setVisibility(View.GONE);
				view_upload_share_ll.setVisibility(View.GONE);

				view_upload_share_error.setVisibility(View.GONE);

			} else if (action.equals("boradcast_success")) {
				if (mamiApplication.vWebMultiUserImageBeans != null
						&& mamiApplication.vWebMultiUserImageBeans.size() > 0) {
					view_upload_share_img
							.setImageBitmap(mamiApplication.vWebMultiUserImageBeans
									.get(0).getBitmapShow());
				}
				
				// A full reload from page 1; any page load already in flight is dropped.
				initdata();
				view_upload_share.setVisibility(View.VISIBLE);
				view_upload_share_pll.setVisibility(View.GONE);
				view_upload_share_tv.setVisibility(View.VISIBLE);
				view_upload_share_close.setVisibility(View.VISIBLE);
				view_upload_share_ll.setVisibility(View.VISIBLE);

				view_upload_share_error.setVisibility(View.GONE);

			} else if (action.equals("boradcast_fail")) {

				view_upload_share_error.setVisibility(View.VISIBLE);

				view_upload_share.setVisibility(View.VISIBLE);
				view_upload_share_pll.setVisibility(View.GONE);
				view_upload_share_tv.setVisibility(View.GONE);
				view_upload_share_ll.setVisibility(View.GONE);

				view_upload_share_close.setVisibility(View.VISIBLE);

			} else if (action.equals("boradcast_close")) {
				view_upload_share.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * Request 10001 is used for every detail, comment and profile screen opened here. Result 10011
	 * carries imageId, isPraise and praiseNum. Every row with that id gets the new praise state;
	 * the count falls back to the row's current value and the state defaults to true when the
	 * extras are absent.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 10001:
			switch (resultCode) {
			case 10011:
				for (int i = 0; i < hotUserImageBeans.size(); i++) {
					if (hotUserImageBeans.get(i).getId()
							.equals(data.getStringExtra("imageId"))) {
						hotUserImageBeans.get(i).setPraiseStatus(
								data.getBooleanExtra("isPraise", true));
						hotUserImageBeans.get(i)
								.setPraiseCount(
										data.getIntExtra("praiseNum",
												hotUserImageBeans.get(i)
														.getPraiseCount()));
					}
				}
				myRelationshipImageAdapter.notifyDataSetChanged();
				super.onActivityResult(requestCode, resultCode, data);
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
			}
			break;

		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}

	}

	/**
	 * 程序初始化
	 * 
	 */
	@SuppressLint("InlinedApi")
	private void initview() {
		// Binds the pull-to-refresh layout, the list and its footer, plus the row-click and scroll
		// listeners that open items and trigger paging.
		swipeLayoutAsset = (SwipeRefreshLayout) findViewById(R.id.swipe_container_fragment_my_relationship);
		swipeLayoutAsset.setOnRefreshListener(this);
		swipeLayoutAsset.setColorScheme(R.color.base_reflush_color);

		fragment_my_relationship_lv = (ListView) getView().findViewById(
				R.id.fragment_my_relationship_lv);
		// The footer is added here, before setHotUserImage sets any adapter. It stays hidden until
		// the first reply reports items.
		fragment_my_relationship_no_more = getActivity().getLayoutInflater().inflate(
				R.layout.no_more_reflush_view, null);
		fragment_my_relationship_lv.addFooterView(fragment_my_relationship_no_more);
		fragment_my_relationship_no_more.setVisibility(View.GONE);
		no_more_re_progress = (ProgressBar) findViewById(R.id.no_more_re_progress);
		no_more_re_text = (TextView) findViewById(R.id.no_more_re_text);
		fragment_my_relationship_lv
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						// A click on the footer row arrives with a position equal to the list
						// size, so this check ignores it.
						if (hotUserImageBeans.size() > arg2) {
							// Rows flagged as URLs open a web view. Other rows open the detail
							// screen with request 10001, so praise changes made there come back
							// through onActivityResult.
							if (hotUserImageBeans.get(arg2).isUrl()) {
								MobclickAgent.onEvent(getActivity(),
										"hot_detail_url_evt");
								Intent intent = new Intent(getActivity(),
										WebShowActivity.class);
								intent.putExtra("urlfrom", hotUserImageBeans
										.get(arg2).getUrl());
								startActivity(intent);
								getActivity()
										.overridePendingTransition(
												AnimUtil.goInActivity1(),
												AnimUtil.goInActivity1());
							} else {
								MobclickAgent.onEvent(getActivity(), "209_friend_detail");
								Intent intent = new Intent(getActivity(),
										DetailInfoActivity.class);
								intent.putExtra("hotUserImageBean",
										(Serializable) hotUserImageBeans
												.get(arg2));
								intent.putExtra("imageId", hotUserImageBeans
										.get(arg2).getId());
								startActivityForResult(intent, 10001);
							}
						}
					}
				});
		fragment_my_relationship_lv
				.setOnScrollListener(new AbsListView.OnScrollListener() {
					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						switch (scrollState) {
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
							// 下拉到空闲是，且最后一个item的数等于数据的总数时，进行更新
							if (view.getAdapter() != null) {
								// getCount here includes the footer. With 10 items it is 11, so
								// the last index is 10. With firstVisibleItem 5 and
								// visibleItemCount 4, visibleLastIndex is 11, which is at least
								// 10, so the next page loads when pageNumber < totalPages.
								int itemsLastIndex = view.getAdapter()
										.getCount() - 1; // 数据集最后一项的索引
								// 判断所有数据是否已经加载完毕
								if (visibleLastIndex >= itemsLastIndex
										&& pageNumber < totalPages) {
									getRelationshipImageShow();
								}
							}
							break;
						}
					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// 滚动到最后一个条目时，计算ListView最后一个条目的索引
						visibleLastIndex = firstVisibleItem + visibleItemCount
								+ 2;
					}
				});
	}

	/**
	 * 程序初始化 数据
	 * 
	 */
	private void initdata() {
		// Resetting to 0 and 1 makes the next call request page 1 and clear the list. A load
		// already running is dropped: its reply is ignored.
		relationshipImageShowRequest++;
		getRelationshipImageShowFinish = true;
		pageNumber = 0;
		totalPages = 1;
		getRelationshipImageShow();
	}

	/**
	 * Returns the live row view when the position is on screen; otherwise it asks the adapter for
	 * a new view. For example, with first visible position 3 and 5 children, the range is 3 to 7,
	 * so position 5 maps to child index 2.
	 */
	public View getViewByPosition(int pos, ListView listView) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition
				+ listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	/**
	 * Receives row actions from the adapter. The code is in msg.what and the row index is in the
	 * "position" extra. Every case except 7009 and 777 uses that index to read hotUserImageBeans.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int position = msg.getData().getInt("position");
			switch (msg.what) {
			case 7001:
				MobclickAgent.onEvent(getActivity(), "209_friend_good");
				addImagePraise(position);
				break;
			case 7002:
				MobclickAgent.onEvent(getActivity(), "209_friend_comment");
				Intent intentComment = new Intent(getActivity(),
						DetailInfoActivity.class);
				intentComment.putExtra("isComments", true);
				intentComment.putExtra("hotUserImageBean",
						(Serializable) hotUserImageBeans.get(position));
				intentComment.putExtra("imageId", hotUserImageBeans.get(position).getId());
				startActivityForResult(intentComment, 10001);
				break;
			case 7003:
				// 分享
				LoginConfig loginConfigShare = ComUtilities
						.getLoginConfig(getActivity());
				Gson gsonShare = new Gson();
				gsonShare.fromJson(
						loginConfigShare.getSystemConfigBean(),
						SystemConfigBean.class);
				// The row is drawn through its drawing cache and copied before the cache is turned
				// off again. The copy goes into mamiApplication.shareBitmap for ShareActivity.
				RelativeLayout hot_item_rl = (RelativeLayout) getViewByPosition(
						position, fragment_my_relationship_lv).findViewById(
						R.id.hot1_item_rl);
				hot_item_rl.setDrawingCacheEnabled(true);
				mamiApplication.shareBitmap = Bitmap
						.createBitmap(hot_item_rl.getDrawingCache());
				hot_item_rl.setDrawingCacheEnabled(false);
				myRelationshipImageAdapter.notifyDataSetChanged();
				Intent intent = new Intent(getActivity(), ShareActivity.class);
				intent.putExtra("image", hotUserImageBeans.get(position)
						.getImage());
				intent.putExtra("userHead", hotUserImageBeans.get(position)
						.getAdvatarUrl());
				intent.putExtra("imageId", hotUserImageBeans.get(position)
						.getId());
				intent.putExtra("username", hotUserImageBeans.get(position)
						.getNickname());

				startActivity(intent);
				break;
			case 7005:
				MobclickAgent.onEvent(getActivity(), "209_friend_avatar");
				Intent intento = new Intent(getActivity(),
						OtherUserInfoActivity.class);
				intento.putExtra("otherId", String.valueOf(
						hotUserImageBeans.get(position).getUserLoginId()));
				LogUtil.i(TAG,String.valueOf(
						hotUserImageBeans.get(position).getUserLoginId()));
				startActivityForResult(intento, 10001);
				break;
			// Follows the row's author. The analytics event carries the icon title of the row's
			// recommendation type.
			case 7006:
				addRelationship(position);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("icon_title", hotUserImageBeans.get(position)
						.getRelationRecommendUserType().getIconTitle());
				MobclickAgent.onEvent(getActivity(),"209_friend_suggest_follow", map);
				break;
			// Here the "position" extra is passed on as the user id itself, not used as a list
			// index.
			case 7009:
				MobclickAgent.onEvent(getActivity(), "209_friend_avatar");
				Intent vIntent = new Intent(getActivity(),
						OtherUserInfoActivity.class);
				vIntent.putExtra("otherId",
						new StringBuilder(String.valueOf(position)).toString());
				startActivityForResult(vIntent, 10001);
				break;
			case 77:
				// activity
				intentTopic(position);
				break;
			case 777:
				// A negative request code means no result is delivered back to onActivityResult.
				startActivityForResult(new Intent(getActivity(),
						TalentActivity.class), -1);
				break;
			}
		}
	};

	/**
	 * Routes a row's web activity by type. Type 1 with a source id opens the image detail. Type 2
	 * with a non-empty URL opens the web view. Type 3 opens the event detail with the activity id
	 * as a string. Every other case falls back to the web view with whatever URL is set.
	 */
	private void intentTopic(int position) {
		if (hotUserImageBeans.get(position).getWebActivity().getActivityType() == 1
				&& hotUserImageBeans.get(position).getWebActivity()
						.getSourceId() != null) {

			Intent intent = new Intent(getActivity(), DetailInfoActivity.class);
			intent.putExtra("imageId", hotUserImageBeans.get(position)
					.getWebActivity().getSourceId());
			intent.putExtra("hotUserImageBean", hotUserImageBeans.get(position));
			startActivity(intent);
		} else if (hotUserImageBeans.get(position).getWebActivity()
				.getActivityType() == 2 && StringUtil.notEmpty(hotUserImageBeans.get(position).getWebActivity()
						.getUrl())) {

			Intent intent = new Intent(getActivity(), WebShowActivity.class);
			intent.putExtra("urlfrom", hotUserImageBeans.get(position)
					.getWebActivity().getUrl());
			startActivity(intent);
		} else if (hotUserImageBeans.get(position).getWebActivity()
				.getActivityType() == 3) {

			Intent intent = new Intent(getActivity(), ActivityEventDetail.class);
			intent.putExtra("AdvertId", new StringBuilder(
					String.valueOf(hotUserImageBeans.get(position)
							.getWebActivity().getId())).toString());
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), WebShowActivity.class);
			intent.putExtra("urlfrom", hotUserImageBeans.get(position)
					.getWebActivity().getUrl());
			startActivity(intent);
		}
	}

	/**
	 * Sends a follow request for the row's author. On returnCode 0, the integer result becomes the
	 * attention type of every row by that author. Code 1 shows the server message, code 2 shows
	 * the token dialog, and a network failure shows the network error dialog.
	 */
	private void addRelationship(final int position) {
		LoginConfig loginConfig = ComUtilities.getLoginConfig(getActivity());
		// Captured before the request, so the reply is matched by user id, not by a position that
		// a reload may have shifted.
		final String targetUserLoginId = hotUserImageBeans.get(position).getUserLoginId();
		AddRelationshipBean addRelationshipBean = new AddRelationshipBean();
		addRelationshipBean.setUserId(loginConfig.getUserId());
		addRelationshipBean.setToken(loginConfig.getToken());
		addRelationshipBean
				.setRelationUserId(String.valueOf(hotUserImageBeans.get(
						position).getUserLoginId()));
		AddRelationshipAction addRelationshipAction = new AddRelationshipAction(
				addRelationshipBean, loginConfig.getUserId(),
				loginConfig.getToken());
		addRelationshipAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int step, Object obj) {
				LogUtil.i(TAG, step + "");
				switch (step) {
				case ActionConstant.HTTP_STATE_SUCCESS:
					try {
						JSONObject jsonObject = new JSONObject(obj.toString());
						switch (jsonObject.getJSONObject("generalResult").getInt(
								"returnCode")) {
						case 0:
							// One author can have several rows, so every matching row is updated,
							// not just the one that was tapped.
							for (int i = 0; i < hotUserImageBeans.size(); i++) {
								if (hotUserImageBeans
										.get(i)
										.getUserLoginId()
										.equals(targetUserLoginId)) {
									hotUserImageBeans.get(i).setAttentioType(
											jsonObject.getJSONObject("generalResult")
													.getInt("result"));
								}
							}
							myRelationshipImageAdapter.notifyDataSetChanged();
							break;
						case 1:
							httpErrorDialog(jsonObject.getJSONObject(
									"generalResult").getString("message"));
							break;
						case 2:
							tokenErrorDialog();
							break;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case ActionConstant.HTTP_STATE_FAIL:
					httpErrorDialog(getString(R.string.network_error));
					break;
				}
			}
		});
		addRelationshipAction.sendJsonPost();
	}

	/**
	 * 分页获取关注好友的图片列表.
	 */
	private void getRelationshipImageShow() {
		// Guard against overlapping loads: while a request is in flight, a further scroll does
		// nothing; a reload through initdata() drops it instead. pageNumber is advanced before the
		// request is sent, so each failure branch below steps it back, but only when it is above 1,
		// so a later scroll asks for the same page again.
		if (getRelationshipImageShowFinish) {
			pageNumber = pageNumber + 1;
			getRelationshipImageShowFinish = false;
			no_more_re_progress.setVisibility(View.VISIBLE);
			no_more_re_text.setText(getActivity().getResources().getString(
					R.string.get_more));
			GetHotUserImageBean getHotUserImageBean = new GetHotUserImageBean();
			LoginConfig loginConfig = ComUtilities.getLoginConfig(getActivity());
			getHotUserImageBean.setUserId(loginConfig.getUserId());
			getHotUserImageBean.setToken(loginConfig.getToken());
			getHotUserImageBean.setPageNumber(String.valueOf(pageNumber));
			// Each request asks for 10 rows.
			getHotUserImageBean.setPageSize(String.valueOf(10));
			// Later pages reuse the time captured for page 1, so every page of one load is
			// requested against the same moment.
			if (pageNumber != 1) {
				MobclickAgent.onEvent(getActivity(), "myfriend_down_end_evt");
				getHotUserImageBean.setFirstGetImageTime(firstGetImageTime);
			} else {
				firstGetImageTime = String.valueOf(System.currentTimeMillis());
				getHotUserImageBean.setFirstGetImageTime(firstGetImageTime);
			}

			// Snapshot of the reload generation. A reply that arrives after initdata has raised
			// the generation is discarded below.
			final int request = relationshipImageShowRequest;
			GetRelationshipImageShowAction getHotUserImageAction = new GetRelationshipImageShowAction(
					getHotUserImageBean, loginConfig.getUserId(),
					loginConfig.getToken());
			getHotUserImageAction.setHttpCallBack(new HttpCallBack() {

				@Override
				public void httpStateListener(int step, Object obj) {
					LogUtil.i(TAG, step + "");
					if (request != relationshipImageShowRequest) {
						return;
					}
					switch (step) {
					case ActionConstant.HTTP_STATE_START:
						// The pull-to-refresh spinner is shown only for the first page. Later
						// pages show progress in the footer instead.
						if (pageNumber <= 1) {
							swipeLayoutAsset.setRefreshing(true);
						}
						break;
					case ActionConstant.HTTP_STATE_ONLOAD:
						break;
					case ActionConstant.HTTP_STATE_SUCCESS:
						getRelationshipImageShowFinish = true;
						swipeLayoutAsset.setRefreshing(false);
						try {
							JSONObject jsonObject = new JSONObject(obj
									.toString());
							switch (jsonObject.getJSONObject("generalResult")
									.getInt("returnCode")) {
							case 0:
								try {
									JSONObject json = jsonObject
											.getJSONObject("generalResult")
											.getJSONObject("result");
									// The server's page number and page count replace the local
									// ones.
									pageNumber = json.getInt("pageNumber");
									totalPages = json.getInt("totalPages");
									// The old rows stay visible until page 1's reply arrives, and
									// are cleared only then.
									if (pageNumber == 1) {
										hotUserImageBeans.clear();
									}
									Gson gson = new Gson();
									hotUserImageBeans.addAll((List<HotUserImageBean>) gson.fromJson(
											json.getJSONArray("rows")
													.toString(),
											new TypeToken<List<HotUserImageBean>>() {
											}.getType()));
									// At the last page with rows, the footer shows the bottom
									// message. For example, pageNumber 3 with totalPages 3 stops
									// further scroll loads, because pageNumber < totalPages no
									// longer holds.
									if (pageNumber >= totalPages
											&& hotUserImageBeans.size() > 0) {
										fragment_my_relationship_no_more.setVisibility(View.VISIBLE);
										no_more_re_progress.setVisibility(View.GONE);
										no_more_re_text.setText(getActivity().getResources().getString(R.string.get_more_bottom));
										MobclickAgent.onEvent(getActivity(),"209_friend_bottom");
									} else {
										no_more_re_progress.setVisibility(View.GONE);
										no_more_re_text.setText(getActivity().getResources().getString(R.string.get_more_normal));
										// An empty result keeps the footer hidden, so an empty
										// list shows no footer row.
										if (hotUserImageBeans.size() <= 0) {
											fragment_my_relationship_no_more.setVisibility(View.GONE);
										} else {
											fragment_my_relationship_no_more.setVisibility(View.VISIBLE);
										}
									}
									setHotUserImage();
								} catch (NullPointerException e) {
									e.printStackTrace();
								}
								break;
							case 1:
								if (pageNumber > 1) {
									pageNumber = pageNumber - 1;
								}
								httpErrorDialog(jsonObject.getJSONObject(
										"generalResult").getString("message"));
								break;
							case 2:
								if (pageNumber > 1) {
									pageNumber = pageNumber - 1;
								}
								tokenErrorDialog();
								break;
							}

						} catch (JSONException e) {
							e.printStackTrace();
							if (pageNumber > 1) {
								pageNumber = pageNumber - 1;
							}
							no_more_re_progress.setVisibility(View.GONE);
							no_more_re_text.setText(getActivity().getResources().getString(R.string.get_more_normal));
						}
						break;
					case ActionConstant.HTTP_STATE_FAIL:
						getRelationshipImageShowFinish = true;
						if (pageNumber > 1) {
							pageNumber = pageNumber - 1;
						}
						swipeLayoutAsset.setRefreshing(false);
						try {
							httpErrorDialog(getString(R.string.network_error));
							dismissProgress();
						} catch (Exception e) {
							e.printStackTrace();
						}

						break;
					// Any other step ends the request, so paging can start again.
					default:
						getRelationshipImageShowFinish = true;
						swipeLayoutAsset.setRefreshing(false);
						break;
					}
				}
			});
			getHotUserImageAction.sendJsonPost();
		}
	}

	/**
	 * 设置热门图片.
	 */
	private void setHotUserImage() {
		try {
			if (myRelationshipImageAdapter == null || pageNumber == 1) {
				myRelationshipImageAdapter = new MyRelationshipImageAdapter(getActivity(),
						hotUserImageBeans, handler);
				fragment_my_relationship_lv.setAdapter(myRelationshipImageAdapter);
			} else {
				myRelationshipImageAdapter.notifyDataSetChanged();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 对图片点赞
	 */

	private void addImagePraise(final int position) {
		final HotUserImageBean praisedBean = hotUserImageBeans.get(position);
		LoginConfig addImagePraiseConfig = ComUtilities.getLoginConfig(getActivity());
		GetUserImageDetailBean getUserImageDetailBean = new GetUserImageDetailBean();
		getUserImageDetailBean.setUserId(addImagePraiseConfig.getUserId());
		getUserImageDetailBean.setToken(addImagePraiseConfig.getToken());
		getUserImageDetailBean.setImageId(hotUserImageBeans.get(position).getId());
		AddImagePraiseAction addImagePraiseAction = new AddImagePraiseAction(
				getUserImageDetailBean, addImagePraiseConfig.getUserId(),
				addImagePraiseConfig.getToken());
		addImagePraiseAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int step, Object obj) {
				LogUtil.i(TAG, step + "");
				switch (step) {
				case ActionConstant.HTTP_STATE_SUCCESS:
					// Success and failure both dismiss a progress dialog, though none is shown
					// here before the request.
					dismissProgress();
					try {
						JSONObject jsonObject = new JSONObject(obj.toString());
						switch (jsonObject.getJSONObject("generalResult").getInt(
								"returnCode")) {
						case 0:
							int index = hotUserImageBeans.indexOf(praisedBean);
							if (index >= 0) {
								setNewPraise(
										index,
										jsonObject.getJSONObject("generalResult")
												.getBoolean("result"));
							}
							break;
						case 1:
							httpErrorDialog(jsonObject.getJSONObject(
									"generalResult").getString("message"));
							break;
						case 2:
							tokenErrorDialog();
							break;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case ActionConstant.HTTP_STATE_FAIL:
					dismissProgress();
					httpErrorDialog(getString(R.string.network_error));
					break;
				}
			}
		});
		addImagePraiseAction.sendJsonPost();
	}

	/**
	 * 更新单条图片的点赞状态和点赞数
	 * 
	 * @param position
	 */
	private void setNewPraise(int position, boolean isPraise) {
		if (isPraise) {
			hotUserImageBeans.get(position).setPraiseCount(
					hotUserImageBeans.get(position).getPraiseCount() + 1);
		} else {
			hotUserImageBeans.get(position).setPraiseCount(
					hotUserImageBeans.get(position).getPraiseCount() - 1);
		}
		hotUserImageBeans.get(position).setPraiseStatus(isPraise);
		myRelationshipImageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onRefresh() {
		// Posted with zero delay on a new Handler, so it runs on a later pass of the UI thread's
		// message loop. It broadcasts "action_message" for other receivers, then reloads from page
		// 1.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent mIntent = new Intent("action_message");
				mIntent.putExtra("yaner", "发送广播，相当于在这里传送数据");
				getActivity().sendBroadcast(mIntent);
				initdata();
			}
		}, 0);
	}

	/**
	 * Takes the platform type as its parameter. onPreExecute shows progress. doInBackground
	 * composes shareBitmap from the first upload's display bitmap and a watermark downloaded from
	 * the system config URL. onPostExecute picks the set* method and platform.
	 */
	class goAsyncTask extends AsyncTask<Integer, Integer, Integer> {

		@Override
		protected void onPreExecute() {
			showProgress("加载中...");
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Integer... params) {
			try {
				Gson gson = new Gson();
				LoginConfig loginConfig = ComUtilities
						.getLoginConfig(getActivity());
				SystemConfigBean configBean = gson.fromJson(
						loginConfig.getSystemConfigBean(),
						SystemConfigBean.class);
				// 在这里实现耗时操作
				shareBitmap = BitmapUtil
						.createBitmapShare(
								mamiApplication.vWebMultiUserImageBeans.get(0)
										.getBitmapShow(),
								null,
								BitmapUtil.getUrlBitmap(configBean
										.getWatermarkUrl()),
								null);
			} catch (JsonSyntaxException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The type is returned even if composing the bitmap threw, so the share still goes
			// ahead with whatever shareBitmap holds.
			return params[0];
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Codes 6 to 10 each map to a platform; any other value shares nothing, and only
			// dismisses the progress.
			if (result != null) {
				switch (result) {
				case 6:
					setWechat(shareContentBean);
					performShare(SHARE_MEDIA.WEIXIN);
					break;
				case 7:
					setWechatPY(shareContentBean);
					performShare(SHARE_MEDIA.WEIXIN_CIRCLE);
					break;
				case 8:
					setQQ(shareContentBean);
					performShare(SHARE_MEDIA.QQ);
					break;
				case 9:
					setQzone(shareContentBean);
					performShare(SHARE_MEDIA.QZONE);

					break;
				case 10:
					setSina(shareContentBean);
					performShare(SHARE_MEDIA.SINA);
					break;
				}
			}
			dismissProgress();
		}

	}

}
