/*
 * Shows a paged list of praise messages for the logged-in user and lets a tap open the praised
 * image or the praising user's profile. onCreate builds the views and then calls initdata, which
 * resets paging to page 1, requests the praise list and posts a message-count request. Each
 * successful list response sets pageNumber and totalPages from the server, appends its rows to the
 * list shared with PraiseAdapter, and refreshes the footer, the empty-state view and the adapter.
 * Scrolling to the bottom loads the next page, and pulling down reloads from page 1. One Handler
 * serves both the timer that hides the release banner and the adapter's avatar taps.
 */
package com.minelio.mami;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.minelio.adapter.PraiseAdapter;
import com.minelio.app.MamiApplication;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.PraiseListBean;
import com.minelio.bean.json.GetMessagePageListBean;
import com.minelio.bean.json.GetUserMessageCountBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.GetPraiseListAction;
import com.minelio.http.action.GetUserMessageCountAction;
import com.minelio.util.AnimUtil;
import com.minelio.util.ComUtilities;
import com.minelio.util.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 点赞
 */
public class ActivityPraise extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	// 调试字段
	private String TAG = "PraiseFragment";

	private SwipeRefreshLayout swipeLayoutAsset;
	private ListView fragment_message_lv;
	private PraiseAdapter praiseAdapter;
	private int visibleLastIndex = 0; // 最后的可视项索引
	/**
	 * The same list instance is handed to PraiseAdapter, so it is only cleared and appended in
	 * place; replacing it would detach the adapter from the data it shows.
	 */
	private List<PraiseListBean> praiseListBeans = new ArrayList<PraiseListBean>();
	/**
	 * Holds the page being requested or last loaded; on a successful load both this and totalPages
	 * are overwritten by the server's values.
	 */
	private int pageNumber = 1; // 页码
	private int totalPages = 1; // 总页数

	private LinearLayout loadingLay;
	private LinearLayout release_ok_ll;

	/**
	 * Kept so that a pending banner-hide task can be cancelled before a new one is scheduled.
	 */
	private MyTimerTask mTimerTask;
	private Timer timer;

	private View no_more_view;

	public void onCreate(Bundle savedInstanceState) {
		logi(TAG, "--------------onCreate---------------");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_praise_list);
		// initview must run before initdata, because the HTTP callbacks touch the swipe layout,
		// the footer and the list view.
		initview();

		initdata();

	}

	/**
	 * 获取消息数接口
	 *
	 */
	private void getUserMessageCount() {
		// The stored user id and token go into the request body and again into the action's
		// constructor; the request is posted with update set to true and message type 3.
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);

		GetUserMessageCountBean getUserMessageCountBean = new GetUserMessageCountBean();

		getUserMessageCountBean.setUserId(loginConfig.getUserId());
		getUserMessageCountBean.setToken(loginConfig.getToken());
		getUserMessageCountBean.setUpdate(true);
		getUserMessageCountBean.setNewPushMessageType(3);

		GetUserMessageCountAction action = new GetUserMessageCountAction(
				getUserMessageCountBean, loginConfig.getUserId(),
				loginConfig.getToken());
		action.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int state, Object object) {
				LogUtil.i(TAG, state + "");
				switch (state) {
				case ActionConstant.HTTP_STATE_SUCCESS:
					try {

						JSONObject json = new JSONObject(object.toString());
						switch (json.getJSONObject("generalResult").getInt(
								"returnCode")) {
						case 0:
							break;
						case 1:
							break;
						case 2:
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				default:

					break;
				}
			}
		});
		action.sendJsonPost();

	}

	@SuppressLint("InlinedApi")
	private void initview() {

		View activity_my_message_head = findViewById(R.id.activity_my_message_head);
		activity_my_message_head.setVisibility(View.VISIBLE);

		LinearLayout title_head_back = (LinearLayout) findViewById(R.id.title_head_back);

		title_head_back.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		TextView title_head_text = (TextView) findViewById(R.id.title_head_text);
		title_head_text.setText("点赞");

		release_ok_ll = (LinearLayout) findViewById(R.id.release_ok_ll);

		swipeLayoutAsset = (SwipeRefreshLayout) findViewById(R.id.swipe_container_message_fragment);
		swipeLayoutAsset.setOnRefreshListener(this);
		swipeLayoutAsset.setColorScheme(R.color.base_reflush_color);
		fragment_message_lv = (ListView) findViewById(R.id.fragment_message_lv);

		// 加载更多FootView
		no_more_view = getLayoutInflater().inflate(R.layout.no_more_view, null);
		// The footer is added before any adapter is set, so it counts in the list's adapter and
		// its position equals the number of rows.
		fragment_message_lv.addFooterView(no_more_view);
		no_more_view.setVisibility(View.GONE);

		fragment_message_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions at or past the list size belong to the footer, so clicking the footer
				// does nothing.
				if (position < praiseListBeans.size()) {
					MobclickAgent.onEvent(context,
							"209_message_good_detail");
					Intent intent = new Intent(ActivityPraise.this,
							DetailInfoActivity.class);
					intent.putExtra("imageId", praiseListBeans.get(position)
							.getUserImageId());
					startActivity(intent);
				}

			}
		});

		fragment_message_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				// Because the footer is counted by the adapter, this is the footer's index: with
				// 10 rows the count is 11 and the last index is 10.
				int itemsLastIndex = view.getAdapter().getCount() - 1; // 数据集最后一项的索引
				// Loads only when scrolling stops with that last item visible. For example, first
				// visible 4 with 7 items visible gives visibleLastIndex 10, which matches, so the
				// next page is requested if pageNumber is below totalPages.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& visibleLastIndex == itemsLastIndex) {
					// 滚动到底部时加载下一页
					if (pageNumber < totalPages) {
						pageNumber++;
						getPraiseList();
					}

				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Recorded on every scroll so that onScrollStateChanged can compare it once
				// scrolling stops.
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

			}
		});

		loadingLay = (LinearLayout) findViewById(R.id.loadingLay);
		// loadingLay is the empty-state view that setPraiseList shows; tapping it clears the
		// application's activityId and opens photo selection with isCameraGo set to false.
		loadingLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MamiApplication.getInstance().activityId = "";
				Intent vIntent = new Intent();
				vIntent.setClass(context, EditSelectPhotoActivity.class);
				vIntent.putExtra("isCameraGo", false);
				startActivityForResult(vIntent, 3000);
			}
		});

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each path calls super exactly once: request 2002 returns from inside its switch, and
		// every other request falls through to the final call.
		switch (requestCode) {
		case 2002:
			switch (resultCode) {
			// Shows the release banner. Any earlier hide task is cancelled and a fresh Timer hides
			// the banner after 5000 ms; if two results arrive 3 s apart, the banner hides 5 s
			// after the second.
			case 2002:
				release_ok_ll.setVisibility(View.VISIBLE);
				AnimUtil.setShowTranslateAnimation(release_ok_ll, 1000);
				if (mTimerTask != null)
					mTimerTask.cancel();
				mTimerTask = new MyTimerTask();
				timer = new Timer();
				timer.schedule(mTimerTask, 5000);
				super.onActivityResult(requestCode, resultCode, data);
				return;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}

		default:
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initdata() {
		// Resetting to page 1 makes the success handler clear the old rows first, so a pull to
		// refresh replaces the list instead of appending to it.
		pageNumber = 1;
		totalPages = 1;
		getPraiseList();
		getUserMessageCount();

	}

	/**
	 * 获取点赞列表
	 * 
	 */
	private void getPraiseList() {

		GetMessagePageListBean getMessagePageListBean = new GetMessagePageListBean();
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
		getMessagePageListBean.setUserId(loginConfig.getUserId());
		getMessagePageListBean.setToken(loginConfig.getToken());
		getMessagePageListBean.setPageNumber(pageNumber);
		// Requests 10 rows for the current pageNumber.
		getMessagePageListBean.setPageSize(10);
		getMessagePageListBean.setIsGetSelf(1);// 1自己看到的，0 看到别人的

		GetPraiseListAction getPraiseListAction = new GetPraiseListAction(
				getMessagePageListBean, loginConfig.getUserId(),
				loginConfig.getToken());
		getPraiseListAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int state, Object object) {
				LogUtil.i(TAG, state + "");
				switch (state) {
				case ActionConstant.HTTP_STATE_START:// 开始请求
					// The first page uses the swipe spinner and later pages use a progress dialog;
					// both are cleared on success and on failure.
					if (pageNumber == 1) {
						swipeLayoutAsset.setRefreshing(true);
					} else {
						showProgress("");
					}

					break;
				case ActionConstant.HTTP_STATE_ONLOAD:// 取消请求
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:// 请求完毕

					// First undoes the increment made by the scroll listener. On returnCode 0 the
					// server's pageNumber replaces it; otherwise it stays lowered, so the next
					// scroll to the bottom requests the same page again. Example: a scroll on page
					// 1 raises it to 2, success lowers it to 1, and the server then returns 2.
					if (pageNumber > 1) {
						pageNumber--;
					}
					swipeLayoutAsset.setRefreshing(false);
					dismissProgress();
					try {

						JSONObject json = new JSONObject(object.toString());
						switch (json.getJSONObject("generalResult").getInt(
								"returnCode")) {
						case 0:

							JSONObject result = json.getJSONObject(
									"generalResult").getJSONObject("result");
							pageNumber = result.getInt("pageNumber");
							totalPages = result.getInt("totalPages");
							// Only page 1 clears the old rows, so later pages append in order.
							if (pageNumber == 1) {
								praiseListBeans.clear();
							}
							Gson gson = new Gson();
							// A TypeToken gives Gson the generic List type, so the rows array can
							// be parsed into PraiseListBean objects.
							praiseListBeans
									.addAll((Collection<? extends PraiseListBean>) gson
											.fromJson(result.getJSONArray(
													"rows").toString(),
													new TypeToken<List<PraiseListBean>>() {
													}.getType()));

							// The footer shows only when the last page is loaded and there is at
							// least one row, e.g. page 3 of 3 with 25 rows; an empty list shows
							// loadingLay instead.
							if (pageNumber >= totalPages
									&& praiseListBeans.size() > 0) {
								no_more_view.setVisibility(View.VISIBLE);
							} else {
								no_more_view.setVisibility(View.GONE);
							}
							setPraiseList();

							break;
						case 1:
							try {
								httpErrorDialog(json.getJSONObject(
										"generalResult").getString("message"));

							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case 2:
							try {
								tokenErrorDialog();
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case ActionConstant.HTTP_STATE_FAIL:// 请求出错
					swipeLayoutAsset.setRefreshing(false);
					// On a network failure the increment is rolled back so that the same page is
					// retried on the next scroll to the bottom.
					if (pageNumber > 1) {
						pageNumber--;
					}
					try {
						httpErrorDialog(getString(R.string.network_error));
					} catch (Exception e) {
						e.printStackTrace();
					}
					dismissProgress();
					break;
				default:
					swipeLayoutAsset.setRefreshing(false);

					break;
				}
			}
		});
		getPraiseListAction.sendJsonPost();
	}

	private void setPraiseList() {
		try {
			if (praiseListBeans == null || praiseListBeans.size() == 0) {
				loadingLay.setVisibility(View.VISIBLE);
			} else {
				loadingLay.setVisibility(View.GONE);
			}

			// The adapter is created once around the shared list and the handler; later loads only
			// notify it that the data changed.
			if (praiseAdapter == null) {
				praiseAdapter = new PraiseAdapter(this, praiseListBeans,
						handler);
				fragment_message_lv.setAdapter(praiseAdapter);
			} else {
				praiseAdapter.notifyDataSetChanged();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onRefresh() {
		// 刷新数据源
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				initdata();
			}
		}, 0);
	}

	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			// TimerTask runs on the Timer's background thread, so it sends what 2 to the handler
			// on the main thread instead of touching the banner directly.
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			// The position comes from the message's bundle; for what 2 no position is set, so
			// getInt yields 0, which that case does not use.
			int position = msg.getData().getInt("position");

			switch (msg.what) {
			case 2:
				AnimUtil.setHideAnimation(release_ok_ll, 500);
				release_ok_ll.setVisibility(View.GONE);
				break;
			// 7005 messages carry a row position in their bundle and open that row's user profile
			// by its login id.
			case 7005:
				MobclickAgent.onEvent(context,
						"");
				MobclickAgent.onEvent(context,
						"209_message_good_avatar");

				Intent intent = new Intent(ActivityPraise.this,
						OtherUserInfoActivity.class);
				intent.putExtra("otherId",
						String.valueOf(praiseListBeans.get(position)
								.getUserLoginId()));
				LogUtil.i(TAG, String.valueOf(praiseListBeans.get(
						position).getUserLoginId()));
				startActivity(intent);
				break;

			default:
				break;
			}

		}
	};
}
