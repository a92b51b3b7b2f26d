/*
 * Shows recommended users to follow, filtered by the nickname typed into the search box and loaded
 * ten per page, with pull-to-refresh and load-more when the list is scrolled to its end. Each
 * fetch writes into one shared list that the adapter reads, and the paging fields pageNumber and
 * totalPages are moved by scrolling, reset by new searches and overwritten by each successful
 * response. Messages from the adapter open a user's profile or send a follow request for that row.
 * The WeChat entry fetches a share template, downloads its picture on a background thread and then
 * posts the share from the main thread. onCreate must run initview before initdata, because
 * initdata reads the search field.
 */
package com.minelio.mami;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.minelio.adapter.AttentionAdapter;
import com.minelio.bean.AttentionUserBean;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.ShareContentBean;
import com.minelio.bean.SystemConfigBean;
import com.minelio.bean.json.AddRelationshipBean;
import com.minelio.bean.json.GetRecommendRelationshipBean;
import com.minelio.bean.json.GetShareTemplateBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.AddRelationshipAction;
import com.minelio.http.action.GetRecommendRelationshipAction;
import com.minelio.http.action.GetShareTemplateAction;
import com.minelio.util.ComUtilities;
import com.minelio.util.LogUtil;
import com.minelio.util.StringUtil;
import com.minelio.view.CleanabelEditText;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加好友
 */
