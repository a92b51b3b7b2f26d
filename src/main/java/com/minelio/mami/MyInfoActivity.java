/*
 * Shows the signed-in user's own profile header and a paged list of their images, and handles
 * praise, share, delete and navigation from that list. onCreate reads the image base URL from the
 * stored system config and builds and sizes the views. initdata then fires two independent
 * requests: getInfo fills the header through setInfo, and getUserImageSelf fetches page pageNumber
 * into selfUserImageBeans, which setMyInfoList binds to MyInfoImageAdapter. Two scroll triggers
 * share pageNumber, totalPages and isLoadingMore, and ask for the next page only while no page
 * load is marked in progress. Row actions arrive as Handler messages carrying a position, and
 * pull-to-refresh and some activity results restart from page one.
 */
package com.minelio.mami;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.minelio.adapter.MyInfoImageAdapter;
import com.minelio.app.MamiApplication;
import com.minelio.bean.HotUserImageBean;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.SystemConfigBean;
import com.minelio.bean.UserInfoBean;
import com.minelio.bean.json.GetInfoBean;
import com.minelio.bean.json.GetUserImageDetailBean;
import com.minelio.bean.json.GetUserImageSelfBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.AddImagePraiseAction;
import com.minelio.http.action.DeleteUserImageAction;
import com.minelio.http.action.GetInfoAction;
import com.minelio.http.action.GetUserImageSelfAction;
import com.minelio.util.ComUtilities;
import com.minelio.util.DpToPxUtils;
import com.minelio.util.ListViewUtil;
import com.minelio.util.LogUtil;
import com.minelio.util.StringUtil;
import com.minelio.view.BottomScrollView;
import com.minelio.view.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the header buttons and as the swipe-refresh listener. Every
 * header click goes through the fast double-click guard in onClick before it is dispatched.
 */
