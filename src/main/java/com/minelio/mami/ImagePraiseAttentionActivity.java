/*
 * Shows a paged list of the users who praised the image whose id arrives in the imageId extra, and
 * lets the user follow or unfollow each one. getList posts a request for pageNumber with page size
 * 10. On success it clears the list for page 1 or appends to it, takes pageNumber and totalPages
 * from the server, shows or hides the no-more footer, and refreshes the adapter. Pull-to-refresh
 * restarts from page 1, and stopping the scroll on the last item requests the next page while
 * pages remain. Adapter rows report taps through the handler: 7005 opens the user's profile and
 * 7006 calls addRelationship.
 */
package com.minelio.mami;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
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
import com.minelio.bean.json.PraiseUserRelationshipBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.AddRelationshipAction;
import com.minelio.http.action.GetPraiseUserRelationshipAction;
import com.minelio.util.AnimUtil;
import com.minelio.util.ComUtilities;
import com.minelio.util.LogUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagePraiseAttentionActivity extends BaseActivity implements
		View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	private SwipeRefreshLayout swipeLayoutAsset;
	private ListView f_and_a_list;// 列表
	/**
	 * Recomputed on every scroll as firstVisibleItem + visibleItemCount - 1, and compared with the
	 * adapter's last index once scrolling stops.
	 */
	private int visibleLastIndex = 0; // 最后的可视项索引
	private String TAG = "FAndAActivityTAG";
	/**
	 * 适配器
	 */
	private AttentionAdapter attentionAdapter;
	/**
	 * 列表数据
	 */
	private List<AttentionUserBean> attentionUserBeans = new ArrayList<AttentionUserBean>();

	/**
	 * 当前页，总页数
	 */
	private int pageNumber = 1, totalPages = 1;

	/**
	 * 是否正在加载更多
	 */
	private boolean loadingMore = false;

	/**
	 * 无更多
	 */
	private View attention_no_more;
	private String imageId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fand_a);
		Intent intent = this.getIntent();
		imageId = intent.getStringExtra("imageId");
		initTitle();
		initview();
		initdata();
	}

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
				// The adapter returned by the view wraps the footer added in initview, so the
				// count includes the footer row. With 10 rows, the count is 11 and the last index
				// is 10.
				int itemsLastIndex = view.getAdapter().getCount() - 1; // 数据集最后一项的索引
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& visibleLastIndex == itemsLastIndex) {
					// loadingMore blocks a second request while one is pending; pageNumber is
					// raised first so that getList sends the next page.
					if (!loadingMore && pageNumber < totalPages) {
						loadingMore = true;
						pageNumber++;
						getList();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}

		});
		// The footer starts GONE and becomes visible only after a response reports the last page.
		attention_no_more = getLayoutInflater().inflate(
				R.layout.no_more_view, null);
		f_and_a_list.addFooterView(attention_no_more);
		attention_no_more.setVisibility(View.GONE);
	}

	/**
	 * 标题
	 */
	private void initTitle() {
		LinearLayout title_head_back = (LinearLayout) findViewById(R.id.title_head_back);
		title_head_back.setOnClickListener(this);
		TextView title_head_text = (TextView) findViewById(R.id.title_head_text);
		title_head_text.setText(getResources().getString(R.string.title_activity_image_praise_attention));
	}

	private void getList() {
		// Captures the page this call requested, because pageNumber can change before the callback
		// runs.
		final int requestPage = pageNumber;
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
		PraiseUserRelationshipBean relationshipPageListBean = new PraiseUserRelationshipBean();
		relationshipPageListBean.setUserId(loginConfig.getUserId());
		relationshipPageListBean.setToken(loginConfig.getToken());
		relationshipPageListBean.setPageNumber(pageNumber);
		relationshipPageListBean.setPageSize(10);
		relationshipPageListBean.setImageId(imageId);
		// 获取点赞用户列表
		GetPraiseUserRelationshipAction getRelationshipPageListAction = new GetPraiseUserRelationshipAction(
				relationshipPageListBean, loginConfig.getUserId(),
				loginConfig.getToken());

		getRelationshipPageListAction.setHttpCallBack(new HttpCallBack() {
			@Override
			public void httpStateListener(int state, Object object) {
				LogUtil.i(TAG, state + "");
				switch (state) {
				case ActionConstant.HTTP_STATE_START:
					// Reads pageNumber at callback time, so the refresh spinner shows only for
					// first-page loads, not for load-more requests.
					if(pageNumber <= 1){
						swipeLayoutAsset.setRefreshing(true);
					}
					break;
				case ActionConstant.HTTP_STATE_ONLOAD:
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:
					swipeLayoutAsset.setRefreshing(false);
					finishLoadMore(requestPage);
					// 成功时调用
					try {
						JSONObject jsonObject = new JSONObject(object.toString());
						switch (jsonObject.getJSONObject(
								"generalResult").getInt(
								"returnCode")) {
						case 0:// 请求成功

							JSONObject json = jsonObject.getJSONObject(
									"generalResult").getJSONObject(
									"result");
							// Server values overwrite the local counters, so the next load-more
							// increments from the page the server reports.
							pageNumber = json.getInt("pageNumber");
							totalPages = json.getInt("totalPages");

							// A refresh resets to page 1, so its response empties the list before
							// refilling it; later pages append.
							if (pageNumber == 1) {
								attentionUserBeans.clear();
							}
							Gson gson = new Gson();
							attentionUserBeans.addAll((Collection<? extends AttentionUserBean>) gson
									.fromJson(
											json.getJSONArray("rows")
													.toString(),
											new TypeToken<List<AttentionUserBean>>() {
											}.getType()));
							// For example, pageNumber 3 with totalPages 3 and 25 rows shows the
							// footer. An empty result (size 0) keeps it hidden even when
							// pageNumber >= totalPages.
							if (pageNumber >= totalPages
									&& attentionUserBeans.size() > 0) {
								attention_no_more.setVisibility(View.VISIBLE);
							} else {
								attention_no_more.setVisibility(View.GONE);
							}
							setAttentionList();

							break;

						case 1:// 请求失败
							httpErrorDialog(jsonObject.getJSONObject(
									"generalResult").getString(
									"message"));
							break;
						case 2:// token失败
							tokenErrorDialog();
							break;
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}

					break;
				case ActionConstant.HTTP_STATE_FAIL:// 网络请求出错时调用
					swipeLayoutAsset.setRefreshing(false);
					finishLoadMore(requestPage);
					httpErrorDialog(getString(R.string.network_error));
					break;
				default:
					swipeLayoutAsset.setRefreshing(false);
					finishLoadMore(requestPage);
					break;
				}

			}
		});

		getRelationshipPageListAction.sendJsonPost();

	}

	/**
	 * For load-more pages, clears loadingMore and rolls pageNumber back by one if it still equals
	 * the requested page. Trace: on page 1 of 3, scrolling sets pageNumber to 2 and requests 2. On
	 * success this sets pageNumber back to 1, then the parsed response sets it to 2. On failure or
	 * a JSON error it stays 1, so the next scroll retries page 2.
	 */
	private void finishLoadMore(int requestPage) {
		if (requestPage > 1) {
			loadingMore = false;
			if (pageNumber == requestPage) {
				pageNumber = requestPage - 1;
			}
		}
	}

	/**
	 * The adapter is built once around the same list instance, so later clears and additions to
	 * attentionUserBeans need only notifyDataSetChanged.
	 */
	private void setAttentionList() {
		try {
			if (attentionAdapter == null) {
				attentionAdapter = new AttentionAdapter(context,
						attentionUserBeans, handler, true);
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
		public void handleMessage(Message msg) {
			// Drops rapid repeated taps before any message is handled.
			if (BaseActivity.Utils.isFastDoubleClick()) {
				return;
			}
			Intent intentOther;
			// The row index travels in the message bundle under "position" and indexes
			// attentionUserBeans directly.
			int position = msg.getData().getInt("position");
			switch (msg.what) {
			case 7005:
				intentOther = new Intent(context, OtherUserInfoActivity.class);
				intentOther.putExtra("otherId",
						attentionUserBeans.get(position).getRelationUserId()
								+ "");
				LogUtil.i(TAG, attentionUserBeans.get(position).getUserLoginId()
						+ "");
				startActivity(intentOther);
				overridePendingTransition(AnimUtil.goUpActivity1(),
						AnimUtil.goUpActivity2());
				break;
			case 7006:
				addRelationship(position);
				break;
			}
		}
	};

	/**
	 * 添加关系(关注与取消关注)
	 * 
	 * @param position 列表位置
	 */
	private void addRelationship(final int position) {
		final LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
		// Captured when the call starts, so the response updates this bean even if a refresh
		// replaces the list contents in the meantime.
		final AttentionUserBean targetUser = attentionUserBeans.get(position);
		AddRelationshipBean addRelationshipBean = new AddRelationshipBean();
		addRelationshipBean.setUserId(loginConfig.getUserId());
		addRelationshipBean.setToken(loginConfig.getToken());
		addRelationshipBean.setRelationUserId(attentionUserBeans.get(position)
				.getRelationUserId());
		// 添加关注
		AddRelationshipAction addRelationshipAction = new AddRelationshipAction(
				addRelationshipBean, loginConfig.getUserId(),
				loginConfig.getToken());
		addRelationshipAction.setHttpCallBack(new HttpCallBack() {
			@Override
			public void httpStateListener(int state, Object object) {
				LogUtil.i(TAG, state + "");
				switch (state) {
				case ActionConstant.HTTP_STATE_START:
					if ("1".equals(attentionUserBeans.get(
							position).getAttentioType())) {// 判断是否关注此人
						showProgress("\u64cd\u4f5c\u4e2d");
					} else {
						showProgress("\u64cd\u4f5c\u4e2d");
					}
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:
					// 成功时调用
					dismissProgress();
					try {
						JSONObject jsonObject = new JSONObject(object.toString());
						switch (jsonObject.getJSONObject(
								"generalResult").getInt(
								"returnCode")) {
						case 0:// 请求成功

							// The integer result from the server becomes the bean's new attention
							// type, and the adapter redraws the row.
							targetUser.setAttentioType(
									jsonObject.getJSONObject(
											"generalResult").getInt(
											"result"));
							attentionAdapter.notifyDataSetChanged();
							break;

						case 1:// 请求失败
							httpErrorDialog(jsonObject.getJSONObject(
									"generalResult").getString(
									"message"));
							break;
						case 2:// token失败
							tokenErrorDialog();
							break;
						}
					} catch (JSONException e) {

						e.printStackTrace();
					}

					break;
				case ActionConstant.HTTP_STATE_FAIL:// 网络请求出错时调用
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
	public void onClick(View view) {
		// Ignores a fast repeated tap so the back action runs once.
		if (BaseActivity.Utils.isFastDoubleClick()) {
			return;
		}
		switch (view.getId()) {
		case R.id.title_head_back:
			this.finish();
			overridePendingTransition(AnimUtil.finishBottomActivity1(),
					AnimUtil.finishBottomActivity2());
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held back key is acted on, because repeats have a nonzero
		// repeat count.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			this.finish();
			overridePendingTransition(AnimUtil.finishBottomActivity1(),
					AnimUtil.finishBottomActivity2());
		}

		return false;

	}

	@Override
	public void onRefresh() {

		// A zero delay still defers initdata to a later turn of the message loop instead of
		// running it inside the refresh callback.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initdata();
			}
		}, 0);
	}
}
