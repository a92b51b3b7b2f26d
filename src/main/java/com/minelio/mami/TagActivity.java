/*
 * Shows a paged feed of user images for one tag, given by intent extras, with pull-to-refresh and
 * loading more on scroll. onCreate reads the tag, binds the views and calls initdata, which resets
 * the paging state and calls getHotUserImage. Each request's callback checks that it still belongs
 * to the current reload, updates pageNumber and totalPages from the reply, then fills
 * hotUserImageBeans and calls setHotUserImage to attach or refresh the adapter. Taps inside rows
 * come back as handler messages that open detail screens or send a praise request through
 * addImagePraise. A praise reply adjusts the item's count with setNewPraise.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.minelio.adapter.HotAdapter;
import com.minelio.bean.HotUserImageBean;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.GetHotUserImageBean;
import com.minelio.bean.json.GetUserImageDetailBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.AddImagePraiseAction;
import com.minelio.http.action.GetHotUserImageByTagAction;
import com.minelio.util.AnimUtil;
import com.minelio.util.ComUtilities;
import com.minelio.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TagActivity extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {
	private String TAG = "TagActivityTAG";

	private HotAdapter hotAdapter;

	private SwipeRefreshLayout swipeLayoutAsset;

	private ListView hot_fragment_lv;

	private View hot_fragment_no_more;

	private ProgressBar no_more_re_progress;

	private TextView no_more_re_text;
	/**
	 * Both are replaced in onCreate by the intent extras and are then read by every page request.
	 */
	private String tagDetailId = "";
	private String tagDetailName = "";

	/**
	 * 当前加载的页数
	 */
	private int pageNumber = 0;
	/**
	 * 获取内容总页数
	 */
	private int totalPages = 1;

	/**
	 * 上一次网络请求是否已结束
	 */
	private boolean getHotUserImageFinish = true;

	/**
	 * Raised on each reload; replies to requests from before the reload are ignored.
	 */
	private int hotUserImageRequest = 0;

	/**
	 * Written by onScroll and read when scrolling stops, to decide whether to request the next
	 * page.
	 */
	private int visibleLastIndex = 0;

	/**
	 * The adapter is built on this same list instance, so in-place changes followed by
	 * notifyDataSetChanged show up without a new adapter.
	 */
	private List<HotUserImageBean> hotUserImageBeans = new ArrayList<HotUserImageBean>();

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Read before the switch, so every message code is expected to carry a position; a
			// missing key yields 0 from the Bundle.
			int position = msg.getData().getInt("position");
			switch (msg.what) {
			// Hides the row's group, then opens the detail screen in comment mode for that image.
			case 7002:
				hotUserImageBeans.get(position).setHotGroupShow(false);
				hotAdapter.notifyDataSetChanged();
				Intent intentComment = new Intent(context,
						DetailInfoActivity.class);
				intentComment.putExtra("isComments", true);
				intentComment.putExtra("imageId",
						hotUserImageBeans.get(position).getId());
				startActivityForResult(intentComment, 10001);
				break;
			case 7001:
				MobclickAgent.onEvent(context, "hot_good_num");
				addImagePraise(position);
				break;
			// Flips the row's group visibility; a second message for the same position hides it
			// again.
			case 7007:
				hotUserImageBeans.get(position).setHotGroupShow(
						!hotUserImageBeans.get(position).isHotGroupShow());
				hotAdapter.notifyDataSetChanged();
				break;
			// The user login id is sent as a string extra, so the target screen receives text, not
			// a number.
			case 7005:
				MobclickAgent.onEvent(context, "hot_varata_evt");
				Intent intento = new Intent(context,
						OtherUserInfoActivity.class);
				intento.putExtra(
						"otherId",
						String.valueOf(hotUserImageBeans.get(position)
								.getUserLoginId()));
				LogUtil.i(TAG, hotUserImageBeans.get(position).getUserLoginId()
						+ "");
				startActivityForResult(intento, 10001);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tag);
		tagDetailId=getIntent().getStringExtra("tagDetailId");
		tagDetailName=getIntent().getStringExtra("tagDetailName");
		// initTitle must run after the extras are read, because it shows tagDetailName. initview
		// must run before initdata, because the first request already touches the footer views and
		// the refresh layout.
		initTitle();
		initview();
		initdata();
	}

	private void initTitle() {
		LinearLayout title_head_back = (LinearLayout) findViewById(R.id.title_head_back);
		title_head_back.setOnClickListener(this);
		TextView title_head_text = (TextView) findViewById(R.id.title_head_text);
		title_head_text.setText(tagDetailName);
	}

	private void initview() {
		swipeLayoutAsset = (SwipeRefreshLayout) findViewById(R.id.swipe_container_hot_fragment);
		swipeLayoutAsset.setOnRefreshListener(this);
		swipeLayoutAsset.setColorScheme(R.color.base_reflush_color);

		hot_fragment_lv = (ListView) findViewById(R.id.hot_fragment_lv);
		hot_fragment_no_more = getLayoutInflater().inflate(
				R.layout.no_more_reflush_view, null);
		// The footer is added as a list row, so it shows the loading spinner and the end-of-list
		// text.
		hot_fragment_lv.addFooterView(hot_fragment_no_more);
		no_more_re_progress = (ProgressBar) hot_fragment_no_more.findViewById(R.id.no_more_re_progress);
		no_more_re_text = (TextView) hot_fragment_no_more.findViewById(R.id.no_more_re_text);

		hot_fragment_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The footer row's position equals the list size, so this check ignores taps on
				// the footer.
				if (hotUserImageBeans.size() > position) {
					if (hotUserImageBeans.get(position).isUrl()) {
						MobclickAgent.onEvent(context, "hot_detail_url_evt");
						Intent intent = new Intent(context,
								WebShowActivity.class);
						intent.putExtra("urlfrom",
								hotUserImageBeans.get(position).getUrl());
						startActivity(intent);
						overridePendingTransition(
								AnimUtil.goUpActivity1(),
								AnimUtil.goUpActivity2());
					} else {
						MobclickAgent.onEvent(context, "hot_detail_evt");
						Intent intent = new Intent(context,
								DetailInfoActivity.class);
						intent.putExtra("imageId",
								hotUserImageBeans.get(position).getId());
						startActivityForResult(intent, 10001);
						overridePendingTransition(AnimUtil.goUpActivity1(),
								AnimUtil.goUpActivity2());
					}
				}
			}
		});
		hot_fragment_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (view.getAdapter() != null) {
						int itemsLastIndex = view.getAdapter().getCount() - 1;
						// Example: firstVisibleItem 5 and visibleItemCount 4 give visibleLastIndex
						// 11; with 12 adapter rows the last index is 11, so the next page is
						// requested.
						if (visibleLastIndex >= itemsLastIndex) {
							// A failed first page leaves pageNumber at 1, so with totalPages 1 no
							// further request starts from scrolling; only a refresh through
							// initdata starts over.
							if (pageNumber < totalPages) {
								getHotUserImage(tagDetailId);
							}
						}
					}

					break;
				default:
					break;
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				visibleLastIndex = firstVisibleItem + visibleItemCount + 2;

			}
		});
	}

	private void initdata() {
		// A new token makes replies to any request still running be dropped. Resetting the finish
		// flag lets this reload start even while such a request is pending.
		hotUserImageRequest++;
		getHotUserImageFinish = true;
		pageNumber = 0;
		totalPages = 1;
		getHotUserImage(tagDetailId);
	}

	private void getHotUserImage(String tagDetailId) {
		// Only one page request runs at a time; the flag is set back to true in the FAIL, SUCCESS
		// and default callback branches.
		if (!getHotUserImageFinish) {
			return;
		} else {
			getHotUserImageFinish = false;// 结果返回后，更新
		}
		// The page is counted up before sending. Failure branches take it back down, but only
		// while above 1, so the same page is requested again on the next scroll.
		pageNumber = pageNumber + 1;
		if (pageNumber == 1) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("hot_tab", tagDetailId);
			map.put("hot_tab_name", tagDetailName);
			MobclickAgent.onEvent(context, "hot_page_evt", map);
		} else {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("hot_tab", tagDetailId);
			map.put("hot_tab_name", tagDetailName);
			MobclickAgent.onEvent(context, "hot_down_end_evt", map);
		}

		no_more_re_progress.setVisibility(View.VISIBLE);
		no_more_re_text.setText(context.getResources().getString(
				R.string.get_more));

		GetHotUserImageBean getHotUserImageBean = new GetHotUserImageBean();
		LoginConfig loginConfig = ComUtilities.getLoginConfig(context);
		getHotUserImageBean.setUserId(loginConfig.getUserId());
		getHotUserImageBean.setToken(loginConfig.getToken());
		getHotUserImageBean.setPageNumber(String.valueOf(pageNumber));
		getHotUserImageBean.setTagDetailId(tagDetailId);
		getHotUserImageBean.setPageSize(String
				.valueOf(10));
		// Pages after the first send the createTime of the last loaded item as a cursor. The first
		// page sends an empty cursor.
		if (pageNumber != 1 && hotUserImageBeans != null
				&& hotUserImageBeans.size() > 0) {
			getHotUserImageBean.setLastImageTime(hotUserImageBeans.get(
					hotUserImageBeans.size() - 1).getCreateTime());
		} else {
			getHotUserImageBean.setLastImageTime("");
		}

		final int request = hotUserImageRequest;
		GetHotUserImageByTagAction getHotUserImageAction = new GetHotUserImageByTagAction(
				getHotUserImageBean, loginConfig.getUserId(),
				loginConfig.getToken());
		getHotUserImageAction.setHttpCallBack(new HttpCallBack() {
			@Override
			public void httpStateListener(int state, Object object) {
				LogUtil.i(TAG, state + "");
				if (request != hotUserImageRequest) {
					return;
				}
				switch (state) {
				case ActionConstant.HTTP_STATE_START:
					// The swipe spinner is shown only for the first page; later pages rely on the
					// footer progress bar set visible before sending.
					if (pageNumber <= 1) {
						swipeLayoutAsset.setRefreshing(true);
					}
					break;
				case ActionConstant.HTTP_STATE_FAIL:
					getHotUserImageFinish = true;
					if (pageNumber > 1) {
						pageNumber = pageNumber - 1;
					}
					swipeLayoutAsset.setRefreshing(false);
					try {
						httpErrorDialog(getString(R.string.network_error));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case ActionConstant.HTTP_STATE_ONLOAD: {

				}
					break;

				case ActionConstant.HTTP_STATE_SUCCESS:
					getHotUserImageFinish = true;
					swipeLayoutAsset.setRefreshing(false);
					try {

						JSONObject jsonObject = new JSONObject(
								object.toString());
						switch (jsonObject.getJSONObject("generalResult")
								.getInt("returnCode")) {
						case 0:
							// 成功
							try {
								JSONObject json = jsonObject.getJSONObject(
										"generalResult").getJSONObject(
										"result");
								// The server's page values replace the local counter, so the next
								// scroll continues from what was actually returned.
								pageNumber = json.getInt("pageNumber");
								totalPages = json.getInt("totalPages");

								// Page 1 replaces the list, as on a refresh; later pages append to
								// it.
								if (pageNumber == 1) {
									hotUserImageBeans.clear();
								}

								Gson gson = new Gson();
								hotUserImageBeans
										.addAll((List<HotUserImageBean>) gson
												.fromJson(
														json.getJSONArray(
																"rows")
																.toString(),
														new TypeToken<List<HotUserImageBean>>() {
														}.getType()));
								// Example: pageNumber 3 and totalPages 3 with items loaded show
								// the footer with the bottom text and log the last-page event. An
								// empty result hides the footer instead.
								if (pageNumber >= totalPages
										&& hotUserImageBeans.size() > 0) {
									hot_fragment_no_more
											.setVisibility(View.VISIBLE);
									no_more_re_progress
											.setVisibility(View.GONE);
									no_more_re_text
											.setText(context
													.getResources()
													.getString(
															R.string.get_more_bottom));

									HashMap<String, String> map = new HashMap<String, String>();
									map.put("hot_tab_name", tagDetailName);
									MobclickAgent.onEvent(context,
											"hot_down_last_end_evt", map);
								} else {
									no_more_re_progress
											.setVisibility(View.GONE);
									no_more_re_text.setText(context
											.getResources().getString(
													R.string.get_more_normal));

									if (hotUserImageBeans.size() <= 0) {
										hot_fragment_no_more
												.setVisibility(View.GONE);
									} else {
										hot_fragment_no_more
												.setVisibility(View.VISIBLE);
									}
								}

								setHotUserImage();

							} catch (NullPointerException e) {
								e.printStackTrace();
							}

							break;
						case 1:
							// 错误
							if (pageNumber > 1) {
								pageNumber = pageNumber - 1;
							}
							httpErrorDialog(jsonObject
									.getJSONObject("generalResult").getString(
											"message"));
							break;
						case 2:
							// token错误
							if (pageNumber > 1) {
								pageNumber = pageNumber - 1;
							}
							tokenErrorDialog();
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						if (pageNumber > 1) {
							pageNumber = pageNumber - 1;
						}
						e.printStackTrace();
					}

					break;

				default:
					getHotUserImageFinish = true;
					swipeLayoutAsset.setRefreshing(false);
					break;
				}
			}
		});
		getHotUserImageAction.sendJsonPost();
	}

	private void setHotUserImage() {
		try {
			// A new adapter is built when none exists or after page 1, so a refresh starts the
			// list from the top. Later pages only notify the existing adapter.
			if (hotAdapter == null) {
				hotAdapter = new HotAdapter(context, hotUserImageBeans, handler);
				hot_fragment_lv.setAdapter(hotAdapter);
			} else if (pageNumber == 1) {
				hotAdapter = new HotAdapter(context, hotUserImageBeans, handler);
				hot_fragment_lv.setAdapter(hotAdapter);
			} else {
				hotAdapter.notifyDataSetChanged();
			}
			logi(TAG, pageNumber + "**********");
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	};

	/**
	 * The item is captured when the request is sent. The reply updates that item if it is still
	 * in the current list.
	 */
	private void addImagePraise(final int position) {
		final HotUserImageBean praisedBean = hotUserImageBeans.get(position);
		LoginConfig loginConfig = ComUtilities.getLoginConfig(context);
		GetUserImageDetailBean getUserImageDetailBean = new GetUserImageDetailBean();
		getUserImageDetailBean.setUserId(loginConfig.getUserId());
		getUserImageDetailBean.setToken(loginConfig.getToken());
		getUserImageDetailBean
				.setImageId(hotUserImageBeans.get(position).getId());

		AddImagePraiseAction addImagePraiseAction = new AddImagePraiseAction(
				getUserImageDetailBean, loginConfig.getUserId(),
				loginConfig.getToken());
		addImagePraiseAction.setHttpCallBack(new HttpCallBack() {
			@Override
			public void httpStateListener(int state, Object object) {
				LogUtil.i(TAG, state + "");
				switch (state) {
				case ActionConstant.HTTP_STATE_FAIL:
					httpErrorDialog(getString(R.string.network_error));
					break;
				case ActionConstant.HTTP_STATE_ONLOAD:

					break;

				case ActionConstant.HTTP_STATE_SUCCESS:
					try {
						JSONObject jsonObject = new JSONObject(
								object.toString());
						switch (jsonObject.getJSONObject("generalResult")
								.getInt("returnCode")) {
						case 0:
							// 成功
							int index = hotUserImageBeans.indexOf(praisedBean);
							if (index >= 0) {
								setNewPraise(
										index,
										jsonObject.getJSONObject("generalResult")
												.getBoolean("result"));
							}
							break;
						case 1:
							// 错误
							httpErrorDialog(jsonObject
									.getJSONObject("generalResult").getString(
											"message"));
							break;
						case 2:
							// token错误
							tokenErrorDialog();
							break;
						default:
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;

				}
			}
		});
		addImagePraiseAction.sendJsonPost();
	}

	private void setNewPraise(int position, boolean result) {
		// A true result adds one praise and marks the item praised; false removes one. Example:
		// count 5 with result true becomes 6.
		if (result) {
			hotUserImageBeans.get(position).setPraiseCount(
					hotUserImageBeans.get(position).getPraiseCount() + 1);
		} else {
			hotUserImageBeans.get(position).setPraiseCount(
					hotUserImageBeans.get(position).getPraiseCount() - 1);
		}
		hotUserImageBeans.get(position).setPraiseStatus(result);
		hotAdapter.notifyDataSetChanged();
	}

	/**
	 * 根据位置获取控件view
	 */
	public View getViewByPosition(int pos, ListView listView) {
		// Example: first visible 10 with 4 children covers positions 10 to 13. Position 12 returns
		// child 2; position 20 asks the adapter for a fresh view that is not attached to the list.
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition
				+ listView.getChildCount() - 1;
		if (pos >= firstListItemPosition && pos <= lastListItemPosition) {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		} else {
			return listView.getAdapter().getView(pos, null, listView);
		}
	}

	@Override
	public void onClick(View v) {
		if (Utils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {

		case R.id.title_head_back:
			finish();
			overridePendingTransition(AnimUtil.finishBottomActivity1(),
					AnimUtil.finishBottomActivity2());
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		// Runs initdata on a later turn of this thread's message loop instead of inside the
		// refresh callback itself.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				initdata();
			}
		}, 0);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press is handled, closing with the bottom exit animation. Held-key
		// repeats fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(AnimUtil.finishBottomActivity1(),
					AnimUtil.finishBottomActivity2());
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
