/*
 * Shows the signed-in user's own comments (isGetSelf 1) as a paged, pull-to-refresh list. initdata
 * resets to page 1 and getCommentsList posts the request; on success the callback takes pageNumber
 * and totalPages from the server, clears the list only for page 1, appends the parsed rows, and
 * setCommentsList creates or refreshes the adapter. Reaching the last row while idle loads the
 * next page if one remains, and a failed request steps the page back. A result of 2002 shows a
 * banner that a Timer hides after five seconds through the handler, which also opens a commenter's
 * profile on message 7005.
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
import com.minelio.adapter.CommentsAdapter;
import com.minelio.bean.CommentsListBean;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.GetMessagePageListBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.GetCommentsListAction;
import com.minelio.mami.DetailInfoActivity;
import com.minelio.mami.OtherUserInfoActivity;
import com.minelio.mami.R;
import com.minelio.mami.SimpleCameraFragment;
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
import org.lasque.tusdk.impl.components.base.TuSdkHelperComponent;

public class CommentFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	private SwipeRefreshLayout swipeLayoutAsset;
	private ListView fragment_message_lv ;
	/**
	 * Index of the last visible row, footer included; set by onScroll.
	 */
	private int visibleLastIndex = 0;   //可视View
	/**
	 * Cleared and appended in place, never reassigned, so it stays the list handed to the adapter.
	 */
	private List<CommentsListBean> praiseListBeans = new ArrayList<CommentsListBean>();
	/**
	 * Page being requested; moved by scrolling, by failures and by the server's reply.
	 */
	private int pageNumber = 1;
	private int totalPages = 1;
	private View no_more_view;
	private String  TAG = "CommentFragmentTAG";
	private CommentsAdapter commentsAdapter;
	private LinearLayout loadingLay;
	private LinearLayout release_ok_ll;
	/**
	 * Timer and task for hiding the banner; both replaced whenever the banner is shown again.
	 */
	private Timer timer;
	private MyTimerTask mTimerTask;
	@Override
    public void onCreate(final Bundle savedInstanceState) {
		logi(TAG, "--------------onCreate---------------");
        super.onCreate(savedInstanceState);
    }
	
	@Override
    protected void onCreateView(final Bundle savedinstancestate) {
        super.onCreateView(savedinstancestate);
        // Stored through the base class, which returns it as the fragment's view.
        setContentView(R.layout.fragment_message_list);
        logi(TAG, "--------------onCreateView---------------");
    }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		logi(TAG, "--------------onActivityCreated---------------");
		super.onActivityCreated(savedInstanceState);
		// Views are looked up here and not in onCreateView, because getView() is only set after
		// onCreateView returns.
		initview();
		initdata();
    }
	
	@SuppressLint("InlinedApi") private void initview()
	{
		release_ok_ll = (LinearLayout) findViewById(R.id.release_ok_ll);
		swipeLayoutAsset = (SwipeRefreshLayout) findViewById(R.id.swipe_container_message_fragment);
		swipeLayoutAsset.setOnRefreshListener(this);
		swipeLayoutAsset.setColorScheme(R.color.base_reflush_color);
		
		fragment_message_lv = (ListView)getView().findViewById(R.id.fragment_message_lv);
		
		no_more_view =  getActivity().getLayoutInflater().inflate(R.layout.no_more_view,null);
		// The footer is added before any adapter is set, as older ListView versions require.
		fragment_message_lv.addFooterView(no_more_view); 
		no_more_view.setVisibility(View.GONE); 
		
		fragment_message_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions at or past the list size are the footer, so taps on it are ignored.
				if(position < praiseListBeans.size()){
					Intent intent = new Intent(getActivity(),DetailInfoActivity.class);
					intent.putExtra("imageId", praiseListBeans.get(position).getUserImageId());
					startActivity(intent);
				}
			}
		});
		
		fragment_message_lv.setOnScrollListener(new AbsListView.OnScrollListener() { 
        	@Override
        	public void onScrollStateChanged(AbsListView view, int scrollState) {
        		if (view.getAdapter() != null) {
        			// With a footer the adapter count includes it: 10 rows plus footer give
        			// itemsLastIndex 10.
        			int itemsLastIndex = view.getAdapter().getCount() - 1; // 数据集最后一项的索引
        			if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex){
        				// The page is incremented before the request; the failure branch undoes
        				// it.
        				if (pageNumber < totalPages) {
        					pageNumber++;
        					getCommentsList();
        				}
        			}
        		}
        	}
        	@Override
        	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        		// First visible 3 with 8 visible rows gives 10, the footer in the 10-row example.
        		visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
        	}
        });
		
		loadingLay = (LinearLayout) getView().findViewById(R.id.loadingLay);
		loadingLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the empty-state layout opens the camera module as a modal.
				TuSdkHelperComponent mComponent = new TuSdkHelperComponent(getActivity());
				mComponent.presentModalNavigationActivity(new SimpleCameraFragment(), true);
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Reacts only when both request and result codes are 2002.
		case 2002:
			switch (resultCode) {
			case 2002:
				release_ok_ll.setVisibility(View.VISIBLE);
				AnimUtil.setShowTranslateAnimation(release_ok_ll, 1000);
				// The previous task and timer are cancelled so only the latest five-second hide
				// runs.
				if (mTimerTask != null) {
					mTimerTask.cancel();
				}
				mTimerTask = new MyTimerTask();
				if (timer != null) {
					timer.cancel();
				}
				timer = new Timer();
				timer.schedule(mTimerTask, 5 * 1000);
				break;
			}
			
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void initdata() {
		// Both are reset so a refresh starts again at page 1; the reply then overwrites them.
		pageNumber = 1;
		totalPages = 1;
		getCommentsList();
	}
	
	private void getCommentsList() {
		GetMessagePageListBean getMessagePageListBean = new GetMessagePageListBean();
		LoginConfig loginConfig = ComUtilities.getLoginConfig(getActivity());
		getMessagePageListBean.setUserId(loginConfig.getUserId());
		getMessagePageListBean.setToken(loginConfig.getToken());
		getMessagePageListBean.setPageNumber(pageNumber);
		getMessagePageListBean.setPageSize(10);
		getMessagePageListBean.setIsGetSelf(1);  //是否获取自己的评论列表
		GetCommentsListAction getCommentsListAction = new GetCommentsListAction(getMessagePageListBean, loginConfig.getUserId(), loginConfig.getToken());
		getCommentsListAction.setHttpCallBack(new HttpCallBack() {
			@Override
			public void httpStateListener(int httpState, Object result) {
				switch (httpState) {
				case ActionConstant.HTTP_STATE_START:
					LogUtil.i(TAG, httpState+"");
					//判断是请求第几页。
					if(pageNumber == 1){
						swipeLayoutAsset.setRefreshing(true);
					}else {
						showProgress("");
					}
					break;
				case ActionConstant.HTTP_STATE_ONLOAD:
					LogUtil.i(TAG, httpState+"");
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:
					LogUtil.i(TAG, httpState+"");
					swipeLayoutAsset.setRefreshing(false);
					dismissProgress();
					try {
						JSONObject jsonObject = new JSONObject(result.toString());
						int returnCode = jsonObject.getJSONObject("generalResult").getInt("returnCode");
						switch (returnCode) {
						case 0:// 成功
							JSONObject obj = jsonObject.getJSONObject("generalResult").getJSONObject("result");
							// The server's values replace the local ones, so later paging follows
							// what the server says.
							pageNumber = obj.getInt("pageNumber");
							totalPages = obj.getInt("totalPages");
							// Clearing only on page 1 makes a refresh replace the list while later
							// pages append.
							if(pageNumber == 1){
								praiseListBeans.clear();
							}
							Gson gson = new Gson();
							praiseListBeans.addAll((Collection<CommentsListBean>) gson.fromJson(obj.getJSONArray("rows").toString(), new TypeToken<List<CommentsListBean>>() {}.getType()));
							// The end-of-list footer shows only when the last page is reached and
							// there are rows; e.g. page 2 of 2 with 15 rows.
							if(pageNumber >= totalPages && praiseListBeans.size() > 0){
								no_more_view.setVisibility(View.VISIBLE);
							}else {
								no_more_view.setVisibility(View.GONE);
							}
							setCommentsList();
							break;
						// Code 1 shows the server's message, code 2 the token prompt; other codes
						// do nothing beyond the hidden spinners.
						case 1:
							try {
								httpErrorDialog(jsonObject
										.getJSONObject("generalResult")
										.getString("message"));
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
						LogUtil.i(TAG, httpState+"");
						// Undoes the scroll increment so reaching the bottom again retries the
						// same page; page 1 is never lowered.
						if (pageNumber > 1) {
							pageNumber--;
						}
						swipeLayoutAsset.setRefreshing(false);
						httpErrorDialog(getString(R.string.network_error));
						dismissProgress();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				default:
					LogUtil.i(TAG, httpState+"");
					swipeLayoutAsset.setRefreshing(false);
					break;
				}
			}
		});
		getCommentsListAction.sendJsonPost();
	}
	
	private void setCommentsList() {
		try {
			// The empty-state layout is shown only when no rows are loaded.
			if(praiseListBeans == null || praiseListBeans.size() == 0){
				loadingLay.setVisibility(View.VISIBLE);
			}else {
				loadingLay.setVisibility(View.GONE);
			}
			// The adapter is built once with the list and handler; later calls just notify it.
			if(commentsAdapter == null){
				commentsAdapter = new CommentsAdapter(getActivity(), praiseListBeans, handler);
				fragment_message_lv.setAdapter(commentsAdapter);
			}else {
				commentsAdapter.notifyDataSetChanged();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Read for every message but used only by 7005, where the adapter supplies the row
			// index.
			int position = msg.getData().getInt("position");
			switch (msg.what) {
			case 2:
				AnimUtil.setHideAnimation(release_ok_ll,500);
				release_ok_ll.setVisibility(View.GONE);
				break;
			case 7005:
			    Intent intento = new Intent(getActivity(),OtherUserInfoActivity.class);
			    intento.putExtra("otherId", String.valueOf(praiseListBeans.get(position).getUserLoginId()));
			    LogUtil.i(TAG, String.valueOf(praiseListBeans.get(position).getUserLoginId()));
				startActivity(intento);
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// The handler binds to the calling thread's looper, so a zero delay runs initdata on that
		// thread's next loop pass.
		new Handler() .postDelayed(new Runnable() {
			@Override
			public void run() {
				initdata();
			}
		}, 0);
	}
	
	@Override
	public void onDestroy() {
		// Cancelling the timer stops a pending hide from posting after the fragment is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	
	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's own thread, so it posts to the handler rather than touching
			// views directly.
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
		}
	}
}
