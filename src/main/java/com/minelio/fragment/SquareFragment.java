/*
 * Builds one ListView whose header holds the advert gallery, the marked activity rows, the topic
 * grid and the goods grid, while the parenting knowledge items are the list's own rows. initdata
 * sends five requests, numbered 1 to 5 by kind; each reply comes back through a ListCallBack
 * carrying that kind, and setList refills the matching list and its adapter before setSections
 * hides every block left empty. loading counts the requests still in flight so that the refresh
 * spinner stops only after the last reply of a round. The handler given to the goods, parenting
 * and activity adapters turns message 1 into a praise request, and a successful praise reloads the
 * goods, kind 4.
 */
package com.minelio.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.minelio.adapter.GalleryAdapter;
import com.minelio.adapter.SquareEventGridViewAdapter;
import com.minelio.adapter.SquareGoodsGridviewAdapter;
import com.minelio.adapter.SquareHeadListViewAdapter;
import com.minelio.adapter.SquareParentingListViewAdapter;
import com.minelio.app.MamiApplication;
import com.minelio.bean.AdvertListBean;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.RandomParentingKnowledgesBen;
import com.minelio.bean.SquareGoodsBean;
import com.minelio.bean.SquareHeadListBen;
import com.minelio.bean.SquareParentingBean;
import com.minelio.bean.TopicImageBean;
import com.minelio.bean.json.BaseJsonBean;
import com.minelio.bean.json.GetAdvertBean;
import com.minelio.bean.json.GetBean;
import com.minelio.bean.json.GetUserImageDetailBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.AddImagePraiseAction;
import com.minelio.http.action.GetAction;
import com.minelio.http.action.GetTopicsListAction;
import com.minelio.mami.LoginAccountActivity;
import com.minelio.mami.R;
import com.minelio.util.ComUtilities;
import com.minelio.util.LogUtil;
import com.minelio.view.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广场: the adverts, the marked activities, the topics, the fine goods and the parenting
 * knowledge, one list of each, reloaded together by pulling down.
 */
