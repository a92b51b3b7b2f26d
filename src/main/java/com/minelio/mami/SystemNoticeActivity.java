/*
 * Shows a paged list of system notices in a pull-to-refresh ListView and opens a matching screen
 * when a notice is tapped. onCreate builds the title and views, then initdata resets paging and
 * calls getNoticeList. That method posts a request for page pageNumber with 10 rows per page. Its
 * callback clears the list on page 1, appends the parsed MessageListBean items, and binds or
 * refreshes the adapter. Scrolling to the footer while idle increments pageNumber and fetches
 * again as long as pageNumber is below totalPages. The scroll listener, the refresh handler and
 * the callback all share pageNumber, totalPages and messageListBeans.
 */
package com.minelio.mami;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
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
import com.minelio.adapter.SystemNoticeAdapter;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.MessageListBean;
import com.minelio.bean.json.GetMessagePageListBean;
import com.minelio.bean.json.GetUserMessageCountBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.GetMessageListAction;
import com.minelio.http.action.GetUserMessageCountAction;
import com.minelio.util.AnimUtil;
import com.minelio.util.ComUtilities;
import com.minelio.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 系统通知页面
 *
 */
public class SystemNoticeActivity extends BaseActivity implements View.OnClickListener,SwipeRefreshLayout.OnRefreshListener {
	private String TAG="SystemNoticeActivityTAG";
	private SwipeRefreshLayout swipeLayoutAsset;
	private ListView fragment_message_lv;// ListView数据源
	/**
	 * Written by onScroll and read by onScrollStateChanged; it counts the footer row as a list
	 * position.
	 */
	private int visibleLastIndex = 0;// 最后的可视项索引
	private SystemNoticeAdapter systemNoticeAdapter;
	private LinearLayout loadingLay;
	
	/**
	 * The footer is added before setAdapter, so the adapter the ListView reports includes one
	 * extra row after the notices.
	 */
	private View no_more_view;
	
	/** 咨询集合数据 */
	private List<MessageListBean> messageListBeans;
	/** 最新一页的页数下标不能为0 */
	private int pageNumber = 1;

