/*
 * Shows a paged list of user entries from the relationship message list request, with
 * pull-to-refresh and load-more when the list is scrolled to the bottom. onCreate builds the
 * views, then initdata resets paging and sends both the list request and a message-count request.
 * The list callback merges rows into attentionUserBeans, which the adapter shares, and
 * setCommentsList switches between the empty layout and the list. Row buttons in the adapter post
 * messages to handler, which either follows a user or opens their profile. pageNumber and
 * totalPages are shared by the scroll listener and the response callback.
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
import com.minelio.adapter.AttentionAdapter;
import com.minelio.bean.AttentionUserBean;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.AddRelationshipBean;
import com.minelio.bean.json.GetMessagePageListBean;
import com.minelio.bean.json.GetUserMessageCountBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.AddRelationshipAction;
import com.minelio.http.action.GetRelationshipMessageListAction;
import com.minelio.http.action.GetUserMessageCountAction;
import com.minelio.util.AnimUtil;
import com.minelio.util.ComUtilities;
import com.minelio.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAttention extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	private String TAG = "AttentionFragmentTAG";
	private ListView fragment_message_lv;
	private AttentionAdapter attentionAdapter;
	private LinearLayout loadingLay;
	/**
	 * Set in onScroll and compared with the adapter's last index, which includes the footer row,
	 * so a load-more fires only once the footer position is on screen.
	 */
	private int visibleLastIndex = 0; // 最后的可视项索引
	/**
	 * The adapter is given this same instance, so it must be changed in place with clear and
	 * addAll and never reassigned, or the list would keep showing the old data.
	 */
	private List<AttentionUserBean> attentionUserBeans = new ArrayList<AttentionUserBean>();

	/**
	 * One-based page to request next; requests continue only while it is below totalPages, which
	 * comes from the server's last response.
	 */
	private int pageNumber = 1;
	private int totalPages = 1;
	private View no_more_view;
	private SwipeRefreshLayout swipeLayoutAsset;
	private LinearLayout release_ok_ll;
	/**
	 * Timer and task that hide the release_ok_ll banner; both are replaced each time the banner is
	 * shown.
	 */
	private Timer timer;
	private MyTimerTask mTimerTask;
	/**
	 * 初始化载入
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_message_list);
		initview();
		initdata();

	}

	@SuppressLint("InlinedApi")
	private void initview() {
		View activity_my_message_head =  findViewById(R.id.activity_my_message_head);
		activity_my_message_head.setVisibility(View.VISIBLE);
		LinearLayout title_head_back = (LinearLayout) findViewById(R.id.title_head_back);
		title_head_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title_head_text = (TextView) findViewById(R.id.title_head_text);
		title_head_text.setText("新粉丝");
		release_ok_ll = (LinearLayout) findViewById(R.id.release_ok_ll);
		TextView loadingLay_tv = (TextView) findViewById(R.id.loadingLay_tv);
		loadingLay_tv.setText("快去发现蜜友吧！");
		//下拉刷新
		swipeLayoutAsset = (SwipeRefreshLayout) findViewById(R.id.swipe_container_message_fragment);
		swipeLayoutAsset.setOnRefreshListener(this);
		swipeLayoutAsset.setColorScheme(R.color.base_reflush_color);

		fragment_message_lv = (ListView) findViewById(R.id.fragment_message_lv);
		no_more_view = getLayoutInflater().inflate(
				R.layout.no_more_view,
				null);
		fragment_message_lv.addFooterView(no_more_view);
		no_more_view.setVisibility(View.GONE);
		fragment_message_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// The footer row sits at index size(), so this check ignores taps on it.
				if (position<attentionUserBeans.size()) {
					MobclickAgent.onEvent(context, "209_message_follow_avatar");
					Intent intento= new Intent(ActivityAttention.this, OtherUserInfoActivity.class);
					intento.putExtra("otherId", String.valueOf(attentionUserBeans.get(position).getUserLoginId()));
					LogUtil.i(TAG, String.valueOf(attentionUserBeans.get(position).getUserLoginId()));
					startActivity(intento);
				}
			}
		});

		fragment_message_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// 判断滚动到底部
				if (view.getAdapter() != null ) {
					// With a footer, the count covers the footer too: ten rows plus the footer
					// give a count of 11 and a last index of 10.
					int itemsLastIndex = view.getAdapter().getCount() - 1; // 数据集最后一项的索引
					if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
							&& visibleLastIndex == itemsLastIndex&&pageNumber<totalPages) {

						// The page is advanced before the request; the callback moves it back if
						// that page fails to load.
						pageNumber++;
						getCommentsList();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, first visible item 3 with 8 items visible gives a last visible
				// index of 10.
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
		loadingLay = (LinearLayout) findViewById(R.id.loadingLay);
		loadingLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(ActivityAttention.this,AddFriendActivity.class);
				// Request code 2002 is matched in onActivityResult.
				startActivityForResult(mIntent, 2002);
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 2002:
			switch (resultCode) {
			// Only result code 2002 from the add-friend screen shows the banner; every other
			// result just goes to the superclass.
			case 2002:
				release_ok_ll.setVisibility(View.VISIBLE);
				AnimUtil.setShowTranslateAnimation(release_ok_ll, 1000);
				// Any pending hide is cancelled first, so only one five-second countdown is active
				// at a time.
				if (mTimerTask != null) {
					mTimerTask.cancel();
				}
				if (timer != null) {
					timer.cancel();
				}
				mTimerTask = new MyTimerTask();
				timer = new Timer();
				// After 5000 ms, MyTimerTask runs on the Timer's own thread.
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
	/**
	 * Posts message 2 instead of touching views, because TimerTask runs off the main thread and
	 * only handler runs on it.
	 */
	class MyTimerTask extends TimerTask{
		@Override
		public void run() {
			Message message = new Message();
			message.what=2;
			handler.sendMessage(message);
		}
	}
	/**
	 * The reply is parsed but not used; a body that is not valid JSON only prints a stack trace.
	 */
	private void getUserMessageCount() {
		LoginConfig loginConfig = ComUtilities.getLoginConfig(ActivityAttention.this);
		GetUserMessageCountBean getUserMessageCountBean = new GetUserMessageCountBean();
		getUserMessageCountBean.setUserId(loginConfig.getUserId());
		getUserMessageCountBean.setToken(loginConfig.getToken());
		getUserMessageCountBean.setUpdate(true);

		getUserMessageCountBean.setNewPushMessageType(5);
		GetUserMessageCountAction getUserMessageCountAction = new GetUserMessageCountAction(getUserMessageCountBean, loginConfig.getUserId(),loginConfig.getToken());
		getUserMessageCountAction.setHttpCallBack(new HttpCallBack() {
			@Override
			public void httpStateListener(int state, Object object) {
				LogUtil.i(TAG, state+"");
				switch (state) {
				case ActionConstant.HTTP_STATE_SUCCESS:
					try {
						// 只解析返回结果，不做处理
						JSONObject jsonObject = new JSONObject(object.toString());
						jsonObject.getJSONObject("generalResult").getInt("returnCode");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;

				default:
					break;
				}
			}
		});
		getUserMessageCountAction.sendJsonPost();
	}
	private void addRelationship(final int position) {
		LoginConfig loginConfig = ComUtilities.getLoginConfig(ActivityAttention.this);
		// The bean is captured when the request is made, so the callback updates that user even if
		// the list is reloaded before the reply arrives.
		final AttentionUserBean targetUser = attentionUserBeans.get(position);
		AddRelationshipBean addRelationshipBean = new AddRelationshipBean();
		addRelationshipBean.setUserId(loginConfig.getUserId());
		addRelationshipBean.setToken(loginConfig.getToken());

		addRelationshipBean.setRelationUserId(attentionUserBeans.get(position).getUserLoginId());
		AddRelationshipAction addRelationshipAction = new AddRelationshipAction(addRelationshipBean, loginConfig.getUserId(), loginConfig.getToken());
		addRelationshipAction.setHttpCallBack(new HttpCallBack() {
			@Override
			public void httpStateListener(int state, Object object) {
				LogUtil.i(TAG, state+"");
				switch (state) {
				case ActionConstant.HTTP_STATE_SUCCESS:
					dismissProgress();
					try {
						JSONObject jsonObject = new JSONObject(object.toString());
						int genralResult  = jsonObject.getJSONObject("generalResult").getInt("returnCode");
						// Return code 0 means success, 1 shows the server message in a dialog, and
						// 2 shows the token dialog; getCommentsList uses the same codes.
						switch (genralResult) {
						case 0:
							// The result value becomes the bean's attention type, and the adapter
							// is redrawn to show the new state.
							targetUser.setAttentioType(jsonObject.getJSONObject("generalResult").getInt("result"));
							attentionAdapter.notifyDataSetChanged();
							break;
						case 1:
							try {
								httpErrorDialog(jsonObject.getJSONObject("generalResult").getString("message"));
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
				case ActionConstant.HTTP_STATE_FAIL:
					try {
						dismissProgress();
						httpErrorDialog(getString(R.string.network_error));
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					break;
				}
			}
		});
		addRelationshipAction.sendJsonPost();
	}
	private void initdata(){
		// Resetting to page 1 makes the response clear the list, so a refresh replaces rows
		// instead of appending them.
		pageNumber = 1;
		totalPages = 1;
		getCommentsList();
		getUserMessageCount();
	}
	/**
	 * 获取数据
	 */
	private void getCommentsList(){

		// Snapshot of the page this request asks for; pageNumber can change before the callback
		// runs, so the rollback compares against this value.
		final int requestedPage = pageNumber;
		GetMessagePageListBean getMessagePageListBean = new GetMessagePageListBean();
		LoginConfig loginConfig = ComUtilities.getLoginConfig(ActivityAttention.this);
		getMessagePageListBean.setUserId(loginConfig.getUserId());
		getMessagePageListBean.setToken(loginConfig.getToken());
		getMessagePageListBean.setPageNumber(pageNumber);
		getMessagePageListBean.setPageSize(10);
		getMessagePageListBean.setIsGetSelf(1);

		GetRelationshipMessageListAction getCommentsListAction = new GetRelationshipMessageListAction(getMessagePageListBean, loginConfig.getUserId(), loginConfig.getToken());
		getCommentsListAction.setHttpCallBack(new HttpCallBack() {
			@Override
			public void httpStateListener(int state, Object object) {
				LogUtil.i(TAG, state+"");
				switch (state) {

				case ActionConstant.HTTP_STATE_START:
					// This reads pageNumber when the request starts, so only a first-page load
					// shows the refresh spinner; load-more requests show none.
					if (pageNumber==1) {
						swipeLayoutAsset.setRefreshing(true);
					}
					break;
				case ActionConstant.HTTP_STATE_ONLOAD:

					break;
				case ActionConstant.HTTP_STATE_SUCCESS:
					swipeLayoutAsset.setRefreshing(false);
					dismissProgress();
					// Steps back so the next bottom scroll asks for the same page again. For
					// example, requesting page 3 and getting return code 1 leaves pageNumber at 2.
					// On code 0, the server's pageNumber overwrites this value.
					if (requestedPage > 1 && pageNumber == requestedPage) {
						pageNumber = requestedPage - 1;
					}
					try {
						JSONObject jsonObject = new JSONObject(object.toString());
						int genralResult  = jsonObject.getJSONObject("generalResult").getInt("returnCode");
						switch (genralResult) {
						case 0:
							JSONObject json=jsonObject.getJSONObject("generalResult").getJSONObject("result");
							// The server's paging values replace the local ones, which keeps later
							// load-more checks in step with the server.
							pageNumber = json.getInt("pageNumber");
							totalPages = json.getInt("totalPages");
							if (pageNumber==1) {
								attentionUserBeans.clear();
							}
							Gson gson = new Gson();
							// Gson turns the rows array into beans, which are appended to the
							// shared list.
							attentionUserBeans.addAll((List<AttentionUserBean>)gson.fromJson(json.getJSONArray("rows").toString(), new TypeToken<List<AttentionUserBean>>() {}.getType()));
							// The no-more footer appears only on the last page and only if rows
							// exist; an empty list shows loadingLay instead, through
							// setCommentsList.
							if (pageNumber>=totalPages&&attentionUserBeans.size()>0) {
								no_more_view.setVisibility(View.VISIBLE);		
							}else {

								no_more_view.setVisibility(View.GONE);
							}
							setCommentsList();
							break;
						case 1:
							try {
								httpErrorDialog(jsonObject.getJSONObject("generalResult").getString("message"));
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
				case ActionConstant.HTTP_STATE_FAIL:
					try {
						// Same rollback as on success, so a network failure on page 3 lets the
						// next scroll retry page 3.
						if (requestedPage > 1 && pageNumber == requestedPage) {
							pageNumber = requestedPage - 1;
						}
						swipeLayoutAsset.setRefreshing(false);
						httpErrorDialog(getString(R.string.network_error));
						dismissProgress();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;

				default:
					// Any state without its own case also stops the refresh spinner.
					swipeLayoutAsset.setRefreshing(false);
					break;
				}
			}
		});
		getCommentsListAction.sendJsonPost();
	}
	/**
	 * 显示列表
	 */
	private void setCommentsList(){
		try {
			// The empty-state layout appears only when no rows were loaded; tapping it opens the
			// add-friend screen.
			if (attentionUserBeans != null && attentionUserBeans.size() != 0) {
				loadingLay.setVisibility(View.GONE);
			}else {
				loadingLay.setVisibility(View.VISIBLE);
			}
			// The adapter is created once, on the first successful load, and receives handler so
			// its row buttons can post messages 7006 and 7005.
			if (attentionAdapter==null) {
				attentionAdapter = new AttentionAdapter(ActivityAttention.this, attentionUserBeans, handler,false);
				fragment_message_lv.setAdapter(attentionAdapter);
			}else{
				attentionAdapter.notifyDataSetChanged();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}

	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){

		public void handleMessage(android.os.Message msg) {
			// The position comes from the message bundle; for message 2 no position is sent, so it
			// reads as 0 and is unused.
			int position =msg.getData().getInt("position");
			switch (msg.what) {
			// 7006 sends a follow request for the row, while 7005 opens that row's user profile,
			// as a row tap does.
			case 7006:
				MobclickAgent.onEvent(context, "209_message_follow_add");
				addRelationship(position);

				break;
			case 7005:
				MobclickAgent.onEvent(context, "209_message_follow_avatar");
				Intent intento= new Intent(ActivityAttention.this, OtherUserInfoActivity.class);
				intento.putExtra("otherId", String.valueOf(attentionUserBeans.get(position).getUserLoginId()));
				LogUtil.i(TAG, String.valueOf(attentionUserBeans.get(position).getUserLoginId()));
				startActivity(intento);
				break;
			case 2:
				// The hide animation plays first, then the banner is set to GONE.
				AnimUtil.setHideAnimation(release_ok_ll, 500);
				release_ok_ll.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops a pending hide task from posting to handler after the
		// activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		// With zero delay, initdata is queued on the main looper and runs after the refresh
		// callback returns.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				initdata();
			}
		}, 0);

	}
}