public class SquareFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Tag for the logi and LogUtil output of this screen.
	 */
	private String TAG = "SquareFragmentTAG";
	private MamiApplication mamiApplication;
	/** 下拉刷新 */
	private SwipeRefreshLayout swipeLayoutAsset;
	/** 育儿知识列表，其余各块在它的头部 */
	private ListView square_lv;
	private Gallery square_gallery;
	private View square_head_title;
	private LinearLayout square_head_ll;
	private View square_topic_title;
	private NoScrollGridView square_topic_gv;
	private View square_goods_title;
	private NoScrollGridView square_goods_gv;
	private View square_parenting_title;

	/**
	 * The five lists are created once and afterwards only cleared and refilled, so the adapters
	 * built in initview keep pointing at the same objects; assigning a new list to one of these
	 * fields would leave its adapter showing the old one.
	 */
	private List<AdvertListBean> advertListBeans = new ArrayList<AdvertListBean>();
	private List<SquareHeadListBen> squareHeadListBens = new ArrayList<SquareHeadListBen>();
	private List<TopicImageBean> topicImageBeans = new ArrayList<TopicImageBean>();
	private List<SquareGoodsBean> squareGoodsBeans = new ArrayList<SquareGoodsBean>();
	private List<RandomParentingKnowledgesBen> parentingBeans = new ArrayList<RandomParentingKnowledgesBen>();

	private GalleryAdapter galleryAdapter;
	private SquareEventGridViewAdapter squareEventGridViewAdapter;
	private SquareGoodsGridviewAdapter squareGoodsGridviewAdapter;
	private SquareParentingListViewAdapter squareParentingListViewAdapter;

	/** 正在请求的接口数，全部返回后收起刷新 */
	private int loading = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		logi(TAG, "----------onCreate------------");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		setContentView(R.layout.fragment_square);
		logi(TAG, "----------onCreateView------------");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		logi(TAG, "----------onActivityCreated------------");
		// The application object carries the islogin flag that the handler checks before a praise.
		mamiApplication = (MamiApplication) getActivity().getApplicationContext();
		initview();
		initdata();
	}

	@SuppressLint("InlinedApi")
	private void initview() {
		swipeLayoutAsset = (SwipeRefreshLayout) findViewById(R.id.swipe_container_square_fragment);
		swipeLayoutAsset.setOnRefreshListener(this);
		// setColorScheme takes colour resource ids, not colour values.
		swipeLayoutAsset.setColorScheme(R.color.base_reflush_color);

		square_lv = (ListView) findViewById(R.id.square_lv);
		View square_head = getActivity().getLayoutInflater().inflate(R.layout.view_square_head, null);
		square_gallery = (Gallery) square_head.findViewById(R.id.square_gallery);
		square_head_title = square_head.findViewById(R.id.square_head_title);
		square_head_ll = (LinearLayout) square_head.findViewById(R.id.square_head_ll);
		square_topic_title = square_head.findViewById(R.id.square_topic_title);
		square_topic_gv = (NoScrollGridView) square_head.findViewById(R.id.square_topic_gv);
		square_goods_title = square_head.findViewById(R.id.square_goods_title);
		square_goods_gv = (NoScrollGridView) square_head.findViewById(R.id.square_goods_gv);
		square_parenting_title = square_head.findViewById(R.id.square_parenting_title);
		// 头部在设置adapter之前加入
		square_lv.addHeaderView(square_head);

		galleryAdapter = new GalleryAdapter(getActivity(), advertListBeans);
		square_gallery.setAdapter(galleryAdapter);
		squareEventGridViewAdapter = new SquareEventGridViewAdapter(getActivity(), topicImageBeans);
		square_topic_gv.setAdapter(squareEventGridViewAdapter);
		squareGoodsGridviewAdapter = new SquareGoodsGridviewAdapter(getActivity(), squareGoodsBeans, handler);
		square_goods_gv.setAdapter(squareGoodsGridviewAdapter);
		squareParentingListViewAdapter = new SquareParentingListViewAdapter(getActivity(), parentingBeans, handler);
		square_lv.setAdapter(squareParentingListViewAdapter);
		// Every list is still empty here, so all blocks start hidden until their reply arrives.
		setSections();
	}

	private void initdata() {
		// Each call raises loading before it sends, so after initdata the count is five more than
		// before.
		getList(1, ActionConstant.REQUEST_GET_ADVATAR_LIST);
		getList(2, ActionConstant.GET_MARK_DATA);
		// Topics use their own action with no path argument, and their replies are routed as kind
		// 3.
		getTopicsList();
		getList(4, ActionConstant.GET_FINE_GOODS_DATA);
		getList(5, ActionConstant.GET_SQUARE_PAEWNRING_DATA);
	}

	/**
	 * 用过：精选图片点赞（需登录），成功后重新获取精选
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Only what 1 is handled; msg.obj must then be the image id as a String.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// When logged out, the dialog gets onClickListener, whose button opens the login
				// screen instead of sending the praise.
				if (mamiApplication.islogin) {
					MobclickAgent.onEvent(getActivity(), "good_used_evt");
					addImagePraise((String) msg.obj);
				} else {
					noTokenDialog(onClickListener);
				}
				break;
			}
		}
	};

	/** 取消dialog，且弹出登陆界面监听 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			MobclickAgent.onEvent(getActivity(), "209_anonymous_ok");
			Intent intentLogin = new Intent(getActivity(), LoginAccountActivity.class);
			// Started on the activity, so the result for request code 5002 reaches the activity's
			// onActivityResult, not this fragment.
			getActivity().startActivityForResult(intentLogin, 5002);
			dissmissNiftyDialog();
		}
	};

	/**
	 * 广告(1)、活动专区(2)、趣味精选(4)、育儿知识(5)
	 */
	private void getList(final int kind, String path) {
		// Login data is read again for every request, so a login made meanwhile applies to the
		// next reload.
		LoginConfig loginConfig = ComUtilities.getLoginConfig(getActivity());
		// Adverts use GetAdvertBean and the other kinds share GetBean; both carry the user id and
		// token through BaseJsonBean.
		BaseJsonBean getBean = kind == 1 ? new GetAdvertBean() : new GetBean();
		getBean.setUserId(loginConfig.getUserId());
		getBean.setToken(loginConfig.getToken());
		GetAction getAction = new GetAction(getBean, loginConfig.getUserId(), loginConfig.getToken(),
				ActionConstant.URL.concat(path));
		getAction.setHttpCallBack(new ListCallBack(kind));
		// Counted before sending, so the reply's finishOne always meets a count that already
		// includes this request.
		loading++;
		getAction.sendJsonPost();
	}

	/**
	 * 主题(3)
	 */
	private void getTopicsList() {
		LoginConfig loginConfig = ComUtilities.getLoginConfig(getActivity());
		GetBean getBean = new GetBean();
		getBean.setUserId(loginConfig.getUserId());
		getBean.setToken(loginConfig.getToken());
		GetTopicsListAction getTopicsListAction = new GetTopicsListAction(getBean, loginConfig.getUserId(),
				loginConfig.getToken());
		getTopicsListAction.setHttpCallBack(new ListCallBack(3));
		loading++;
		getTopicsListAction.sendJsonPost();
	}

	/**
	 * One instance per request; kind tells setList which block the reply belongs to.
	 */
	private class ListCallBack implements HttpCallBack {
		private int kind;

		ListCallBack(int kind) {
			this.kind = kind;
		}

		@Override
		public void httpStateListener(int netState, Object Object) {
			LogUtil.i(TAG, kind + ":" + netState);
			switch (netState) {
			case ActionConstant.HTTP_STATE_START: // 开始
				// Every request's start shows the spinner, so it is on while any request of the
				// round is running.
				swipeLayoutAsset.setRefreshing(true);
				break;
			case ActionConstant.HTTP_STATE_ONLOAD: // 刷新进度
				break;
			case ActionConstant.HTTP_STATE_SUCCESS: // 成功——返回数据
				// finishOne runs before parsing, so a malformed reply or a returnCode of 1 or 2
				// still counts as finished and cannot keep the spinner on.
				finishOne();
				try {
					JSONObject jsonObject = new JSONObject(Object.toString());
					// Codes other than 0, 1 and 2 are ignored and leave the block as it was.
					switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
					case 0:// 成功
						setList(kind, jsonObject.getJSONObject("generalResult"));
						break;
					case 1:// 接口异常
						httpErrorDialog(jsonObject.getJSONObject("generalResult").getString("message"));
						break;
					case 2:// token错误
						tokenErrorDialog();
						break;
					}
				} catch (JSONException e) {
					// A reply without generalResult, returnCode or result lands here and leaves
					// that block unchanged.
					e.printStackTrace();
				}
				break;
			case ActionConstant.HTTP_STATE_FAIL:// 错误
				finishOne();
				httpErrorDialog(getString(R.string.network_error));
				break;
			// Any state other than start, progress, success and fail is also taken as the end of
			// the request.
			default:
				finishOne();
				break;
			}
		}
	}

	private void finishOne() {
		loading--;
		// With five requests loading goes 5, 4, ... 0 and the spinner stops on the fifth reply;
		// resetting to 0 keeps a surplus decrement from carrying a negative count into the next
		// round.
		if (loading <= 0) {
			loading = 0;
			swipeLayoutAsset.setRefreshing(false);
		}
	}

	/**
	 * Kinds 1 to 4 read generalResult.result as a JSON array of their bean; kind 5 parses the
	 * whole generalResult into SquareParentingBean. Any other kind only runs setSections.
	 */
	private void setList(int kind, JSONObject generalResult) throws JSONException {
		Gson gson = new Gson();
		switch (kind) {
		case 1:
			advertListBeans.clear();
			advertListBeans.addAll((List<AdvertListBean>) gson.fromJson(generalResult.getJSONArray("result").toString(),
					new TypeToken<List<AdvertListBean>>() {
					}.getType()));
			galleryAdapter.notifyDataSetChanged();
			break;
		case 2:
			squareHeadListBens.clear();
			squareHeadListBens.addAll((List<SquareHeadListBen>) gson.fromJson(generalResult.getJSONArray("result")
					.toString(), new TypeToken<List<SquareHeadListBen>>() {
			}.getType()));
			// 活动专区逐行加入，最后一行带“大家在说”
			square_head_ll.removeAllViews();
			// A fresh adapter per reply; getView is called with no recycled view for each item,
			// and because the container was emptied just before, the new rows replace the old
			// ones.
			SquareHeadListViewAdapter squareHeadListViewAdapter = new SquareHeadListViewAdapter(getActivity(),
					squareHeadListBens, handler);
			for (int i = 0; i < squareHeadListViewAdapter.getCount(); i++) {
				square_head_ll.addView(squareHeadListViewAdapter.getView(i, null, square_head_ll));
			}
			break;
		case 3:
			topicImageBeans.clear();
			topicImageBeans.addAll((List<TopicImageBean>) gson.fromJson(generalResult.getJSONArray("result").toString(),
					new TypeToken<List<TopicImageBean>>() {
					}.getType()));
			squareEventGridViewAdapter.notifyDataSetChanged();
			break;
		case 4:
			squareGoodsBeans.clear();
			squareGoodsBeans.addAll((List<SquareGoodsBean>) gson.fromJson(generalResult.getJSONArray("result")
					.toString(), new TypeToken<List<SquareGoodsBean>>() {
			}.getType()));
			squareGoodsGridviewAdapter.notifyDataSetChanged();
			break;
		case 5:
			SquareParentingBean squareParentingBean = gson.fromJson(generalResult.toString(), SquareParentingBean.class);
			parentingBeans.clear();
			// A missing result or knowledge list leaves the parenting list empty, which hides its
			// title.
			if (squareParentingBean.getResult() != null
					&& squareParentingBean.getResult().getRandomParentingKnowledges() != null) {
				parentingBeans.addAll(squareParentingBean.getResult().getRandomParentingKnowledges());
			}
			squareParentingListViewAdapter.notifyDataSetChanged();
			break;
		}
		// Each reply re-checks the visibility of all blocks, not only the one it filled.
		setSections();
	}

	/**
	 * 没有内容的块不显示
	 */
	private void setSections() {
		// The gallery is hidden while there are no adverts, including before the first reply.
		square_gallery.setVisibility(advertListBeans.size() > 0 ? View.VISIBLE : View.GONE);
		square_head_title.setVisibility(squareHeadListBens.size() > 0 ? View.VISIBLE : View.GONE);
		square_head_ll.setVisibility(squareHeadListBens.size() > 0 ? View.VISIBLE : View.GONE);
		square_topic_title.setVisibility(topicImageBeans.size() > 0 ? View.VISIBLE : View.GONE);
		square_topic_gv.setVisibility(topicImageBeans.size() > 0 ? View.VISIBLE : View.GONE);
		square_goods_title.setVisibility(squareGoodsBeans.size() > 0 ? View.VISIBLE : View.GONE);
		square_goods_gv.setVisibility(squareGoodsBeans.size() > 0 ? View.VISIBLE : View.GONE);
		// Parenting items are the ListView's own rows, so only their title is toggled; an empty
		// adapter shows no rows anyway.
		square_parenting_title.setVisibility(parentingBeans.size() > 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * 点赞
	 */
	private void addImagePraise(String imageId) {
		LoginConfig loginConfig = ComUtilities.getLoginConfig(getActivity());
		GetUserImageDetailBean getUserImageDetailBean = new GetUserImageDetailBean();
		getUserImageDetailBean.setUserId(loginConfig.getUserId());
		getUserImageDetailBean.setToken(loginConfig.getToken());
		getUserImageDetailBean.setImageId(imageId);
		AddImagePraiseAction addImagePraiseAction = new AddImagePraiseAction(getUserImageDetailBean,
				loginConfig.getUserId(), loginConfig.getToken());
		addImagePraiseAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int netState, Object Object) {
				// Unlike ListCallBack, this callback leaves loading and the spinner alone; the
				// follow-up reload of kind 4 counts itself through getList.
				switch (netState) {
				case ActionConstant.HTTP_STATE_SUCCESS: // 成功——返回数据
					try {
						JSONObject jsonObject = new JSONObject(Object.toString());
						switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
						case 0:// 成功
							// Only the goods block is reloaded after a successful praise, so the
							// other blocks keep what they show.
							getList(4, ActionConstant.GET_FINE_GOODS_DATA);
							break;
						case 1:// 接口异常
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
					httpErrorDialog(getString(R.string.network_error));
					break;
				}
			}
		});
		addImagePraiseAction.sendJsonPost();
	}

	/**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Posted with no delay to a handler on the main thread, so the broadcast and the reload
		// run just after onRefresh returns.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// 发送广播
				Intent mIntent = new Intent("action_message");
				// A bare broadcast with action "action_message" and no extras; initdata then sends
				// all five requests again, and the spinner stops when loading falls back to zero.
				getActivity().sendBroadcast(mIntent);
				// 重新加载数据
				initdata();
			}
		}, 0);
	}
}