	/**
	 * Not sent by the server; the success callback estimates it from how many rows a page
	 * returned.
	 */
	private int totalPages = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		logi(TAG, "--------------onCreate---------------");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_notice);
		// Created before the views are set up, because the click listener, the scroll listener and
		// the adapter all use this same list object.
		messageListBeans=new ArrayList<MessageListBean>();
		initTitle();
		initview();
		initdata();
	}
	/** 头布局 */
	private void initTitle() {
		//返回主界面
		LinearLayout title_head_back=(LinearLayout)findViewById(R.id.title_head_back);
		title_head_back.setOnClickListener(this);
		TextView title_head_text=(TextView)findViewById(R.id.title_head_text);
		title_head_text.setText(getResources()
				.getString(R.string.title_activity_system_notice));
	}
	@SuppressLint("InlinedApi")
	private void initview() {
		swipeLayoutAsset = (SwipeRefreshLayout) findViewById(R.id.swipe_container_system_notic);
		swipeLayoutAsset.setOnRefreshListener(this);
		swipeLayoutAsset.setColorScheme(R.color.base_reflush_color);
		
		fragment_message_lv=(ListView)findViewById(R.id.system_notic_lv);
		no_more_view=getLayoutInflater().inflate(R.layout.no_more_view, null);
		fragment_message_lv.addFooterView(no_more_view);
		fragment_message_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Skips the footer row: with 10 notices the footer sits at position 10, which
				// fails this check.
				if(position<messageListBeans.size()){
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("title", messageListBeans.get(position).getContent());
					// Target types 1, 2 and 3 each open a different screen with the target as an
					// extra. Other types open nothing but still log the event below.
					switch(messageListBeans.get(position).getTargetType()){
					//案例
					case 1:
						Intent intent=new Intent(context,DetailInfoActivity.class);
						intent.putExtra("imageId", messageListBeans.get(position).getTarget());
						startActivityForResult(intent,10001);
						overridePendingTransition(AnimUtil.goInActivity(), AnimUtil.goOutActivity());
						map.put("imageId", messageListBeans.get(position).getTarget());
						break;
					//web		
					case 2:
						Intent intent2=new Intent(context,WebShowActivity.class);
						intent2.putExtra("urlfrom", messageListBeans.get(position).getTarget());
						startActivity(intent2);
						overridePendingTransition(AnimUtil.goInActivity(), AnimUtil.goOutActivity());
						map.put("urlfrom", messageListBeans.get(position).getTarget());
						break;
					//活动详情界面	
					case 3:
						Intent intent3=new Intent(context,ActivityEventDetail.class);
						intent3.putExtra("AdvertId", messageListBeans.get(position).getTarget()+"");
						startActivity(intent3);
						overridePendingTransition(AnimUtil.goInActivity(), AnimUtil.goOutActivity());
						map.put("AdvertId", messageListBeans.get(position).getTarget()+"");
						break;
					}
					// Logged for every tapped notice, with the title plus whichever extra was
					// added above.
					MobclickAgent.onEvent(context, "209_message_system_detail", map);
				}
				
			}
		});
		// 添加滑动事件监听
		fragment_message_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (view.getAdapter() == null)
					return;
				// Because of the footer, the adapter the view returns counts one extra row, so
				// this index is the footer's position.
				int itemsLastIndex = view.getAdapter().getCount() - 1;// 数据集最后一项的索引
				int lastIndex = itemsLastIndex;
				// For example, 10 notices plus the footer give lastIndex 10. When scrolling stops
				// with the footer visible, visibleLastIndex is also 10, and with pageNumber 1
				// below totalPages 2, page 2 is requested.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& visibleLastIndex == lastIndex) {
					// 这里实现滑动到最后执行的代码
					// 当pageNumber小于最后一页的时候执行加载
					if (pageNumber < totalPages) {
						// Incremented before the request, because the callback reads pageNumber to
						// decide whether to clear or append, and whether to roll back on failure.
						pageNumber++;
						getNoticeList();
					}
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// First visible position 5 with 6 visible rows gives 10.
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
		loadingLay=(LinearLayout)findViewById(R.id.loadingLay);
	}
	
	private void initdata() {
		// Starting again from page 1 makes the success callback clear the old rows instead of
		// appending to them.
		pageNumber = 1;
		totalPages = 1;
		getNoticeList();
	}
	/** 得到未读消息数 */
	private void getUserMessageCount(){
		LoginConfig loginConfig = ComUtilities.getLoginConfig(SystemNoticeActivity.this);
		GetUserMessageCountBean getUserMessageCountBean=new GetUserMessageCountBean();
		getUserMessageCountBean.setUserId(loginConfig.getUserId());
		getUserMessageCountBean.setToken(loginConfig.getToken());
		getUserMessageCountBean.setUpdate(true);
		//信息类型
		getUserMessageCountBean.setNewPushMessageType(1);
		GetUserMessageCountAction getUserMessageCountAction=new GetUserMessageCountAction(getUserMessageCountBean, loginConfig.getUserId(), loginConfig.getToken());
		// The response is ignored; this request is sent only for its server-side effect.
		getUserMessageCountAction.setHttpCallBack(new HttpCallBack() {
			
			@Override
			public void httpStateListener(int state, Object object) {
			}
		});
		getUserMessageCountAction.sendJsonPost();
	}
	/**
	 * 获取资讯集合数据
	 */
	private void getNoticeList() {
		GetMessagePageListBean getMessagePageListBean = new GetMessagePageListBean();
		LoginConfig loginConfig = ComUtilities.getLoginConfig(context);
		getMessagePageListBean.setUserId(loginConfig.getUserId());
		getMessagePageListBean.setToken(loginConfig.getToken());
		getMessagePageListBean.setPageNumber(pageNumber);
		// The 10 here must match the 10 used to estimate totalPages in the success branch.
		getMessagePageListBean.setPageSize(10);
		GetMessageListAction getMessageListAction = new GetMessageListAction(
				getMessagePageListBean, loginConfig.getUserId(),
				loginConfig.getToken());
		getMessageListAction.setHttpCallBack(new HttpCallBack() {
			@Override
			public void httpStateListener(int state, Object object) {
				LogUtil.i(TAG, state+"");
				switch (state) {
				case ActionConstant.HTTP_STATE_START:// 预请求
					// A first-page load shows the swipe spinner and also posts the unread-count
					// request; later pages show a progress dialog instead.
					if (pageNumber == 1) {
						getUserMessageCount();
						swipeLayoutAsset.setRefreshing(true);
					} else {
						showProgress("");
					}
					break;
				case ActionConstant.HTTP_STATE_SUCCESS: // 请求成功
					// Every loading indicator is hidden before parsing, so they clear even when
					// the JSON turns out to be malformed.
					swipeLayoutAsset.setRefreshing(false);
					loadingLay.setVisibility(View.GONE);
					dismissProgress();
					try {
						JSONObject jsonObject = new JSONObject(object
								.toString());
						// 得到generalResult的对象
						JSONObject jsongeneralresult = jsonObject
								.getJSONObject("generalResult");
						// 得到returnCode返回码
						int returnCode = jsongeneralresult.getInt("returnCode");
						switch (returnCode) {
						case 0:// 0、获取成功
							if (pageNumber == 1) {
								// Only page 1 clears the list, so a refresh replaces the rows
								// while later pages append to them.
								messageListBeans.clear();
							}
							// totalPages below comes from the row count. On page 2, 10 rows set it
							// to 3, so reaching the footer loads page 3. Only 4 rows set it to 2,
							// which stops further loads.
							Gson gson = new Gson();
							// 得到result的值
							JSONArray jsonArray = jsongeneralresult
									.getJSONArray("result");
							// A full page of 10 means another page may follow.
							totalPages = jsonArray.length() < 10 ? pageNumber : pageNumber + 1;
							// Gson turns the result array into MessageListBean objects and appends
							// them to the shared list in place.
							messageListBeans.addAll(gson.fromJson(
									jsonArray.toString(),
									new TypeToken<List<MessageListBean>>() {
									}.getType()));
							setMessageList();
							break;

						case 1:// 1、其它错误
							try {
								httpErrorDialog(jsongeneralresult
										.getString("message"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							break;

						case 2:// 2、令牌错误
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

				case ActionConstant.HTTP_STATE_FAIL: // 网络异常
					// Undoing the increment lets the next scroll to the footer retry the same
					// page. Page 1 stays at 1.
					if (pageNumber > 1) {
						pageNumber--;
					}
					try {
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
	/**
	 * 设置最新咨询数据源
	 */
	private void setMessageList() {
		try {
			// The adapter is built on the first successful load and bound once. Later loads only
			// notify it, because the list it holds is updated in place.
			if (systemNoticeAdapter == null) {
				systemNoticeAdapter = new SystemNoticeAdapter(context, messageListBeans);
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
		// Pull-to-refresh restarts paging from the first page.
		initdata();
	}
	@Override
	public void onClick(View v) {
		// Only the title bar's back button is registered with this listener; it closes the screen.
		switch (v.getId()) {
		case R.id.title_head_back://返回上一个页面
			finish();
			break;

		default:
			break;
		}
	}

}
