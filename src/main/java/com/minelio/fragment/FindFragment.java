/*
 * Shows a paged, staggered grid of images loaded by a JSON POST, with pull-to-refresh and
 * load-more when scrolling to the bottom. initdata resets paging and calls getImageShow, whose
 * callback parses the response, merges rows into the shared list, updates the page counters and
 * the footer indicator, then setImageShow binds or refreshes the adapter. isGetList stops a second
 * page request from starting while one is in flight. pageNumber is raised before a load-more
 * request and lowered again when that request fails. initview must run before initdata, because
 * getImageShow uses the footer and swipe views it binds.
 */
package com.minelio.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.minelio.adapter.FindAdapter;
import com.minelio.bean.HotUserImageBean;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.GetHotUserImageBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.GetImageShowAction;
import com.minelio.mami.DetailInfoActivity;
import com.minelio.mami.R;
import com.minelio.mami.WebShowActivity;
import com.minelio.util.AnimUtil;
import com.minelio.util.ComUtilities;
import com.minelio.util.LogUtil;
import com.minelio.view.grid.StaggeredGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FindFragment extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	private String TAG = "FindFragmentTAG";
	private StaggeredGridView find_fragment_lv;
	/**
	 * Set in onScroll as first visible position plus visible count plus 2, and read on scroll idle
	 * to decide whether the bottom is reached.
	 */
	private int visibleLastIndex = 0; // 最后的可视项索引
	private FindAdapter findAdapter;
	/**
	 * The adapter holds this same list, so it is mutated in place; it is cleared only when the
	 * server reports page 1.
	 */
	private List<HotUserImageBean> findUserImageBeans = new ArrayList<HotUserImageBean>();

	private View find_fragment_no_more;
	private ProgressBar no_more_re_progress;
	private TextView no_more_re_text;

	/**
	 * Raised locally before a load-more request, then replaced by the server's pageNumber on
	 * success.
	 */
	private int pageNumber = 1;// 当前请求的页数

	private int totalPages = 1;// 总页数

	private LinearLayout loadingLay;

	private boolean isFirst = true;// 是不是第一次进入界面

	/**
	 * Set as soon as a load-more is decided and again on HTTP_STATE_START; cleared on success,
	 * failure and any other state.
	 */
	private Boolean isGetList = false;// 如果创建了一个请求，就设置这个参数为true;

	private SwipeRefreshLayout swipeLayoutAsset;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		logi(TAG, "--------------onCreate---------------");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		setContentView(R.layout.fragment_find);
		logi(TAG, "--------------onCreateView---------------");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		logi(TAG, "--------------onActivityCreated---------------");
		super.onActivityCreated(savedInstanceState);
		// Views are bound before the first request because the request immediately updates the
		// footer views and the swipe layout.
		initview();
		initdata();
	}

	@SuppressLint("InlinedApi")
	private void initview() {

		find_fragment_lv = (StaggeredGridView) getView().findViewById(
				R.id.find_fragment_lv);

		find_fragment_no_more = getActivity().getLayoutInflater().inflate(
				R.layout.no_more_reflush_view, null);
		// The footer shows a progress bar and status text for load-more; it is part of the list,
		// so it takes the position after the last image.
		find_fragment_lv.addFooterView(find_fragment_no_more);
		no_more_re_progress = (ProgressBar) find_fragment_no_more
				.findViewById(R.id.no_more_re_progress);
		no_more_re_text = (TextView) find_fragment_no_more
				.findViewById(R.id.no_more_re_text);
		find_fragment_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {
				// A click on the footer gives an index equal to the list size, so it is ignored
				// here.
				if (index < findUserImageBeans.size()) {
					if (findUserImageBeans.get(index).isUrl()) {
						MobclickAgent.onEvent(getActivity(),
								"hot_detail_url_evt");
						Intent intent = new Intent(getActivity(),
								WebShowActivity.class);
						intent.putExtra("urlfrom", findUserImageBeans.get(index)
								.getUrl());
						startActivity(intent);
						getActivity().overridePendingTransition(
								AnimUtil.goInActivity1(),
								AnimUtil.goInActivity1());
					} else {
						MobclickAgent.onEvent(getActivity(),
								"find_friend_view_detail_evt");
						Intent intent = new Intent(getActivity(),
								DetailInfoActivity.class);
						intent.putExtra("imageId", findUserImageBeans.get(index)
								.getId());
						startActivity(intent);
					}
				}
			}
		});
		find_fragment_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (view.getAdapter() != null) {
						// The adapter count includes the footer, so with 30 images the last index
						// is 30.
						int itemsLastIndex = view.getAdapter().getCount() - 1; // 数据集最后一项的索引
						// With first visible 22 and 8 visible, onScroll gives 22 + 8 + 2 = 32, and
						// 32 >= 30 starts loading the next page.
						if (visibleLastIndex >= itemsLastIndex) {
							if (pageNumber < totalPages && !isGetList) {
								LogUtil.i("LOADMORE", "loading...");
								pageNumber++;
								// The flag is set here, not only in the START callback, so a
								// second idle event before the request starts cannot send the same
								// page twice.
								isGetList = true;
								getImageShow();
							}
						}
					}
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Adding 2 makes the load start slightly before the real end of the list is shown.
				visibleLastIndex = firstVisibleItem + visibleItemCount + 2;
			}
		});

		swipeLayoutAsset = (SwipeRefreshLayout) findViewById(R.id.swipe_container_find_fragment);
		swipeLayoutAsset.setOnRefreshListener(this);
		swipeLayoutAsset.setColorScheme(R.color.base_reflush_color);
		loadingLay = (LinearLayout) getView().findViewById(R.id.loadingLay);
	}

	private void initdata() {
		pageNumber = 1;
		totalPages = 1;
		getImageShow();
	}

	private void getImageShow() {
		no_more_re_progress.setVisibility(View.VISIBLE);
		no_more_re_text.setText(getActivity().getResources().getString(
				R.string.get_more));
		GetHotUserImageBean getHotUserImageBean = new GetHotUserImageBean();
		LoginConfig loginConfig = ComUtilities.getLoginConfig(getActivity());
		getHotUserImageBean.setUserId(loginConfig.getUserId());
		getHotUserImageBean.setToken(loginConfig.getToken());
		getHotUserImageBean.setPageNumber(String.valueOf(pageNumber));
		// The page size is fixed at 30 rows.
		getHotUserImageBean.setPageSize(String.valueOf(30));
		getHotUserImageBean.setToken(loginConfig.getToken());
		// For later pages, the createTime of the last loaded item is sent as the cursor. Page 1,
		// or an empty list, sends an empty value.
		if (pageNumber != 1 && findUserImageBeans != null
				&& findUserImageBeans.size() > 0) {
			getHotUserImageBean.setLastImageTime(findUserImageBeans.get(
					findUserImageBeans.size() - 1).getCreateTime());
			MobclickAgent.onEvent(getActivity(), "find_friend_down_end_evt");
		} else {
			getHotUserImageBean.setLastImageTime("");
		}
		GetImageShowAction getImageShowAction = new GetImageShowAction(
				getHotUserImageBean, loginConfig.getUserId(),
				loginConfig.getToken());

		getImageShowAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int state, Object object) {
				LogUtil.i(TAG, state + "");
				switch (state) {
				case ActionConstant.HTTP_STATE_START:
					isGetList = true;
					if (isFirst) {
						isFirst = !isFirst;
					}
					// The swipe spinner is shown only for a first-page load; a load-more shows the
					// footer progress instead.
					if (pageNumber <= 1) {
						swipeLayoutAsset.setRefreshing(true);
					}
					break;
				case ActionConstant.HTTP_STATE_ONLOAD:
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:
					isGetList = false;
					dismissProgress();
					swipeLayoutAsset.setRefreshing(false);
					loadingLay.setVisibility(View.GONE);
					no_more_re_progress.setVisibility(View.GONE);
					try {
						JSONObject json = new JSONObject(object.toString());
						JSONObject generalresult = json
								.getJSONObject("generalResult");
						JSONObject result = null;
						int returnCode = generalresult.getInt("returnCode");
						switch (returnCode) {
						case 0:
							try {
								result = json.getJSONObject("generalResult")
										.getJSONObject("result");
								// The server's values replace the local counters, so its page
								// number decides whether the list is cleared or appended to.
								pageNumber = result.getInt("pageNumber");
								totalPages = result.getInt("totalPages");
								if (pageNumber == 1) {
									// Clearing only on page 1 makes a refresh replace the list,
									// while later pages are appended.
									findUserImageBeans.clear();
								}
								Gson gson = new Gson();
								java.lang.reflect.Type typeOfT = new TypeToken<List<HotUserImageBean>>() {
								}.getType();
								String s = result.getJSONArray("rows")
										.toString();
								findUserImageBeans
										.addAll((List<HotUserImageBean>) gson
												.fromJson(s, typeOfT));
								// 以下内容为更多数据状态指示器的处理
								if (pageNumber >= totalPages
										&& findUserImageBeans.size() > 0) {
									find_fragment_no_more
											.setVisibility(View.VISIBLE);
									no_more_re_progress
											.setVisibility(View.GONE);
									no_more_re_text.setText(getActivity()
											.getResources().getString(
													R.string.get_more_bottom));
								} else {
									no_more_re_progress
											.setVisibility(View.GONE);
									no_more_re_text.setText(getActivity()
											.getResources().getString(
													R.string.get_more_normal));
									if (findUserImageBeans.size() > 0) {
										find_fragment_no_more
												.setVisibility(View.VISIBLE);
									} else {
										find_fragment_no_more
												.setVisibility(View.GONE);
									}
								}
								setImageShow();
							} catch (Exception e) {
								// A parse failure lowers the page again, so the next scroll to the
								// bottom asks for the same page.
								if (pageNumber > 1) {
									pageNumber--;
								}
								e.printStackTrace();
							}
							break;
						// returnCode 1 shows the server's message and 2 shows the token dialog;
						// both lower the page as in a failure. Other codes change nothing and keep
						// the page number.
						case 1:
							try {
								if (pageNumber > 1) {
									pageNumber--;
								}
								httpErrorDialog(generalresult.getString("message"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						case 2:
							try {
								if (pageNumber > 1) {
									pageNumber--;
								}
								tokenErrorDialog();
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						// Malformed JSON also lowers the page number, so the page is requested
						// again.
						if (pageNumber > 1) {
							pageNumber--;
						}
						e.printStackTrace();
					}

					break;
				// On a network failure the page is lowered, an error dialog is shown and the swipe
				// spinner is stopped.
				case ActionConstant.HTTP_STATE_FAIL:
					isGetList = false;
					dismissProgress();
					no_more_re_progress.setVisibility(View.GONE);
					try {
						if (pageNumber > 1) {
							pageNumber--;
						}
						httpErrorDialog(getString(R.string.network_error));
					} catch (Exception e) {
						e.printStackTrace();
					}
					swipeLayoutAsset.setRefreshing(false);
					break;
				// Any other state, apart from ONLOAD, clears the in-flight flag and stops the
				// spinners without changing the page.
				default:
					isGetList = false;
					dismissProgress();
					swipeLayoutAsset.setRefreshing(false);
					break;
				}
			}
		});
		getImageShowAction.sendJsonPost();
	}

	private void setImageShow() {
		try {
			// The adapter is created once around the shared list; later results only notify it,
			// because the same list object has changed.
			if (findAdapter == null) {
				findAdapter = new FindAdapter(getActivity(), findUserImageBeans);
				find_fragment_lv.setAdapter(findAdapter);
			} else {
				findAdapter.notifyDataSetChanged();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 下拉刷新的调用
	 */
	@Override
	public void onRefresh() {
		// The work is posted to the current thread's looper with no delay. It sends an
		// "action_message" broadcast and then reloads from page 1.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent mIntent = new Intent("action_message");
				mIntent.putExtra("yaner", "发送广播，相当于在这里传送数据");
				getActivity().sendBroadcast(mIntent);
				initdata();
			}
		}, 0);
	}
}
