/*
 * Shows the current user's paged relationship list in a pull-to-refresh ListView, whose rows live
 * in attentionUserBeans and are drawn by AttentionAdapter. initdata resets paging and
 * getCommentsList posts a page request; on success rows replace the list for page 1 or are
 * appended, and stopping the scroll on the last row asks for the next page. The adapter is given
 * handler, whose messages either open a user's profile or call addRelationship to change that
 * row's follow state. Returning from AddFriendActivity with code 2002 shows a banner that a Timer
 * hides five seconds later by posting back to handler.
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minelio.adapter.AttentionAdapter;
import com.minelio.bean.AttentionUserBean;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.AddRelationshipBean;
import com.minelio.bean.json.GetMessagePageListBean;
import com.minelio.constant.Constant;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.AddRelationshipAction;
import com.minelio.http.action.GetRelationshipMessageListAction;
import com.minelio.mami.AddFriendActivity;
import com.minelio.mami.OtherUserInfoActivity;
import com.minelio.mami.R;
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

public class AttentionFragment  extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Its spinner is switched on only when a page-1 request starts, and off on success, failure or
     * any state not handled.
     */
    private SwipeRefreshLayout swipeLayoutAsset;
    private String TAG = "AttentionFragmentTAG";
    private ListView fragment_message_lv;
    private LinearLayout loadingLay;
    /**
     * Adapter position of the last row on screen, refreshed by onScroll and read when scrolling
     * stops.
     */
    private int visibleLastIndex = 0;
    private AttentionAdapter attentionAdapter;
    /**
     * The list handed to AttentionAdapter; it is only cleared and appended in place, never
     * reassigned, and changes are followed by notifyDataSetChanged.
     */
    private List<AttentionUserBean> attentionUserBeans = new ArrayList<AttentionUserBean>();
    /**
     * Page last requested or confirmed by the server; starts at 1 and is stepped back when a later
     * page fails.
     */
    private int pageNumber = 1;
    /**
     * Page count reported by the server; it stays 1 until the first reply, so no next page is
     * requested before then.
     */
    private int totalPages = 1;
    /**
     * Footer row marking the end of the list; it stays attached and is only shown or hidden.
     */
    private View no_more_view;

    /**
     * At most one hide task is pending: onActivityResult cancels the previous timer and task
     * before scheduling a new pair, and onDestroy cancels the timer.
     */
    private Timer timer;
    private MyTimerTask mTimerTask;
    private LinearLayout release_ok_ll;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        logi(TAG, "--------------onCreate---------------");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        // Only sets the layout; views are looked up later in initview, once onActivityCreated
        // runs.
        setContentView(R.layout.fragment_message_list);
        logi(TAG, "--------------onCreateView---------------");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        logi(TAG, "--------------onActivityCreated---------------");
        super.onActivityCreated(savedInstanceState);
        // initview must come first because the request started by initdata reports back to
        // swipeLayoutAsset, no_more_view and fragment_message_lv.
        initview();
        initdata();
    }

    @SuppressLint("InlinedApi")
    private void initview() {
        release_ok_ll=(LinearLayout) findViewById(R.id.release_ok_ll);
        TextView loadingText=((TextView) findViewById(R.id.loadingLay_tv));
        loadingText.setText("快去发现蜜友吧！");
        swipeLayoutAsset = (SwipeRefreshLayout) findViewById(R.id.swipe_container_message_fragment);
        swipeLayoutAsset.setOnRefreshListener(this);
        swipeLayoutAsset.setColorScheme(R.color.base_reflush_color);

        fragment_message_lv = (ListView) getView().findViewById(
                R.id.fragment_message_lv);
        no_more_view = getActivity().getLayoutInflater().inflate(
                R.layout.no_more_view, null);

        // The footer is added before setAdapter is ever called (setCommentsList does that later),
        // which older ListView versions require; while GONE it still takes one adapter position.
        fragment_message_lv.addFooterView(no_more_view);
        no_more_view.setVisibility(View.GONE);

        fragment_message_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Positions at or past the data size belong to the footer; with 10 rows, position
                // 10 is the footer and the tap is ignored.
                if (position < attentionUserBeans.size()) {
                    Intent intent = new Intent(getActivity(),
                            OtherUserInfoActivity.class);
                    intent.putExtra("otherId", String
                            .valueOf(attentionUserBeans.get(position).getUserLoginId()));
                    LogUtil.i(TAG,String
                            .valueOf(attentionUserBeans.get(position).getUserLoginId()));
                    startActivity(intent);
                }
            }
        });

        fragment_message_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (view.getAdapter() != null) {
                    // With a footer attached, the ListView's adapter wraps AttentionAdapter and
                    // its count includes the footer, so 10 rows give a last index of 10 and paging
                    // fires once the footer is on screen.
                    int itemsLastIndex = view.getAdapter().getCount() - 1;
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && visibleLastIndex == itemsLastIndex) {
                        // Stops at the server's last page; the incremented pageNumber is what
                        // getCommentsList sends.
                        if (pageNumber < totalPages) {
                            pageNumber++;
                            getCommentsList();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });
        loadingLay = (LinearLayout) getView().findViewById(R.id.loadingLay);
        loadingLay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getActivity(),AddFriendActivity.class);
                // 2002 is checked again as both request and result code in onActivityResult.
                startActivityForResult(mIntent, 2002);
            }
        });

    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 2002:
                // Only result 2002 for request 2002 shows the banner; every path calls super
                // exactly once.
                switch (resultCode) {
                    case 2002:
                        release_ok_ll.setVisibility(View.VISIBLE);
                        AnimUtil.setShowTranslateAnimation(
                                release_ok_ll, 1000);
                        // A cancelled Timer cannot schedule again, so a fresh Timer and task
                        // replace the old ones; this also restarts the five-second wait if the
                        // banner is already up.
                        if (mTimerTask != null) {
                            mTimerTask.cancel();
                        }
                        if (timer != null) {
                            timer.cancel();
                        }
                        mTimerTask = new MyTimerTask();
                        timer = new Timer();
                        timer.schedule(mTimerTask, 5000);
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    default:
                        break;
                }
                super.onActivityResult(requestCode, resultCode, data);
                return;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // getData never returns null, so messages without a position, such as what 2, read 0,
            // which the hide branch does not use.
            int position = msg.getData().getInt("position");
            switch (msg.what) {
                case 2:
                    AnimUtil.setHideAnimation(release_ok_ll,  500);
                    release_ok_ll.setVisibility(View.GONE);
                    break;
                // Opens the same profile screen as tapping the row itself.
                case Constant.Pic_Head:
                    Intent intent = new Intent(getActivity(),
                            OtherUserInfoActivity.class);
                    intent.putExtra("otherId", String
                            .valueOf(attentionUserBeans.get(position).getUserLoginId()));
                    LogUtil.i(TAG,String
                            .valueOf(attentionUserBeans.get(position).getUserLoginId()));
                    startActivity(intent);
                    break;
                case Constant.Pic_ATTENTION_TYPE:
                    addRelationship(position);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Sends the follow request for the row at position and, on returnCode 0, stores the server's
     * result as that user's new attention type.
     */
    private void addRelationship(final int position) {

        LoginConfig loginConfig = ComUtilities.getLoginConfig(getActivity());
        // The bean is captured now, so if a refresh replaces the list before the reply, the update
        // still lands on this user and not on whichever row then sits at position.
        final AttentionUserBean targetUser = attentionUserBeans.get(position);

        AddRelationshipBean addRelationshipBean = new AddRelationshipBean();
        addRelationshipBean.setUserId(loginConfig.getUserId());
        addRelationshipBean.setToken(loginConfig.getToken());
        addRelationshipBean.setRelationUserId(attentionUserBeans.get(position)
                .getUserLoginId());

        AddRelationshipAction addRelationshipAction = new AddRelationshipAction(addRelationshipBean, loginConfig.getUserId(), loginConfig.getToken());

        addRelationshipAction.setHttpCallBack(new HttpCallBack() {
            @Override
            public void httpStateListener(int flag, Object obj) {
                LogUtil.i(TAG, flag + "");
                switch (flag) {
                    case ActionConstant.HTTP_STATE_FAIL: // 网络访问失败
                        try {
                            dismissProgress();
                            httpErrorDialog(getString(R.string.network_error));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }

                        break;

                    case ActionConstant.HTTP_STATE_SUCCESS:
                        dismissProgress();
                        try {
                            JSONObject responseJson = new JSONObject(obj.toString());
                            // returnCode 1 shows the server's message, 2 the token dialog, and any
                            // other code is ignored.
                            switch (responseJson.getJSONObject("generalResult")
                                    .getInt("returnCode")) {
                                case 0:
                                    targetUser
                                            .setAttentioType(responseJson.getJSONObject("generalResult").getInt("result"));
                                    attentionAdapter.notifyDataSetChanged();
                                    break;
                                case 1:
                                    try {
                                        httpErrorDialog(responseJson.getJSONObject(
                                                "generalResult").getString("message"));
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
                            }
                        }catch (JSONException e) {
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

    /**
     * Used for the first load and for pull-to-refresh; resetting totalPages to 1 also blocks
     * scroll paging until the reply arrives.
     */
    private void initdata() {
        pageNumber = 1;
        totalPages = 1;
        getCommentsList();

    }



    private void getCommentsList() {
        // The page is captured so the callback can tell whether pageNumber still refers to this
        // request when it answers.
        final int requestedPage = pageNumber;
        GetMessagePageListBean getMessagePageListBean = new GetMessagePageListBean();
        LoginConfig loginConfig=ComUtilities.getLoginConfig(getActivity());
        getMessagePageListBean.setUserId(loginConfig
                .getUserId());
        getMessagePageListBean.setToken(loginConfig
                .getToken());
        getMessagePageListBean.setPageNumber(pageNumber);
        getMessagePageListBean.setPageSize(Constant.PAGESIZE);
        getMessagePageListBean.setIsGetSelf(1);

        GetRelationshipMessageListAction getCommentsListAction = new GetRelationshipMessageListAction(
                getMessagePageListBean, loginConfig
                .getUserId(), loginConfig.getToken());
        getCommentsListAction.setHttpCallBack(new HttpCallBack() {


            @Override
            public void httpStateListener(int flag, Object obj) {

                LogUtil.i(TAG, flag + "");
                switch (flag) {
                    case ActionConstant.HTTP_STATE_FAIL: // 网络访问失败
                        try {
                            // Steps back a failed later page so the next scroll retries it: asking
                            // for page 3 from page 2 sets pageNumber to 3, a failure returns it to
                            // 2, and the next idle at the bottom asks for 3 again. If a refresh
                            // has reset pageNumber meanwhile, it is left alone.
                            if (requestedPage > 1 && pageNumber == requestedPage) {
                                pageNumber = requestedPage - 1;
                            }
                            swipeLayoutAsset.setRefreshing(false);
                            httpErrorDialog(getString(R.string.network_error));
                            dismissProgress();
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                        break;

                    case ActionConstant.HTTP_STATE_START:
                        // Only page-1 loads show the swipe spinner; later pages load without it.
                        if (pageNumber == 1) {
                            swipeLayoutAsset.setRefreshing(true);
                        }
                        break;
                    case ActionConstant.HTTP_STATE_ONLOAD:
                        break;
                    case ActionConstant.HTTP_STATE_SUCCESS:
                        swipeLayoutAsset.setRefreshing(false);
                        dismissProgress();
                        // Rolled back here too, so a returnCode 1 or 2 or a JSON error leaves the
                        // page retryable; returnCode 0 then overwrites it with the server's own
                        // page number.
                        if (requestedPage > 1 && pageNumber == requestedPage) {
                            pageNumber = requestedPage - 1;
                        }
                        try {
                            JSONObject responseJson = new JSONObject(obj.toString());
                            switch (responseJson
                                    .getJSONObject("generalResult").getInt("returnCode")) {
                                case 0:
                                    JSONObject jsonObj = responseJson
                                            .getJSONObject("generalResult")
                                            .getJSONObject("result");
                                    pageNumber = jsonObj.getInt("pageNumber");

                                    totalPages = jsonObj.getInt("totalPages");

                                    // Clearing only when page 1 arrives keeps the old rows on
                                    // screen during a refresh and replaces them in one step; later
                                    // pages append.
                                    if (pageNumber == 1) {

                                        attentionUserBeans.clear();
                                    }

                                    Gson gson = new Gson();

                                    // The TypeToken carries the List<AttentionUserBean> element
                                    // type that erasure would otherwise drop, so Gson builds beans
                                    // rather than maps.
                                    attentionUserBeans
                                            .addAll((Collection<? extends AttentionUserBean>) gson
                                                    .fromJson(jsonObj.getJSONArray("rows")
                                                                    .toString(),
                                                            new TypeToken<List<AttentionUserBean>>() {
                                                            }.getType()));

                                    // Example: on page 3 of 3 with 25 rows the footer shows; an
                                    // empty first page keeps it hidden and setCommentsList shows
                                    // loadingLay instead.
                                    if (pageNumber >= totalPages
                                            && attentionUserBeans.size() > 0) {
                                        no_more_view.setVisibility(View.VISIBLE);
                                    } else {
                                        no_more_view.setVisibility(View.GONE);
                                    }
                                    setCommentsList();
                                    break;
                                case 1:
                                    try {
                                        httpErrorDialog(responseJson.getJSONObject(
                                                "generalResult").getString("message"));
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
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        swipeLayoutAsset.setRefreshing(false);
                        break;
                }

            }
        });
        getCommentsListAction.sendJsonPost();
    }

    private void setCommentsList() {
        try {
            // An empty list shows loadingLay, whose click opens AddFriendActivity.
            if (attentionUserBeans == null || attentionUserBeans.size() == 0) {
                loadingLay.setVisibility(View.VISIBLE);
            } else {
                loadingLay.setVisibility(View.GONE);
            }
            // The adapter is created on the first successful page and afterwards only told that
            // the shared list changed.
            if (attentionAdapter == null) {
                attentionAdapter = new AttentionAdapter(
                        getActivity(), attentionUserBeans, handler, false);
                fragment_message_lv.setAdapter(attentionAdapter);
            } else {
                attentionAdapter.notifyDataSetChanged();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling the timer discards a pending hide task, so its run no longer posts to handler
        // after the fragment is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onRefresh() {
        // Posting with HANDLEDELAYEDTIME defers initdata to a later pass of the main loop rather
        // than running it inside the refresh callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initdata();
            }
        }, Constant.HANDLEDELAYEDTIME);
    }
    /**
     * Runs once on the Timer's thread and asks handler to hide the banner.
     */
    class MyTimerTask extends TimerTask {
        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 2;
            handler.sendMessage(msg);
        }
    }
}
