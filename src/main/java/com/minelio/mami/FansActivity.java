/*
 * Shows a paged list of users related to the user id in the intent, with the kind of list chosen
 * by the type extra. The list reloads on pull-to-refresh and fetches the next page when it comes
 * to rest on its last row. getList posts a page request, and its callback merges the rows into
 * attentionUserBeans, which setAttentionList hands to the adapter. onListRequestFinished clears
 * the loading flag and rolls back a page number the server did not confirm. Rows report taps
 * through handler, which either opens a user's profile or calls addRelationship and writes the
 * returned state back onto that row.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minelio.adapter.AttentionAdapter;
import com.minelio.bean.AttentionUserBean;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.AddRelationshipBean;
import com.minelio.bean.json.RelationshipPageListBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.AddRelationshipAction;
import com.minelio.http.action.GetRelationshipPageListAction;
import com.minelio.util.ComUtilities;
import com.minelio.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FansActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	private String TAG = "FAndAActivityTAG";
	
	private SwipeRefreshLayout swipeLayoutAsset;
	/**列表展示*/
	private ListView f_and_a_list;
	/**
	 * Index of the last row on screen, kept current by onScroll and compared with the adapter's
	 * last index when scrolling stops.
	 */
	private int visibleLastIndex = 0;
	private List<AttentionUserBean> attentionUserBeans = new ArrayList<AttentionUserBean>();
	/**
	 * Page the list holds. It is raised before a next-page request, then replaced by the server's
	 * pageNumber or rolled back by onListRequestFinished.
	 */
	private int pageNumber = 1;
	/**
	 * Page count from the last successful response. Starting at 1 stops the scroll listener from
	 * asking for more pages until a response says there are more.
	 */
	private int totalPages = 1;
	/**
	 * Set by the scroll listener before a next-page request and cleared when that request ends, so
	 * a second idle scroll cannot ask for the same page twice.
	 */
	private boolean isLoading = false;
	private AttentionAdapter attentionAdapter;
	/**
	 * Overwritten in onCreate by the type extra. "1" picks the attention-style titles in
	 * initTitle, any other value picks the fans-style titles, and the value is sent unchanged with
	 * each page request.
	 */
	private String type = "2";
	private View attention_no_more;
	/**列表所属用户的id*/
	private String userGetId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fand_a);
		type = getIntent().getStringExtra("type");
		userGetId = getIntent().getStringExtra("userGetId");
		initTitle();
		initview();
		initdata();
	}

	/**
	 * Starts again from page 1. A page-1 response clears the list before adding rows, so this
	 * serves both the first load and pull-to-refresh.
	 */
	private void initdata() {
		pageNumber = 1;
		totalPages = 1;
		getList();
	}

	private void initview() {
		swipeLayoutAsset = (SwipeRefreshLayout) findViewById(R.id.swipe_container_f_and_a);
		swipeLayoutAsset.setOnRefreshListener(this);
		swipeLayoutAsset.setColorScheme(R.color.base_reflush_color);
		f_and_a_list = (ListView) findViewById(R.id.f_and_a_list);
		f_and_a_list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The adapter seen here counts the footer view added in initview as a row.
				int itemsLastIndex = view.getAdapter().getCount() - 1;
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex) {
					// Allows one next-page request at a time and none past the last page: with
					// pageNumber 3 and totalPages 3, nothing is sent.
					if (!isLoading && pageNumber < totalPages) {
						isLoading = true;
						pageNumber++;
						getList();
					}
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Example: rows 4 to 9 on screen give firstVisibleItem 4 and visibleItemCount 6,
				// so the last visible index is 9.
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
		// The footer stays hidden until a response shows the last page has been reached with at
		// least one row in the list.
		attention_no_more = getLayoutInflater().inflate(R.layout.no_more_view, null);
		f_and_a_list.addFooterView(attention_no_more);
		attention_no_more.setVisibility(View.GONE);
	}

	private void initTitle() {
		LinearLayout title_head_back = (LinearLayout) findViewById(R.id.title_head_back);
		title_head_back.setOnClickListener(this);
		TextView title_head_text = (TextView) findViewById(R.id.title_head_text);
		// Picks one of four titles: the type picks the list kind, and whether userGetId equals the
		// logged-in user id picks the own-list or other-user wording.
		if ("1".equals(type)) {
			if (ComUtilities.getLoginConfig(context).getUserId().equals(userGetId)) {
				title_head_text.setText(getResources().getString(R.string.title_activity_amy));
			} else {
				title_head_text.setText(getResources().getString(R.string.title_activity_a));
			}
		} else {
			if (ComUtilities.getLoginConfig(context).getUserId().equals(userGetId)) {
				title_head_text.setText(getResources().getString(R.string.title_activity_fand_amy));
			} else {
				title_head_text.setText(getResources().getString(R.string.title_activity_fand_a));
			}
		}
	}

	/**获取粉丝或者关注列表*/
	private void getList() {
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
		RelationshipPageListBean relationshipPageListBean = new RelationshipPageListBean();
		relationshipPageListBean.setUserId(loginConfig.getUserId());
		relationshipPageListBean.setToken(loginConfig.getToken());
		relationshipPageListBean.setPageNumber(pageNumber);
		// pageNumber may change before the response arrives, so the callback keeps the page this
		// request asked for.
		final int requestedPage = pageNumber;
		relationshipPageListBean.setPageSize(10);
		relationshipPageListBean.setType(type);
		relationshipPageListBean.setUserGetId(userGetId);
		GetRelationshipPageListAction getRelationshipPageListAction = new GetRelationshipPageListAction(relationshipPageListBean, loginConfig.getUserId(), loginConfig.getToken());
		getRelationshipPageListAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int state, Object object) {
				LogUtil.i(TAG, String.valueOf(state));
				switch (state) {
				case ActionConstant.HTTP_STATE_START:
					// The refresh spinner shows only for a first-page load; later pages load
					// without it.
					if (pageNumber <= 1) {
						swipeLayoutAsset.setRefreshing(true);
					}
					break;
				case ActionConstant.HTTP_STATE_ONLOAD:
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:
					swipeLayoutAsset.setRefreshing(false);
					dismissProgress();
					// Runs before the body is parsed, so the rolled-back page number is kept
					// whenever returnCode is not 0 or the JSON fails to parse.
					onListRequestFinished(requestedPage);
					try {
						JSONObject jsonObject = new JSONObject(object.toString());
						switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
						case 0://成功
							JSONObject json = jsonObject.getJSONObject("generalResult").getJSONObject("result");
							// The server's page replaces the local one and undoes any rollback: a
							// page-2 request is rolled back to 1 above and set back to 2 here.
							pageNumber = json.getInt("pageNumber");
							totalPages = json.getInt("totalPages");
							if (pageNumber == 1) {
								attentionUserBeans.clear();
							}
							Gson gson = new Gson();
							attentionUserBeans.addAll((List<AttentionUserBean>)gson.fromJson(json.getJSONArray("rows").toString(), new TypeToken<List<AttentionUserBean>>() {}.getType()));
							// Example: pageNumber 3 and totalPages 3 with rows present shows the
							// end footer; an empty list keeps it hidden.
							if (pageNumber >= totalPages && attentionUserBeans.size() > 0) {
								attention_no_more.setVisibility(View.VISIBLE);
							} else {
								attention_no_more.setVisibility(View.GONE);
							}
							setAttentionList();
							return;
						case 1://请求异常
							httpErrorDialog(jsonObject.getJSONObject("generalResult").getString("message"));
							return;
						case 2://token错误
							tokenErrorDialog();
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case ActionConstant.HTTP_STATE_FAIL://网络故障
					swipeLayoutAsset.setRefreshing(false);
					dismissProgress();
					onListRequestFinished(requestedPage);
					httpErrorDialog(getString(R.string.network_error));
					break;
				default:
					swipeLayoutAsset.setRefreshing(false);
					dismissProgress();
					onListRequestFinished(requestedPage);
					break;
				}
			}
		});
		getRelationshipPageListAction.sendJsonPost();
	}

	/**
	 * Clears the loading flag. For a next-page request it steps pageNumber back by one if it still
	 * holds the requested page, so the next idle scroll asks for that page again. Page 1 is never
	 * rolled back.
	 */
	private void onListRequestFinished(int requestedPage) {
		isLoading = false;
		if (requestedPage > 1 && pageNumber == requestedPage) {
			pageNumber = requestedPage - 1;
		}
	}
	
	/**
	 * Builds the adapter on the first data and hands it handler for row actions; after that it
	 * only notifies the adapter. This class only clears and appends to attentionUserBeans and
	 * never reassigns it.
	 */
	private void setAttentionList() {
		try {
			if (attentionAdapter == null) {
				attentionAdapter = new AttentionAdapter(context, attentionUserBeans, handler, false);
				f_and_a_list.setAdapter(attentionAdapter);
			} else {
				attentionAdapter.notifyDataSetChanged();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (Utils.isFastDoubleClick()) {
				return;
			}
			Intent intent;
			int position = msg.getData().getInt("position");
			switch (msg.what) {
			// 7005 opens the row user's profile and passes that user's login id as "otherId".
			case 7005:
				intent = new Intent(context, OtherUserInfoActivity.class);
				intent.putExtra("otherId", String.valueOf(attentionUserBeans.get(position).getUserLoginId()));
				LogUtil.i(TAG, String.valueOf(attentionUserBeans.get(position).getUserLoginId()));
				startActivity(intent);
				break;
			// 7006 changes the relationship with the row user.
			case 7006:
				addRelationship(position);
				break;
			default:
				break;
			}
		}
	};
	
	/**添加关注*/
	private void addRelationship(final int position) {
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
		// The row bean is captured now, so the reply updates the same user even if a refresh has
		// rebuilt the list in the meantime.
		final AttentionUserBean targetUser = attentionUserBeans.get(position);
		AddRelationshipBean addRelationshipBean = new AddRelationshipBean();
		addRelationshipBean.setUserId(loginConfig.getUserId());
		addRelationshipBean.setToken(loginConfig.getToken());
		/**用户id*/
		addRelationshipBean.setRelationUserId(attentionUserBeans.get(position).getUserLoginId());
		AddRelationshipAction addRelationshipAction = new AddRelationshipAction(addRelationshipBean, loginConfig.getUserId(), loginConfig.getToken());
		addRelationshipAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int state, Object object) {
				LogUtil.i(TAG, String.valueOf(state));
				switch (state) {
				case ActionConstant.HTTP_STATE_START:
					if ("1".equals(attentionUserBeans.get(position).getAttentioType())) {
						showProgress("操作中");
					} else {
						showProgress("操作中");
					}
					break;
				case ActionConstant.HTTP_STATE_ONLOAD:
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:
					dismissProgress();
					try {
						JSONObject jsonObject = new JSONObject(object.toString());
						switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
						case 0://成功
							// The result integer becomes the row's new attentioType, and the
							// adapter redraws the row.
							targetUser.setAttentioType(jsonObject.getJSONObject("generalResult").getInt("result"));
							attentionAdapter.notifyDataSetChanged();
							return;
						case 1://请求异常
							httpErrorDialog(jsonObject.getJSONObject("generalResult").getString("message"));
							return;
						case 2://token错误
							tokenErrorDialog();
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case ActionConstant.HTTP_STATE_FAIL://网络故障
					dismissProgress();
					httpErrorDialog(getString(R.string.network_error));
					break;
				default:
					break;
				}
			}
		});
		addRelationshipAction.sendJsonPost();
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
		default:
			break;
		}
		
	}

	@Override
	public void onRefresh() {
		// Posting with zero delay runs the reload on a later pass of the main thread's message
		// loop, after this refresh callback has returned.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initdata();
			}
		}, 0);
	}
	

}
