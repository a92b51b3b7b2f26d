/*
 * Shows a user's profile page: a header with avatar, name, counts and a follow button, above a
 * staggered grid of that user's images that the server sends page by page. onCreate reads the
 * target user id, then initdata resets paging and calls getInfo. Success there chains into
 * getUserImageSelf, and each successful page calls setInfo and setMyInfoList, so the header is
 * filled only once image data has arrived. setInfo decides whether the viewer owns the profile
 * (isMyself), which controls delete options, the upload button and the adapter mode. Adapter
 * actions arrive as Messages on handler, and results from launched screens come back through
 * onActivityResult to reload data or patch single items.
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
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.easyandroidanimations.library.ScaleInAnimation;
import com.easyandroidanimations.library.SlideInUnderneathAnimation;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.minelio.adapter.MyInfoImageAdapter;
import com.minelio.app.MamiApplication;
import com.minelio.bean.HotUserImageBean;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.SystemConfig;
import com.minelio.bean.SystemConfigBean;
import com.minelio.bean.UserInfoBean;
import com.minelio.bean.json.AddRelationshipBean;
import com.minelio.bean.json.GetOtherUserInfoBean;
import com.minelio.bean.json.GetUserImageDetailBean;
import com.minelio.bean.json.GetUserImageOtherBean;
import com.minelio.bean.json.WebMultiUserImageBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.AddImagePraiseAction;
import com.minelio.http.action.AddRelationshipAction;
import com.minelio.http.action.DeleteUserImageAction;
import com.minelio.http.action.GetOtherUserInfoAction;
import com.minelio.http.action.GetUserImageOtherAction;
import com.minelio.util.AnimUtil;
import com.minelio.util.ComUtilities;
import com.minelio.util.LogUtil;
import com.minelio.util.StringUtil;
import com.minelio.view.SelectableRoundedImageView;
import com.minelio.view.grid.StaggeredGridView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class OtherUserInfoActivity extends BaseActivity implements View.OnClickListener,
		SwipeRefreshLayout.OnRefreshListener {

	/**
	 * Log tag used by every HTTP callback to record each state change.
	 */
	private String TAG = "MyInfoActivityTAG";
	/**
	 * The header view sits at adapter position 0, so grid positions are one ahead of indexes into
	 * selfUserImageBeans.
	 */
	private StaggeredGridView activity_other_user_info_lv;
	/**
	 * Set in onScroll to first visible + visible count + 2 and compared with the adapter's last
	 * index when scrolling stops, so loading starts slightly before the real end.
	 */
	private int visibleLastIndex = 0; // 最后的可视项索引
	private View other_user_info_head;
	private View other_user_info_no_more;
	private ProgressBar no_more_re_progress;
	private TextView no_more_re_text;
	LinearLayout activity_other_user_info_head_ll;// 头布局
	/** 头布局。 */
	private ImageView activity_other_user_info_add, activity_other_user_info_setup,
			activity_other_user_info_back, activity_other_user_info_iv;
	private TextView activity_other_user_info_score_tv, activity_other_user_info_score_yaoqing,
			activity_other_user_info_content;
	private ImageView activity_other_user_info_head_pic_chao;
	private SelectableRoundedImageView activity_other_user_info_head_pic;
	private RelativeLayout activity_other_user_info_head_rl, activity_other_user_info_score;
	private TextView activity_other_user_info_head_name;
	private TextView activity_other_user_info_head_motherdays;
	private LinearLayout activity_other_user_info_head_motherdays_ll;
	private ImageView activity_other_user_info_attention_iv;
	private TextView other_info_content_detail_pic_num, other_info_content_detail_praise_num,
			other_info_content_detail_attention_num, other_info_content_detail_follower_num;
	private RelativeLayout activity_other_user_info_head_content;
	private LinearLayout other_info_content_detail_attention, other_info_content_detail_follower;

	// 下拉刷新控件
	private SwipeRefreshLayout swipeLayoutAsset;
	private MyInfoImageAdapter myInfoImageAdapter;

	/**
	 * Backing list for the grid, passed to MyInfoImageAdapter; every local change here is followed
	 * by notifyDataSetChanged.
	 */
	private List<HotUserImageBean> selfUserImageBeans = new ArrayList<HotUserImageBean>();
	LinearLayout help_delete_image;

	/**
	 * Page currently requested or last loaded; overwritten by the server's value on success and
	 * stepped back by one when a later page fails.
	 */
	private int pageNumber = 1;
	/**
	 * Page count reported by the server; load-more stops once pageNumber reaches it.
	 */
	private int totalPages = 1;

	/*-----------------------------start 引导页--------------------------------*/
	private String imgUrl;
	/**
	 * Static, so all instances of this activity share it; it stays true for two seconds after the
	 * first back press on the tab variant.
	 */
	private static Boolean isExit = false;
	/**
	 * Schedules MyTimerTask, which posts message 2 so handler hides reg_in after five seconds.
	 */
	private Timer timer;
	private MyTimerTask mTimerTask;
	private LinearLayout reg_in;
	/*-----------------------------end 引导页--------------------------------*/

	private UserInfoBean userInfoBean;

	/**
	 * From the intent; when true the back and upload buttons are hidden and the back key needs a
	 * double press.
	 */
	private boolean isMyTab;

	/**
	 * User whose profile is shown; onActivityResult replaces it with the logged-in user's id after
	 * the settings screen returns.
	 */
	private String otherId;// 用户id
	/**
	 * Screen width in pixels, used to size the avatar container and its corner radii.
	 */
	private int width = MamiApplication.getDisplayMetrics().widthPixels;
	/**
	 * True from HTTP start until success, failure or an unrecognised state, so scrolling cannot
	 * start a second page request while one is running.
	 */
	private Boolean isGetList = false;
	private MamiApplication mamiApplication;
	/**
	 * False until setInfo compares the loaded profile id with the logged-in id.
	 */
	boolean isMyself = false;
	/**
	 * Tracks whether the upload button is currently shown, so each show or hide animation runs
	 * only once per change.
	 */
	private boolean isShowTab = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_user_info);
		// Kept so onClick can clear activityId before opening the photo picker.
		mamiApplication = (MamiApplication) context.getApplicationContext();
		otherId = getIntent().getStringExtra("otherId");
		isMyTab = getIntent().getBooleanExtra("isMyTab", false);
		LogUtil.i(TAG, otherId);
		Gson gson = new Gson();
		// The system config is stored as a JSON string inside the login config and is parsed with
		// Gson here.
		imgUrl = gson.fromJson(ComUtilities.getLoginConfig(context).getSystemConfigBean(), SystemConfigBean.class).getArg2();
		// initview must run before initdata, because the HTTP callbacks write to the swipe layout
		// and footer views it finds.
		initview();
		initdata();
	}

	/*---------------------------------------------------------start 控件------------------------------------------------------------------*/
	SystemConfig systemConfig = null;

	@SuppressLint("InlinedApi")
	private void initview() {
		reg_in = (LinearLayout) findViewById(R.id.reg_in);

		activity_other_user_info_lv = (StaggeredGridView) findViewById(R.id.activity_other_user_info_lv);
		// The header is inflated with no parent and added before any adapter is set, so it takes
		// position 0 of the grid.
		other_user_info_head = getLayoutInflater().inflate(R.layout.other_user_info_head, null);
		activity_other_user_info_lv.addHeaderView(other_user_info_head);

		activity_other_user_info_head_ll = (LinearLayout) other_user_info_head
				.findViewById(R.id.activity_other_user_info_head_ll);
		activity_other_user_info_add = (ImageView) other_user_info_head
				.findViewById(R.id.activity_other_user_info_add);
		activity_other_user_info_add.setOnClickListener(this);
		activity_other_user_info_setup = (ImageView) other_user_info_head
				.findViewById(R.id.activity_other_user_info_setup);
		activity_other_user_info_setup.setOnClickListener(this);

		activity_other_user_info_score = (RelativeLayout) other_user_info_head
				.findViewById(R.id.activity_other_user_info_score);
		activity_other_user_info_score_tv = (TextView) other_user_info_head
				.findViewById(R.id.activity_other_user_info_score_tv);
		activity_other_user_info_score_yaoqing = (TextView) other_user_info_head
				.findViewById(R.id.activity_other_user_info_score_yaoqing);
		activity_other_user_info_head_name = (TextView) other_user_info_head
				.findViewById(R.id.activity_other_user_info_head_name);

		activity_other_user_info_attention_iv = (ImageView) other_user_info_head
				.findViewById(R.id.activity_other_user_info_attention_iv);
		activity_other_user_info_attention_iv.setOnClickListener(this);

		activity_other_user_info_head_motherdays = (TextView) other_user_info_head
				.findViewById(R.id.activity_other_user_info_head_motherdays);
		activity_other_user_info_head_motherdays_ll = (LinearLayout) other_user_info_head
				.findViewById(R.id.activity_other_user_info_head_motherdays_ll);
		activity_other_user_info_content = (TextView) other_user_info_head
				.findViewById(R.id.activity_other_user_info_content);

		other_info_content_detail_pic_num = (TextView) other_user_info_head
				.findViewById(R.id.other_info_content_detail_pic_num);
		other_info_content_detail_praise_num = (TextView) other_user_info_head
				.findViewById(R.id.other_info_content_detail_praise_num);
		other_info_content_detail_attention = (LinearLayout) other_user_info_head
				.findViewById(R.id.other_info_content_detail_attention);
		other_info_content_detail_attention.setOnClickListener(this);
		other_info_content_detail_attention_num = (TextView) other_user_info_head
				.findViewById(R.id.other_info_content_detail_attention_num);
		other_info_content_detail_follower = (LinearLayout) other_user_info_head
				.findViewById(R.id.other_info_content_detail_follower);
		other_info_content_detail_follower.setOnClickListener(this);
		other_info_content_detail_follower_num = (TextView) other_user_info_head
				.findViewById(R.id.other_info_content_detail_follower_num);

		activity_other_user_info_head_pic_chao = (ImageView) other_user_info_head
				.findViewById(R.id.activity_other_user_info_head_pic_chao);
		activity_other_user_info_head_pic = (SelectableRoundedImageView) other_user_info_head
				.findViewById(R.id.activity_other_user_info_head_pic);
		activity_other_user_info_head_pic.setOnClickListener(this);
		activity_other_user_info_head_rl = (RelativeLayout) other_user_info_head
				.findViewById(R.id.activity_other_user_info_head_rl);
		// Makes the avatar container a square of 11/50 of the screen width; at 1080 px that is
		// 11880 / 50 = 237 px after integer division.
		ViewGroup.LayoutParams layoutParams = activity_other_user_info_head_rl.getLayoutParams();
		layoutParams.width = width * 11 / 50;
		layoutParams.height = width * 11 / 50;
		activity_other_user_info_head_rl.setLayoutParams(layoutParams);
		activity_other_user_info_head_content = (RelativeLayout) other_user_info_head
				.findViewById(R.id.activity_other_user_info_head_content);
		activity_other_user_info_head_content.setOnClickListener(this);

		activity_other_user_info_iv = (ImageView) findViewById(R.id.activity_other_user_info_iv);
		activity_other_user_info_iv.setOnClickListener(this);
		swipeLayoutAsset = (SwipeRefreshLayout) findViewById(R.id.swipe_container_other_user_info);
		swipeLayoutAsset.setOnRefreshListener(this);
		swipeLayoutAsset.setColorScheme(R.color.base_reflush_color);
		help_delete_image = (LinearLayout) findViewById(R.id.help_delete_image);
		findViewById(R.id.help_yes).setOnClickListener(this);

		systemConfig = ComUtilities.getSystemConfig(this);
		// The help overlay appears only on the viewer's own profile, when the stored version is
		// empty or differs from the current version name; help_yes then stores the current
		// version, so it shows once per app version.
		if (ComUtilities.getLoginConfig(context).getUserId().equals(otherId)) {
			if (StringUtil.empty(systemConfig.getHelpOtherUserInfo())
					|| !systemConfig.getHelpOtherUserInfo().equals(ComUtilities.getAppVersionName(this))) {
				help_delete_image.setVisibility(View.VISIBLE);
			}
		}

		activity_other_user_info_lv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				// On idle the upload button reappears for the owner outside the tab, and then the
				// load-more check runs.
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (isMyself && !isMyTab) {// 显示动画
						if (!isShowTab) {
							isShowTab = true;
							AnimUtil.setShowAnimation(activity_other_user_info_iv, 500);
						} else {
						}
					} else {
					}
					// Loads the next page when the estimated last visible index reaches the
					// adapter's last index, more pages remain, and no request is running. Example:
					// count 20 gives last index 19; first visible 12 plus 5 visible plus 2 is 19,
					// so page pageNumber + 1 is fetched.
					if (view.getAdapter() != null) { // 数据集最后一项的索引
						int itemsLastIndex = view.getAdapter().getCount() - 1;
						if (visibleLastIndex >= itemsLastIndex) {
							if (pageNumber < totalPages) {
								if (!isGetList) {
									LogUtil.i("LOADMORE", "loading...");
									pageNumber = pageNumber + 1;
									getUserImageSelf();
								} else {
								}
							} else {
							}
						} else {
						}
					} else {
					}
					break;
				// Value 1 is AbsListView's touch-scroll state; the upload button is hidden while
				// the user drags.
				case 1:
					if (isMyself && !isMyTab) {// 隐藏动画
						if (isShowTab) {
							isShowTab = false;
							AnimUtil.setHideAnimation(activity_other_user_info_iv, 500);
						} else {
						}
					} else {
					}
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				visibleLastIndex = firstVisibleItem + visibleItemCount + 2;
			}
		});
		// The footer holds a spinner and a status line; getUserImageSelf and setMyInfoList update
		// both.
		other_user_info_no_more = getLayoutInflater().inflate(R.layout.no_more_reflush_view, null);
		activity_other_user_info_lv.addFooterView(other_user_info_no_more);
		no_more_re_progress = (ProgressBar) other_user_info_no_more.findViewById(R.id.no_more_re_progress);
		no_more_re_text = (TextView) other_user_info_no_more.findViewById(R.id.no_more_re_text);
		activity_other_user_info_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View arg1, final int position, long arg3) {
				// Position 0 is the header and position size + 1 is the footer, so only 1..size
				// map to an image at index position - 1.
				if (position <= selfUserImageBeans.size() && position > 0) {
					Intent intent = new Intent(context, DetailInfoActivity.class);
					intent.putExtra("imageId", selfUserImageBeans.get(position - 1).getId());
					Bundle bundle = new Bundle();
					// The whole list and the current index go to the detail screen; request code
					// 10001 lets its 10011 result update praise and attention here.
					bundle.putSerializable("List", (Serializable) selfUserImageBeans);
					intent.putExtra("hotUserImageBean", (Serializable) selfUserImageBeans.get(position - 1));
					bundle.putInt("current", position - 1);
					intent.putExtras(bundle);
					startActivityForResult(intent, 10001);
					overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());
					if (isMyself) {
						MobclickAgent.onEvent(context, "209_my_detail");
					}
				} else {
				}
			}
		});
		activity_other_user_info_lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int position, long arg3) {
				// Only the owner may delete, and the same header offset applies. The owner's long
				// press is consumed, so the click does not fire on release.
				if (isMyself && position <= selfUserImageBeans.size() && position > 0) {
					MobclickAgent.onEvent(context, "209_my_delete");
					android.view.View.OnClickListener btn2ClickListener = new android.view.View.OnClickListener() {

						@Override
						public void onClick(View v) {
							deleteImage(position - 1);
							dissmissdialogBuilder();
						}
					};
					// The delete confirmation captures the list index taken at press time and
					// passes it to deleteImage.
					showNiftyDialog(btn2ClickListener, "是否确定删除该图片？");
					return true;
				}
				return false;
			}
		});
		activity_other_user_info_back = (ImageView) findViewById(R.id.activity_other_user_info_back);
		activity_other_user_info_back.setOnClickListener(this);
		// On the tab variant there is nowhere to go back to, so the back button and upload button
		// are hidden.
		if (isMyTab) {
			activity_other_user_info_iv.setVisibility(View.GONE);
			activity_other_user_info_back.setVisibility(View.GONE);
		} else {
			activity_other_user_info_back.setVisibility(View.VISIBLE);
		}
	}

	private void initdata() {
		// onCreate, pull-to-refresh and the settings result all go through here; page 1 makes the
		// success handler clear the list, so a reload replaces the images instead of appending
		// them.
		pageNumber = 1;
		totalPages = 1;
		getInfo();
	}

	/*---------------------------------------------------------end 控件------------------------------------------------------------------*/

	/*-------------------------------------------start 获取用户信息--------------------------------------------------------------------*/
	private void getUserImageSelf() {
		// The footer shows a spinner and loading text until the response updates it.
		no_more_re_progress.setVisibility(View.VISIBLE);
		no_more_re_text.setText(getResources().getString(R.string.get_more));
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
		GetUserImageOtherBean getUserImageSelfBean = new GetUserImageOtherBean();
		// Requests page pageNumber, ten images per page, of otherId's images on behalf of the
		// logged-in user.
		getUserImageSelfBean.setUserId(loginConfig.getUserId());
		getUserImageSelfBean.setToken(loginConfig.getToken());
		getUserImageSelfBean.setOtherId(otherId);
		getUserImageSelfBean.setPageNumber(String.valueOf(pageNumber));
		getUserImageSelfBean.setPageSize(String.valueOf(10));
		GetUserImageOtherAction getUserImageSelfAction = new GetUserImageOtherAction(getUserImageSelfBean, loginConfig.getUserId(), loginConfig.getToken());
		getUserImageSelfAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int state, Object object) {
				LogUtil.i(TAG, state + "");
				switch (state) {
				case ActionConstant.HTTP_STATE_START:
					isGetList = true;
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:
					isGetList = false;
					swipeLayoutAsset.setRefreshing(false);
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(object.toString());

						// Return code 0 carries the page, 1 carries a message to show, and 2 leads
						// to tokenErrorDialog; any other code is ignored.
						switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
						case 0:
							JSONObject json = jsonObject.getJSONObject("generalResult").getJSONObject("result");
							// The server's page number and total replace the local ones, so the
							// counter follows what was actually returned.
							pageNumber = json.getInt("pageNumber");
							totalPages = json.getInt("totalPages");
							// Only page 1 clears the list, which makes refresh and reload replace
							// the data.
							if (pageNumber == 1) {
								selfUserImageBeans.clear();
							} else {
							}
							Gson gson = new Gson();
							selfUserImageBeans.addAll((List<HotUserImageBean>) gson.fromJson(json.getJSONArray("rows").toString(),
									new TypeToken<List<HotUserImageBean>>() {
									}.getType()));
							// The end-of-list text appears only on the last page of a non-empty
							// list; setMyInfoList then overwrites the text for an empty list.
							if (pageNumber >= totalPages && selfUserImageBeans.size() > 0) {
								// 该页就显示这么多了
								no_more_re_progress.setVisibility(View.GONE);
								no_more_re_text.setText(getResources().getString(R.string.get_more_bottom));
							} else {
								no_more_re_progress.setVisibility(View.GONE);
								no_more_re_text.setText(getResources().getString(R.string.get_more_normal));
							}
							// setInfo runs on every successful page, so the header is redrawn and
							// its animations replay on each load.
							setInfo();
							setMyInfoList();
							break;
						case 1:
							// Steps back the increment made by the scroll listener so the next
							// scroll retries the same page; page 1 stays at 1.
							if (pageNumber > 1) {
								pageNumber = pageNumber - 1;
							} else {
							}
							httpErrorDialog(jsonObject.getJSONObject("generalResult").getString("message"));
							break;
						case 2:
							// 重新登录
							if (pageNumber > 1) {
								pageNumber = pageNumber - 1;
							} else {
							}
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
					if (pageNumber > 1) {
						pageNumber = pageNumber - 1;
					} else {
					}
					isGetList = false;
					swipeLayoutAsset.setRefreshing(false);
					httpErrorDialog(getString(R.string.network_error));
					break;
				// Intermediate progress leaves isGetList set, so load-more stays blocked until the
				// request ends.
				case ActionConstant.HTTP_STATE_ONLOAD:
					break;
				default:
					// Any other state ends the request for load-more purposes and stops the
					// refresh spinner.
					isGetList = false;
					swipeLayoutAsset.setRefreshing(false);
					break;
				}
			}
		});
		getUserImageSelfAction.sendJsonPost();
	}

	private void getInfo() {
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
		GetOtherUserInfoBean getInfoBean = new GetOtherUserInfoBean();
		getInfoBean.setUserId(loginConfig.getUserId());
		getInfoBean.setToken(loginConfig.getToken());
		getInfoBean.setOtherId(otherId);
		GetOtherUserInfoAction getOtherUserInfoAction = new GetOtherUserInfoAction(getInfoBean, loginConfig.getUserId(), loginConfig.getToken());
		getOtherUserInfoAction.setHttpCallBack(new HttpCallBack() {
			@Override
			public void httpStateListener(int state, Object object) {
				LogUtil.i(TAG, state + "");
				JSONObject jsonObject;
				switch (state) {
				case ActionConstant.HTTP_STATE_START:
					// The spinner set here is cleared by getUserImageSelf on success, because code
					// 0 chains straight into the image request.
					swipeLayoutAsset.setRefreshing(true);
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:
					try {
						jsonObject = new JSONObject(object.toString());

						switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
						case 0:
							Gson gson = new Gson();
							// userInfoBean must be set before getUserImageSelf, because that
							// request's success calls setInfo, which reads it.
							userInfoBean = gson.fromJson(jsonObject.getJSONObject("generalResult").getString("result"), UserInfoBean.class);
							getUserImageSelf();
							break;
						case 1:
							swipeLayoutAsset.setRefreshing(false);
							httpErrorDialog(jsonObject.getJSONObject("generalResult").getString("message"));
							break;
						case 2:
							// 重新登录
							swipeLayoutAsset.setRefreshing(false);
							tokenErrorDialog();
							break;
						default:
							swipeLayoutAsset.setRefreshing(false);
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case ActionConstant.HTTP_STATE_FAIL:
					swipeLayoutAsset.setRefreshing(false);
					httpErrorDialog(getString(R.string.network_error));
					break;
				default:
					break;
				}
			}
		});
		getOtherUserInfoAction.sendJsonPost();
	}

	private void setInfo() {
		// Ownership is decided by comparing the logged-in id with the loaded profile id, not with
		// otherId.
		if (ComUtilities.getLoginConfig(context).getUserId().equals(userInfoBean.getId())) {// 获取自己信息
			isMyself = true;
			if (!isMyTab) {// 显示动画
				// Slides the upload button in, but only when this is not the tab variant, where
				// that button is hidden.
				new SlideInUnderneathAnimation(activity_other_user_info_iv).setDirection(4).animate();
			} else {
			}
			activity_other_user_info_score_tv.setText("积分" + userInfoBean.getAvailableScore());
			activity_other_user_info_score_yaoqing.setText("蜜令" + userInfoBean.getInvitationCode());
			// The owner's avatar, nickname and invitation code are written back to the saved login
			// config, so edits made elsewhere reach it on reload.
			LoginConfig loginConfig = ComUtilities.getLoginConfig(context);
			loginConfig.setAdvatarUrl(userInfoBean.getAdvatarUrl());
			loginConfig.setUserName(userInfoBean.getNickname());
			loginConfig.setInvitationCode(userInfoBean.getInvitationCode());
			ComUtilities.saveLoginConfig(loginConfig, context);
			// The score area, and on the tab variant the add and setup buttons, scale in 50 ms
			// later.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					new ScaleInAnimation(activity_other_user_info_score).animate();
					if (isMyTab) {
						new ScaleInAnimation(activity_other_user_info_add).animate();
						new ScaleInAnimation(activity_other_user_info_setup).animate();
					}
				}
			}, 50);
		} else {// 获取别人信息
			// For another user's profile the score area, upload, add and setup controls are all
			// hidden.
			isMyself = false;
			activity_other_user_info_score.setVisibility(View.GONE);
			activity_other_user_info_iv.setVisibility(View.GONE);
			activity_other_user_info_add.setVisibility(View.GONE);
			activity_other_user_info_setup.setVisibility(View.GONE);
		}
		if (StringUtil.notEmpty(userInfoBean.getAdvatarUrl())) {
			Picasso.with(context).load(userInfoBean.getAdvatarUrl())
					.error(context.getResources().getDrawable(R.drawable.def_head))
					.placeholder(context.getResources().getDrawable(R.drawable.def_head))
					.into(activity_other_user_info_head_pic);
			// Corner radius is 30/1080 of the screen width: 30 px on a 1080 px screen, 20 px on a
			// 720 px one.
			activity_other_user_info_head_pic.setCornerRadiusesDP(width * 30 / 1080, width * 30 / 1080, width * 30 / 1080, width * 30 / 1080);
		} else {
			// With no avatar URL the default head drawable is loaded through the same Picasso
			// path.
			Picasso.with(context).load(R.drawable.def_head).error(context.getResources().getDrawable(R.drawable.def_head))
					.placeholder(context.getResources().getDrawable(R.drawable.def_head))
					.into(activity_other_user_info_head_pic);
		}
		if (StringUtil.notEmpty(userInfoBean.getExpertTypeImage())) {
			activity_other_user_info_head_pic_chao.setVisibility(View.VISIBLE);
			Glide.with(context).load(userInfoBean.getExpertTypeImage()).into(activity_other_user_info_head_pic_chao);
		} else {
			activity_other_user_info_head_pic_chao.setVisibility(View.GONE);
		}
		if (StringUtil.notEmpty(userInfoBean.getNickname())) {
			activity_other_user_info_head_name.setText(userInfoBean.getNickname());
			new Handler().postDelayed(new Runnable() {
				public void run() {
					new ScaleInAnimation(activity_other_user_info_head_name).animate();
				}
			}, 50);
		}
		if (StringUtil.notEmpty(userInfoBean.getMotherDays())) {
			activity_other_user_info_head_motherdays_ll.setVisibility(View.VISIBLE);
			activity_other_user_info_head_motherdays.setText(userInfoBean.getMotherDays());
			new Handler().postDelayed(new Runnable() {
				public void run() {
					new SlideInUnderneathAnimation(activity_other_user_info_head_motherdays_ll).setDirection(4).animate();
				}
			}, 50);
		} else {
			// INVISIBLE keeps the row's space in the layout, unlike GONE, so the header does not
			// shift when the field is empty.
			activity_other_user_info_head_motherdays_ll.setVisibility(View.INVISIBLE);
		}
		// Counts are set as text; the attention count is compared with the string "0" in onClick.
		other_info_content_detail_pic_num.setText(userInfoBean.getImageCount());
		other_info_content_detail_praise_num.setText(userInfoBean.getPraiseCount());
		other_info_content_detail_attention_num.setText(userInfoBean.getAttentionCount());
		other_info_content_detail_follower_num.setText(userInfoBean.getFansCount());
		if (StringUtil.notEmpty(userInfoBean.getBrief())) {
			activity_other_user_info_content.setVisibility(View.VISIBLE);
			activity_other_user_info_content.setText(userInfoBean.getBrief());
		} else {
			activity_other_user_info_content.setVisibility(View.GONE);
		}
		// Must run after isMyself is set above, because it hides the follow button for the owner.
		setAttentionType();
		new Handler().postDelayed(new Runnable() {
			public void run() {
				new ScaleInAnimation(activity_other_user_info_head_rl).animate();
			}
		}, 50);
	}

	private void setAttentionType() {// 1表示未关注，2表示已关注，3表示互相关注
		if (isMyself) {
			activity_other_user_info_attention_iv.setVisibility(View.GONE);
		} else {
			// An attention type outside 1 to 3 leaves the previous image on the button.
			switch (userInfoBean.getAttentioType()) {
			case 1:
				activity_other_user_info_attention_iv.setImageDrawable(getResources().getDrawable(R.drawable.tarenzhuye_guanzhu_all));
				break;
			case 2:
				activity_other_user_info_attention_iv.setImageDrawable(getResources().getDrawable(R.drawable.gerenzhuye_yiguanzhu_all));
				break;
			case 3:
				activity_other_user_info_attention_iv.setImageDrawable(getResources().getDrawable(R.drawable.gerenzhuye_huxiangiguanzhu_all));
				break;
			default:
				break;
			}
			// The follow button scales in 50 ms later after its image is chosen.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					new ScaleInAnimation(activity_other_user_info_attention_iv).animate();
				}
			}, 50);
		}
	}

	/**
	 * Returns the on-screen child when pos is visible, otherwise a fresh view built by the adapter
	 * with no recycled view. Example: first visible 4 with 6 children covers 4..9, so pos 7
	 * returns child 3.
	 */
	public View getViewByPosition(int pos, GridView listView) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}

	/**
	 * position is a list index. On success, setDeleteImage removes the item's current index locally.
	 */
	private void deleteImage(final int position) {
		// The bean is captured before the request so that on success its index is looked up again
		// instead of trusting a position that may have moved.
		final HotUserImageBean deletedBean = selfUserImageBeans.get(position);
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
		GetUserImageDetailBean getUserImageDetailBean = new GetUserImageDetailBean();
		getUserImageDetailBean.setUserId(loginConfig.getUserId());
		getUserImageDetailBean.setToken(loginConfig.getToken());
		getUserImageDetailBean.setImageId(selfUserImageBeans.get(position).getId());
		DeleteUserImageAction deleteUserImageAction = new DeleteUserImageAction(getUserImageDetailBean, loginConfig.getUserId(),
				loginConfig.getToken());
		deleteUserImageAction.setHttpCallBack(new HttpCallBack() {
			@Override
			public void httpStateListener(int state, Object object) {
				LogUtil.i(TAG, state + "");
				JSONObject jsonObject;
				switch (state) {
				case ActionConstant.HTTP_STATE_START:
					// A progress dialog stays up until success or failure dismisses it.
					showProgress("正在删除");
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:
					dismissProgress();
					try {
						jsonObject = new JSONObject(object.toString());

						switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
						case 0:
							// indexOf returns -1 when the captured bean is not in the list any
							// more, and then nothing is removed.
							int index = selfUserImageBeans.indexOf(deletedBean);
							if (index >= 0) {
								setDeleteImage(index);
							}
							break;
						case 1:
							httpErrorDialog(jsonObject.getJSONObject("generalResult").getString("message"));
							break;
						case 2:
							// 重新登录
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
				default:
					break;
				}
			}
		});
		deleteUserImageAction.sendJsonPost();
	}

	private void setDeleteImage(int position) {
		// Removes the item by its current index and redraws the grid; the header counts are not
		// changed here.
		selfUserImageBeans.remove(position);
		myInfoImageAdapter.notifyDataSetChanged();
	}

	private void addImagePraise(final int position) {
		// As in deleteImage, the bean is captured so success can find its index again.
		final HotUserImageBean praisedBean = selfUserImageBeans.get(position);
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
		GetUserImageDetailBean getUserImageDetailBean = new GetUserImageDetailBean();
		getUserImageDetailBean.setUserId(loginConfig.getUserId());
		getUserImageDetailBean.setToken(loginConfig.getToken());
		getUserImageDetailBean.setImageId(selfUserImageBeans.get(position).getId());
		AddImagePraiseAction addImagePraiseAction = new AddImagePraiseAction(getUserImageDetailBean, loginConfig.getUserId(), loginConfig.getToken());
		addImagePraiseAction.setHttpCallBack(new HttpCallBack() {
			@Override
			public void httpStateListener(int state, Object object) {
				LogUtil.i(TAG, state + "");
				JSONObject jsonObject;
				switch (state) {
				case ActionConstant.HTTP_STATE_START:
					// Shows a progress dialog with empty text while the request runs.
					showProgress("");
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:
					dismissProgress();
					try {
						jsonObject = new JSONObject(object.toString());

						switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
						case 0:
							int index = selfUserImageBeans.indexOf(praisedBean);
							if (index >= 0) {
								// The boolean result is the image's new praise state, so the same
								// call both praises and unpraises.
								setNewPraise(index, jsonObject.getJSONObject("generalResult").getBoolean("result"));
							}
							break;
						case 1:
							httpErrorDialog(jsonObject.getJSONObject("generalResult").getString("message"));
							break;
						case 2:
							// 重新登录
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
				default:
					break;
				}
			}
		});
		addImagePraiseAction.sendJsonPost();
	}

	private void setNewPraise(int position, boolean praiseStatus) {
		// Updates only the local bean's flag and redraws the grid.
		selfUserImageBeans.get(position).setPraiseStatus(praiseStatus);
		myInfoImageAdapter.notifyDataSetChanged();
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Message 2 has no data, so getData gives an empty bundle and position is 0; that case
			// does not read it.
			final int position = msg.getData().getInt("position");
			switch (msg.what) {
			case 7001:
				addImagePraise(position);
				break;
			case 7002:
				// Opens the detail screen with isComments set, under the same 10001 request code
				// as an item click.
				Intent intent = new Intent(context, DetailInfoActivity.class);
				intent.putExtra("imageId", selfUserImageBeans.get(position).getId());
				intent.putExtra("image", selfUserImageBeans.get(position).getImage());
				intent.putExtra("isComments", true);
				startActivityForResult(intent, 10001);
				overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());
				break;
			case 7004:
				MobclickAgent.onEvent(context, "personal_delete_evt");
				android.view.View.OnClickListener btn2ClickListener = new android.view.View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Unlike the long-press path, position is already a list index, so it is
						// passed to deleteImage unchanged.
						deleteImage(position);
						dissmissdialogBuilder();
					}
				};
				showNiftyDialog(btn2ClickListener, "是否确定删除该图片？");
				break;
			case 7007:
				// Flips the hot-group flag locally only; no request is sent.
				selfUserImageBeans.get(position).setHotGroupShow(!selfUserImageBeans.get(position).isHotGroupShow());
				myInfoImageAdapter.notifyDataSetChanged();
				break;
			case 2:
				reg_in.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		};
	};

	private void setMyInfoList() {
		// The adapter is created once, with its owner mode taken from isMyself at the first page;
		// later pages only notify it.
		if (myInfoImageAdapter == null) {
			if (isMyself) {
				myInfoImageAdapter = new MyInfoImageAdapter(this, selfUserImageBeans, handler, true);
			} else {
				myInfoImageAdapter = new MyInfoImageAdapter(this, selfUserImageBeans, handler, false);
			}
			activity_other_user_info_lv.setAdapter(myInfoImageAdapter);
		} else {
			myInfoImageAdapter.notifyDataSetChanged();
		}
		logi(TAG, pageNumber + "**********");
		// An empty list replaces the footer text with an owner or visitor message.
		if (selfUserImageBeans.size() <= 0) {
			if (isMyself) {
				no_more_re_text.setText("求小主真容，赶紧发张照片吧!");
			} else {
				no_more_re_text.setText("对方还没有上传过照片！");
			}
		} else {
		}
	}

	/*-------------------------------------------end 获取个人用户--------------------------------------------------------------------*/

	/*---------------------------------------------start 点击事件----------------------------------------------------------------*/
	@Override
	public void onClick(View v) {
		// Clicks that isFastDoubleClick reports as a rapid repeat are ignored.
		if (!Utils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.activity_other_user_info_iv:
				// activityId on the application is cleared before the photo picker opens.
				mamiApplication.activityId = "";
				Intent vIntent = new Intent();
				vIntent.setClass(this, EditSelectPhotoActivity.class);
				vIntent.putExtra("isCameraGo", false);
				startActivityForResult(vIntent, 3000);
				overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());
				break;
			case R.id.activity_other_user_info_back:
				// Returns the current attention type and user id with result 10011 so the caller
				// can update its copy; nothing is returned before the profile has loaded.
				if (userInfoBean != null) {
					Intent data = new Intent();
					data.putExtra("attentioType", userInfoBean.getAttentioType());
					data.putExtra("userLoginId", userInfoBean.getId());
					setResult(10011, data);
				}
				finish();
				overridePendingTransition(AnimUtil.finishBottomActivity1(), AnimUtil.finishBottomActivity2());
				break;
			case R.id.help_yes:
				AnimUtil.setHideHelpAnimation(help_delete_image);
				systemConfig.setHelpOtherUserInfo(ComUtilities.getAppVersionName(this));
				ComUtilities.saveSystemConfig(systemConfig, this);
				break;
			case R.id.activity_other_user_info_head_pic:
				// The owner's avatar opens profile editing (a 9001 result reloads the profile);
				// anyone else's opens a full-screen viewer with a one-element image list sent as
				// JSON.
				if (isMyself) {
					MobclickAgent.onEvent(context, "209_my_avatar");
					Intent intent1 = new Intent(this, EditMyInfoActivity.class);
					startActivityForResult(intent1, 9001);
					overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());
				} else {
					Gson gson = new Gson();
					Intent intent = new Intent(context, DragImageActivity2.class);
					List<WebMultiUserImageBean> images = new ArrayList<WebMultiUserImageBean>();
					WebMultiUserImageBean image = new WebMultiUserImageBean();
					image.setImage(userInfoBean.getAdvatarUrl());
					images.add(image);

					intent.putExtra("imageUrls", gson.toJson(images));
					startActivity(intent);
					overridePendingTransition(AnimUtil.goInActivity(), AnimUtil.goOutActivity());
				}
				break;
			case R.id.activity_other_user_info_attention_iv:
				// The server toggles the relationship and returns the new attention type, which
				// addRelationship applies.
				addRelationship(userInfoBean.getId());
				break;
			case R.id.activity_other_user_info_add:
				MobclickAgent.onEvent(context, "209_my_addfriend");
				Intent intentAdd = new Intent(this, AddFriendActivity.class);
				startActivityForResult(intentAdd, 9005);
				overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());
				break;
			case R.id.activity_other_user_info_setup:
				MobclickAgent.onEvent(context, "209_my_setup");
				Intent intentSetup = new Intent(this, SetupActivity.class);
				startActivityForResult(intentSetup, 9004);
				overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());
				break;
			case R.id.other_info_content_detail_attention:// 关注
				if (userInfoBean != null && StringUtil.notEmpty(userInfoBean.getId())) {
					if (isMyself) {
						MobclickAgent.onEvent(context, "209_my_friend");
					} else {
					}
					// An owner who follows nobody goes to the add-friend screen instead of an
					// empty follow list.
					if (userInfoBean.getAttentionCount().equals("0") && isMyself) {
						Intent intentAttention = new Intent(this, AddFriendActivity.class);
						intentAttention.putExtra("type", "1");
						intentAttention.putExtra("userGetId", userInfoBean.getId());
						startActivityForResult(intentAttention, 9005);
						overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());
					} else {
						MobclickAgent.onEvent(context, "personal_friend_evt");
						Intent intentAttention = new Intent(this, AttentionActivity.class);
						intentAttention.putExtra("type", "1");
						intentAttention.putExtra("userGetId", userInfoBean.getId());
						startActivityForResult(intentAttention, 9005);
						overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());
					}
				} else {
				}

				break;
			case R.id.other_info_content_detail_follower:// 粉丝
				if (userInfoBean != null && StringUtil.notEmpty(userInfoBean.getId())) {
					if (isMyself) {
						MobclickAgent.onEvent(context, "209_my_follow");
					} else {
					}
					Intent intentFollower = new Intent(this, FansActivity.class);
					intentFollower.putExtra("type", "2");
					intentFollower.putExtra("userGetId", userInfoBean.getId());
					startActivityForResult(intentFollower, 9005);
					overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());
				} else {
				}
				break;
			default:
				break;
			}
		} else {
		}
	}

	/**
	 * Sends the follow or unfollow request for relationUserId and applies the type the server
	 * returns to userInfoBean.
	 */
	private void addRelationship(String relationUserId) {
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
		AddRelationshipBean addRelationshipBean = new AddRelationshipBean();
		addRelationshipBean.setUserId(loginConfig.getUserId());
		addRelationshipBean.setToken(loginConfig.getToken());
		addRelationshipBean.setRelationUserId(relationUserId);
		AddRelationshipAction addRelationshipAction = new AddRelationshipAction(addRelationshipBean, loginConfig.getUserId(), loginConfig.getToken());
		addRelationshipAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int state, Object object) {
				LogUtil.i(TAG, state + "");
				JSONObject jsonObject;
				switch (state) {
				case ActionConstant.HTTP_STATE_START:
					// The progress text depends on the current type: 1 shows the follow message,
					// any other value the unfollow one.
					if ("1".equals(String.valueOf(userInfoBean.getAttentioType()))) {// 未关注
						showProgress("正在关注");
					} else {
						showProgress("正在取消关注");
					}
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:
					swipeLayoutAsset.setRefreshing(false);
					dismissProgress();
					try {
						jsonObject = new JSONObject(object.toString());
						switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
						case 0:
							// The returned integer becomes the new attention type, and
							// setAttentionType redraws the button from it.
							userInfoBean.setAttentioType(jsonObject.getJSONObject("generalResult").getInt("result"));
							setAttentionType();
							break;
						case 1:
							httpErrorDialog(jsonObject.getJSONObject("generalResult").getString("message"));
							break;
						case 2:
							// 重新登录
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
					swipeLayoutAsset.setRefreshing(false);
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

	/*---------------------------------------------end 点击事件----------------------------------------------------------------*/

	/*--------------------------------------------start 返回接果--------------------------------------------------------------*/
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Each request code is matched with the result code its screen sends; other combinations
		// are ignored.
		switch (requestCode) {
		case 9001:
			switch (resultCode) {
			case 9001:
				// getInfo alone is enough, because its success also reloads the images and redraws
				// the header.
				getInfo();
				break;
			}
			break;
		case 9004:
			switch (resultCode) {
			case 9004:
				// After settings returns, the page switches to the logged-in user's own profile
				// and reloads from page 1.
				otherId = ComUtilities.getLoginConfig(this).getUserId();
				initdata();
				break;
			case 10001:
				// With isReg set, reg_in is shown and a new five-second timer is started after
				// cancelling any earlier one, so only one hide is pending.
				if (data != null && data.getBooleanExtra("isReg", false)) {
					reg_in.setVisibility(View.VISIBLE);
					if (mTimerTask != null) {
						mTimerTask.cancel();
					}
					if (timer != null) {
						timer.cancel();
					}
					mTimerTask = new MyTimerTask();
					timer = new Timer();
					timer.schedule(mTimerTask, 5000);
				} else {
				}

				otherId = ComUtilities.getLoginConfig(this).getUserId();
				initdata();
				break;
			}
			break;
		case 10001:
			switch (resultCode) {
			case 10011:
				// Updates the praise flag of the image whose id matches the returned imageId; a
				// missing isPraise extra counts as true.
				for (int i = 0; i < selfUserImageBeans.size(); i++) {
					if (selfUserImageBeans.get(i).getId().equals(data.getStringExtra("imageId"))) {
						selfUserImageBeans.get(i).setPraiseStatus(data.getBooleanExtra("isPraise", true));
						myInfoImageAdapter.notifyDataSetChanged();
					} else {
					}
				}
				// A missing attentioType extra counts as 1, the not-followed type.
				userInfoBean.setAttentioType(data.getIntExtra("attentioType", 1));
				setAttentionType();
				break;
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 判断是否按下了键盘上的返回按钮
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			// Outside the tab variant, back behaves like the back button and returns the same
			// 10011 result.
			if (!isMyTab) {
				if (userInfoBean != null) {
					Intent data = new Intent();
					data.putExtra("attentioType", userInfoBean.getAttentioType());
					data.putExtra("userLoginId", userInfoBean.getId());
					setResult(10011, data);
				}
				finish();
				overridePendingTransition(AnimUtil.finishBottomActivity1(), AnimUtil.finishBottomActivity2());
				return true;
			} else {
				// 判断是否点击两次返回按钮
				exitBy2Click();
				return true;
			}
		}
		// Keys other than the first back press continue to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer stops a pending MyTimerTask from posting to handler after the
		// activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	private void exitBy2Click() {
		Timer tExit = null;
		// The first press sets the shared flag and schedules a task that clears it after 2000 ms;
		// a second press in that window finishes and calls System.exit(0). Example: presses at 0 s
		// and 1.5 s exit, presses at 0 s and 2.5 s only show the toast twice.
		if (isExit == false) {
			isExit = true;
			Toast.makeText(context, getString(R.string.exit_two), Toast.LENGTH_SHORT).show();
			final Timer exitTimer = new Timer();
			tExit = exitTimer;
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
					exitTimer.cancel();
				}
			}, 2000);
		} else {
			finish();
			System.exit(0);
		}
	}

	/*--------------------------------------------end 返回接果--------------------------------------------------------------*/

	/*-----------------------------------------------start 刷新---------------------------------------------------------------*/

	@Override
	public void onRefresh() {
		// A zero delay still posts initdata to run after the refresh callback has returned.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				initdata();
			}
		}, 0);
	}

	/*-----------------------------------------------end 刷新---------------------------------------------------------------*/

	class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer's thread and only sends message 2; handler, created with the
			// activity, does the view change itself.
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
		}
	}
}
