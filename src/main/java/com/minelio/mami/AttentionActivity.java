/*
 * Shows a paged, pull-to-refresh list of relationship rows for the user id passed in the intent,
 * and lets the viewer open a row's profile or send an add-relationship request for it. onCreate
 * reads the type and target id, then runs initTitle, initview and initdata in that order, and
 * initdata resets paging and calls getList, which posts one request for ten rows. Each reply
 * appends rows to attentionUserBeans, and setAttentionList pushes them into the adapter, which
 * reports avatar and add taps back through the handler. pageNumber and totalPages are shared by
 * the scroll listener, the refresh callback and the response callback.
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
import com.umeng.analytics.MobclickAgent;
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

/**
 * 关注
 *
 */
public class AttentionActivity extends BaseActivity
        implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private String TAG = "FAndAActivityTAG";

    private SwipeRefreshLayout swipeLayoutAsset;

    private ListView f_and_a_list;
    private View attention_no_more;

    private AttentionAdapter attentionAdapter;

    /**
     * Index of the last row on screen, updated on every scroll and compared in
     * onScrollStateChanged; it counts the footer row as well.
     */
    private int visibleLastIndex = 0;
    /**
     * One list that every page is added to; a page-1 reply clears it first, and the adapter is
     * built over it.
     */
    private List<AttentionUserBean> attentionUserBeans = new ArrayList<AttentionUserBean>();

    /**
     * Page sent by getList; the scroll listener advances it, and the reply either replaces it with
     * the server's value or rolls it back.
     */
    private int pageNumber = 1;
    /**
     * Starts at 1 so the scroll listener asks for nothing more until a successful reply supplies
     * the real count.
     */
    private int totalPages = 1;

    /**
     * Sent as the request type and used to pick the title and analytics events; onCreate replaces
     * this default with the intent extra, which is null when the extra is missing.
     */
    private String type = "1";

    /**
     * Id of the user whose list is fetched; initTitle compares it with the logged-in user id.
     */
    private String userGetId;



    /**
     * Receives row taps whose data bundle carries a "position" index into attentionUserBeans; what
     * 7005 opens a profile, what 7006 sends an add request, and any other code is ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message mesg) {
            //防止多次点击
            if (!Utils.isFastDoubleClick()) {
                Bundle bundle = mesg.getData();
                final int position = bundle.getInt("position");
                switch (mesg.what) {
                    // 点击头像
                    case 7005:
                        if ("1".equals(type)) {
                            MobclickAgent.onEvent(context, "209_my_friend_avatar");
                        }else if ("2".equals(type)) {
                            MobclickAgent.onEvent(context, "209_my_follow_avatar");
                        }
                        Intent intento = new Intent(context, OtherUserInfoActivity.class);
                        // The profile is opened with the row's relation user id, while the log
                        // line below prints the row's login id.
                        intento.putExtra("otherId", String.valueOf(attentionUserBeans.get(position).getRelationUserId()));
                        LogUtil.i(TAG, String.valueOf(attentionUserBeans.get(position).getUserLoginId()));
                        startActivity(intento);
                        break;

                    // 点击关注
                    case 7006:
                        if ("2".equals(type)) {
                            MobclickAgent.onEvent(context, "209_my_follow_add");
                        }
                        // The same position is used to read the row, so it must still match
                        // attentionUserBeans when the message arrives.
                        addRelationship(position);

                        break;
                }

            }

        };

    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fand_a);
        // With no "type" extra, type becomes null, and initTitle then takes its non-"1" branch.
        type = getIntent().getStringExtra("type");
        userGetId = getIntent().getStringExtra("userGetId");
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
        swipeLayoutAsset.setOnRefreshListener(AttentionActivity.this);
        swipeLayoutAsset.setColorScheme(R.color.base_reflush_color);
        f_and_a_list = (ListView) findViewById(R.id.f_and_a_list);
        f_and_a_list.setOnScrollListener(new AbsListView.OnScrollListener() {


            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // getAdapter returns the wrapped adapter, so the count includes the footer row
                // added in initview.
                int itemsLastIndex = view.getAdapter().getCount() - 1; //数据集最后一项的索引
                // Example: 10 rows plus the footer give a count of 11 and a last index of 10; when
                // the scroll stops with index 10 visible and pageNumber 1 below totalPages 3, page
                // 2 is requested.
                if (scrollState == SCROLL_STATE_IDLE && visibleLastIndex == itemsLastIndex && pageNumber < totalPages) {
                    pageNumber++;
                    getList();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Example: first visible 4 and 7 rows on screen give index 10.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }
        });

        // The footer is added before any adapter is set and stays hidden until a reply shows that
        // the last page has been reached.
        attention_no_more = getLayoutInflater().inflate(R.layout.no_more_view, null);
        f_and_a_list.addFooterView(attention_no_more);
        attention_no_more.setVisibility(View.GONE);
    }

    private void initTitle() {
        LinearLayout title_head_back = (LinearLayout) findViewById(R.id.title_head_back);
        title_head_back.setOnClickListener(this);

        TextView title_head_text = (TextView) findViewById(R.id.title_head_text);
        if ("1".equals(type)) {
            // Chooses between the own-list and other-user titles for each type, so four titles are
            // possible.
            if (ComUtilities.getLoginConfig(context).getUserId().equals(userGetId)) {
                title_head_text.setText(getResources().getString(R.string.title_activity_amy));
            }else {
                title_head_text.setText(getResources().getString(R.string.title_activity_a));
            }
        }else {
            if (ComUtilities.getLoginConfig(context).getUserId().equals(userGetId)) {
                title_head_text.setText(getResources().getString(R.string.title_activity_fand_amy));
            }else {
                title_head_text.setText(getResources().getString(R.string.title_activity_fand_a));
            }
        }
    }

    /**
     * 联网获取粉丝关注列表
     */
    private void getList() {
        LoginConfig config = ComUtilities.getLoginConfig(AttentionActivity.this);
        RelationshipPageListBean bean = new RelationshipPageListBean();
        bean.setUserId(config.getUserId());
        bean.setToken(config.getToken());
        bean.setPageNumber(pageNumber);
        // Keeps the page this request was built for, since pageNumber can change while the request
        // is in flight.
        final int requestedPage = pageNumber;
        bean.setPageSize(10);
        bean.setType(type);
        bean.setUserGetId(userGetId);
        GetRelationshipPageListAction getRelationshipPageListAction = new GetRelationshipPageListAction(bean, config.getUserId(), config.getToken());
        getRelationshipPageListAction.setHttpCallBack(new HttpCallBack() {
            @Override
            public void httpStateListener(int what, Object result) {
                LogUtil.i(TAG, String.valueOf(what));
                switch (what) {
                    case ActionConstant.HTTP_STATE_START:
                        // The refresh spinner is shown only for first-page loads; later pages load
                        // without it.
                        if (pageNumber <= 1) {
                            swipeLayoutAsset.setRefreshing(true);
                        }

                        break;
                    case ActionConstant.HTTP_STATE_ONLOAD:
                        break;
                    case ActionConstant.HTTP_STATE_SUCCESS:
                        // Rolls pageNumber back one step, so an error code or unparseable body
                        // lets the next scroll ask for the same page again. With return code 0 the
                        // server's values below overwrite it. Example: requested page 3 sets it to
                        // 2, then a reply of page 3 sets it back to 3.
                        if (requestedPage > 1) {
                            pageNumber = requestedPage - 1;
                        }
                        swipeLayoutAsset.setRefreshing(false);
                        dismissProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(result.toString());
                            int returnCode = jsonObject.getJSONObject("generalResult").getInt("returnCode");
                            switch (returnCode) {
                                case 0:
                                    JSONObject resultObject = jsonObject.getJSONObject("generalResult").getJSONObject("result");
                                    pageNumber = resultObject.getInt("pageNumber");
                                    totalPages = resultObject.getInt("totalPages");
                                    // A page-1 reply replaces the whole list, which is how
                                    // pull-to-refresh drops old rows.
                                    if (pageNumber == 1) {
                                        attentionUserBeans.clear();
                                    }

                                    Gson gson = new Gson();
                                    attentionUserBeans.addAll((List<AttentionUserBean>) gson.fromJson(resultObject.getJSONArray("rows").toString(), new TypeToken<List<AttentionUserBean>>() {
                                    }.getType()));
                                    // The end marker appears only when the last page is reached
                                    // and at least one row exists, so an empty list shows no
                                    // footer.
                                    if (pageNumber >= totalPages && attentionUserBeans.size() > 0) {
                                        attention_no_more.setVisibility(View.VISIBLE);
                                    } else {
                                        attention_no_more.setVisibility(View.GONE);
                                    }
                                    setAttentionList();
                                    break;
                                // Return code 2 opens the token error dialog, code 1 shows the
                                // server's message, and any other code changes nothing beyond the
                                // rollback above.
                                case 2:
                                    tokenErrorDialog();
                                    break;
                                case 1:
                                    JSONObject errorJsonObject = jsonObject.getJSONObject("generalResult");
                                    String errorMessage = errorJsonObject.getString("message");
                                    httpErrorDialog(errorMessage);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // On network failure the page rollback lets a later scroll retry the same
                    // page.
                    case ActionConstant.HTTP_STATE_FAIL:
                        if (requestedPage > 1) {
                            pageNumber = requestedPage - 1;
                        }
                        swipeLayoutAsset.setRefreshing(false);
                        dismissProgress();
                        httpErrorDialog(getString(R.string.network_error));
                        break;
                    // Other states also clear the spinner and progress so the screen does not stay
                    // busy.
                    default:
                        if (requestedPage > 1) {
                            pageNumber = requestedPage - 1;
                        }
                        swipeLayoutAsset.setRefreshing(false);
                        dismissProgress();
                        break;
                }
            }
        });
        getRelationshipPageListAction.sendJsonPost();
    }

    /**
     * 展示粉丝/关注列表
     */
    private void setAttentionList() {
        try {
            if (attentionAdapter == null) {
                // The adapter is built once with the handler, so its taps reach handleMessage;
                // later replies change the same list and only notify it.
                attentionAdapter = new AttentionAdapter(context, attentionUserBeans, handler, true);
                f_and_a_list.setAdapter(attentionAdapter);
            } else {
                attentionAdapter.notifyDataSetChanged();
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 联网添加关注关系
     */
    private void addRelationship(final int position) {
        LoginConfig config = ComUtilities.getLoginConfig(AttentionActivity.this);
        AddRelationshipBean bean = new AddRelationshipBean();
        bean.setUserId(config.getUserId());
        bean.setToken(config.getToken());
        // The row is read when the request is built. The callback later writes back to the same
        // row object.
        final AttentionUserBean userBean = attentionUserBeans.get(position);
        bean.setRelationUserId(userBean.getRelationUserId());
        AddRelationshipAction addRelationshipAction = new AddRelationshipAction(bean, config.getUserId(), config.getToken());
        addRelationshipAction.setHttpCallBack(new HttpCallBack() {
            @Override
            public void httpStateListener(int what, Object result) {
                LogUtil.i(TAG, String.valueOf(what));
                switch (what) {
                    case ActionConstant.HTTP_STATE_START:

                        break;
                    case ActionConstant.HTTP_STATE_ONLOAD:
                        break;
                    case ActionConstant.HTTP_STATE_SUCCESS:
                        dismissProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(result.toString());
                            int returnCode = jsonObject.getJSONObject("generalResult").getInt("returnCode");
                            switch (returnCode) {
                                case 0:
                                    // The integer result from the server is stored as the row's
                                    // new attentioType and the list is redrawn; rows not involved
                                    // keep their values.
                                    userBean.setAttentioType(jsonObject.getJSONObject("generalResult").getInt("result"));
                                    attentionAdapter.notifyDataSetChanged();


                                    break;
                                case 2:
                                    tokenErrorDialog();
                                    break;
                                case 1:
                                    JSONObject errorJsonObject = jsonObject.getJSONObject("generalResult");
                                    String errorMessage = errorJsonObject.getString("message");
                                    httpErrorDialog(errorMessage);
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Network failure shows a generic error and leaves the row unchanged.
                    case ActionConstant.HTTP_STATE_FAIL:
                        dismissProgress();
                        httpErrorDialog(getString(R.string.network_error));
                        break;
                }

            }
        });
        addRelationshipAction.sendJsonPost();
    }

    @Override
    public void onClick(View view) {
        //防止多次点击
        if (!Utils.isFastDoubleClick()) {
            switch (view.getId()) {
                case R.id.title_head_back:
                    finish();
                    break;
            }
        }
    }



    @Override
    public void onRefresh() {
        // A zero delay still defers initdata to a later pass of this thread's message loop instead
        // of running it inside the refresh callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initdata();
            }
        }, 0);
    }

}
