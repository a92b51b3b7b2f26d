/*
 * Shows a pull-to-refresh list of system notices, fetched ten per request and appended as the user
 * scrolls to the bottom. onActivityCreated wires the views and requests page 1. The callback
 * parses the JSON reply, merges the rows into messageListBeans and rebinds the adapter in
 * setMessageList. The reply carries no page count, so totalPages is inferred from the size of each
 * returned page, and the scroll listener reads it together with pageNumber to decide whether
 * another request may start. Tapping a notice that has a URL opens WebShowActivity with that URL.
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
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minelio.adapter.SystemNoticeAdapter;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.MessageListBean;
import com.minelio.bean.json.GetMessagePageListBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.GetMessageListAction;
import com.minelio.mami.R;
import com.minelio.mami.WebShowActivity;
import com.minelio.util.ComUtilities;
import com.minelio.util.LogUtil;
import com.minelio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemNoticeFrament extends BaseFragment implements
		SwipeRefreshLayout.OnRefreshListener {
	private String TAG = "FindFragmentTAG";
	private SwipeRefreshLayout swipeLayoutAsset;
	private ListView fragment_message_lv;
	private int visibleLastIndex = 0;// 最后的可视项索引
	private SystemNoticeAdapter systemNoticeAdapter;
	/**
	 * Backing list shared with the adapter, cleared and appended in place.
	 */
	private List<MessageListBean> messageListBeans = new ArrayList<MessageListBean>();
	private int pageNumber = 1;// 请求数据的页面
	private int totalPages = 1;// 总页数
	private LinearLayout loadingLay;// 正在加载
	private View no_more_view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		logi(TAG, "--------------onCreate---------------");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		this.setContentView(R.layout.fragment_message_list);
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
		swipeLayoutAsset = (SwipeRefreshLayout) findViewById(R.id.swipe_container_message_fragment);
		// 刷新监听
		swipeLayoutAsset.setOnRefreshListener(this);
		swipeLayoutAsset.setColorScheme(R.color.base_reflush_color);

		fragment_message_lv = (ListView) getView().findViewById(
				R.id.fragment_message_lv);
		no_more_view = getActivity().getLayoutInflater().inflate(
				R.layout.no_more_view, null);
		// The footer makes getAdapter() count one extra row past the notices.
		fragment_message_lv.addFooterView(no_more_view);
		fragment_message_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Rows past the data, such as the footer, and notices without a URL do nothing.
				if (position < messageListBeans.size()
						&& StringUtil.notEmpty(messageListBeans.get(position)
								.getUrl())) {

					Intent intent = new Intent(getActivity(),
							WebShowActivity.class);
					intent.putExtra("urlfrom", messageListBeans.get(position)
							.getUrl());
					startActivity(intent);
				}

			}
		});
		fragment_message_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The list has no adapter until the first page is bound, so a scroll before then
				// is ignored.
				if (view.getAdapter() != null) {
					int itemsLastIndex = view.getAdapter().getCount() - 1; // 数据集最后一项的索引

					// With 10 notices plus the footer the last index is 10. Scrolling must stop
					// with that row visible, and totalPages must exceed pageNumber.
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& visibleLastIndex == itemsLastIndex
							&& pageNumber < totalPages) {
						// Advanced before the request, so the callback and the next scroll check
						// both see the page being loaded.
						pageNumber++;
						getNoticeList();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 计算最后可见条目的索引
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;

			}
		});

		loadingLay = (LinearLayout) getView().findViewById(R.id.loadingLay);

	}

	private void initdata() {
		pageNumber = 1;
		totalPages = 1;
		getNoticeList();

	}

	/**
	 * 系统通知列表
	 */
	private void getNoticeList() {
		GetMessagePageListBean getMessagePageListBean = new GetMessagePageListBean();
		LoginConfig loginConfig = ComUtilities.getLoginConfig(getActivity());
		getMessagePageListBean.setUserId(loginConfig.getUserId());
		getMessagePageListBean.setToken(loginConfig.getToken());
		getMessagePageListBean.setPageNumber(pageNumber);
		getMessagePageListBean.setPageSize(10);
		GetMessageListAction getMessageListAction = new GetMessageListAction(
				getMessagePageListBean, loginConfig.getUserId(),
				loginConfig.getToken());
		getMessageListAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int httpstate, Object values) {
				LogUtil.i(TAG, httpstate + "");
				switch (httpstate) {
				case ActionConstant.HTTP_STATE_START:
					// Page 1 uses the swipe spinner; later pages show a progress dialog.
					if (pageNumber == 1) {
						swipeLayoutAsset.setRefreshing(true);
					} else {
						showProgress("");
					}
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:
					swipeLayoutAsset.setRefreshing(false);
					loadingLay.setVisibility(View.GONE);
					dismissProgress();
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(values.toString());
						switch (jsonObject.getJSONObject("generalResult")
								.getInt("returnCode")) {
						case 0:
							// A new first page, from the initial load or a refresh, replaces the
							// list.
							if (pageNumber == 1) {
								messageListBeans.clear();
							}
							Gson gson = new Gson();
							List<MessageListBean> pageBeans = gson.fromJson(jsonObject.getJSONObject("generalResult")
									.getJSONArray("result").toString(), new TypeToken<List<MessageListBean>>() {
							}.getType());
							messageListBeans.addAll(pageBeans);
							// A full page of 10 means another page may follow.
							totalPages = pageBeans.size() < 10 ? pageNumber : pageNumber + 1;
							setMessageList();
							break;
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
					try {
						// Steps back from a failed later page so the next bottom scroll retries
						// it; page 1 stays at 1.
						if (pageNumber > 1) {
							pageNumber--;
						}
						swipeLayoutAsset.setRefreshing(false);
						loadingLay.setVisibility(View.GONE);
						httpErrorDialog(getString(R.string.network_error));
						dismissProgress();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
			}
		});
		getMessageListAction.sendJsonPost();
	}

	private void setMessageList() {
		try {
			// The adapter is created once over the shared list; later pages only notify it.
			if (systemNoticeAdapter == null) {
				systemNoticeAdapter = new SystemNoticeAdapter(getActivity(),
						messageListBeans);
				fragment_message_lv.setAdapter(systemNoticeAdapter);
			} else {
				systemNoticeAdapter.notifyDataSetChanged();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRefresh() {
		// A zero-delay post runs initdata on the next main-loop pass; it resets to page 1, so the
		// success path clears the list.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initdata();
			}
		}, 0);

	}

}
