/*
 * Shows a web page inside a pull-to-refresh layout and connects its scripts to native screens. On
 * activity creation it reads the page address from the stored login config's system-config JSON
 * and adds the user id and token as query parameters. It then sets up the WebView with JavaScript,
 * a custom user agent, two script bridges named "handler" and "demo", a page client and a chrome
 * client. Page scripts push share data (activity id, image links, description, title, share type)
 * into fields through mHandler, and loadJs clears those fields each time a page finishes. The
 * share tap reads the fields to open a share screen; for share type "3" it first asks the page for
 * an image link, which starts goAsyncTask2 to download the picture.
 */
package com.minelio.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qiniu.android.utils.UrlSafeBase64;
import com.umeng.analytics.MobclickAgent;
import com.minelio.app.MamiApplication;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.SystemConfigBean;
import com.minelio.mami.DetailInfoActivity;
import com.minelio.mami.EditSelectPhotoActivity;
import com.minelio.mami.R;
import com.minelio.mami.ShareWebActivity;
import com.minelio.mami.ShareWebImgActivity;
import com.minelio.mami.WebShowActivity;
import com.minelio.util.AnimUtil;
import com.minelio.util.BitmapUtil;
import com.minelio.util.ComUtilities;
import com.minelio.util.LogUtil;
import com.minelio.util.StringUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class WebShowParentingFragment extends BaseFragment implements
		View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {

	private String TAG = "WebShowParentingFragmentTAG";
	private WebView web_show_wv;
	private RelativeLayout web_show_noview;

	MamiApplication mamiApplication;
	// 分享图片
	Bitmap imgUrlBitmap = null;
	Bitmap stampUrlBitmap = null;
	Bitmap watermarkUrlBitmap = null;
	ImageView bao_shuiying;
	ImageView bao_zp;
	TextView bao_yh_text_bottom;
	private static final int FILECHOOSER_RESULTCODE = 1;
	/**
	 * Flipped on each shouldOverrideUrlLoading call and set back to true in onResume, so the first
	 * link tap after the screen returns opens a new screen.
	 */
	boolean isGetUrl = true;
	String activityId;// 活动ID
	String imageUrl;
	String imgUrl;
	String desc;
	String webTitle = "";// 网页标题
	/**
	 * Replaced in onActivityCreated, then overwritten by every onPageStarted, so it holds the page
	 * now loading; the share intents and the error retry use it.
	 */
	private String webUrl ="http://app.example/docs/active.htm";
	String shareType = "";
	/**
	 * Bridge methods are called off the UI thread, so each one posts its work here to run on the
	 * thread that created the fragment.
	 */
	Handler mHandler = new Handler();
	SwipeRefreshLayout swipeLayoutAsset;

	// 爆优惠
	RelativeLayout bao_yh_rl;
	ImageView bao_yh_iv;
	TextView bao_yh_content;
	TextView bao_yh_money;
	TextView bao_yh_xiaoliang;
	TextView bao_yh_yuexiao;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		logi(TAG, "--------------onCreate---------------");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		this.setContentView(R.layout.activity_web_show_parenting);
		logi(TAG, "--------------onCreateView---------------");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		logi(TAG, "--------------onActivityCreated---------------");
		super.onActivityCreated(savedInstanceState);
		LoginConfig loginConfig = ComUtilities.getLoginConfig(getActivity());
		String userId = loginConfig.getUserId();
		// URL-safe Base64 lets the token go into the query string without further escaping.
		String token = UrlSafeBase64.encodeToString(loginConfig.getToken());
		Gson gson = new Gson();
		// getSystemConfigBean holds a JSON string; Gson parses it, and its parenting path replaces
		// the default address.
		webUrl =	gson.fromJson(ComUtilities.getLoginConfig(getActivity()).getSystemConfigBean(),
				SystemConfigBean.class).getParentingPath();
		if (StringUtil.notEmpty(userId)){
			StringBuffer reWebUrl = new StringBuffer(webUrl);
			// Picks the separator for the new parameters: "page.htm?x=1" becomes
			// "page.htm?x=1&fmbg=<id>&hkju=<token>", "page.htm" becomes
			// "page.htm?fmbg=<id>&hkju=<token>". With an empty user id the address is left as is
			// and no token is sent.
			if (webUrl.contains("?")){
				webUrl =	reWebUrl.append("&fmbg=").append(userId).append("&hkju=").append(token).toString();
			}else {
				webUrl =	reWebUrl.append("?fmbg=").append(userId).append("&hkju=").append(token).toString();
			}
		}
		mamiApplication = (MamiApplication) getApplicationContext();
		// initview must run first, because inieweb uses the views it looks up.
		initview();
		inieweb();
	}

	@Override
	public void onResume() {
		isGetUrl = true;
		super.onResume();
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void inieweb() {
		// 让网页支持js代码
		web_show_wv.getSettings().setJavaScriptEnabled(true);
		web_show_wv.getSettings().setUserAgentString(
				"MaMi/"
						+ ComUtilities.getAppVersionName(getActivity())
						+ " (" + ComUtilities.getOsVersionName() + ")");
		// 注册名为handler的与JS代码交互的对象
		web_show_wv.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void show(String data) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						activityId = data;
						LogUtil.i("activityId", data);
					}
				});
			}

			@JavascriptInterface
			public void imgUrl(String data) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						imgUrl = data;
						LogUtil.i("imgUrl", data);
					}
				});
			}

			// Unlike imgUrl, this also starts the image download. The page calls it through the
			// javascript: URL that onClick runs for share type "3".
			@JavascriptInterface
			public void imgUrl1(String data) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {

						imgUrl = data;
						LogUtil.i("imgUrl", data);

						new goAsyncTask2().execute();

					}
				});
			}

			@JavascriptInterface
			public void desc(String data) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						desc = data;
						LogUtil.i("desc", data);
					}
				});
			}

			@JavascriptInterface
			public void showTitle(String data) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						webTitle = data;
						LogUtil.i("showTitle", data);
					}
				});
			}

			@JavascriptInterface
			public void getShareType(String data) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						shareType = data;
						LogUtil.i("type", data);
					}
				});
			}

			@JavascriptInterface
			public void getImg(String data) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						LogUtil.i("imageUrl", data);
						imageUrl = data;
					}
				});
			}
		}, "handler");
		web_show_wv.setWebViewClient(new WebViewClient() {
			@SuppressWarnings("deprecation")
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Undoes what onReceivedError did, so a retry that starts loading shows the web
				// view again.
				web_show_noview.setVisibility(View.GONE);
				web_show_wv.setVisibility(View.VISIBLE);
				webUrl = url;
				super.onPageStarted(view, url, favicon);
			}

			@SuppressWarnings("deprecation")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 获取url
				if (isGetUrl) {
					isGetUrl = false;
					Intent intent = new Intent(getActivity(),
							WebShowActivity.class);
					intent.putExtra("urlfrom", url);
					startActivity(intent);
				} else {
					isGetUrl = true;
				}
				return true;
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Stops the refresh spinner and shows the error view; tapping that view runs
				// inieweb again.
				swipeLayoutAsset.setRefreshing(false);
				web_show_wv.setVisibility(View.INVISIBLE);
				web_show_noview.setVisibility(View.VISIBLE);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				swipeLayoutAsset.setRefreshing(false);
				// Clears the share fields once the page has finished loading.
				loadJs(view);
			}
		});
		// Second bridge, exposed as window.demo, for opening the photo editor and a picture detail
		// screen.
		web_show_wv.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickOnAndroid() {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						HashMap<String, String> map = new HashMap<>();
						map.put("cam_from", webUrl);
						map.put("cam_title", webTitle);
						MobclickAgent
								.onEvent(getActivity(), "cam_evt", map);
						// Stores the current activity id on the application object before the
						// photo editor opens with request code 3000.
						mamiApplication.activityId = activityId;
						Intent vIntent = new Intent();
						vIntent.setClass(getActivity(),
								EditSelectPhotoActivity.class);
						vIntent.putExtra("isCameraGo", false);
						startActivityForResult(vIntent, 3000);
						getActivity().overridePendingTransition(
								AnimUtil.goUpActivity1(),
								AnimUtil.goUpActivity2());
					}
				});
			}

			@JavascriptInterface
			public void clickOnPicDetail(String id) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						Intent intent = new Intent(getActivity(),
								DetailInfoActivity.class);
						intent.putExtra("imageId", id);
						startActivity(intent);
					}
				});
			}
		}, "demo");
		// Each openFileChooser overload keeps the upload callback in mUploadMessage and opens a
		// content chooser. The two-argument one accepts any type; the other two accept only
		// images.
		web_show_wv.setWebChromeClient(new WebChromeClient() {
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				getActivity().startActivityForResult(
						Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback uploadMsg,
					String acceptType) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("*/*");
				getActivity().startActivityForResult(
						Intent.createChooser(i, "File Browser"),
						FILECHOOSER_RESULTCODE);
			}

			public void openFileChooser(ValueCallback<Uri> uploadMsg,
					String acceptType, String capture) {
				mUploadMessage = uploadMsg;
				Intent i = new Intent(Intent.ACTION_GET_CONTENT);
				i.addCategory(Intent.CATEGORY_OPENABLE);
				i.setType("image/*");
				getActivity().startActivityForResult(
						Intent.createChooser(i, "File Chooser"),
						FILECHOOSER_RESULTCODE);

			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					final JsResult result) {
				// Shows page alerts as a native dialog that cannot be cancelled. result.confirm()
				// must run so the page script waiting on the alert can go on, and returning true
				// marks the alert as handled here.
				AlertDialog.Builder b2 = new AlertDialog.Builder(getActivity())
						.setTitle(R.string.prompt).setMessage(message)
						.setPositiveButton(R.string.confirm,
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										result.confirm();
									}
								});
				b2.setCancelable(false);
				b2.create();
				b2.show();
				return true;
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Both this and the showTitle bridge write webTitle, so whichever runs last is the
				// value sent with a share.
				webTitle = title;
				LogUtil.i("webTitle", webTitle);
			}
		});
		Map<String, String> map = new HashMap<>();
		map.put("User-Agent", "MaMi/"
				+ ComUtilities.getAppVersionName(getActivity())
				+ " (" + ComUtilities.getOsVersionName() + ")");
		// Sends the same user-agent string as a header on the first load.
		web_show_wv.loadUrl(webUrl, map);
	}

	/**
	 * Set by a file chooser and cleared once the picked result has been delivered.
	 */
	private ValueCallback<Uri> mUploadMessage;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null == mUploadMessage)
				return;
			// A cancelled pick or a missing intent delivers null. The callback is still answered
			// and then dropped, so each chooser request is answered once.
			Uri result = intent == null || resultCode != Activity.RESULT_OK ? null
					: intent.getData();
			mUploadMessage.onReceiveValue(result);
			mUploadMessage = null;
		}
	}

	private void loadJs(WebView view) {
		Map<String, String> map = new HashMap<>();
		map.put("User-Agent", "MaMi/"
				+ ComUtilities.getAppVersionName(getActivity())
				+ " (" + ComUtilities.getOsVersionName() + ")");
		// Resets the share data, so only values the page pushes after it has finished loading are
		// used.
		activityId = "";
		imageUrl = "";
		imgUrl = "";
		desc = "";
		shareType = "";
	}

	private void initview() {
		swipeLayoutAsset = (SwipeRefreshLayout) findViewById(R.id.swipe_container_webview);
		swipeLayoutAsset.setOnRefreshListener(this);
		swipeLayoutAsset.setColorScheme(R.color.base_reflush_color);
		web_show_wv = (WebView) this.findViewById(R.id.web_show_wv);
		web_show_noview = (RelativeLayout) this
				.findViewById(R.id.web_show_noview);
		web_show_noview.setOnClickListener(this);
		// 爆优惠
		bao_yh_rl = (RelativeLayout) findViewById(R.id.bao_yh_rl);
		bao_yh_iv = (ImageView) findViewById(R.id.bao_yh_iv);
		bao_yh_content = (TextView) findViewById(R.id.bao_yh_content);
		bao_yh_money = (TextView) findViewById(R.id.bao_yh_money);
		bao_yh_xiaoliang = (TextView) findViewById(R.id.bao_yh_xiaoliang);
		bao_zp = (ImageView) findViewById(R.id.bao_zp);
		bao_shuiying = (ImageView) findViewById(R.id.bao_shuiying);
		bao_yh_yuexiao = (TextView) findViewById(R.id.bao_yh_yuexiao);
		bao_yh_text_bottom = (TextView) findViewById(R.id.bao_yh_text_bottom);

	}

	@Override
	public void onClick(View v) {
		// Ignores taps that come too quickly after the last one.
		if (Utils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.title_head_back:
			// Back moves through the web history first and finishes the activity only when there
			// is no history left.
			if (web_show_wv.canGoBack()) {
				web_show_wv.goBack();
			} else {
				getActivity().finish();
			}
			break;
		case R.id.web_show_noview:
			// Sets up the WebView again and loads webUrl, which holds the last page that started
			// loading.
			inieweb();
			break;
		// 分享功能
		case R.id.title_share:
			// Share type "3" is an image share: the script reads the value of the element with id
			// imgUrl and passes it to handler.imgUrl1, which then starts goAsyncTask2.
			if ("3".equals(shareType)) {
				Map<String, String> map = new HashMap<>();
				map.put("User-Agent", "MaMi/"
						+ ComUtilities.getAppVersionName(getActivity())
						+ " (" + ComUtilities.getOsVersionName() + ")");
				web_show_wv
						.loadUrl(
								"javascript:window.handler.imgUrl1(document.getElementById('imgUrl').value);",
								map);
			} else {
				Intent intent = new Intent(getActivity(),ShareWebActivity.class);
				intent.putExtra("webUrl", StringUtil.StringSplit(webUrl));
				intent.putExtra("webTitle", webTitle);
				intent.putExtra("activityId", activityId);
				intent.putExtra("desc", desc);
				// The image link from the page's imgUrl call takes priority; the getImg value is
				// used only when imgUrl is empty.
				if (StringUtil.notEmpty(imgUrl)) {
					intent.putExtra("imageUrl", imgUrl);
				} else {
					intent.putExtra("imageUrl", imageUrl);
				}
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 下拉刷新时重新加载网页
	 */
	@Override
	public void onRefresh() {
		 // A zero delay still posts the reload to a later turn of the message loop instead of
		 // running it inside the refresh callback.
		 new Handler().postDelayed( new Runnable() {
		 @Override
		 public void run() {
			 web_show_wv.reload();
		 }
		 }, 0);
	}
	/**
	 * Shows a progress dialog, downloads the share image in the background, then opens the image
	 * share screen on the UI thread.
	 */
	class goAsyncTask2 extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			showProgress("加载中...");
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {

				// 下载 图片
				try {
					// Uses the same choice between imgUrl and imageUrl as the share intents.
					if (StringUtil.notEmpty(imgUrl)) {
						imgUrlBitmap = BitmapUtil
								.getUrlBitmap(imgUrl);
					} else {
						imgUrlBitmap = BitmapUtil
								.getUrlBitmap(imageUrl);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			try {
				MobclickAgent
						.onEvent(getActivity(), "detail_share_evt");

				// The bitmap goes to the share screen through the application object, not as an
				// intent extra.
				mamiApplication.shareBitmap = imgUrlBitmap;
				Intent intent1 = new Intent(getActivity(),
						ShareWebImgActivity.class);
				intent1.putExtra("webUrl", StringUtil.StringSplit(webUrl));
				intent1.putExtra("webTitle", webTitle);
				intent1.putExtra("activityId", activityId);
				intent1.putExtra("desc", desc);
				if (StringUtil.notEmpty(imgUrl)) {
					intent1.putExtra("imageUrl", imgUrl);
				} else {
					intent1.putExtra("imageUrl", imageUrl);
				}
				dismissProgress();
				startActivity(intent1);
			} catch (Exception e) {
				// The progress dialog is also dismissed when launching the share screen fails.
				dismissProgress();
				e.printStackTrace();
			}
		}

	}
}