public class AddFriendActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	private String TAG = "AddFriendActivityTAG";
	private SwipeRefreshLayout swipeLayoutAsset;// 可滑动动刷新组件
	private CleanabelEditText add_friend_search_ev;
	private ListView add_friend_content_list;
	private LinearLayout add_friend_content, add_friend_content_wechat;
	/**
	 * Index of the last row visible on screen, kept current by onScroll and compared with the
	 * adapter's last index to detect that the list was scrolled to its end.
	 */
	private int visibleLastIndex = 0;
	/**
	 * One-based page to request next; reset to 1 by initdata, raised by the scroll listener,
	 * replaced by the server's pageNumber on success, and a value of 0 stops further paging.
	 */
	private int pageNumber = 1;
	private int totalPages = 1;
	private View attention_no_more;

	/**
	 * The same list object is given to AttentionAdapter, so it is cleared and refilled in place
	 * and the adapter only needs notifyDataSetChanged.
	 */
	private List<AttentionUserBean> attentionUserBeans = new ArrayList<AttentionUserBean>();
	private AttentionAdapter attentionAdapter;

	/**
	 * Holds the WeChat share content between setWechat and performShare; postShare sends whatever
	 * content was set on it last.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.minelio.mami");
	private String imgUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend);
		Gson gson = new Gson();
		// Base address taken from the stored system config; setWechat puts it in front of the
		// template's image name to build the picture URL.
		imgUrl = gson.fromJson(ComUtilities.getLoginConfig(context).getSystemConfigBean(), SystemConfigBean.class).getArg2();
		configPlatforms();
		initTitle();
		// initview must come before initdata, since initdata reads the text of
		// add_friend_search_ev and would hit a null field otherwise.
		initview();
		initdata();
	}

	private void initdata() {
		pageNumber = 1;
		totalPages = 1;
		MobclickAgent.onEvent(context, "209_my_addfriend_search");
		// An empty search box sends an empty nickname, so the first page of general
		// recommendations is requested.
		getRecommendRelationship(add_friend_search_ev.getText().toString().trim());
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		LinearLayout title_head_back = (LinearLayout) findViewById(R.id.title_head_back);
		title_head_back.setOnClickListener(this);
		TextView title_head_text = (TextView) findViewById(R.id.title_head_text);
		title_head_text.setText(getResources().getString(R.string.title_activity_add_friend));
	}

	/**
	 * 初始化控件
	 */
	private void initview() {
		swipeLayoutAsset = (SwipeRefreshLayout) findViewById(R.id.swipe_container_add_friend);
		swipeLayoutAsset.setOnRefreshListener(this);
		swipeLayoutAsset.setColorScheme(R.color.base_reflush_color);

		add_friend_search_ev = (CleanabelEditText) findViewById(R.id.add_friend_search_ev);
		add_friend_search_ev.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
			}

			@Override
			public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
			}

			@Override
			public void afterTextChanged(Editable paramEditable) {
				// Both branches restart the search from page 1 on every text change; they differ
				// only in hiding the invite block while there is search text and showing it again
				// once the box is empty.
				if (StringUtil.notEmpty(add_friend_search_ev.getText().toString().trim())) {
					add_friend_content.setVisibility(View.GONE);
					initdata();
				} else {
					add_friend_content.setVisibility(View.VISIBLE);
					initdata();
				}

			}
		});
		add_friend_content = (LinearLayout) findViewById(R.id.add_friend_content);
		add_friend_content_wechat = (LinearLayout) findViewById(R.id.add_friend_content_wechat);
		add_friend_content_wechat.setOnClickListener(this);
		add_friend_content_list = (ListView) findViewById(R.id.add_friend_content_list);
		add_friend_content_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Example: page 1 of 3 is shown, the user scrolls to the end and stops, so
				// pageNumber becomes 2 and page 2 is requested; on the last page, pageNumber
				// equals totalPages and nothing is sent.
				int itemsLastIndex = view.getAdapter().getCount() - 1;
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex && pageNumber != 0
						&& pageNumber < totalPages) {
					pageNumber++;
					getRecommendRelationship(add_friend_search_ev.getText().toString().trim());
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
		// The footer is added here, before setAttentionList first sets the adapter, and stays
		// hidden until a response shows there are no more pages.
		attention_no_more = getLayoutInflater().inflate(R.layout.no_more_view, null);
		add_friend_content_list.addFooterView(attention_no_more);
		attention_no_more.setVisibility(View.GONE);
	}

	private void configPlatforms() {
		// Registers the WeChat handler with the share SDK at startup so performShare can post to
		// WeChat later.
		UMWXHandler wxHandler = new UMWXHandler(this, "YOUR_WECHAT_APP_ID", "YOUR_WECHAT_APP_SECRET");
		wxHandler.addToSocialSDK();
	}

	/**
	 * Given to AttentionAdapter in setAttentionList; each message carries the tapped row under the
	 * "position" key, with what 7005 opening the profile and 7006 sending a follow request.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// When Utils.isFastDoubleClick reports true, the message is dropped, so a quick second
			// tap does nothing.
			if (Utils.isFastDoubleClick()) {
				return;
			}
			final int position = msg.getData().getInt("position");
			switch (msg.what) {

			case 7005:
				Intent intento = new Intent(context, OtherUserInfoActivity.class);
				// The profile screen receives relationUserId as otherId, while the log line
				// records userLoginId.
				intento.putExtra("otherId", String.valueOf(attentionUserBeans.get(position).getRelationUserId()));
				LogUtil.i(TAG, String.valueOf(attentionUserBeans.get(position).getUserLoginId()));
				startActivity(intento);
				MobclickAgent.onEvent(context, "209_my_addfriend_avatar");
				break;
			case 7006:
				MobclickAgent.onEvent(context, "209_my_addfriend_add");
				addRelationship(position);
				break;
			}

		}
	};

	/*
	 * 获取好友
	 */
	private void getRecommendRelationship(String nickname) {
		MobclickAgent.onEvent(context, "personal_findfriend_search_evt");
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
		GetRecommendRelationshipBean getRecommendRelationshipBean = new GetRecommendRelationshipBean();
		getRecommendRelationshipBean.setUserId(loginConfig.getUserId());
		getRecommendRelationshipBean.setToken(loginConfig.getToken());
		getRecommendRelationshipBean.setNickname(nickname);
		getRecommendRelationshipBean.setPageNumber(pageNumber);
		// Captures the page this request asked for, so the callback can tell whether pageNumber
		// was changed by another request in the meantime.
		final int requestedPage = pageNumber;
		getRecommendRelationshipBean.setPageSize(10);

		GetRecommendRelationshipAction getRecommendRelationshipAction = new GetRecommendRelationshipAction(getRecommendRelationshipBean,
				loginConfig.getUserId(), loginConfig.getToken());
		getRecommendRelationshipAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int state, Object object) {
				LogUtil.i(TAG, String.valueOf(state));
				switch (state) {
				case ActionConstant.HTTP_STATE_START:// 开始请求
					// The refresh spinner is shown only for first-page loads, not when appending
					// later pages.
					if (pageNumber <= 1) {
						swipeLayoutAsset.setRefreshing(true);
					}
					break;
				case ActionConstant.HTTP_STATE_ONLOAD:
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:// 请求完成
					swipeLayoutAsset.setRefreshing(false);
					// Steps pageNumber back one when this page request ends, so a failed load of
					// page 3 leaves pageNumber at 2 and the next scroll asks for page 3 again; a
					// successful return code then overwrites it at once with the server's value.
					if (requestedPage > 1 && pageNumber == requestedPage) {
						pageNumber = requestedPage - 1;
					}

					try {
						JSONObject jsonObject = new JSONObject(object.toString());
						switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
						case 0:
							JSONObject json = jsonObject.getJSONObject("generalResult").getJSONObject("result");
							pageNumber = json.getInt("pageNumber");
							totalPages = json.getInt("totalPages");
							// A first page replaces the list, so a new search does not mix with
							// old rows; later pages are appended.
							if (pageNumber <= 1) {
								attentionUserBeans.clear();
							}

							Gson gson = new Gson();
							attentionUserBeans.addAll((List<AttentionUserBean>) gson.fromJson(json.getJSONArray("rows").toString(),
									new TypeToken<List<AttentionUserBean>>() {
									}.getType()));

							// Footer rule: pageNumber 2 of 3 hides it, 3 of 3 shows it, an empty
							// list hides it, and pageNumber 0 always shows it.
							if (pageNumber != 0 && (pageNumber < totalPages || attentionUserBeans.size() <= 0)) {
								attention_no_more.setVisibility(View.GONE);
							} else {
								attention_no_more.setVisibility(View.VISIBLE);
							}
							setAttentionList();
							break;
						case 1:
							httpErrorDialog(jsonObject.getJSONObject("generalResult").getString("message"));
							break;
						case 2:
							tokenErrorDialog();
							break;
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					break;
				case ActionConstant.HTTP_STATE_FAIL:// 网络错误
					swipeLayoutAsset.setRefreshing(false);
					if (requestedPage > 1 && pageNumber == requestedPage) {
						pageNumber = requestedPage - 1;
					}
					httpErrorDialog(getString(R.string.network_error));
					break;
				default:
					swipeLayoutAsset.setRefreshing(false);
					break;
				}
			}
		});
		getRecommendRelationshipAction.sendJsonPost();
	}

	/*
	 * 设置好友列表
	 */
	private void setAttentionList() {
		try {
			// The adapter is built on the first successful load and reused after that, since it
			// reads attentionUserBeans directly.
			if (attentionAdapter == null) {
				attentionAdapter = new AttentionAdapter(context, attentionUserBeans, handler, true);
				add_friend_content_list.setAdapter(attentionAdapter);
			} else {
				attentionAdapter.notifyDataSetChanged();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/*
	 * 关注/取消关注
	 */
	private void addRelationship(final int position) {
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
		// The target bean is captured now, so the returned follow state is written to the user the
		// request was made for.
		final AttentionUserBean targetUser = attentionUserBeans.get(position);
		AddRelationshipBean addRelationshipBean = new AddRelationshipBean();
		addRelationshipBean.setUserId(loginConfig.getUserId());
		addRelationshipBean.setToken(loginConfig.getToken());
		addRelationshipBean.setRelationUserId(attentionUserBeans.get(position).getRelationUserId());

		AddRelationshipAction addRelationshipAction = new AddRelationshipAction(addRelationshipBean, loginConfig.getUserId(),
				loginConfig.getToken());
		addRelationshipAction.setHttpCallBack(new HttpCallBack() {
			@Override
			public void httpStateListener(int state, Object object) {
				LogUtil.i(TAG, String.valueOf(state));
				switch (state) {
				case ActionConstant.HTTP_STATE_START:// 开始请求
					// Both branches show the same progress text, whatever the current follow type.
					if ("1".equals(attentionUserBeans.get(position).getAttentioType())) {
						showProgress("操作中");
					} else {
						showProgress("操作中");
					}
					break;
				case ActionConstant.HTTP_STATE_ONLOAD:
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:// 请求完成
					dismissProgress();
					try {
						JSONObject jsonObject = new JSONObject(object.toString());
						switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
						case 0:
							// The integer result becomes the row's new follow type, and the
							// adapter is redrawn to show it.
							targetUser.setAttentioType(jsonObject.getJSONObject("generalResult").getInt("result"));
							attentionAdapter.notifyDataSetChanged();
							break;
						case 1:
							httpErrorDialog(jsonObject.getJSONObject("generalResult").getString("message"));
							break;
						case 2:
							tokenErrorDialog();
							break;
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					break;
				case ActionConstant.HTTP_STATE_FAIL:// 网络错误
					dismissProgress();
					httpErrorDialog(getString(R.string.network_error));
					break;
				}
			}
		});
		addRelationshipAction.sendJsonPost();
	}

	private void getShareTemplate(final int type) {
		GetShareTemplateBean getShareTemplateBean = new GetShareTemplateBean();
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
		getShareTemplateBean.setUserId(loginConfig.getUserId());
		getShareTemplateBean.setToken(loginConfig.getToken());
		// Type 6 asks the server for template type 1, but the share below runs only when the
		// original type is 1.
		if (type == 6) {
			getShareTemplateBean.setType(1);
		} else {
			getShareTemplateBean.setType(type);
		}
		GetShareTemplateAction getQiniuTokenAction = new GetShareTemplateAction(getShareTemplateBean, loginConfig.getUserId(),
				loginConfig.getToken());
		getQiniuTokenAction.setHttpCallBack(new HttpCallBack() {
			@Override
			public void httpStateListener(int state, Object object) {
				logi(TAG, String.valueOf(state));
				switch (state) {
				case ActionConstant.HTTP_STATE_START:
					break;
				case ActionConstant.HTTP_STATE_ONLOAD:
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:// 请求完成
					dismissProgress();
					try {
						JSONObject jsonObject = new JSONObject(object.toString());
						switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
						case 0:
							Gson gson = new Gson();
							// The result field is a JSON string that Gson maps onto
							// ShareContentBean.
							final ShareContentBean shareContentBean = gson.fromJson(jsonObject.getJSONObject("generalResult").getString("result"),
									ShareContentBean.class);
							switch (type) {
							case 1:
								// The share picture is downloaded off the main thread; the share
								// itself starts back on it.
								new Thread() {
									@Override
									public void run() {
										setWechat(shareContentBean);
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												performShare(SHARE_MEDIA.WEIXIN);
											}
										});
									}
								}.start();
								break;
							}

							break;
						case 1:
							// Return code 1 shows the server's message; other codes are ignored
							// here.
							showError(jsonObject.getJSONObject("generalResult").getString("message"));
							break;
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					break;
				case ActionConstant.HTTP_STATE_FAIL:// 网络错误
					dismissProgress();
					showError(getString(R.string.network_error));
					break;
				default:
					dismissProgress();
					break;
				}
			}
		});
		getQiniuTokenAction.sendJsonPost();
	}

	private void setWechat(ShareContentBean shareContentBean) {
		UMImage urlImage = null;
		try {
			// Picture URL is imgUrl followed by the template's image name and image size; if
			// anything here throws, urlImage stays null and the rest of the share content is still
			// set.
			urlImage = new UMImage(this, returnBitMap(imgUrl + shareContentBean.getImage() + shareContentBean.getImageSize()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareMedia(urlImage);
		// Target URL, title and text come straight from the template.
		weixinContent.setTargetUrl(shareContentBean.getDownLoadUrl());
		weixinContent.setTitle(shareContentBean.getTitle());
		weixinContent.setShareContent(shareContentBean.getContent());
		mController.setShareMedia(weixinContent);
	}

	private void performShare(SHARE_MEDIA platform) {
		mController.postShare(this, platform, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				String showText = platform.toString();
				// Code 200 is reported as success; any other code is reported as failure, both
				// with the platform name in front.
				if (eCode == 200) {
					showText += "平台分享成功";
				} else {
					showText += "平台分享失败";
				}
				showToast(showText);
			}
		});
	}

	/**
	 * 根据图片地址下载位图
	 * 
	 * @param url
	 * @return bitmap
	 */
	public Bitmap returnBitMap(String url) {
		URL myFileUrl = null;
		Bitmap bitmap = null;
		try {
			// A malformed URL leaves myFileUrl null, so the openConnection call below throws a
			// NullPointerException that is not caught here and reaches the caller; setWechat
			// catches it.
			myFileUrl = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// Lifts StrictMode restrictions for the calling thread so the network read below is not
		// flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		try {
			HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();

			// decodeStream returns null when the data cannot be decoded, and an IOException also
			// leaves bitmap null, so callers must accept a null result.
			bitmap = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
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
		case R.id.add_friend_content_wechat:
			MobclickAgent.onEvent(context, "209_my_addfriend_wechat");
			// Template type 1 is the WeChat invite share.
			getShareTemplate(1);
			break;
		}

	}

	@Override
	public void onRefresh() {
		// A zero delay queues initdata on the main looper to run after this callback returns, not
		// inside it.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initdata();
			}
		}, 0);
	}
	
	
}