public class MyInfoActivity extends BaseActivity implements
        View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    private String TAG = "MyInfoActivityTAG";
    // 我的中头部
    private ImageView activity_my_info_myinfo_edit;
    private TextView activity_my_info_head_name, activity_my_info_head_matherdays, activity_my_info_head_num, activity_my_info_content;
    private SelectableRoundedImageView activity_my_info_head_pic;
    private RelativeLayout activity_my_info_head_rl;
    private ListView activity_my_info_lv;
    private BottomScrollView activity_my_info_sv;
    /**
     * Index of the last ListView row on screen, as computed in onScroll. onScrollStateChanged
     * compares it with the adapter's last index to decide whether the end of the list was reached.
     */
    private int visibleLastIndex = 0;
    /**
     * Page being requested or last loaded, starting at 1. A load-more trigger increments it before
     * the request, a successful response replaces it with the server's pageNumber, and a network
     * failure steps it back by one.
     */
    private int pageNumber = 1;
    /**
     * Page count from the last successful response. Load-more is only attempted while pageNumber
     * is below it, so with the initial value 1 no second page is requested until a response raises
     * it.
     */
    private int totalPages = 1;
    /**
     * Set when a page request is sent and cleared by the success, failure or default callback
     * state. Both scroll triggers refuse to start another page while it is true.
     */
    private boolean isLoadingMore = false;
    /**
     * Backing list for the adapter, accumulated across pages. It is cleared only when a page-1
     * response arrives, so old rows stay on screen during a refresh until the new data replaces
     * them.
     */
    private List<HotUserImageBean> selfUserImageBeans = new ArrayList<HotUserImageBean>();
    private TextView my_info_content_detail_pic_num, my_info_content_detail_praise_num, my_info_content_detail_attention_num, my_info_content_detail_follower_num;
    private LinearLayout my_info_content_detail_attention, my_info_content_detail_follower, activity_my_info_head_content;
    private MyInfoImageAdapter myInfoImageAdapter;
    /**
     * Profile from the last successful getInfo. It is null until then, and the attention and
     * follower taps check for that before reading its id.
     */
    private UserInfoBean userInfoBean;
    /**
     * Application object, used here to hand the captured row bitmap to ShareActivity through its
     * shareBitmap field.
     */
    private MamiApplication mamiApplication;
    private ImageView activity_my_info_setup, activity_my_info_add;
    /**
     * Screen width in pixels, read when the activity object is constructed. Every size and corner
     * radius set in initview and setInfo is scaled from it.
     */
    private int width = MamiApplication.getDisplayMetrics().widthPixels;
    private View my_info_no_more;
    private ProgressBar no_more_re_progress;
    private TextView no_more_re_text;
    /**
     * Base URL for avatars, read in onCreate from the stored system config. setInfo appends the
     * avatar path and the size suffix to it.
     */
    private String imgUrl;
    /**
     * reg_in is shown for five seconds after returning from setup with isReg set. no_mypic is
     * shown while the image list is empty.
     */
    private LinearLayout reg_in, no_mypic;
    /**
     * Pending task and timer that hide reg_in. Both are replaced each time the banner is shown
     * again, and the timer is cancelled in onDestroy.
     */
    private MyTimerTask mTimerTask;
    private Timer timer;
    private SwipeRefreshLayout swipeLayoutAsset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        mamiApplication = (MamiApplication) context.getApplicationContext();
        Gson gson = new Gson();
        // The stored login config holds the system config as a JSON string, and its arg2 value
        // becomes imgUrl. This has to happen before any profile response is handled, because
        // setInfo builds the avatar URL from imgUrl.
        imgUrl = gson.fromJson(ComUtilities.getLoginConfig(context).getSystemConfigBean(), SystemConfigBean.class).getArg2();
        // Views must be looked up before initdata, because the request callbacks write to them.
        initview();
        initdata();
    }

    /**
     * 定时隐藏注册提示
     */
    class MyTimerTask extends TimerTask {
        /**
         * run executes on the Timer's background thread, so it does not touch views itself. It
         * only sends message 2; the handler, created on the main thread with the activity, hides
         * reg_in there.
         */
        @Override
        public void run() {
            Message message = new Message();
            message.what = 2;
            handler.sendMessage(message);
        }
    }

    @SuppressLint("InlinedApi")
    private void initview() {
        swipeLayoutAsset = (SwipeRefreshLayout) findViewById(R.id.swipe_container_my_info);
        // Pulling down calls onRefresh, which reloads page one. The success, failure and default
        // branches of the page callback turn the spinner off again.
        swipeLayoutAsset.setOnRefreshListener(this);
        swipeLayoutAsset.setColorScheme(R.color.base_reflush_color);
        my_info_content_detail_pic_num = (TextView) findViewById(R.id.my_info_content_detail_pic_num);
        my_info_content_detail_praise_num = (TextView) findViewById(R.id.my_info_content_detail_praise_num);
        my_info_content_detail_attention = (LinearLayout) findViewById(R.id.my_info_content_detail_attention);
        my_info_content_detail_attention.setOnClickListener(this);
        my_info_content_detail_attention_num = (TextView) findViewById(R.id.my_info_content_detail_attention_num);
        my_info_content_detail_follower = (LinearLayout) findViewById(R.id.my_info_content_detail_follower);
        my_info_content_detail_follower.setOnClickListener(this);
        my_info_content_detail_follower_num = (TextView) findViewById(R.id.my_info_content_detail_follower_num);
        reg_in = (LinearLayout) findViewById(R.id.reg_in);
        no_mypic = (LinearLayout) findViewById(R.id.no_mypic);
        activity_my_info_sv = (BottomScrollView) findViewById(R.id.activity_my_info_sv);
        // 滑动到底部时加载更多
        activity_my_info_sv
                .setOnScrollToBottomLintener(new BottomScrollView.OnScrollToBottomListener() {

                    @Override
                    public void onScrollBottomListener(boolean isBottom) {
                        // Reaching the bottom of the outer scroll view asks for the next page, but
                        // only when more pages exist and no page load is in progress. Events
                        // rejected by the fast double-click check are dropped. Example: after page
                        // 1 of 3 loads, a bottom event sets pageNumber to 2 and requests it; a
                        // second event before the reply is ignored because isLoadingMore is true.
                        if (Utils.isFastDoubleClick()) {
                            return;
                        } else {
                            LogUtil.i("isBottom", "loading..." + isBottom);
                            if (isBottom && pageNumber < totalPages && !isLoadingMore) {
                                LogUtil.i("LOADMORE", "loading...");
                                // The page number is advanced before the call, because
                                // getUserImageSelf sends whatever pageNumber holds at that moment.
                                pageNumber++;
                                getUserImageSelf();

                            }
                        }
                    }
                });
        my_info_no_more = findViewById(R.id.my_info_no_more);
        no_more_re_progress = (ProgressBar) findViewById(R.id.no_more_re_progress);
        no_more_re_text = (TextView) findViewById(R.id.no_more_re_text);
        activity_my_info_lv = (ListView) findViewById(R.id.activity_my_info_lv);
        activity_my_info_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Second load-more trigger, for when the ListView itself scrolls. It fires when
                // scrolling stops with the last adapter row on screen, under the same page and
                // loading checks as the bottom listener. Example: 10 rows give itemsLastIndex 9,
                // so a request goes out only after onScroll has set visibleLastIndex to 9.
                if (view.getAdapter() != null) {
                    // 列表最后一项的位置
                    int itemsLastIndex = view.getAdapter().getCount() - 1;
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                            && visibleLastIndex == itemsLastIndex && pageNumber < totalPages && !isLoadingMore) {
                        LogUtil.i("LOADMORE", "loading...");
                        pageNumber++;
                        getUserImageSelf();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Last visible position. For example, firstVisibleItem 4 with 6 rows on screen
                // gives 9.
                visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
            }

        });
        activity_my_info_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                if (Utils.isFastDoubleClick()) {
                    return;
                } else {
                    // A tap on a position past the end of the current list is ignored. Only the
                    // image id is passed to the detail screen.
                    if (selfUserImageBeans != null && selfUserImageBeans.size() > position) {
                        Intent intent = new Intent(MyInfoActivity.this,
                                DetailInfoActivity.class);
                        intent.putExtra("imageId",
                                selfUserImageBeans.get(position).getId());
                        startActivity(intent);
                    }
                }
            }
        });
        activity_my_info_head_name = (TextView) findViewById(R.id.activity_my_info_head_name);
        activity_my_info_head_matherdays = (TextView) findViewById(R.id.activity_my_info_head_matherdays);
        activity_my_info_head_num = (TextView) findViewById(R.id.activity_my_info_head_num);
        activity_my_info_content = (TextView) findViewById(R.id.activity_my_info_content);
        activity_my_info_head_pic = (SelectableRoundedImageView) findViewById(R.id.activity_my_info_head_pic);
        // Corner radii scale with screen width: 1080 px gives 10, and 720 px gives 6 after integer
        // division. setInfo later replaces them with the larger width*30/1080 values.
        activity_my_info_head_pic.setCornerRadiusesDP((width * 10) / 1080, (width * 10) / 1080, (width * 10) / 1080, (width * 10) / 1080);
        activity_my_info_head_pic.setOnClickListener(this);
        activity_my_info_head_rl = (RelativeLayout) findViewById(R.id.activity_my_info_head_rl);
        ViewGroup.LayoutParams layoutParams = activity_my_info_head_rl.getLayoutParams();
        // The avatar container is a square 11/50 of the screen width, e.g. 237 px on a 1080 px
        // screen (11880 / 50 = 237.6, truncated).
        layoutParams.width = (width * 11) / 50;
        layoutParams.height = (width * 11) / 50;
        activity_my_info_head_rl.setLayoutParams(layoutParams);
        activity_my_info_setup = (ImageView) findViewById(R.id.activity_my_info_setup);
        activity_my_info_setup.setOnClickListener(this);
        ViewGroup.LayoutParams layoutParams1 = activity_my_info_setup.getLayoutParams();
        // The setup icon is 46/720 of the width plus 18 dp converted by dip2px. On a 720 px screen
        // that is 46 px plus the converted padding.
        layoutParams1.width = (width * 46) / 720 + DpToPxUtils.dip2px(context, 18.0F);
        layoutParams1.height = (width * 46) / 720 + DpToPxUtils.dip2px(context, 18.0F);
        activity_my_info_setup.setLayoutParams(layoutParams1);

        activity_my_info_add = (ImageView) findViewById(R.id.activity_my_info_add);
        activity_my_info_add.setOnClickListener(this);
        ViewGroup.LayoutParams layoutParamsadd = activity_my_info_add.getLayoutParams();
        // Same scheme as the setup icon but with a 50/720 share of the width, so the add icon
        // comes out slightly larger.
        layoutParamsadd.width = (width * 50) / 720 + DpToPxUtils.dip2px(context, 18.0F);
        layoutParamsadd.height = (width * 50) / 720 + DpToPxUtils.dip2px(context, 18.0F);
        activity_my_info_add.setLayoutParams(layoutParamsadd);
        activity_my_info_myinfo_edit = (ImageView) findViewById(R.id.activity_my_info_myinfo_edit);
        ViewGroup.LayoutParams layoutParams3 = activity_my_info_myinfo_edit.getLayoutParams();
        layoutParams3.width = width / 20;
        layoutParams3.height = width / 20;
        activity_my_info_myinfo_edit.setLayoutParams(layoutParams3);
        activity_my_info_myinfo_edit.setOnClickListener(this);
        activity_my_info_head_content = (LinearLayout) findViewById(R.id.activity_my_info_head_content);
        activity_my_info_head_content.setOnClickListener(this);
        ImageView activity_my_info_myinfo_edit = (ImageView) findViewById(R.id.activity_my_info_myinfo_edit);
        ViewGroup.LayoutParams layoutParams2 = activity_my_info_myinfo_edit.getLayoutParams();
        // The edit icon is sized again with the setup icon's formula. These values are set after
        // the width/20 ones, so they are the ones it keeps.
        layoutParams2.width = (width * 46) / 720 + DpToPxUtils.dip2px(context, 18.0F);
        layoutParams2.height = (width * 46) / 720 + DpToPxUtils.dip2px(context, 18.0F);
        activity_my_info_myinfo_edit.setLayoutParams(layoutParams2);
    }

    /**
     * 初始化数据
     */
    private void initdata() {
        // Resets paging so a reload starts from page one; the list itself is only cleared when the
        // page-1 response arrives. The profile and image requests are sent independently, and
        // either may finish first.
        pageNumber = 1;
        totalPages = 1;
        getInfo();
        getUserImageSelf();

    }

    private void getUserImageSelf() {
        // The request is marked as loading before it is sent, so the scroll triggers cannot start
        // another page. The footer shows the loading text while the request runs.
        isLoadingMore = true;
        no_more_re_progress.setVisibility(View.VISIBLE);
        no_more_re_text.setText("加载中");
        LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
        GetUserImageSelfBean getUserImageSelfBean = new GetUserImageSelfBean();
        getUserImageSelfBean.setUserId(loginConfig.getUserId());
        getUserImageSelfBean.setToken(loginConfig.getToken());
        // Requests the current pageNumber, which a load-more trigger has already advanced, in
        // pages of 10 rows.
        getUserImageSelfBean.setPageNumber(String.valueOf(pageNumber));
        getUserImageSelfBean.setPageSize(String.valueOf(10));
        GetUserImageSelfAction getUserImageSelfAction = new GetUserImageSelfAction(getUserImageSelfBean, loginConfig.getUserId(), loginConfig.getToken());
        getUserImageSelfAction.setHttpCallBack(new HttpCallBack() {

            @Override
            public void httpStateListener(int state, Object object) {
                LogUtil.i(TAG, state + "");
                switch (state) {
                    case ActionConstant.HTTP_STATE_SUCCESS:
                        // The loading flag and refresh spinner are reset before parsing. A
                        // non-zero returnCode or a malformed body therefore still lets later loads
                        // start.
                        isLoadingMore = false;
                        swipeLayoutAsset.setRefreshing(false);
                        dismissProgress();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(object.toString());
                            switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
                                case 0:
                                    JSONObject json = jsonObject.getJSONObject("generalResult").getJSONObject("result");
                                    // The server's own page number and page count replace the
                                    // local ones. A page-1 response empties the list first, so a
                                    // refresh does not append to the old rows.
                                    pageNumber = json.getInt("pageNumber");
                                    totalPages = json.getInt("totalPages");
                                    if (pageNumber == 1)
                                        selfUserImageBeans.clear();
                                    Gson gson = new Gson();
                                    // Rows are parsed with Gson into HotUserImageBean objects and
                                    // appended after the existing ones.
                                    selfUserImageBeans.addAll((Collection<? extends HotUserImageBean>) gson
                                            .fromJson(json.getJSONArray("rows").toString(), new TypeToken<List<HotUserImageBean>>() { }.getType()));
                                    // Footer state after each page. On the last page with rows,
                                    // the spinner is hidden and the no-more text is shown.
                                    // Otherwise the more-content text is shown, and the footer is
                                    // hidden entirely when no rows exist. Example: page 2 of 2
                                    // with 15 rows gives no-more; page 1 of 0 with no rows takes
                                    // the else branch and hides the footer.
                                    my_info_no_more.setVisibility(View.VISIBLE);
                                    if (pageNumber >= totalPages && selfUserImageBeans.size() > 0) {
                                        no_more_re_progress.setVisibility(View.GONE);
                                        no_more_re_text.setText("没有更多");
                                    } else {
                                        no_more_re_progress.setVisibility(View.GONE);
                                        no_more_re_text.setText("更多内容");
                                        if (selfUserImageBeans.size() <= 0)
                                            my_info_no_more.setVisibility(View.GONE);
                                    }
                                    setMyInfoList();
                                    break;
                                // returnCode 1 carries a server message that is shown in a dialog,
                                // and 2 goes to tokenErrorDialog. Any other code is ignored, and
                                // the list stays as it was.
                                case 1:
                                    httpErrorDialog(jsonObject.getJSONObject("generalResult").getString("message"));
                                    break;
                                case 2:
                                    tokenErrorDialog();
                                    break;

                                default:
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case ActionConstant.HTTP_STATE_FAIL:
                        // On a network failure the page that was advanced to is given back, so the
                        // next trigger asks for it again; page 1 is never stepped below 1.
                        // Example: a failed request for page 3 sets pageNumber to 2, and the next
                        // bottom event requests 3 again.
                        isLoadingMore = false;
                        if (pageNumber > 1)
                            pageNumber--;
                        dismissProgress();
                        swipeLayoutAsset.setRefreshing(false);
                        httpErrorDialog(getString(R.string.network_error));
                        break;
                    case ActionConstant.HTTP_STATE_START:
                        // The blocking progress dialog is shown only for the first page. Later
                        // pages rely on the footer spinner instead.
                        if (pageNumber <= 1)
                            showProgress("加载中");
                        break;
                    // Intermediate progress state. The loading flag stays set.
                    case ActionConstant.HTTP_STATE_ONLOAD:
                        break;
                    // Any other state is treated as the end of the request, and it releases the
                    // loading flag, the dialog and the refresh spinner.
                    default:
                        isLoadingMore = false;
                        dismissProgress();
                        swipeLayoutAsset.setRefreshing(false);
                        break;
                }
            }
        });
        getUserImageSelfAction.sendJsonPost();

    }

    /**
     * Builds a square image view half the screen width wide for the enlarged-avatar dialog in
     * onClick. It shows whatever drawable the avatar view holds at that moment, and the
     * match-parent params are replaced by explicit sizes before use.
     */
    private ImageView getHeadView() {
        ImageView imgView = new ImageView(this);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -1);
        lp.width = width / 2;
        lp.height = width / 2;
        imgView.setLayoutParams(lp);
        imgView.setImageDrawable(activity_my_info_head_pic.getDrawable());
        return imgView;
    }

    /**
     * 获取用户信息
     */
    private void getInfo() {
        // Sends the profile request with the stored user id and token. Unlike the page request, it
        // has no start state, progress dialog or loading flag; only success and network failure
        // are acted on.
        LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
        GetInfoBean getInfoBean = new GetInfoBean();
        getInfoBean.setUserId(loginConfig.getUserId());
        getInfoBean.setToken(loginConfig.getToken());
        GetInfoAction getInfoAction = new GetInfoAction(getInfoBean, loginConfig.getUserId(), loginConfig.getToken());
        getInfoAction.setHttpCallBack(new HttpCallBack() {

            @Override
            public void httpStateListener(int state, Object object) {
                LogUtil.i(TAG, state + "");
                switch (state) {
                    case ActionConstant.HTTP_STATE_SUCCESS:
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(object.toString());
                            switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
                                case 0:
                                    Gson gson = new Gson();
                                    // The result is read as a string and parsed with Gson into
                                    // UserInfoBean. setInfo runs only on returnCode 0, so a failed
                                    // reload leaves the header as it was.
                                    userInfoBean = gson.fromJson(jsonObject.getJSONObject("generalResult").getString("result"), UserInfoBean.class);
                                    setInfo();
                                    break;
                                case 1:
                                    httpErrorDialog(jsonObject.getJSONObject("generalResult").getString("message"));
                                    break;
                                case 2:
                                    tokenErrorDialog();
                                    break;

                                default:
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case ActionConstant.HTTP_STATE_FAIL:
                        httpErrorDialog(getString(R.string.network_error));
                        break;
                    default:
                        break;
                }
            }
        });
        getInfoAction.sendJsonPost();
    }

    /**
     * Copies the fetched avatar and nickname into the stored login config and saves it, then fills
     * the header views from userInfoBean. It must only run after a successful getInfo has set
     * userInfoBean.
     */
    private void setInfo() {
        LoginConfig loginConfig = ComUtilities.getLoginConfig(context);
        loginConfig.setAdvatar(userInfoBean.getAdvatar());
        loginConfig.setUserName(userInfoBean.getNickname());
        ComUtilities.saveLoginConfig(loginConfig, context);
        // The avatar URL is imgUrl, then the saved avatar path, then getAdvatarSize appended. When
        // StringUtil.notEmpty rejects the avatar path, the bundled default head drawable is loaded
        // instead.
        if (StringUtil.notEmpty(ComUtilities.getLoginConfig(context).getAdvatar()))
            Picasso.with(context)
                    .load(imgUrl
                            + ComUtilities.getLoginConfig(context).getAdvatar()+userInfoBean.getAdvatarSize()).into(activity_my_info_head_pic);
        else
            Picasso.with(context)
                    .load(R.drawable.def_head).into(activity_my_info_head_pic);
        // The radii grow to width*30/1080, e.g. 30 on a 1080 px screen, replacing the values set
        // in initview.
        activity_my_info_head_pic.setCornerRadiusesDP((width * 30) / 1080, (width * 30) / 1080, (width * 30) / 1080, (width * 30) / 1080);
        activity_my_info_head_pic.refreshDrawableState();
        // An empty nickname leaves the name text that is already shown. The remaining fields are
        // set whatever their values.
        if (StringUtil.notEmpty(userInfoBean.getNickname()))
            activity_my_info_head_name.setText(userInfoBean.getNickname());
        activity_my_info_head_matherdays.setText(userInfoBean.getMotherDays());
        activity_my_info_content.setText(userInfoBean.getBrief());
        my_info_content_detail_pic_num.setText(userInfoBean.getImageCount());
        my_info_content_detail_praise_num.setText(userInfoBean
                .getPraiseCount());
        my_info_content_detail_attention_num.setText(userInfoBean
                .getAttentionCount());
        my_info_content_detail_follower_num.setText(userInfoBean
                .getFansCount());
    }

    /**
     * Returns the on-screen row view for pos when that row is visible; otherwise the adapter
     * builds a new view with no recycled view. Example: first visible 4 with 3 children gives a
     * visible range of 4 to 6, so pos 5 returns child 1 and pos 8 goes to the adapter.
     */
    public View getViewByPosition(int pos, ListView listView) {
        final int firstListItemPosition = listView.getFirstVisiblePosition();
        final int lastListItemPosition = firstListItemPosition
                + listView.getChildCount() - 1;

        if (pos < firstListItemPosition || pos > lastListItemPosition) {
            return listView.getAdapter().getView(pos, null, listView);
        } else {
            final int childIndex = pos - firstListItemPosition;
            return listView.getChildAt(childIndex);
        }
    }

    /**
     * Main-thread handler passed to MyInfoImageAdapter and used by MyTimerTask. A message's row
     * index is read from its data bundle under position, and it reads 0 when absent. Codes: 2
     * hides reg_in, 7001 praises, 7002 opens details for comments, 7003 shares and 7004 confirms a
     * delete.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            final int position = msg.getData().getInt("position");
            switch (msg.what) {
                case 2:
                    reg_in.setVisibility(View.GONE);
                    break;
                case 7001:
                    addImagePraise(position);

                    break;
                case 7002:
                    // Opens the detail screen like a row tap, but also passes the image and
                    // isComments set to true.
                    Intent intent = new Intent(MyInfoActivity.this,
                            DetailInfoActivity.class);
                    intent.putExtra("imageId",
                            selfUserImageBeans.get(position).getId());
                    intent.putExtra("image",
                            selfUserImageBeans.get(position).getImage());
                    intent.putExtra("isComments", true);
                    startActivity(intent);
                    break;
                case 7003:
                    // The share snapshot is taken from the row's item layout. The drawing cache
                    // must be enabled before getDrawingCache, and createBitmap copies it before
                    // the cache is disabled, because disabling releases the cached bitmap. The
                    // copy reaches ShareActivity through mamiApplication.shareBitmap, while the
                    // intent carries only text fields.
                    RelativeLayout my_info_image_item_rl = (RelativeLayout) getViewByPosition(
                            position, activity_my_info_lv).findViewById(
                            R.id.my_info_image_item_rl);
                    my_info_image_item_rl.setDrawingCacheEnabled(true);
                    // 允许当前窗口保存缓存信息
                    mamiApplication.shareBitmap = Bitmap
                            .createBitmap(my_info_image_item_rl
                                    .getDrawingCache());
                    my_info_image_item_rl.setDrawingCacheEnabled(false);

                    Intent intents = new Intent(MyInfoActivity.this,
                            ShareActivity.class);
                    intents.putExtra("image",
                            selfUserImageBeans.get(position).getImage());
                    intents.putExtra("imageId",
                            selfUserImageBeans.get(position).getId());
                    intents.putExtra("userHead", selfUserImageBeans
                            .get(position).getAdvatar());
                    intents.putExtra("username", selfUserImageBeans.get(position)
                            .getNickname());
                    startActivity(intents);
                    break;
                case 7004:
                    // Deletion waits for confirmation in the dialog. The listener captures
                    // position and passes it to deleteImage when the user confirms.
                    View.OnClickListener delete = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            deleteImage(position);
                            dissmissdialogBuilder();
                        }
                    };
                    showNiftyDialog(delete,
                            "是否确定删除该图片？");

                    break;
            }
        }
    };

    /**
     * Sends a praise request for the image at position. On success, that row's praise status is
     * set to the boolean result from the server.
     */
    private void addImagePraise(final int position) {
        final LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
        GetUserImageDetailBean getUserImageDetailBean = new GetUserImageDetailBean();
        getUserImageDetailBean.setUserId(loginConfig.getUserId());
        getUserImageDetailBean.setToken(loginConfig.getToken());
        getUserImageDetailBean.setImageId(selfUserImageBeans.get(position)
                .getId());
        // The bean itself is kept instead of the index, so the reply updates the row where that
        // bean now sits. If indexOf cannot find it (index -1), for example after it was deleted,
        // the reply is not applied.
        final HotUserImageBean praisedBean = selfUserImageBeans.get(position);
        AddImagePraiseAction addImagePraiseAction = new AddImagePraiseAction(getUserImageDetailBean, loginConfig.getUserId(), loginConfig.getToken());
        addImagePraiseAction.setHttpCallBack(new HttpCallBack() {

            @Override
            public void httpStateListener(int state, Object object) {
                LogUtil.i(TAG, state + "");
                switch (state) {
                    case ActionConstant.HTTP_STATE_SUCCESS:
                        dismissProgress();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(object.toString());
                            switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
                                case 0:
                                    int index = selfUserImageBeans.indexOf(praisedBean);
                                    if (index >= 0)
                                        setNewPraise(index, jsonObject.getJSONObject("generalResult").getBoolean("result"));
                                    break;
                                case 1:
                                    httpErrorDialog(jsonObject.getJSONObject("generalResult").getString("message"));
                                    break;
                                case 2:
                                    tokenErrorDialog();
                                    break;

                                default:
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case ActionConstant.HTTP_STATE_FAIL:
                        dismissProgress();
                        httpErrorDialog(getString(R.string.network_error));
                        break;
                    case ActionConstant.HTTP_STATE_START:
                        // A blocking progress dialog covers the request, and both success and
                        // network failure dismiss it.
                        showProgress("点赞中");
                        break;
                    default:
                        break;
                }
            }
        });
        addImagePraiseAction.sendJsonPost();
    }

    /**
     * Same request pattern as addImagePraise, but a successful reply removes the row from the
     * list.
     */
    private void deleteImage(final int position) {
        final LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
        GetUserImageDetailBean getUserImageDetailBean = new GetUserImageDetailBean();
        getUserImageDetailBean.setUserId(loginConfig.getUserId());
        getUserImageDetailBean.setToken(loginConfig.getToken());
        getUserImageDetailBean.setImageId(selfUserImageBeans.get(position)
                .getId());
        // The bean is kept by reference, so a reply that arrives after other rows were removed or
        // more pages were appended still finds the intended entry.
        final HotUserImageBean deletedBean = selfUserImageBeans.get(position);
        DeleteUserImageAction deleteUserImageAction = new DeleteUserImageAction(getUserImageDetailBean, loginConfig.getUserId(), loginConfig.getToken());
        deleteUserImageAction.setHttpCallBack(new HttpCallBack() {

            @Override
            public void httpStateListener(int state, Object object) {
                LogUtil.i(TAG, state + "");
                switch (state) {
                    case ActionConstant.HTTP_STATE_SUCCESS:
                        dismissProgress();
                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(object.toString());
                            switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
                                case 0:
                                    int index = selfUserImageBeans.indexOf(deletedBean);
                                    if (index >= 0)
                                        setDeleteImage(index);
                                    break;
                                case 1:
                                    httpErrorDialog(jsonObject.getJSONObject("generalResult").getString("message"));
                                    break;
                                case 2:
                                    tokenErrorDialog();
                                    break;

                                default:
                                    break;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case ActionConstant.HTTP_STATE_FAIL:
                        dismissProgress();
                        httpErrorDialog(getString(R.string.network_error));
                        break;
                    case ActionConstant.HTTP_STATE_START:
                        showProgress("正在删除");
                        break;
                    default:
                        break;
                }
            }
        });
        deleteUserImageAction.sendJsonPost();
    }

    private void setDeleteImage(int position) {
        // The row is removed by its current index in the list; the list is not
        // refetched.
        selfUserImageBeans.remove(position);
        // Adapter refresh first, then list height recalculation, in the same order setMyInfoList
        // uses after each page.
        myInfoImageAdapter.notifyDataSetChanged();
        ListViewUtil.setListViewHeightBasedOnChildren(activity_my_info_lv, context);
    }

    /**
     * Only the praise flag changes, and the row is redrawn through the adapter.
     */
    private void setNewPraise(int position, boolean isPraised) {
        selfUserImageBeans.get(position).setPraiseStatus(isPraised);
        myInfoImageAdapter.notifyDataSetChanged();
    }

    /**
     * Binds the shared list: the adapter is created on the first call and reused afterwards, with
     * setAdapter called again before notifyDataSetChanged. After a first-page load, the outer
     * scroll view moves to (10, 10). The empty-state view is shown when there are no rows.
     */
    private void setMyInfoList() {
        if (myInfoImageAdapter == null) {
            myInfoImageAdapter = new MyInfoImageAdapter(this,
                    selfUserImageBeans, handler, true);
            activity_my_info_lv.setAdapter(myInfoImageAdapter);
        } else {
            activity_my_info_lv.setAdapter(myInfoImageAdapter);
            myInfoImageAdapter.notifyDataSetChanged();
        }
        ListViewUtil.setListViewHeightBasedOnChildren(activity_my_info_lv, context);
        logi(TAG, pageNumber + "**********");
        if (pageNumber == 1)
            activity_my_info_sv.smoothScrollTo(10, 10);

        if (selfUserImageBeans.size() > 0)
            no_mypic.setVisibility(View.GONE);
        else
            no_mypic.setVisibility(View.VISIBLE);
    }

    /**
     * Header click dispatcher behind the fast double-click guard. The request codes drive
     * onActivityResult: 9001 from the edit screen and 9004 from setup are handled there, while
     * 9005 results fall to its default branch and change nothing.
     */
    @Override
    public void onClick(View v) {
        if (Utils.isFastDoubleClick()) {
            return;
        } else {
            switch (v.getId()) {
                case R.id.activity_my_info_add:
                    Intent intentAdd = new Intent(MyInfoActivity.this,
                            AddFriendActivity.class);
                    startActivityForResult(intentAdd, 9005);
                    break;

                case R.id.activity_my_info_setup:
                    Intent intentSetup = new Intent(MyInfoActivity.this,
                            SetupActivity.class);
                    startActivityForResult(intentSetup, 9004);
                    break;
                case R.id.activity_my_info_head_pic:
                    // Shows the avatar enlarged in a dialog. Tapping the image or outside it
                    // closes the dialog.
                    final Dialog dialog = new Dialog(this, R.style.HeadCustomDialog);
                    ImageView imgView = getHeadView();
                    dialog.setContentView(imgView);
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.show();
                    imgView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    break;
                case R.id.activity_my_info_myinfo_edit:
                    Intent intent1 = new Intent(MyInfoActivity.this,
                            EditMyInfoActivity.class);
                    startActivityForResult(intent1, 9001);
                    break;
                case R.id.my_info_content_detail_attention:
                    // The attention and follower screens need the profile id, so these taps do
                    // nothing until getInfo has succeeded. The type is passed as the string 1 or
                    // 2.
                    if (userInfoBean != null && StringUtil.notEmpty(userInfoBean.getId())) {
                        Intent intentAttention = new Intent(this,
                                AttentionActivity.class);
                        intentAttention.putExtra("type", "1");
                        intentAttention.putExtra("userGetId", userInfoBean.getId());
                        startActivityForResult(intentAttention, 9005);
                    }

                    break;
                case R.id.my_info_content_detail_follower:
                    if (userInfoBean != null && StringUtil.notEmpty(userInfoBean.getId())) {
                        Intent intentFollower = new Intent(this,
                                FansActivity.class);
                        intentFollower.putExtra("type", "2");
                        intentFollower.putExtra("userGetId", userInfoBean.getId());
                        startActivityForResult(intentFollower, 9005);
                    }

                    break;

                default:
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reloads after returning from child screens, switching on the request code and then the
        // result code. Example: setup finishing with 9004 reloads the profile and page one;
        // finishing with 10001 does the same, after first showing reg_in for five seconds when the
        // isReg extra is true.
        switch (requestCode) {
            // 我的信息
            case 9001:
                switch (resultCode) {
                    // The edit screen returning 9001 refreshes only the header, not the image
                    // list.
                    case 9001:
                        getInfo();
                        break;
                }
                break;
            // 设置返回信息
            case 9004:
                switch (resultCode) {
                    case 9004:
                        initdata();
                        break;
                    case 10001:
                        if (data != null && data.getBooleanExtra("isReg", false)) {
                            reg_in.setVisibility(View.VISIBLE);
                            // Any earlier hide task and timer are cancelled first, so an older
                            // schedule cannot hide the banner before the new five seconds are up.
                            if (mTimerTask != null) {
                                mTimerTask.cancel();
                            }
                            if (timer != null) {
                                timer.cancel();
                            }
                            mTimerTask = new MyTimerTask();
                            timer = new Timer();
                            timer.schedule(mTimerTask, 5000);
                        }
                        initdata();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRefresh() {
        // The reload is posted to a new Handler on the calling thread with zero delay. initdata
        // therefore runs on a later turn of the message loop, not inside the refresh callback.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initdata();
            }
        }, 0);
    }

    /**
     * Static, so the flag belongs to the class rather than to one activity instance. It is true
     * during the two-second window after the first back press.
     */
    private static Boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses go to exitBy2Click. The method returns false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitBy2Click(); // 调用双击退出函数
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Stops the reg_in timer so its task does not post to the handler after the screen is
        // destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    /**
     * 双击退出函数
     */
    private void exitBy2Click() {
        // The first press sets isExit and shows a toast, and a Timer clears the flag after 2000 ms
        // and cancels itself. A second press inside that window finishes the activity and ends the
        // process with System.exit(0). Example: presses at 0 s and 1.5 s exit, while presses at 0
        // s and 2.5 s only show the toast twice.
        Timer tExit = null;
        if (isExit == false) {
            isExit = true; // 准备退出
            Toast.makeText(this, getString(R.string.exit_two), Toast.LENGTH_SHORT)
                    .show();
            final Timer exitTimer = new Timer();
            tExit = exitTimer;
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false; // 取消退出
                    exitTimer.cancel();
                }
            }, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务

        } else {
            finish();
            System.exit(0);
        }
    }

}
