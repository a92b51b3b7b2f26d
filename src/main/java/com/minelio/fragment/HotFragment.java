/*
 * Shows a horizontal strip of hot tags and a paged list of images posted under the selected tag,
 * with pull-to-refresh and loading of more pages when the list is scrolled to its end. initdata
 * either reuses the tag list held on the application object or fetches it with getTagListToHot;
 * setTags then picks a selected tag and calls getHotUserImage, whose callback merges each page
 * into hotUserImageBeans and passes it to setHotUserImage. The getHotUserImageFinish flag lets one
 * page request run at a time, and hotUserImageRequest is raised on each reload so that replies to
 * older requests are ignored. Row actions from HotAdapter arrive as messages on handler, which
 * sends praise or follow requests or opens detail, profile, topic and share screens. Detail
 * screens report praise and follow changes back through onActivityResult.
 */
package com.minelio.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.minelio.adapter.HotAdapter;
import com.minelio.adapter.HotTagsAdapter;
import com.minelio.app.MamiApplication;
import com.minelio.bean.HotTagListBean;
import com.minelio.bean.HotUserImageBean;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.AddRelationshipBean;
import com.minelio.bean.json.BaseJsonBean;
import com.minelio.bean.json.GetHotUserImageBean;
import com.minelio.bean.json.GetUserImageDetailBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.AddImagePraiseAction;
import com.minelio.http.action.AddRelationshipAction;
import com.minelio.http.action.GetHotUserImageByTagAction;
import com.minelio.http.action.GetTagListToHotAction;
import com.minelio.mami.ActivityEventDetail;
import com.minelio.mami.DetailInfoActivity;
import com.minelio.mami.LoginAccountActivity;
import com.minelio.mami.OtherUserInfoActivity;
import com.minelio.mami.R;
import com.minelio.mami.ShareActivity;
import com.minelio.mami.WebShowActivity;
import com.minelio.util.AnimUtil;
import com.minelio.util.ComUtilities;
import com.minelio.util.LogUtil;
import com.minelio.util.StringUtil;
import com.minelio.view.HorizontialListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 热门页面
 */
