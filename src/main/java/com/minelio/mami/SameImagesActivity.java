/*
 * Shows a paged staggered grid of user images loaded from the server, for either the same place or
 * the same age depending on an intent flag, with an optional id filter. getImageShow fetches a
 * page on create, on pull-to-refresh (which resets to page 1) and when scrolling comes to rest
 * near the end while more pages remain. Its HTTP callback parses the JSON result, replaces or
 * extends the shared list and updates the footer. The handler given to the adapter turns a message
 * with what 7001 and a position into a like request, and a successful reply adjusts that item's
 * count and status. isGetList is set when a request starts and cleared when it ends, so the scroll
 * listener does not start a second page load while one is running.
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
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.minelio.adapter.ActivityEventDetailAdapter;
import com.minelio.bean.HotUserImageBean;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.GetHotUserImageBean;
import com.minelio.bean.json.GetUserImageDetailBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.AddImagePraiseAction;
import com.minelio.http.action.GetAction;
import com.minelio.util.AnimUtil;
import com.minelio.util.ComUtilities;
import com.minelio.util.LogUtil;
import com.minelio.util.StringUtil;
import com.minelio.view.grid.StaggeredGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SameImagesActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {
    private String                                 TAG                        =
                                                                                "FindFragmentTAG";

    private SwipeRefreshLayout                     swipeLayoutAsset;
    private StaggeredGridView                      find_fragment_lv;
    private ActivityEventDetailAdapter                   findAdapter;
    private LinearLayout                           loadingLay;
    /**
     * Set in onScroll and compared with the adapter's last index when scrolling stops, so a page
     * load starts only once the view is at or near the end.
     */
    private int                                    visibleLastIndex           = 0;
    /**
     * The adapter is built on this same list instance, so the list is only cleared and extended in
     * place, never reassigned; notifyDataSetChanged depends on that.
     */
    private List<HotUserImageBean>                 findUserImageBeans         =
                                                                                new ArrayList<HotUserImageBean>();
    /**
     * The page to request next. A successful reply overwrites it with the server's value, and a
     * failed load of a later page steps it back by one so the same page is asked for again.
     */
    private int                                    pageNumber                 = 1;
    /**
     * Starts at 1, so the scroll listener cannot ask for page 2 until a reply has reported more
     * pages.
     */
    private int                                    totalPages                 = 1;
    private View                                   find_fragment_no_more;
    private ProgressBar                            no_more_re_progress;
    private TextView                               no_more_re_text;
    private boolean                                isFirst                    = true;
    /**
     * Chooses both the title text and which endpoint getImageShow calls.
     */
    boolean												isSamePlace;
    /**
     * Optional filter, sent with the request only when it is not empty.
     */
    private String 										id;
    private Boolean                                isGetList                  = false;                                       // 解决重复请求数据源的问题

    @Override
    public void onCreate(Bundle savedInstanceState) {
        logi(TAG, "--------------onCreate---------------");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_find);
        // The extras are read before initTitle and initdata because both depend on them.
        isSamePlace = getIntent().getBooleanExtra("isSamePlace", false);
        id = getIntent().getStringExtra("id");
        initTitle();
        initview();
        initdata();
    }

    private void initTitle() {
    	LinearLayout title_head_back = (LinearLayout) findViewById(R.id.title_head_back);
    	title_head_back.setOnClickListener(this);
    	TextView title_head_text = (TextView)findViewById(R.id.title_head_text);
    	if(isSamePlace){
    		title_head_text.setText("附近的人");
    	}else{
    		title_head_text.setText("同龄");
    	}
    }
    
    @SuppressLint("InlinedApi")
    private void initview() {

        find_fragment_lv = (StaggeredGridView) findViewById(R.id.find_fragment_lv);
        // The footer holds the progress bar and status text that getImageShow and its callback
        // switch between loading, more-to-come and end-of-list states.
        find_fragment_no_more = getLayoutInflater().inflate(R.layout.no_more_reflush_view, null);
        find_fragment_lv.addFooterView(find_fragment_no_more);
        no_more_re_progress = (ProgressBar) find_fragment_no_more.findViewById(R.id.no_more_re_progress);
        no_more_re_text = (TextView) find_fragment_no_more.findViewById(R.id.no_more_re_text);
        find_fragment_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions at or past the list size, such as the footer, are ignored so get()
                // cannot go out of range.
                if (position < findUserImageBeans.size()) {
                    // 是网址
                    if (findUserImageBeans.get(position).isUrl()) {
                        MobclickAgent.onEvent(context, "hot_detail_url_evt");
                        Intent intent = new Intent(context, WebShowActivity.class);
                        intent.putExtra("urlfrom", findUserImageBeans.get(position).getUrl());
                        startActivity(intent);
                        overridePendingTransition(AnimUtil.goInActivity1(), AnimUtil.goInActivity1());
                    } else { // 详情
                        MobclickAgent.onEvent(context, "find_friend_view_detail_evt");
                        Intent intent = new Intent(context, DetailInfoActivity.class);
                        intent.putExtra("imageId", findUserImageBeans.get(position).getId());
                        startActivity(intent);
                    }
                }
            }
        });

        find_fragment_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // With no adapter yet (before the first successful reply), idle events do
                        // nothing.
                        if (view.getAdapter() != null) {
                            int itemsLastIndex = view.getAdapter().getCount() - 1;
                            // Example: a count of 21 gives a last index of 20; if onScroll last
                            // set visibleLastIndex to 20, page 1 of 3 is loaded and no request is
                            // running, page 2 is requested.
                            if (visibleLastIndex >= itemsLastIndex && pageNumber < totalPages && !isGetList) {
                                LogUtil.i("LOADMORE", "loading...");
                                // The page is incremented before the call so getImageShow asks for
                                // the next page. The flag is set at once so further idle events
                                // cannot queue a duplicate before the start callback runs.
                                pageNumber++;
                                isGetList = true;
                                getImageShow();
                            }
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // first + count is one past the last visible index, and +2 moves the trigger
                // earlier. Example: first 10 and count 8 give 20, so a last index of 20 already
                // counts as the end.
                visibleLastIndex = (firstVisibleItem + visibleItemCount) + 2;
            }
        });

        swipeLayoutAsset = (SwipeRefreshLayout) findViewById(R.id.swipe_container_find_fragment);
        swipeLayoutAsset.setOnRefreshListener(this);
        swipeLayoutAsset.setColorScheme(R.color.base_reflush_color);
        loadingLay = (LinearLayout) findViewById(R.id.loadingLay);
    }

    private void initdata() {
        // Page 1 makes getImageShow send an empty last-image time and makes the success path clear
        // the list. totalPages 1 blocks scroll loading until the reply sets the real total.
        pageNumber = 1;
        totalPages = 1;
        getImageShow();
    }

    /**
     * 获取图片列表
     */
    private void getImageShow() {
        // The footer shows its spinner and loading text while the request runs.
        no_more_re_progress.setVisibility(View.VISIBLE);
        no_more_re_text.setText(context.getResources().getString(R.string.get_more));

        GetHotUserImageBean getHotUserImageBean = new GetHotUserImageBean();
        LoginConfig loginConfig = ComUtilities.getLoginConfig(context);
        getHotUserImageBean.setUserId(loginConfig.getUserId());
        getHotUserImageBean.setToken(loginConfig.getToken());
        getHotUserImageBean.setPageNumber(String.valueOf(pageNumber));
        // Pages are 30 items. The page number and size are sent as strings.
        getHotUserImageBean.setPageSize(String.valueOf(30));
        getHotUserImageBean.setToken(loginConfig.getToken());
        if(StringUtil.notEmpty(id)){
        	 getHotUserImageBean.setId(id);
        }
       
        // Later pages also send the createTime of the last loaded item, so the server can continue
        // after it. The first page, or an empty list, sends an empty value instead.
        if (pageNumber != 1 && findUserImageBeans != null && findUserImageBeans.size() > 0) {
            getHotUserImageBean.setLastImageTime(findUserImageBeans.get(findUserImageBeans.size() - 1).getCreateTime());
            MobclickAgent.onEvent(context, "find_friend_down_end_evt");
        } else {
            getHotUserImageBean.setLastImageTime("");
        }
        
        String url ;
        // The same request body goes to one of two endpoints, chosen by isSamePlace.
        if(isSamePlace){
        	url  = "http://app.example".concat("/image/image/getSamePlaceImages.json");
        }else{
        	url  = "http://app.example".concat("/image/image/getSameAgeImages.json");
        }
    	
        GetAction getImageShowAction = new GetAction(getHotUserImageBean, loginConfig.getUserId(), loginConfig.getToken(),
                 url);
        getImageShowAction.setHttpCallBack(new HttpCallBack() {

            @Override
            public void httpStateListener(int state, Object object) {
                LogUtil.i(TAG, String.valueOf(state));
                switch (state) {
                    case ActionConstant.HTTP_STATE_START:
                        isGetList = true;
                        if (isFirst) {
                            isFirst = false;
                        }
                        // The pull-to-refresh spinner is shown only for the first page; later
                        // pages rely on the footer progress bar.
                        if (pageNumber <= 1) {
                            swipeLayoutAsset.setRefreshing(true);
                        }
                        break;
                    case ActionConstant.HTTP_STATE_ONLOAD:
                        break;

                    // On network failure the page goes back one step, so the next idle scroll
                    // retries it. Example: a failed request for page 2 leaves pageNumber at 1,
                    // which is still below totalPages.
                    case ActionConstant.HTTP_STATE_FAIL:
                        isGetList = false;
                        dismissProgress();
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
                    case ActionConstant.HTTP_STATE_SUCCESS:
                        isGetList = false;
                        dismissProgress();
                        swipeLayoutAsset.setRefreshing(false);
                        loadingLay.setVisibility(View.GONE);
                        try {
                            JSONObject jsonObject = new JSONObject(object.toString());
                            // returnCode 0 is success, 1 shows the server's message, and 2 shows
                            // the token error dialog. Any other code changes nothing else. Each
                            // non-success path also steps a later page back by one.
                            switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
                                case 0:
                                    try {
                                        JSONObject json = jsonObject.getJSONObject("generalResult").getJSONObject(
                                                "result");
                                        // The server's page number and total replace the local
                                        // values, which the scroll listener then uses to decide
                                        // whether more pages remain.
                                        pageNumber = json.getInt("pageNumber");
                                        totalPages = json.getInt("totalPages");
                                        // A first-page reply replaces the whole list, which is how
                                        // refresh drops old rows; later pages are appended.
                                        if (pageNumber == 1) {
                                            findUserImageBeans.clear();
                                        }

                                        Gson gson = new Gson();
                                        findUserImageBeans.addAll((List<HotUserImageBean>) gson.fromJson(json.getJSONArray(
                                                "rows").toString(), new TypeToken<List<HotUserImageBean>>() {
                                        }.getType()));

                                        // Footer states: on the last page with items it shows the
                                        // end-of-list text. Otherwise it shows the normal text,
                                        // and it is hidden only when the list is empty.
                                        if (pageNumber >= totalPages && findUserImageBeans.size() > 0) {
                                            find_fragment_no_more.setVisibility(View.VISIBLE);
                                            no_more_re_progress.setVisibility(View.GONE);
                                            no_more_re_text
                                                    .setText(context.getResources().getString(R.string.get_more_bottom));
                                        } else {
                                            no_more_re_progress.setVisibility(View.GONE);
                                            no_more_re_text.setText(context.getResources().getString(
                                                    R.string.get_more_normal));
                                            if (findUserImageBeans.size() <= 0) {
                                                find_fragment_no_more.setVisibility(View.GONE);
                                            } else {
                                                find_fragment_no_more.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        // Runs after the list is updated so the adapter sees the
                                        // new rows.
                                        setImageShow();

                                    } catch (Exception e) {
                                        // A malformed result after the returnCode check also rolls
                                        // the page back, so the page can be fetched again.
                                        if (pageNumber > 1) {
                                            pageNumber--;
                                        }
                                        e.printStackTrace();
                                    }
                                    break;
                                case 1:
                                    try {
                                        if (pageNumber > 1) {
                                            pageNumber--;
                                        }
                                        httpErrorDialog(jsonObject.getJSONObject("generalResult").getString("message"));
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
                            }
                        } catch (JSONException e) {
                            if (pageNumber > 1) {
                                pageNumber--;
                            }
                            e.printStackTrace();
                        }
                        break;
                    // HTTP_STATE_ONLOAD has its own empty case above, so any other state lands
                    // here and only resets the busy flag and the spinners.
                    default:
                        isGetList = false;
                        dismissProgress();
                        swipeLayoutAsset.setRefreshing(false);
                        break;
                }

            }
        });

        // The request is sent only after the callback is attached, so the start state is not
        // missed.
        getImageShowAction.sendJsonPost();
    }

    /**
     * Creates the adapter on the first successful load and later only notifies it. The adapter
     * shares the list and gets the handler for like requests.
     */
    private void setImageShow() {
        try {
            if (findAdapter == null) {
                findAdapter = new ActivityEventDetailAdapter(context, findUserImageBeans, handler);
                find_fragment_lv.setAdapter(findAdapter);
            } else {
                findAdapter.notifyDataSetChanged();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加赞
     */
    private void addImagePraise(final int position) {
        // The item is kept as an object, and the reply looks it up again with indexOf, because a
        // refresh can change the list while the request is running; a result of -1 skips the
        // update.
        final HotUserImageBean praisedBean = findUserImageBeans.get(position);
        // Items already marked as liked send no request.
        if (!findUserImageBeans.get(position).isPraiseStatus()) {
            LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
            GetUserImageDetailBean getUserImageDetailBean = new GetUserImageDetailBean();
            getUserImageDetailBean.setUserId(loginConfig.getUserId());
            getUserImageDetailBean.setToken(loginConfig.getToken());
            getUserImageDetailBean.setImageId(findUserImageBeans.get(position).getId());
            AddImagePraiseAction addImagePraiseAction = new AddImagePraiseAction(getUserImageDetailBean,
                    loginConfig.getUserId(), loginConfig.getToken());
            addImagePraiseAction.setHttpCallBack(new HttpCallBack() {

                @Override
                public void httpStateListener(int state, Object object) {
                    LogUtil.i(TAG, String.valueOf(state));
                    switch (state) {
                        case ActionConstant.HTTP_STATE_FAIL:
                            httpErrorDialog(getString(R.string.network_error));
                            break;
                        case ActionConstant.HTTP_STATE_SUCCESS:
                            try {
                                JSONObject jsonObject = new JSONObject(object.toString());
                                switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
                                    case 0:
                                        int index = findUserImageBeans.indexOf(praisedBean);
                                        if (index >= 0) {
                                            setNewPraise(index, jsonObject.getJSONObject("generalResult")
                                                    .getBoolean("result"));
                                        }
                                        break;
                                    case 1:
                                        httpErrorDialog(jsonObject.getJSONObject("generalResult").getString("message"));
                                        break;
                                    case 2:
                                        tokenErrorDialog();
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
    }

    /**
     * 更新赞数和赞状态
     */
    private void setNewPraise(int position, boolean praiseStatus) {
        // The server's boolean result sets the new state. Example: a count of 5 becomes 6 for
        // true, or 4 for false, and the flag takes the same value.
        if (praiseStatus) {
            findUserImageBeans.get(position).setPraiseCount(findUserImageBeans.get(position).getPraiseCount() + 1);
        } else {
            findUserImageBeans.get(position).setPraiseCount(findUserImageBeans.get(position).getPraiseCount() - 1);
        }
        findUserImageBeans.get(position).setPraiseStatus(praiseStatus);
        // The change is made to the shared list, so a notify is enough to redraw it.
        findAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // A zero delay still runs the body on a later pass of the main looper. It sends an
        // "action_message" broadcast and then reloads from page 1.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
             // 向BroadcastReceiver发送广播，相当于在这里传送数据
                Intent mIntent = new Intent("action_message");
                mIntent.putExtra("yaner", "发送广播，相当于在这里传送数据");
                context.sendBroadcast(mIntent);
                initdata();
            }
        }, 0);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Bundle bundle = msg.getData();
            int position = bundle.getInt("position");
            switch (msg.what) { // 获取msg中的what值，判断是哪一种消息
                case 7001:
                    addImagePraise(position);
                    break;
            }
        }
    };

	@Override
	public void onClick(View v) {
		// A second tap in quick succession is dropped, so back cannot run twice.
		if(com.minelio.mami.BaseActivity.Utils.isFastDoubleClick()){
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
}
