/*
 * Shows a paged list of activity entries with pull-to-refresh and loading on scroll. initdata
 * resets the paging state and raises a request counter, then getRelationshipImageShow sends at
 * most one page request at a time, guarded by a finish flag. Each reply overwrites pageNumber and
 * totalPages with the server's values, clears the list on page 1, appends the rows, updates the
 * footer and hands off to setHotUserImage, which either notifies the adapter or builds a new one.
 * A tap on an entry opens a screen chosen by its activityType. The inner LabelAdapter lists tags,
 * and a tap on one returns it to the caller with result code 7.
 */
package com.minelio.mami;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.minelio.adapter.ActivityAllEventAdapter;
import com.minelio.bean.AllEventBean;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.TagDetailListBean;
import com.minelio.bean.json.GetAllEventBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.GetAction;
import com.minelio.util.ComUtilities;
import com.minelio.util.StringUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityAllEvent extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener {

	ListView vListView;
	private List<AllEventBean> vAllEventBean = new ArrayList<AllEventBean>();
	ActivityAllEventAdapter vActivityAllEventAdapter;

	private SwipeRefreshLayout swipeLayoutAsset;
	/**
	 * Last visible position plus two, set in onScroll and compared in onScrollStateChanged against
	 * the adapter's last index to decide whether to load the next page.
	 */
	private int visibleLastIndex = 0;
	/**
	 * Last page requested or confirmed by the server. It is raised before each request and lowered
	 * again on failure, but never below 1.
	 */
	private int pageNumber = 0;
	/**
	 * Starts at 1 so the first page passes the pageNumber < totalPages check before any reply has
	 * arrived.
	 */
	private int totalPages = 1;
	/**
	 * True when no page request is outstanding; getRelationshipImageShow does nothing while it is
	 * false.
	 */
	private boolean getRelationshipImageShowFinish = true;
	/** Raised on each reload; replies to requests from before the reload are ignored. */
	private int relationshipImageShowRequest = 0;
	/**
	 * Taken when page 1 is requested and sent unchanged with every later page of the same load.
	 */
	private String firstGetImageTime;
	
	private View fragment_my_relationship_no_more;
	private ProgressBar no_more_re_progress;
	private TextView no_more_re_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_event);
		initview();
		initdata();
	}
	

	private void initview(){
		vListView =  (ListView) findViewById(R.id.activity_all_listview);
		swipeLayoutAsset = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		swipeLayoutAsset.setOnRefreshListener(this);
		swipeLayoutAsset.setColorScheme(R.color.base_reflush_color);
		
		findViewById(R.id.title_head_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });
		vListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position checks skip the footer row (position at or past the list size) and
				// entries whose id is null or the literal string "null". Type 1 needs a sourceId
				// and type 2 a non-empty url. Otherwise they fall through to the last branch,
				// which opens the web view with whatever url the entry has.
				if(vAllEventBean.size() > position && vAllEventBean.get(position).getId() != null && !vAllEventBean.get(position).getId().equals("null")){
					if(vAllEventBean.get(position).getActivityType() == 1 && vAllEventBean.get(position).getSourceId() != null){
						Intent intent = new Intent(context,  DetailInfoActivity.class);
						intent.putExtra("imageId", vAllEventBean.get(position).getSourceId());
						startActivity(intent);
					}else if(vAllEventBean.get(position).getActivityType() == 2 && StringUtil.notEmpty(vAllEventBean.get(position).getUrl())){
						Intent intent = new Intent(context,  WebShowActivity.class);
						intent.putExtra("urlfrom", vAllEventBean.get(position).getUrl());
						startActivity(intent);
					}else if(vAllEventBean.get(position).getActivityType() == 3){
						Intent intent = new Intent(context, ActivityEventDetail.class);
						intent.putExtra("AdvertId", vAllEventBean.get(position).getId()+"");
						startActivity(intent);
					}else{
						Intent intent = new Intent(context, WebShowActivity.class);
						intent.putExtra("urlfrom", vAllEventBean.get(position).getUrl());
						startActivity(intent);
					}
				}
			}
		});
		
		vListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState)
		        {
		            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
		                if (view.getAdapter() != null)
		                {
		                    // The adapter of a list with a footer counts the footer as well. With
		                    // 10 rows plus the footer, the last index is 10; showing rows 2 to 9
		                    // (first 2, count 8) gives visibleLastIndex 12, which is at least 10,
		                    // so the next page is requested if pages remain.
		                    int itemsLastIndex = view.getAdapter().getCount() - 1;
		                    if (visibleLastIndex >= itemsLastIndex && pageNumber < totalPages)
		                    {
		                    	getRelationshipImageShow();
		                    }
		                }
		                break;
		            default:
		                break;
		        }
			}
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
	        {
	            // The extra 2 makes the end-of-list check pass a little before the real last row
	            // is on screen.
	            visibleLastIndex = firstVisibleItem + visibleItemCount + 2;
	        }
		});

		// The footer stays hidden until the first reply decides whether it should show.
		fragment_my_relationship_no_more = getLayoutInflater().inflate(R.layout.no_more_reflush_view,null);
		vListView.addFooterView(fragment_my_relationship_no_more);
		fragment_my_relationship_no_more.setVisibility(View.GONE);
		no_more_re_progress =(ProgressBar) findViewById(R.id.no_more_re_progress);
		no_more_re_text = (TextView) findViewById(R.id.no_more_re_text);
	}

	private void initdata(){
		
		// Raising the counter makes callbacks of any request still in flight return early. Forcing
		// the flag to true lets the new page-1 request go out even if an older one never replied.
		relationshipImageShowRequest++;
		getRelationshipImageShowFinish = true;
		pageNumber = 0;
		totalPages = 1;		
		getRelationshipImageShow();
	}

	private void getRelationshipImageShow()
	{
		if(getRelationshipImageShowFinish)
		{
			// Raised before sending, so the first call after initdata asks for page 1.
			pageNumber++;
			getRelationshipImageShowFinish = false;
			no_more_re_progress.setVisibility(View.VISIBLE);
			no_more_re_text.setText(getResources().getString(R.string.get_more));
			
			GetAllEventBean vGetBean = new GetAllEventBean();
			LoginConfig vLoginConfig = ComUtilities.getLoginConfig(this);
			vGetBean.setUserId(vLoginConfig.getUserId());
			vGetBean.setToken(vLoginConfig.getToken());
			vGetBean.setPageNumber(String.valueOf(pageNumber));
			vGetBean.setPageSize(String.valueOf(10));
			if(pageNumber != 1)
			{
				MobclickAgent.onEvent(this, "myfriend_down_end_evt");
				vGetBean.setFirstGetImageTime(firstGetImageTime);
			}else{
				firstGetImageTime = String.valueOf(System.currentTimeMillis());
				vGetBean.setFirstGetImageTime(firstGetImageTime);
			}
			// Captures the counter at send time; the callback compares it so that only the latest
			// load can change the list.
			final int request = relationshipImageShowRequest;
			GetAction vGetAction = new GetAction(vGetBean, vGetBean.getUserId(), vGetBean.getToken(),
					"http://app.example" + "/activity/activity/getWebActivityList.json");
			vGetAction.setHttpCallBack(new HttpCallBack()
			{
				@Override
				public void httpStateListener(int request_code, Object object)
				{
					if(request != relationshipImageShowRequest){
						return;
					}
					switch (request_code)
					{
						case ActionConstant.HTTP_STATE_START:
							// The swipe spinner is shown only for the first page; later pages use
							// the footer's progress bar.
							if(pageNumber <= 1)
							{
								swipeLayoutAsset.setRefreshing(true);
							}
							break;
	
						case ActionConstant.HTTP_STATE_ONLOAD:
							break;
	
						case ActionConstant.HTTP_STATE_SUCCESS:
							getRelationshipImageShowFinish = true;						
							swipeLayoutAsset.setRefreshing(false);
							try
							{
								JSONObject json = new JSONObject(object.toString());
								switch (json.getJSONObject("generalResult").getInt("returnCode"))
								{
									case 0:
										try
										{
										    JSONObject OBJ = json.getJSONObject("generalResult").getJSONObject("result");
										    // The server's values replace the local ones, so a
										    // reply for page 3 of 3 leaves pageNumber 3 and stops
										    // further scroll loads.
										    pageNumber = OBJ.getInt("pageNumber");
											totalPages = OBJ.getInt("totalPages");
											if(pageNumber == 1)
											{
												// Page 1 replaces the list instead of adding to it,
												// which is how a refresh drops the old rows.
												vAllEventBean.clear();
											}
											Gson OK = new Gson();
											vAllEventBean.addAll((Collection<AllEventBean>) OK.fromJson(OBJ.getJSONArray("rows").toString(), new TypeToken<List<AllEventBean>>(){}.getType()));
											// Example: after page 3 of 3 with rows present, the
											// footer shows the bottom text. Before the last page
											// it shows the normal text, and it is hidden when
											// there are no rows at all.
											if(pageNumber >= totalPages && vAllEventBean.size() > 0)
											{
												fragment_my_relationship_no_more.setVisibility(View.VISIBLE);
												no_more_re_progress.setVisibility(View.GONE);
												no_more_re_text.setText(getResources().getString(R.string.get_more_bottom));									
												MobclickAgent.onEvent(ActivityAllEvent.this, "myfriend_down_last_end_evt");
											}else{
												no_more_re_progress.setVisibility(View.GONE);
												no_more_re_text.setText(getResources().getString(R.string.get_more_normal));									
												if(vAllEventBean.size() <= 0)
												{
													fragment_my_relationship_no_more.setVisibility(View.GONE);
												}else{
													fragment_my_relationship_no_more.setVisibility(View.VISIBLE);
												}
											}		
											setHotUserImage();								
										}catch (NullPointerException e){e.printStackTrace();}
										break;
									case 1:
										// Codes 1 and 2 roll the page back so that the next scroll
										// asks for the same page again. Code 1 shows the server
										// message and code 2 the token dialog; any other code
										// changes nothing beyond clearing the flag above.
										if(pageNumber > 1){
											pageNumber--;
										}
										httpErrorDialog(json.getJSONObject("generalResult").getString("message"));
										break;
									case 2:
										if(pageNumber > 1){
											pageNumber--;
										}
										tokenErrorDialog();
										break;
								}
							}catch (JSONException e)
							{
								// A JSON error also rolls the page back, with no dialog.
								if(pageNumber > 1){
									pageNumber--;
								}
								e.printStackTrace();
							}
							break;
	
						case ActionConstant.HTTP_STATE_FAIL:
							// A network failure frees the flag, rolls the page back and shows the
							// network error text.
							getRelationshipImageShowFinish = true;
							if(pageNumber > 1){
								pageNumber--;
							}
							swipeLayoutAsset.setRefreshing(false);
							try
							{
								httpErrorDialog(getString(R.string.network_error));
								dismissProgress();
							}catch (Exception e)
							{
								e.printStackTrace();
							}
							break;
						default:
							// Any other state frees the flag and stops the spinner, so the next
							// scroll or refresh can send again.
							getRelationshipImageShowFinish = true;
							swipeLayoutAsset.setRefreshing(false);
							break;
					}
				}
			});
			vGetAction.sendJsonPost();
		}
	}

	private void setHotUserImage() {
		try {
			// A new adapter is built on page 1 or when none exists yet. Later pages only notify,
			// since the adapter was given the same vAllEventBean list that the callback appends
			// to.
			if(vActivityAllEventAdapter != null && pageNumber != 1){
				vActivityAllEventAdapter.notifyDataSetChanged();
			} else{
				vActivityAllEventAdapter = new ActivityAllEventAdapter(ActivityAllEvent.this, vAllEventBean);
				vListView.setAdapter(vActivityAllEventAdapter);
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen with the bottom slide animation. Only the first key press
		// counts, not repeats.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			this.overridePendingTransition(R.anim.push_bottom_in,
					R.anim.push_bottom_out);
		}
		return false;
	}
	@Override
	public void onRefresh()
	{
		// Posts the reload to the main thread with no delay, sending the "action_message"
		// broadcast before initdata restarts paging from page 1.
		new Handler().postDelayed(new Runnable()
		{

			@Override
			public void run()
			{	
				Intent mIntent = new Intent("action_message");
				mIntent.putExtra("yaner", "发送广播，相当于在这里传送数据");
				sendBroadcast(mIntent);
				initdata();
			}
		}, 0);
	}
	/**
	 * Lists tag names wrapped in '#'. A tap returns the tag name and id with result code 7 and
	 * closes the activity with the bottom slide animation.
	 */
	class LabelAdapter extends BaseAdapter{

		Context context;
		List<TagDetailListBean> vTagDetailListBeans;
		LayoutInflater inflater;
		
		public LabelAdapter(Context context , List<TagDetailListBean> mList){
			this.context = context;
			this.vTagDetailListBeans = mList;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getCount() {
			return vTagDetailListBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return vTagDetailListBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final TagDetailListBean item = vTagDetailListBeans.get(position);

			ViewHolder holder;
			// Recycled rows reuse their ViewHolder. The click listener is set again each time so
			// that it refers to the current row's item.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.acitivity_label_item,
						null);
				holder = new ViewHolder();
				holder.mTextViewName = (TextView) convertView.findViewById(R.id.labelAdp_item_textview);
				holder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.item_layout);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.mTextViewName.setText("#"+item.getTagName()+"#");
			holder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();					
					intent.putExtra("labelName", item.getTagName());
					intent.putExtra("labelId", item.getId());
					setResult(7, intent);
					ActivityAllEvent.this.finish();
					overridePendingTransition(R.anim.push_bottom_in,R.anim.push_bottom_out);
				}
			});
			return convertView;
		}
		class ViewHolder {
			TextView mTextViewName;
			LinearLayout mLinearLayout;
		}
	}
}
