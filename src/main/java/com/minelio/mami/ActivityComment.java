/*
 * Loads the signed-in user's comment list page by page and shows it in a pull-to-refresh ListView.
 * initdata resets paging and starts getCommentsList, whose callback fills praiseListBeans and
 * hands it to setCommentsList. The scroll listener requests the next page when the list settles at
 * its last row. The shared handler receives adapter messages and timer messages on the UI thread.
 * onActivityResult shows a publish banner that MyTimerTask hides five seconds later.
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
import com.minelio.adapter.CommentsAdapter;
import com.minelio.app.MamiApplication;
import com.minelio.bean.CommentsListBean;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.GetMessagePageListBean;
import com.minelio.bean.json.GetUserMessageCountBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.GetCommentsListAction;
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

public class ActivityComment extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {
	private SwipeRefreshLayout swipeLayoutAsset;
	private String TAG = "CommentFragmentTAG";
	private ListView fragment_message_lv;
	/**
	 * Index of the last row on screen; onScroll refreshes it and onScrollStateChanged compares it
	 * with the adapter's last index to decide whether to fetch the next page.
	 */
	private int visibleLastIndex = 0;
	private CommentsAdapter commentsAdapter;
	/**
	 * Handed to CommentsAdapter by reference and only ever cleared or appended to, never replaced,
	 * so notifyDataSetChanged always sees the current rows.
	 */
	private List<CommentsListBean> praiseListBeans = new ArrayList<CommentsListBean>();
	private LinearLayout release_ok_ll;
	private View no_more_view;
	/**
	 * totalPages starts at 1, so no further page is requested until a server reply sets the real
	 * page count.
	 */
	private int pageNumber = 1;
	private int totalPages = 1;
	private Timer timer;
	private LinearLayout loadingLay;
	private MyTimerTask mTimerTask;
	/**
	 * Set when a list request starts and cleared on success or failure, so scrolling cannot fire a
	 * second page request while one is pending.
	 */
	private boolean isLoading = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_message_list);
		initview();
		initdata();
	}

	/**
	 * Created on the main thread, so a message posted from the Timer thread is handled here on the
	 * UI thread. The handler is given to CommentsAdapter; what 7005 opens the profile of the row
	 * at the message's position, and what 2 hides the publish banner.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent;
			int position = msg.getData().getInt("position");
			switch (msg.what) {

			case 7005:// 头像

				MobclickAgent.onEvent(context, "209_message_comment_avatar");

				intent = new Intent(ActivityComment.this, OtherUserInfoActivity.class);
				intent.putExtra("otherId",
						String.valueOf(praiseListBeans.get(position).getUserLoginId()));
				LogUtil.i(TAG, String.valueOf(praiseListBeans.get(position).getUserLoginId()));
				startActivity(intent);
				break;

			case 2:
				AnimUtil.setHideAnimation(release_ok_ll, 500);
				release_ok_ll.setVisibility(View.GONE);

				break;
			default:
				break;
			}
		}
	};

	/**
	 * Posts a count request for the signed-in user with update set and message type 4. Only the
	 * HTTP status is logged, and the returnCode cases take no action.
	 */
	private void getUserMessageCount() {
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
		GetUserMessageCountBean getUserMessageCountBean = new GetUserMessageCountBean();
		getUserMessageCountBean.setUserId(loginConfig.getUserId());
		getUserMessageCountBean.setToken(loginConfig.getToken());
		getUserMessageCountBean.setUpdate(true);
		getUserMessageCountBean.setNewPushMessageType(4);

		GetUserMessageCountAction getUserMessageCountAction = new GetUserMessageCountAction(
				getUserMessageCountBean, loginConfig.getUserId(), loginConfig.getToken());
		getUserMessageCountAction.setHttpCallBack(new HttpCallBack() {
			@Override
			public void httpStateListener(int status, Object result) {
				LogUtil.i(TAG, String.valueOf(status));
				switch (status) {
				case ActionConstant.HTTP_STATE_SUCCESS:
					try {
						JSONObject jsonObject = new JSONObject(result.toString());
						switch (jsonObject.getJSONObject("generalResult").getInt(
								"returnCode")) {
						case 0:

							break;
						case 1:
							break;

						case 2:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		});
		getUserMessageCountAction.sendJsonPost();
	}

	@SuppressLint("InlinedApi")
	private void initview() {
		View activity_my_message_head = findViewById(R.id.activity_my_message_head);
		activity_my_message_head.setVisibility(View.VISIBLE);
		LinearLayout title_head_back = (LinearLayout) findViewById(R.id.title_head_back);

		title_head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ActivityComment.this.finish();

			}
		});

		TextView title_head_text = (TextView) findViewById(R.id.title_head_text);
		title_head_text.setText("评论");
		release_ok_ll = (LinearLayout) findViewById(R.id.release_ok_ll);

		swipeLayoutAsset = (SwipeRefreshLayout) findViewById(R.id.swipe_container_message_fragment);
		swipeLayoutAsset.setOnRefreshListener(this);
		swipeLayoutAsset.setColorScheme(R.color.base_reflush_color);

		fragment_message_lv = (ListView) findViewById(R.id.fragment_message_lv);

		// The footer is added before any adapter is set, so the ListView wraps the adapter and its
		// count includes this row. The footer stays hidden until the last page has loaded.
		no_more_view = getLayoutInflater().inflate(R.layout.no_more_view, null);
		fragment_message_lv.addFooterView(no_more_view);
		no_more_view.setVisibility(View.GONE);

		fragment_message_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// A position equal to or greater than the list size is the footer row, so it is
				// ignored.
				if (position < praiseListBeans.size()) {

					MobclickAgent.onEvent(context, "209_message_comment_detail");

					Intent intent = new Intent(ActivityComment.this, DetailInfoActivity.class);
					intent.putExtra("imageId", praiseListBeans.get(position).getUserImageId());
					startActivity(intent);
				}
			}
		});
		fragment_message_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (view.getAdapter() != null) {
					// The count includes the footer. For example, 10 comments give a count of 11
					// and a last index of 10. That index is reached when row 3 is first on screen
					// and 8 rows are visible (3 + 8 - 1).
					int itemsLastIndex = view.getAdapter().getCount() - 1; // 数据集最后一项的索引
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& visibleLastIndex == itemsLastIndex) {

						// The page advances only when the list is idle at the bottom, no request
						// is in flight, and the server has reported more pages. A failed request
						// rolls pageNumber back.
						if (!isLoading && pageNumber < totalPages) {
							pageNumber++;
							getCommentsList();
						}

					}
				}
			}

			@Override
			public void onScroll(final AbsListView view, final int firstVisibleItem,
					final int visibleItemCount, final int totalItemCount) {
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

			}
		});

		// loadingLay is shown only while the list is empty. Tapping it opens the photo picker with
		// request code 2002, and a matching result shows the release banner.
		loadingLay = (LinearLayout) findViewById(R.id.loadingLay);
		loadingLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MamiApplication.getInstance().activityId = "";
				Intent intent = new Intent();
				intent.setClass(context, EditSelectPhotoActivity.class);
				intent.putExtra("isCameraGo", false);
				startActivityForResult(intent, 2002);

			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {

		case 2002:
			switch (resultCode) {
			case 2002:

				// Result code 2002 shows the banner and restarts a 5 second hide. Cancelling the
				// old task and timer first keeps only one hide pending, so a second publish within
				// 5 seconds keeps the banner up longer.
				release_ok_ll.setVisibility(View.VISIBLE);
				AnimUtil.setShowTranslateAnimation(release_ok_ll, 1000);
				if (mTimerTask != null) {
					mTimerTask.cancel();
				}
				mTimerTask = new MyTimerTask();
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				timer.schedule(mTimerTask, 5000);

				break;

			default:
				break;
			}

			break;

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer drops any pending hide, so the timer thread does not post to the
		// handler after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	/**
	 * Runs on the Timer's background thread, so it only posts message 2 and leaves the view change
	 * to the handler on the UI thread.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);

		}
	}

	/**
	 * Restarting at page 1 makes the reply clear the list before adding rows. This runs both at
	 * creation and on pull-to-refresh.
	 */
	private void initdata() {
		pageNumber = 1;
		totalPages = 1;
		getCommentsList();
		getUserMessageCount();
	}

	private void getCommentsList() {
		GetMessagePageListBean getMessagePageListBean = new GetMessagePageListBean();
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
		getMessagePageListBean.setUserId(loginConfig.getUserId());
		getMessagePageListBean.setToken(loginConfig.getToken());
		getMessagePageListBean.setPageNumber(pageNumber);
		getMessagePageListBean.setPageSize(10);
		getMessagePageListBean.setIsGetSelf(1);
		isLoading = true;

		GetCommentsListAction getCommentsListAction = new GetCommentsListAction(
				getMessagePageListBean, loginConfig.getUserId(), loginConfig.getToken());
		getCommentsListAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int status, Object result) {
				LogUtil.i(TAG, String.valueOf(status));
				switch (status) {
				case ActionConstant.HTTP_STATE_START:
					// Page 1 (initial load or refresh) uses the swipe spinner; later pages use the
					// progress dialog.
					if (pageNumber == 1) {
						swipeLayoutAsset.setRefreshing(true);
					} else {
						showProgress("");
					}
					break;

				case ActionConstant.HTTP_STATE_SUCCESS:
					isLoading = false;
					// This first undoes the scroll listener's increment. On returnCode 0 the
					// server's pageNumber then overwrites it; otherwise the rollback stands, so
					// the next scroll to the bottom retries the same page. For example, a page 3
					// request that returns code 1 leaves pageNumber at 2.
					if (pageNumber > 1) {
						pageNumber--;
					}
					swipeLayoutAsset.setRefreshing(false);
					dismissProgress();
					try {
						JSONObject jsonObject = new JSONObject(result.toString());
						switch (jsonObject.getJSONObject("generalResult").getInt(
								"returnCode")) {
						case 0:
							JSONObject jsonObject2 = jsonObject.getJSONObject(
									"generalResult").getJSONObject("result");
							pageNumber = jsonObject2.getInt("pageNumber");
							totalPages = jsonObject2.getInt("totalPages");
							// Only a first-page reply replaces the rows; later pages append to
							// them.
							if (pageNumber == 1) {
								praiseListBeans.clear();
							}
							// The TypeToken supplies the generic element type, so Gson builds
							// CommentsListBean objects rather than untyped maps.
							Gson gson = new Gson();
							praiseListBeans
									.addAll((Collection<? extends CommentsListBean>) gson
											.fromJson(
													jsonObject2.getJSONArray("rows")
															.toString(),
													new TypeToken<List<CommentsListBean>>() {
													}.getType()));
							// The footer appears once the last page is loaded and at least one row
							// exists. An empty list instead gets loadingLay from setCommentsList.
							if (pageNumber >= totalPages && praiseListBeans.size() > 0) {
								no_more_view.setVisibility(View.VISIBLE);
							} else {
								no_more_view.setVisibility(View.GONE);
							}
							setCommentsList();
							break;
						// 错误
						case 1:
							try {
								httpErrorDialog(jsonObject.getJSONObject("generalResult")
										.getString("message"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						// token
						case 2:
							try {
								tokenErrorDialog();
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case ActionConstant.HTTP_STATE_FAIL:
					isLoading = false;
					if (pageNumber > 1) {
						pageNumber--;
					}
					try {
						swipeLayoutAsset.setRefreshing(false);
						httpErrorDialog(getString(R.string.network_error));
						dismissProgress();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					swipeLayoutAsset.setRefreshing(false);
					break;
				}
			}
		});
		getCommentsListAction.sendJsonPost();
	}

	/**
	 * The adapter is created once around praiseListBeans and the handler. Later calls only notify
	 * it, which works because the same list object is changed in place.
	 */
	private void setCommentsList() {
		try {
			if (praiseListBeans == null || praiseListBeans.size() == 0) {
				loadingLay.setVisibility(View.VISIBLE);
			} else {
				loadingLay.setVisibility(View.GONE);
			}
			if (commentsAdapter == null) {
				commentsAdapter = new CommentsAdapter(this, praiseListBeans, handler);
				fragment_message_lv.setAdapter(commentsAdapter);
			} else {
				commentsAdapter.notifyDataSetChanged();
			}

		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onRefresh() {
		// A zero-delay post defers initdata until the refresh callback has returned.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				initdata();

			}
		}, 0l);
	}
}
