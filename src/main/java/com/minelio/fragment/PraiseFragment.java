/*
 * Shows a pull-to-refresh list of praise entries for the logged-in user, loaded ten per request
 * and appended as the user scrolls to the bottom. onActivityCreated wires the views and then
 * requests page 1. Each request's callback parses the JSON reply, merges the rows into
 * praiseListBeans and rebinds the adapter through setPraiseList. The scroll listener and the
 * callback share pageNumber, totalPages and loadingMore to decide when another page may be
 * requested. Separately, an activity result with codes 2002 shows a banner, and a Timer hides it
 * five seconds later through the message handler.
 */
package com.minelio.fragment;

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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minelio.adapter.PraiseAdapter;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.PraiseListBean;
import com.minelio.bean.json.GetMessagePageListBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.GetPraiseListAction;
import com.minelio.mami.DetailInfoActivity;
import com.minelio.mami.OtherUserInfoActivity;
import com.minelio.mami.R;
import com.minelio.mami.SimpleCameraFragment;
import com.minelio.util.AnimUtil;
import com.minelio.util.ComUtilities;
import com.minelio.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.impl.components.base.TuSdkHelperComponent;

public class PraiseFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	private String TAG = "PraiseFragment";
	private SwipeRefreshLayout swipeLayoutAsset;
	private ListView fragment_message_lv;
	private int visibleLastIndex = 0;// 最后的可视项索引
	private LinearLayout release_ok_ll;
	private PraiseAdapter praiseAdapter;
	/**
	 * Backing list handed to PraiseAdapter by reference, so it is cleared and appended in place
	 * and the adapter only needs notifyDataSetChanged.
	 */
	private List<PraiseListBean> praiseListBeans = new ArrayList<PraiseListBean>();
	private int pageNumber = 1;// 请求数据的页面
	private int totalPages = 1;// 总页数
	private LinearLayout loadingLay;// 正在加载
	private View no_more_view;
	private Timer timer;
	/**
	 * Pending task that hides the banner, kept so a newer result can cancel it.
	 */
	private MyTimerTask mTimerTask;
	/**
	 * Set when a scroll starts the next page and cleared by the success or failure callback, so a
	 * second idle scroll at the bottom cannot start another request while one is in flight.
	 */
	private boolean loadingMore = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		logi(TAG, "--------------onCreate---------------");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		this.setContentView(R.layout.fragment_praise_list);
		logi(TAG, "--------------onCreateView---------------");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		logi(TAG, "--------------onActivityCreated---------------");
		super.onActivityCreated(savedInstanceState);
		this.initview();
		this.initdata();
	}

	@SuppressLint("InlinedApi")
	private void initview() {
		release_ok_ll = (LinearLayout) findViewById(R.id.release_ok_ll);
		swipeLayoutAsset = (SwipeRefreshLayout) findViewById(R.id.swipe_container_message_fragment);
		// 刷新监听
		swipeLayoutAsset.setOnRefreshListener(this);
		swipeLayoutAsset.setColorScheme(R.color.base_reflush_color);

		fragment_message_lv = (ListView) getView().findViewById(
				R.id.fragment_message_lv);
		no_more_view = getActivity().getLayoutInflater().inflate(
				R.layout.no_more_view, null);
		// The footer is added before any adapter is set, so getAdapter() later counts the footer
		// as one extra row after the data.
		fragment_message_lv.addFooterView(no_more_view);
		no_more_view.setVisibility(View.GONE);
		fragment_message_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {

				// Positions at or past the data size belong to the footer row: with 10 entries the
				// footer is position 10 and is ignored.
				if (position < praiseListBeans.size()) {
					Intent intent = new Intent(getActivity(),
							DetailInfoActivity.class);
					intent.putExtra("imageId", praiseListBeans.get(position)
							.getUserImageId());
					startActivity(intent);
				}
			}
		});
		fragment_message_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			/**
			 * 滚动状态改变时调用
			 */
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Includes the footer row: 10 rows plus the footer give a count of 11 and a last
				// index of 10.
				int itemsLastIndex = view.getAdapter().getCount() - 1; // 数据集最后一项的索引

				// Loads only when scrolling stops with the last row visible, more pages remain and
				// no load is pending. For example, first visible 4 with 7 visible gives
				// visibleLastIndex 10, which matches the 10 above.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& visibleLastIndex == itemsLastIndex
						&& pageNumber < totalPages && !loadingMore) {
					loadingMore = true;
					pageNumber++;
					getPraiseList();
				}

			}

			/**
			 * 滚动的时候调用
			 */
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 计算最后可见条目的索引
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});

		loadingLay = (LinearLayout) getView().findViewById(R.id.loadingLay);
		// Tapping the empty-state layout opens SimpleCameraFragment as a modal navigation
		// activity.
		loadingLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TuSdkHelperComponent mComponent = new TuSdkHelperComponent(
						getActivity());
				mComponent.presentModalNavigationActivity(
						new SimpleCameraFragment(), true);
			}
		});
	}

	/**
	 * 拍摄成功回调方法
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 成功回调方法
		case 2002:
			switch (resultCode) {
			case 2002:
				release_ok_ll.setVisibility(View.VISIBLE);
				AnimUtil.setShowTranslateAnimation(release_ok_ll, 1000);
				// Cancelling the old task and timer first means a repeated result restarts the
				// five-second countdown, so an earlier countdown cannot hide the banner early.
				if (mTimerTask != null) {
					mTimerTask.cancel();
				}
				if (timer != null) {
					timer.cancel();
				}
				mTimerTask = new MyTimerTask();
				timer = new Timer();
				timer.schedule(mTimerTask, 5000);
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

	@Override
	public void onDestroy() {
		// Cancelling discards the scheduled hide task, so it does not post to the handler after
		// the fragment is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
		}
	}

	private void initdata() {
		// Resetting to page 1 makes the success path clear the list before adding the fresh rows.
		pageNumber = 1;
		totalPages = 1;
		getPraiseList();

	}

	/**
	 * 喜欢列表
	 */
	private void getPraiseList() {
		GetMessagePageListBean getMessagePageListBean = new GetMessagePageListBean();
		LoginConfig loginConfig = ComUtilities.getLoginConfig(getActivity());
		getMessagePageListBean.setUserId(loginConfig.getUserId());
		getMessagePageListBean.setToken(loginConfig.getToken());
		getMessagePageListBean.setPageNumber(pageNumber);
		// Page size 10 matches the ten-row pages the scroll logic steps through.
		getMessagePageListBean.setPageSize(10);
		getMessagePageListBean.setIsGetSelf(1);
		GetPraiseListAction getPraiseListAction = new GetPraiseListAction(
				getMessagePageListBean, loginConfig.getUserId(),
				loginConfig.getToken());
		getPraiseListAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int httpstate, Object values) {
				LogUtil.i(TAG, httpstate + "");
				switch (httpstate) {
				case ActionConstant.HTTP_STATE_START:
					// The first page shows the swipe spinner; later pages show a progress dialog
					// instead.
					if (pageNumber == 1) {
						swipeLayoutAsset.setRefreshing(true);
					} else {
						showProgress("");
					}
					break;
				case ActionConstant.HTTP_STATE_ONLOAD:
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:
					// Clears the in-flight flag so the next bottom scroll may request again; on
					// returnCode 0 the server's pageNumber then replaces the counter.
					if (loadingMore) {
						pageNumber--;
						loadingMore = false;
					}
					swipeLayoutAsset.setRefreshing(false);
					dismissProgress();
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(values.toString());
						switch (jsonObject.getJSONObject("generalResult")
								.getInt("returnCode")) {
						case 0:
							JSONObject result = jsonObject
									.getJSONObject("generalResult")
									.getJSONObject("result");
							// Server values drive paging: further loads happen only while
							// pageNumber < totalPages.
							pageNumber = result.getInt("pageNumber");
							totalPages = result.getInt("totalPages");
							if (pageNumber == 1) {
								praiseListBeans.clear();
							}
							Gson gson = new Gson();
							praiseListBeans.addAll(gson.fromJson(result.getJSONArray("rows").toString(), new TypeToken<List<PraiseListBean>>() {
							}.getType()));
							// The footer shows once the last page is loaded, but not when the list
							// is empty, so an empty result shows only the empty-state layout.
							if (pageNumber >= totalPages
									&& praiseListBeans.size() > 0) {
								no_more_view.setVisibility(View.VISIBLE);
							} else {
								no_more_view.setVisibility(View.GONE);
							}
							setPraiseList();
							break;
						// returnCode 2 shows the token dialog, 1 shows the server's message, and
						// other codes are ignored. Dialog errors are caught so the callback still
						// finishes.
						case 2:
							try {
								tokenErrorDialog();
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case 1:
							try {
								httpErrorDialog(jsonObject
										.getJSONObject("generalResult")
										.getString("message"));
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
				case ActionConstant.HTTP_STATE_FAIL:
					// Rolls back the page that failed, so the next bottom scroll requests the same
					// page again.
					if (loadingMore) {
						pageNumber--;
						loadingMore = false;
					}
					swipeLayoutAsset.setRefreshing(false);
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
			// An empty list shows loadingLay, which also serves as the tap-to-capture prompt.
			if (praiseListBeans == null || praiseListBeans.size() == 0) {
				loadingLay.setVisibility(View.VISIBLE);
			} else {
				loadingLay.setVisibility(View.GONE);
			}
			// The adapter is created once and given the handler so it can post messages back;
			// later pages only notify it.
			if (praiseAdapter == null) {
				praiseAdapter = new PraiseAdapter(getActivity(),
						praiseListBeans, handler);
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
		// Posting with zero delay runs the reload on the next pass of the main loop rather than
		// inside the refresh callback.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initdata();
			}
		}, 0);

	}

	/**
	 * 消息Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// 处理子线程给我们发送的消息。
		@Override
		public void handleMessage(android.os.Message msg) {
			// getData yields an empty bundle when none was set, so messages without a position
			// read 0.
			int position = msg.getData().getInt("position");
			switch (msg.what) {
			case 2:
				// what 2 comes from MyTimerTask and hides the banner.
				AnimUtil.setHideAnimation(release_ok_ll, 500);
				release_ok_ll.setVisibility(View.GONE);
				break;
			// what 7005 opens the profile of the praise entry at the message's position.
			case 7005:
				Intent intent = new Intent(getActivity(),
						OtherUserInfoActivity.class);
				intent.putExtra("otherId",
						String.valueOf(praiseListBeans.get(position)
								.getUserLoginId()));
				LogUtil.i(TAG,
						String.valueOf(praiseListBeans.get(position)
								.getUserLoginId()));
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
}