public class HotFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	private String TAG = "HotFragmentTAG";
	private MamiApplication mamiApplication;
	/**
	 * Set in onScroll to the first visible position plus the visible count plus 2, so it runs two
	 * rows past the last row on screen. The idle-scroll check compares it with the adapter's last
	 * index, so the next page starts loading shortly before the true bottom.
	 */
	private int visibleLastIndex = 0; // 最后的可视项索引
	/** 根据tag获取用户发布图片 */
	private List<HotUserImageBean> hotUserImageBeans = new ArrayList<HotUserImageBean>();
	/**
	 * Created in setHotUserImage on the first load and replaced each time page 1 arrives.
	 * onActivityResult, the handler and setNewPraise all call notifyDataSetChanged on it.
	 */
	private HotAdapter hotAdapter;
	/** 下拉刷新 */
	private SwipeRefreshLayout swipeLayoutAsset;
	/**
	 * Its items are mamiApplication.hotTagListBeans, a list held by the application object, so the
	 * select flags set here remain with the application after this fragment is gone.
	 */
	private HorizontialListView hot_fragment_tags;
	private HotTagsAdapter hotTagsAdapter;
	/** 当前标签id */
	private String tagDetailId = "";
	/** 当前点击标签位置 */
	int tagPosition = 0;
	/** 当前标签中文名 */
	private String tagDetailName = "";
	/** 图片List */
	private ListView hot_fragment_lv;
	/** 底部布局 */
	private View hot_fragment_no_more;
	/** 底部布局里面的progress */
	private ProgressBar no_more_re_progress;
	/** 底部布局里面的文字 */
	private TextView no_more_re_text;
	/** 当前界面页数 */
	private int pageNumber = 0;
	/** 总页数 */
	private int totalPages = 1;
	/**
	 * True while no page request is pending. getHotUserImage sets it to false when it sends a
	 * request. Tag taps and initdata force it back to true.
	 */
	private boolean getHotUserImageFinish = true;
	/** Raised on each reload; replies to requests from before the reload are ignored. */
	private int hotUserImageRequest = 0;
	/**
	 * Hidden after the first successful page reply and never shown again by this class.
	 */
	private LinearLayout loadingLay;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		logi(TAG, "----------onCreate------------");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		setContentView(R.layout.fragment_hot);
		logi(TAG, "----------onCreateView------------");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		logi(TAG, "----------onActivityCreated------------");
		// Must run before initview and initdata, because their listeners and loaders read islogin
		// and hotTagListBeans from the application.
		mamiApplication = (MamiApplication) getActivity().getApplicationContext();
		// initview must run before initdata, because the load path writes to the swipe layout, the
		// footer views and the list that initview looks up.
		initview();
		initdata();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 10001 with result 10011 is handled. Rows whose id equals the returned
		// imageId take the praise status. Every row by the returned userLoginId takes the
		// attention type, so the same author stays consistent across rows. The defaults true and 1
		// apply when an extra is missing.
		switch (requestCode) {
		case 10001: // 返回
			switch (resultCode) {
			case 10011:// 图详界面返回
				// A null data intent, a row with a null id, or an adapter that does not exist yet
				// each throws here; the exception is caught and printed, and the list is left as
				// it was.
				try {
					for (int i = 0; i < hotUserImageBeans.size(); i++) {
						if (hotUserImageBeans.get(i).getId().equals(data.getStringExtra("imageId"))) {
							hotUserImageBeans.get(i).setPraiseStatus(data.getBooleanExtra("isPraise", true));
						}
						if (hotUserImageBeans.get(i).getUserLoginId().equals(data.getStringExtra("userLoginId"))) {
							hotUserImageBeans.get(i).setAttentioType(data.getIntExtra("attentioType", 1));
						}
					}
					hotAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
			break;
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 初始化view
	 */
	@SuppressLint("InlinedApi")
	private void initview() {
		swipeLayoutAsset = (SwipeRefreshLayout) findViewById(R.id.swipe_container_hot_fragment);
		swipeLayoutAsset.setOnRefreshListener(this);
		// Takes color resource ids for the spinning refresh indicator.
		swipeLayoutAsset.setColorScheme(R.color.base_reflush_color);

		hot_fragment_tags = (HorizontialListView) getView().findViewById(R.id.hot_fragment_tags);
		hot_fragment_tags.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Tags at positions 0 and 1 can be opened without login. Any other position shows
				// the login prompt instead.
				if (mamiApplication.islogin || arg2 <= 1) {
					// Raising the counter and forcing the flag to true lets a new tag load start
					// even while a page request is still running. The older reply then fails the
					// counter check in its callback and is dropped.
					hotUserImageRequest++;
					getHotUserImageFinish = true;
					// Starting from page 0 means getHotUserImage asks for page 1. A page 1 reply
					// clears the list before it appends rows, and page 1 sends an empty last-image
					// time.
					pageNumber = 0;
					totalPages = 1;
					tagPosition = arg2;
					tagDetailId = mamiApplication.hotTagListBeans.get(arg2).getId();
					tagDetailName = mamiApplication.hotTagListBeans.get(arg2).getShowName();
					// Clearing every select flag first leaves the tapped tag as the only selected
					// one.
					for (int i = 0; i < mamiApplication.hotTagListBeans.size(); i++) {
						mamiApplication.hotTagListBeans.get(i).setSelect(false);
					}
					mamiApplication.hotTagListBeans.get(arg2).setSelect(true);
					// The adapter is normally built by setTags. It is built here only if a tap
					// arrives before that has happened.
					if (hotTagsAdapter == null) {
						hotTagsAdapter = new HotTagsAdapter(getActivity(), mamiApplication.hotTagListBeans);
						hot_fragment_tags.setAdapter(hotTagsAdapter);
					} else {
						hotTagsAdapter.notifyDataSetChanged();
					}

					MobclickAgent.onEvent(getActivity(), "209_hot_tag_" + tagDetailId);
					getHotUserImage(tagDetailId);

				} else {
					noTokenDialog(onClickListener);
				}
			}
		});

		hot_fragment_lv = (ListView) getView().findViewById(R.id.hot_fragment_lv);
		// Inflated with no parent and added before setHotUserImage sets an adapter, as older
		// Android versions require footers to be added first. It shows a progress bar while a page
		// loads and a bottom message after the last page.
		hot_fragment_no_more = getActivity().getLayoutInflater().inflate(R.layout.no_more_reflush_view, null);
		hot_fragment_lv.addFooterView(hot_fragment_no_more);
		no_more_re_progress = (ProgressBar) hot_fragment_no_more.findViewById(R.id.no_more_re_progress);
		no_more_re_text = (TextView) hot_fragment_no_more.findViewById(R.id.no_more_re_text);
		hot_fragment_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Opening a row requires login; otherwise the login prompt is shown.
				if (mamiApplication.islogin) {
					// The footer's position equals the number of loaded rows, so this test ignores
					// footer clicks. With 10 rows the footer is at position 10, and 10 > 10 is
					// false.
					if (hotUserImageBeans.size() > arg2) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("position", arg2 + "");
						// Chooses where the row leads. Type 1, and any type not listed, opens
						// image detail with a result. Type 2 opens a web page when the url is
						// non-empty, and type 3 opens event detail when the source id is
						// non-empty. Types 2 and 3 fall back to image detail otherwise.
						switch (hotUserImageBeans.get(arg2).getDetailVisitType()) {
						case 1:
							// 普通：图详
							Intent intent1 = new Intent(getActivity(), DetailInfoActivity.class);
							intent1.putExtra("hotUserImageBean", (Serializable) hotUserImageBeans.get(arg2));
							intent1.putExtra("imageId", hotUserImageBeans.get(arg2).getId());
							// Request code 10001 routes the detail screen's result to
							// onActivityResult, which copies praise and follow changes back into
							// the list.
							startActivityForResult(intent1, 10001);
							getActivity().overridePendingTransition(AnimUtil.goInActivity1(),
									AnimUtil.goInActivity1());
							map.put("imageId", hotUserImageBeans.get(arg2).getId());
							MobclickAgent.onEvent(getActivity(), "209_hot_detail", map);
							break;
						case 2:
							// url
							if (StringUtil.notEmpty(hotUserImageBeans.get(arg2).getUrl())) {
								Intent intent2 = new Intent(getActivity(), WebShowActivity.class);
								intent2.putExtra("urlfrom", hotUserImageBeans.get(arg2).getUrl());
								// Started without a result, so nothing from the web page is copied
								// back into the list.
								startActivity(intent2);
								getActivity().overridePendingTransition(AnimUtil.goInActivity1(),
										AnimUtil.goInActivity1());
								map.put("urlfrom", hotUserImageBeans.get(arg2).getUrl());
								// The event name carries the tag position and the row position.
								// Tag 2, row 5 gives "209_first_tag_2_5".
								MobclickAgent.onEvent(getActivity(), "209_first_tag_" + tagPosition + "_" + arg2, map);
							} else {
								Intent intent = new Intent(getActivity(), DetailInfoActivity.class);
								intent.putExtra("hotUserImageBean", (Serializable) hotUserImageBeans.get(arg2));
								intent.putExtra("imageId", hotUserImageBeans.get(arg2).getId());
								startActivityForResult(intent, 10001);
								getActivity().overridePendingTransition(AnimUtil.goInActivity1(),
										AnimUtil.goInActivity1());
								map.put("imageId", hotUserImageBeans.get(arg2).getId());
								MobclickAgent.onEvent(getActivity(), "209_hot_detail", map);
							}
							break;
						case 3:
							// 专题
							if (StringUtil.notEmpty(hotUserImageBeans.get(arg2).getSourceId())) {
								Intent intent3 = new Intent(getActivity(), ActivityEventDetail.class);
								intent3.putExtra("AdvertId", hotUserImageBeans.get(arg2).getSourceId() + "");
								startActivity(intent3);
								getActivity().overridePendingTransition(AnimUtil.goInActivity1(),
										AnimUtil.goInActivity1());
								map.put("AdvertId", hotUserImageBeans.get(arg2).getSourceId() + "");
								MobclickAgent.onEvent(getActivity(), "hot_detail_topic_evt", map);
							} else {
								Intent intent = new Intent(getActivity(), DetailInfoActivity.class);
								intent.putExtra("hotUserImageBean", (Serializable) hotUserImageBeans.get(arg2));
								intent.putExtra("imageId", hotUserImageBeans.get(arg2).getId());
								startActivityForResult(intent, 10001);
								getActivity().overridePendingTransition(AnimUtil.goInActivity1(),
										AnimUtil.goInActivity1());
								map.put("imageId", hotUserImageBeans.get(arg2).getId());
								MobclickAgent.onEvent(getActivity(), "209_hot_detail", map);
							}
							break;
						default:
							// 普通：图详
							Intent intent4 = new Intent(getActivity(), DetailInfoActivity.class);
							intent4.putExtra("hotUserImageBean", (Serializable) hotUserImageBeans.get(arg2));
							intent4.putExtra("imageId", hotUserImageBeans.get(arg2).getId());
							startActivityForResult(intent4, 10001);
							getActivity().overridePendingTransition(AnimUtil.goInActivity1(),
									AnimUtil.goInActivity1());
							map.put("imageId", hotUserImageBeans.get(arg2).getId());
							MobclickAgent.onEvent(getActivity(), "209_hot_detail", map);
							break;
						}
					}
				} else {
					noTokenDialog(onClickListener);
				}
			}
		});
		hot_fragment_lv.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if (view.getAdapter() != null) {
						// With footers, ListView.getAdapter returns a wrapper whose count includes
						// the footer. With 10 rows the count is 11 and the last index is 10, so a
						// first visible position of 3 with 5 visible rows gives 3+5+2=10 ≥ 10 and
						// triggers a load.
						int itemsLastIndex = view.getAdapter().getCount() - 1; // 数据集最后一项的索引

						if (visibleLastIndex >= itemsLastIndex) {
							// Stops after the last page reported by the server. getHotUserImage
							// ignores further calls while a request is pending.
							if (pageNumber < totalPages) {
								getHotUserImage(tagDetailId);
							}
						}
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				visibleLastIndex = firstVisibleItem + visibleItemCount + 2;
			}
		});
		loadingLay = (LinearLayout) getView().findViewById(R.id.loadingLay);
	}

	/**
	 * 加载数据
	 */
	private void initdata() {
		// Resets paging the same way a tag tap does. tagDetailId is kept, so a pull-to-refresh
		// reloads the tag already selected.
		hotUserImageRequest++;
		getHotUserImageFinish = true;
		pageNumber = 0;
		totalPages = 1;
		// Reuses the tags already held by the application. Only an empty or missing list is
		// fetched from the server.
		if (mamiApplication.hotTagListBeans != null && mamiApplication.hotTagListBeans.size() > 0) {
			setTags();
		} else {
			getTagListToHot();
		}
	}

	/**
	 * Returns the on-screen child view when the position is visible. Otherwise it asks the adapter
	 * for a newly built view that is not attached to the list. For example, with first visible
	 * position 4 and 3 children, positions 4 to 6 are on screen, and position 5 returns child
	 * index 1.
	 */
	public View getViewByPosition(int pos, ListView listView) {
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
	 * 处理列表项里的操作
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// HotAdapter sends these messages with the row's list position in the bundle under
		// "position". Every action requires login. 7001 praises, 7006 follows, 7002 opens
		// comments, 7005 opens the author's profile, 7007 toggles the row's action group, 77 opens
		// the row's topic and 7003 shares.
		public void handleMessage(Message msg) {
			if (mamiApplication.islogin) {
				Bundle bundle = msg.getData();
				int position = bundle.getInt("position");
				switch (msg.what) {
				case 7001:
					// 点赞
					MobclickAgent.onEvent(getActivity(), "209_hot_good");
					addImagePraise(position);
					break;
				case 7006:
					// 关注
					MobclickAgent.onEvent(getActivity(), "209_hot_follow");
					addRelationship(position);
					break;
				case 7002:
					// 评论
					MobclickAgent.onEvent(getActivity(), "209_hot_comment");
					// Closes the row's action group before the comment screen opens, so the group
					// is closed when the user returns.
					hotUserImageBeans.get(position).setHotGroupShow(false);
					hotAdapter.notifyDataSetChanged();
					Intent intentComment = new Intent(getActivity(), DetailInfoActivity.class);
					intentComment.putExtra("isComments", true);
					intentComment.putExtra("imageId", hotUserImageBeans.get(position).getId());
					intentComment.putExtra("hotUserImageBean", (Serializable) hotUserImageBeans.get(position));
					startActivityForResult(intentComment, 10001);
					break;
				case 7005:
					// 头像
					MobclickAgent.onEvent(getActivity(), "209_hot_avatar");
					Intent intentOtherUser = new Intent(getActivity(), OtherUserInfoActivity.class);
					intentOtherUser.putExtra("otherId", hotUserImageBeans.get(position).getUserLoginId() + "");
					LogUtil.i(TAG, hotUserImageBeans.get(position).getUserLoginId() + "");
					startActivityForResult(intentOtherUser, 10001);
					break;
				case 7007:
					// 点击操作
					hotUserImageBeans.get(position).setHotGroupShow(!hotUserImageBeans.get(position).isHotGroupShow());
					hotAdapter.notifyDataSetChanged();
					break;
				case 77:
					// 专题
					intentTopic(position);
					break;
				case 7003:
					// 分享
					RelativeLayout hot_item_rl = (RelativeLayout) getViewByPosition(position, hot_fragment_lv)
							.findViewById(R.id.hot1_item_rl);
					// The row's drawing cache is switched on only long enough to build a bitmap
					// from it. The bitmap is stored on the application object for ShareActivity to
					// read.
					hot_item_rl.setDrawingCacheEnabled(true);
					mamiApplication.shareBitmap = Bitmap.createBitmap(hot_item_rl.getDrawingCache());
					hot_item_rl.setDrawingCacheEnabled(false);
					hotUserImageBeans.get(position).setHotGroupShow(false);
					hotAdapter.notifyDataSetChanged();
					Intent intent = new Intent(getActivity(), ShareActivity.class);
					intent.putExtra("image", hotUserImageBeans.get(position).getImage());
					intent.putExtra("userHead", hotUserImageBeans.get(position).getAdvatarUrl());
					intent.putExtra("imageId", hotUserImageBeans.get(position).getId());
					intent.putExtra("username", hotUserImageBeans.get(position).getNickname());
					startActivity(intent);
					break;
				}
			} else {
				noTokenDialog(onClickListener);
			}
		};
	};
	/** 取消dialog，且弹出登陆界面监听 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(getActivity(), "209_anonymous_ok");
			// 取消
			Intent intentLogin = new Intent(getActivity(), LoginAccountActivity.class);
			// Started from the host activity with code 5002, so the login result goes to the
			// activity's onActivityResult rather than to this fragment's.
			getActivity().startActivityForResult(intentLogin, 5002);
			dissmissNiftyDialog();
		}
	};

	/**
	 * 专题
	 */
	private void intentTopic(int position) {
		// Branches on the row's web activity type. Type 1 with a non-null source id opens image
		// detail using that source id, not the row id. Type 2 with a non-empty url opens the web
		// page, and type 3 opens event detail with the web activity's id. Any other case opens the
		// web page with the url as it is. All of these start without a result.
		MobclickAgent.onEvent(getActivity(), "209_hot_topic");
		Map<String, String> map = new HashMap<String, String>();
		if (hotUserImageBeans.get(position).getWebActivity().getActivityType() == 1
				&& hotUserImageBeans.get(position).getWebActivity().getSourceId() != null) {
			// 图详
			Intent intent = new Intent(getActivity(), DetailInfoActivity.class);
			intent.putExtra("imageId", hotUserImageBeans.get(position).getWebActivity().getSourceId());
			intent.putExtra("hotUserImageBean", hotUserImageBeans.get(position));
			startActivity(intent);
			map.put("imageId", hotUserImageBeans.get(position).getWebActivity().getSourceId());
			MobclickAgent.onEvent(getActivity(), "hot_detail_topic_evt", map);
		} else if (hotUserImageBeans.get(position).getWebActivity().getActivityType() == 2
				&& StringUtil.notEmpty(hotUserImageBeans.get(position).getWebActivity().getUrl())) {
			Intent intent = new Intent(getActivity(), WebShowActivity.class);
			intent.putExtra("urlfrom", hotUserImageBeans.get(position).getWebActivity().getUrl());
			startActivity(intent);
			map.put("urlfrom", hotUserImageBeans.get(position).getWebActivity().getUrl());
			MobclickAgent.onEvent(getActivity(), "hot_detail_topic_evt", map);
		} else if (hotUserImageBeans.get(position).getWebActivity().getActivityType() == 3) {
			Intent intent = new Intent(getActivity(), ActivityEventDetail.class);
			intent.putExtra("AdvertId", hotUserImageBeans.get(position).getWebActivity().getId() + "");
			startActivity(intent);
		} else {
			Intent intent = new Intent(getActivity(), WebShowActivity.class);
			intent.putExtra("urlfrom", hotUserImageBeans.get(position).getWebActivity().getUrl());
			startActivity(intent);
			map.put("urlfrom", hotUserImageBeans.get(position).getWebActivity().getUrl());
			MobclickAgent.onEvent(getActivity(), "hot_detail_topic_evt", map);
		}
	}

	/**
	 * 获取热门的标签
	 */
	private void getTagListToHot() {
		// 参数bean
		BaseJsonBean baseJsonBean = new BaseJsonBean();
		// The stored user id and token are sent both inside the request bean and to the action's
		// constructor.
		LoginConfig loginConfig = ComUtilities.getLoginConfig(getActivity());
		baseJsonBean.setUserId(loginConfig.getUserId());
		baseJsonBean.setToken(loginConfig.getToken());
		GetTagListToHotAction getTagListToHotAction = new GetTagListToHotAction(baseJsonBean, loginConfig.getUserId(),
				loginConfig.getToken());
		getTagListToHotAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int netState, Object Object) {
				LogUtil.i(TAG, netState + "");
				switch (netState) {
				// Any state not listed below is treated as an error and only stops the refresh
				// spinner.
				default: // 异常
					// 刷新控件隐藏
					swipeLayoutAsset.setRefreshing(false);
					break;
				case ActionConstant.HTTP_STATE_ONLOAD: // 刷新进度
					break;
				case ActionConstant.HTTP_STATE_START: // 开始
					// 刷新控件显示
					swipeLayoutAsset.setRefreshing(true);
					break;
				case ActionConstant.HTTP_STATE_SUCCESS: // 成功——返回数据
					// 刷新控件隐藏
					swipeLayoutAsset.setRefreshing(false);
					try {
						// 返回的json
						JSONObject jsonObject = new JSONObject(Object.toString());
						// Code 0 clears the shared tag list and refills the same list object, so
						// adapters already holding it see the new tags, then moves on to setTags.
						// Code 1 shows the server's message, and code 2 shows the token error
						// dialog. Any other code does nothing.
						switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
						case 0:// 成功
							mamiApplication.hotTagListBeans.clear();
							Gson gson = new Gson();
							mamiApplication.hotTagListBeans.addAll(gson.fromJson(
									jsonObject.getJSONObject("generalResult").getJSONArray("result").toString(),
									new TypeToken<List<HotTagListBean>>() {
									}.getType()));
							setTags();
							break;
						case 1:// 接口异常
							// 弹出dialog
							httpErrorDialog(jsonObject.getJSONObject("generalResult").getString("message"));
							break;
						case 2:// token错误
							tokenErrorDialog();
							break;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case ActionConstant.HTTP_STATE_FAIL:// 错误
					// 刷新控件隐藏
					swipeLayoutAsset.setRefreshing(false);
					try {
						// getString needs the fragment to be attached. The catch keeps a failure
						// reply that arrives after detaching from crashing.
						httpErrorDialog(getString(R.string.network_error));
					} catch (Exception e) {
						e.printStackTrace();
					}

					break;
				}
			}
		});
		getTagListToHotAction.sendJsonPost();
	}

	/**
	 * 设置标签入库并且加载数据
	 */
	private void setTags() {
		try {
			// A tag is chosen only when none is selected yet, and the first tag becomes the
			// default. A reload keeps the tag the user picked.
			if (StringUtil.empty(tagDetailId)) {
				tagPosition = 0;
				tagDetailId = mamiApplication.hotTagListBeans.get(0).getId();
				tagDetailName = mamiApplication.hotTagListBeans.get(0).getShowName();
				for (int i = 0; i < mamiApplication.hotTagListBeans.size(); i++) {
					mamiApplication.hotTagListBeans.get(i).setSelect(false);
				}
				mamiApplication.hotTagListBeans.get(0).setSelect(true);
			}
			if (hotTagsAdapter == null) {
				// The strip slides down from its own height above into place, only when its
				// adapter is first created. If the strip has not been laid out yet, its height is
				// 0 and the animation moves nothing.
				TranslateAnimation inbottomanimation = new TranslateAnimation(0, 0, -hot_fragment_tags.getHeight(), 0);
				inbottomanimation.setDuration(500);
				inbottomanimation.setFillAfter(true);
				inbottomanimation.setFillEnabled(true);
				hot_fragment_tags.startAnimation(inbottomanimation);
				hotTagsAdapter = new HotTagsAdapter(getActivity(), mamiApplication.hotTagListBeans);
				hot_fragment_tags.setAdapter(hotTagsAdapter);
			} else {
				hotTagsAdapter.notifyDataSetChanged();
			}
			// Callers reset pageNumber, totalPages and the finish flag first, so this call loads
			// page 1 of the selected tag.
			getHotUserImage(tagDetailId);
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关注
	 */
	private void addRelationship(final int position) {
		// 所需参数
		LoginConfig loginConfig = ComUtilities.getLoginConfig(getActivity());
		// The author's id is captured before sending. The reply then updates rows by author, even
		// if the list changes while the request is running.
		final String targetUserLoginId = hotUserImageBeans.get(position).getUserLoginId();
		AddRelationshipBean addRelationshipBean = new AddRelationshipBean();
		addRelationshipBean.setUserId(loginConfig.getUserId());
		addRelationshipBean.setToken(loginConfig.getToken());
		addRelationshipBean.setRelationUserId(hotUserImageBeans.get(position).getUserLoginId() + "");
		AddRelationshipAction addRelationshipAction = new AddRelationshipAction(addRelationshipBean,
				loginConfig.getUserId(), loginConfig.getToken());
		addRelationshipAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int netState, Object Object) {
				LogUtil.i(TAG, netState + "");
				switch (netState) {
				case ActionConstant.HTTP_STATE_ONLOAD: // 刷新进度
					break;
				case ActionConstant.HTTP_STATE_START: // 开始

					break;
				case ActionConstant.HTTP_STATE_SUCCESS: // 成功——返回数据
					// 刷新控件隐藏
					swipeLayoutAsset.setRefreshing(false);
					dismissProgress();
					try {
						// 返回的json
						JSONObject jsonObject = new JSONObject(Object.toString());
						switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
						case 0:// 成功
							// 关注的状态
							// The same author can appear in several rows. Every row with this
							// userLoginId gets the attention state from the server, not only the
							// tapped row.
							for (int i = 0; i < hotUserImageBeans.size(); i++) {
								if (hotUserImageBeans.get(i).getUserLoginId().equals(targetUserLoginId)) {
									// The server's "result" integer becomes the new attention type
									// for each matching row.
									hotUserImageBeans.get(i)
											.setAttentioType(jsonObject.getJSONObject("generalResult").getInt("result"));
								}
							}
							hotAdapter.notifyDataSetChanged();
							break;
						case 1:// 接口异常
							// 弹出dialog
							httpErrorDialog(jsonObject.getJSONObject("generalResult").getString("message"));
							break;
						case 2:// token错误
							tokenErrorDialog();
							break;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case ActionConstant.HTTP_STATE_FAIL:// 错误
					// 刷新控件隐藏
					swipeLayoutAsset.setRefreshing(false);
					dismissProgress();
					httpErrorDialog(getString(R.string.network_error));
					break;
				}
			}
		});
		addRelationshipAction.sendJsonPost();
	}

	/**
	 * 根据标签实时类型获取发布图片
	 */
	private void getHotUserImage(final String tagDetailId) {
		// Only one page request runs at a time. Calls made while one is in flight do nothing;
		// tag taps and pull-to-refresh release the flag and drop the older request's reply.
		// Otherwise the flag is set back to true only in the callback's default, 3 and 4 branches.
		if (getHotUserImageFinish) {
			getHotUserImageFinish = false;
			// 页数增加
			pageNumber++;
			// The first page and later pages are logged under different event names, each with the
			// tag id and name.
			if (pageNumber == 1) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("hot_tab", tagDetailId);
				map.put("hot_tab_name", tagDetailName);
				MobclickAgent.onEvent(getActivity(), "hot_page_evt", map);
			} else {
				Map<String, String> map = new HashMap<String, String>();
				map.put("hot_tab", tagDetailId);
				map.put("hot_tab_name", tagDetailName);
				MobclickAgent.onEvent(getActivity(), "hot_down_end_evt", map);
			}
			// 加载更多
			no_more_re_progress.setVisibility(View.VISIBLE);
			// While the request runs, the footer shows its progress bar and the loading text.
			no_more_re_text.setText(getActivity().getResources().getString(R.string.get_more));
			GetHotUserImageBean getHotUserImageBean = new GetHotUserImageBean();
			LoginConfig loginConfig = ComUtilities.getLoginConfig(getActivity());
			getHotUserImageBean.setUserId(loginConfig.getUserId());
			getHotUserImageBean.setToken(loginConfig.getToken());
			getHotUserImageBean.setPageNumber(pageNumber + "");
			getHotUserImageBean.setTagDetailId(tagDetailId);
			// Pages hold 10 rows.
			getHotUserImageBean.setPageSize(10 + "");
			// Later pages send the createTime of the last loaded row as a cursor. For example,
			// with 20 rows loaded, page 3 sends the createTime of row index 19. Page 1, or an
			// empty list, sends an empty string.
			if (pageNumber == 1) {
				getHotUserImageBean.setLastImageTime("");
			} else {
				if (hotUserImageBeans == null || hotUserImageBeans.size() <= 0) {
					getHotUserImageBean.setLastImageTime("");
				} else {
					getHotUserImageBean.setLastImageTime(hotUserImageBeans.get(hotUserImageBeans.size() - 1)
							.getCreateTime());
				}
			}
			// Captures the counter for this request, so the callback can tell whether a reload has
			// happened since.
			final int request = hotUserImageRequest;
			GetHotUserImageByTagAction getHotUserImageAction = new GetHotUserImageByTagAction(getHotUserImageBean,
					loginConfig.getUserId(), loginConfig.getToken());
			getHotUserImageAction.setHttpCallBack(new HttpCallBack() {

				@Override
				public void httpStateListener(int netState, Object Object) {
					LogUtil.i(TAG, netState + "");
					// The stale check runs before any state changes. A stale reply does not touch
					// the flag, the page counters or the list.
					if (request != hotUserImageRequest) {
						return;
					}
					switch (netState) {
					default: // 异常
						// 刷新控件隐藏
						getHotUserImageFinish = true;
						swipeLayoutAsset.setRefreshing(false);
						break;
					case ActionConstant.HTTP_STATE_ONLOAD: // 刷新进度

						break;
					case ActionConstant.HTTP_STATE_START: // 开始
						// Only the first page shows the pull-down spinner. Later pages rely on the
						// footer's progress bar.
						if (pageNumber <= 1) {
							// 刷新控件显示
							swipeLayoutAsset.setRefreshing(true);
						}
						break;
					case ActionConstant.HTTP_STATE_SUCCESS: // 成功——返回数据
						getHotUserImageFinish = true;
						// 刷新控件隐藏
						swipeLayoutAsset.setRefreshing(false);
						loadingLay.setVisibility(View.GONE);
						try {
							// 返回的json
							JSONObject jsonObject = new JSONObject(Object.toString());
							switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
							case 0:// 成功
								JSONObject json;
								try {
									json = jsonObject.getJSONObject("generalResult").getJSONObject("result");
									// The server's page number and total replace the local ones. A
									// page 1 reply clears the list before appending, so a refresh
									// replaces the rows instead of adding to them.
									pageNumber = json.getInt("pageNumber");
									totalPages = json.getInt("totalPages");
									if (pageNumber == 1) {
										hotUserImageBeans.clear();
									}
									// 数据入库JSON解析
									Gson gson = new Gson();
									hotUserImageBeans.addAll(gson.fromJson(json.getJSONArray("rows").toString(),
											new TypeToken<List<HotUserImageBean>>() {
											}.getType()));
									// The bottom message appears only when the last page has
									// arrived and rows exist. A last page with no rows takes the
									// other branch: for example, page 1 of 1 with 0 rows hides the
									// footer.
									if (pageNumber >= totalPages && hotUserImageBeans.size() > 0) {
										// 最后一页
										hot_fragment_no_more.setVisibility(View.VISIBLE);
										no_more_re_progress.setVisibility(View.GONE);
										no_more_re_text.setText(getActivity().getResources().getString(
												R.string.get_more_bottom));
										Map<String, String> map = new HashMap<String, String>();
										map.put("hot_tab_name", tagDetailName);
										map.put("tagDetailId", tagDetailId);
										MobclickAgent.onEvent(getActivity(), "209_hot_bottom", map);
									} else {
										// 显示加载更多
										no_more_re_progress.setVisibility(View.GONE);
										no_more_re_text.setText(getActivity().getResources().getString(
												R.string.get_more_normal));
										if (hotUserImageBeans.size() <= 0) {
											hot_fragment_no_more.setVisibility(View.GONE);
										} else {
											hot_fragment_no_more.setVisibility(View.VISIBLE);
										}
									}
									Map<String, String> map = new HashMap<String, String>();
									map.put("num", hotUserImageBeans.size() + "");
									MobclickAgent.onEvent(getActivity(), "209_hot_pic_num", map);

									// Hands the merged list to the adapter: a new adapter for page
									// 1, or a change notice for later pages.
									setHotUserImage();
								} catch (NullPointerException e) {
									e.printStackTrace();
								}
								break;
							case 1:// 接口异常
								// Error codes move the page counter back, so the next scroll asks
								// for the same page again. For example, a failed page 3 returns to
								// 2, and the next call requests 3. A failed first page stays
								// counted as 1.
								if (pageNumber > 1) {
									pageNumber--;
								}
								// 弹出dialog
								httpErrorDialog(jsonObject.getJSONObject("generalResult").getString("message"));
								break;
							case 2:// token错误
								if (pageNumber > 1) {
									pageNumber--;
								}
								tokenErrorDialog();
								break;
							}

						} catch (JSONException e) {
							// A reply that cannot be parsed also moves the page counter back. The
							// flag was already released above, so paging can retry.
							if (pageNumber > 1) {
								pageNumber--;
							}
							e.printStackTrace();
						}
						break;
					case ActionConstant.HTTP_STATE_FAIL:// 错误
						// A network failure releases the flag and moves back pages above 1, the
						// same as a server error.
						getHotUserImageFinish = true;
						if (pageNumber > 1) {
							pageNumber--;
						}
						// 刷新控件隐藏
						swipeLayoutAsset.setRefreshing(false);
						try {

							httpErrorDialog(getString(R.string.network_error));
						} catch (Exception e) {
							e.printStackTrace();
						}

						break;
					}
				}
			});
			getHotUserImageAction.sendJsonPost();
		}
	}

	/**
	 * 标签事件listview加数据
	 */
	private void setHotUserImage() {
		try {
			// The first load creates the adapter. Each later page 1, from a tag change or a
			// refresh, sets a fresh adapter, which puts the list back at its top. Other pages only
			// notify the existing adapter.
			if (hotAdapter == null) {
				hotAdapter = new HotAdapter(getActivity(), hotUserImageBeans, handler);
				hot_fragment_lv.setAdapter(hotAdapter);
			} else {
				if (pageNumber == 1) {
					hotAdapter = new HotAdapter(getActivity(), hotUserImageBeans, handler);
					hot_fragment_lv.setAdapter(hotAdapter);
				} else {
					hotAdapter.notifyDataSetChanged();
				}
			}
			logi(TAG, pageNumber + "**********");
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 点赞
	 */
	private void addImagePraise(final int position) {
		// Keeps the bean itself rather than its position. The reply looks it up again with indexOf
		// and is dropped when the list no longer holds it, for example after a reload.
		final HotUserImageBean praisedBean = hotUserImageBeans.get(position);
		// 参数bean
		LoginConfig loginConfig = ComUtilities.getLoginConfig(getActivity());
		GetUserImageDetailBean getUserImageDetailBean = new GetUserImageDetailBean();
		getUserImageDetailBean.setUserId(loginConfig.getUserId());
		getUserImageDetailBean.setToken(loginConfig.getToken());
		getUserImageDetailBean.setImageId(hotUserImageBeans.get(position).getId());
		AddImagePraiseAction addImagePraiseAction = new AddImagePraiseAction(getUserImageDetailBean,
				loginConfig.getUserId(), loginConfig.getToken());
		addImagePraiseAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int netState, Object Object) {
				LogUtil.i(TAG, netState + "");
				switch (netState) {
				case ActionConstant.HTTP_STATE_ONLOAD: // 刷新进度

					break;
				case ActionConstant.HTTP_STATE_START: // 开始

					break;
				case ActionConstant.HTTP_STATE_SUCCESS: // 成功——返回数据

					try {
						// 返回的json
						JSONObject jsonObject = new JSONObject(Object.toString());
						switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
						case 0:// 成功
							int index = hotUserImageBeans.indexOf(praisedBean);
							if (index >= 0) {
								setNewPraise(index, jsonObject.getJSONObject("generalResult").getBoolean("result"));
							}
							break;
						case 1:// 接口异常
							// 弹出dialog
							httpErrorDialog(jsonObject.getJSONObject("generalResult").getString("message"));
							break;
						case 2:// token错误

							tokenErrorDialog();
							break;
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}

					break;
				case ActionConstant.HTTP_STATE_FAIL:// 错误
					// 弹出dialog
					httpErrorDialog(getString(R.string.network_error));
					break;
				}
			}
		});
		addImagePraiseAction.sendJsonPost();
	}

	/**
	 * 初始化点赞的数据
	 * 
	 * @param isPraised
	 *            点赞的状态
	 */
	private void setNewPraise(int position, boolean isPraised) {
		// The count changes by one in the direction of the server's new state, without fetching
		// the real total. A count of 5 becomes 6 when the result is true and 4 when it is false.
		if (isPraised) {
			hotUserImageBeans.get(position).setPraiseCount(hotUserImageBeans.get(position).getPraiseCount() + 1);
		} else {
			hotUserImageBeans.get(position).setPraiseCount(hotUserImageBeans.get(position).getPraiseCount() - 1);
		}
		hotUserImageBeans.get(position).setPraiseStatus(isPraised);
		hotAdapter.notifyDataSetChanged();
	}

	/**
	 * 下拉刷新的方法
	 */
	@Override
	public void onRefresh() {
		// Posting with no delay runs the reload on a later pass of the main looper, after
		// onRefresh has returned. It broadcasts "action_message" and then calls initdata, which
		// reloads page 1 of the current tag.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// 发送广播
				Intent mIntent = new Intent("action_message");
				// 参数一：广播名称
				// 参数二：传递的数据
				mIntent.putExtra("yaner", "发送广播，相当于在这里传送数据");
				getActivity().sendBroadcast(mIntent);

				// 重新加载数据
				initdata();
			}
		}, 0);
	}

}
