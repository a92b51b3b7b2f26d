/*
 * Shows two switchable tabs of parenting articles: a paged news list with pull-to-refresh and
 * load-on-scroll, and a parenting tab where a top category, then a subcategory grid, picks the
 * articles listed. onActivityCreated wires every view in initview before initdata starts any
 * request, since the callbacks write to those views. Each request posts the login user id and
 * token, and its callback parses generalResult and branches on returnCode: 0 fills a list and
 * refreshes an adapter, 1 shows the server message, 2 shows the token dialog. On the parenting
 * tab, requests chain through success handlers: categories, then the default parent id, then
 * subcategories, then texts.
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
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.minelio.adapter.ParentingCategory1Adapter;
import com.minelio.adapter.ParentingCategoryAdapter;
import com.minelio.adapter.ParentingTextAdapter;
import com.minelio.adapter.SubParentingNewsAdapter;
import com.minelio.app.MamiApplication;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.ParentingCategoryBean;
import com.minelio.bean.ParentingTextBean;
import com.minelio.bean.SubParentingNewsListBean;
import com.minelio.bean.json.GetAllEventBean;
import com.minelio.bean.json.GetSubNewsBean;
import com.minelio.bean.json.PlusParentingPageViewBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.GetAction;
import com.minelio.mami.R;
import com.minelio.mami.WebShowActivity;
import com.minelio.util.ComUtilities;
import com.minelio.util.DpToPxUtils;
import com.minelio.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:育儿资讯
 * 
 */
public class ChaodazixunFragment extends BaseFragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener{
	
	/**
	 * Log tag passed to logi by the lifecycle methods.
	 */
	private String TAG = "ChaodazixunFragmentTAG";
	
	/**
	 * Application object; its parentingCategoryBeans list holds the top categories, filled by
	 * getParentingCategory() and read by initdata, setparentingCategory and the dropdown click.
	 */
	private MamiApplication mamiApplication;
	
	/**
	 * Selected tab: 1 is the news list, 2 is the parenting tab; initdata and the click handlers
	 * branch on it.
	 */
	private int currentItem = 1;
	
	//下拉刷新
	private SwipeRefreshLayout swipeLayoutAsset_left;
	
	//切换标题的部分
	private RelativeLayout cd_zx_head_left_rl;//左
	/**
	 * Underline shown under the news tab while it is selected.
	 */
	private View view_left;
	/**
	 * Header text of the parenting tab, rewritten to include the selected top category name.
	 */
	private TextView cd_zx_head_right;//右
	private View view_right;
	private RelativeLayout cd_zx_head_right_rl;
	ImageView cd_zx_head_right_triangle;
	
	/**
	 * Dropdown of top categories, toggled by a second tap on the parenting tab header.
	 */
	private LinearLayout cd_zx_rightwindow_down;//弹出框
	private ListView cd_zx_rightwindow_list;//弹出框的列表
	
	//超大资讯
	private ListView cd_zx_chaodalist_left;
	/**
	 * Shown while the news list is empty; tapping it reruns initdata as a retry.
	 */
	private LinearLayout loadingLay; // 请求网络时显示。
	private TextView no_more_re_text;// 没有更多的显示信息
	private ProgressBar no_more_re_progress;// 加载更多的圆形进度
	/**
	 * Footer of the news list; it shows either the loading or the end-of-list message.
	 */
	private View no_more_view;// 底部
	private SubParentingNewsAdapter subParentingNewsAdapter;
	/**
	 * Adapter index of the last visible row, updated by onScroll and compared with the last index
	 * when scrolling stops.
	 */
	private int visibleLastIndex = 0;
	/**
	 * Rows of the news list, shared with its adapter: page 1 replaces them and later pages append.
	 */
	private List<SubParentingNewsListBean> subParentingNewsListBeans = new ArrayList<SubParentingNewsListBean>();
	/**
	 * Incremented before a next-page request and taken back on failure, so the next scroll to the
	 * bottom asks for the same page again.
	 */
	private int pageNumber = 1;// 当前页数
	private int totalPages = 1;// 总页数 
	/**
	 * Busy flag: false while a news page request is in flight, so a second scroll or refresh does
	 * not send a duplicate.
	 */
	private boolean getParentingNewsPageFinish = true;// 超大资讯接口调用完成
	/**
	 * Selected top category id; when empty, getShowParentingCategory asks the server for a default
	 * id.
	 */
	private String parentId =  null;
	private String parentName =  null;
	/**
	 * Selected subcategory id; getParentingText drops any response whose request id no longer
	 * matches it.
	 */
	private String parentId1 = null;
	
	//育儿
	ListView cd_zx_chaodalist_right;
	View view_sub_news;
	GridView sub_news_right_gv;
	
	/**
	 * Subcategories shown in the grid; at most one has its select flag set, and it is the one
	 * matching parentId1.
	 */
	public List<ParentingCategoryBean> parentingCategory1Beans = new ArrayList<ParentingCategoryBean>();
	public List<ParentingTextBean> parentingTextBeans = new ArrayList<ParentingTextBean>();
	
	/**
	 * Busy flag shared by all four parenting requests, so only one of them runs at a time and a
	 * call made while it is false sends nothing.
	 */
	private boolean getShowParentingCategoryFinish = true;
	ParentingCategoryAdapter parentingCategoryAdapter;
	
	ParentingCategory1Adapter parentingCategory1Adapter;
	ParentingTextAdapter parentingTextAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		logi(TAG, "--------------onCreate---------------");
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		setContentView(R.layout.fragment_chaodazixun);
		logi(TAG, "--------------onCreateView---------------");
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		logi(TAG, "--------------onActivityCreated---------------");
		super.onActivityCreated(savedInstanceState);
		// Must run before initdata, which reads the category cache from this object.
		mamiApplication = (MamiApplication)getActivity().getApplicationContext();
		initview();
		initdata();
	}
	
	/**
	 * Lint suppression for setColorScheme below.
	 */
	@SuppressLint("InlinedApi")
	private void initview() {
		//下拉刷新的部分
		swipeLayoutAsset_left =(SwipeRefreshLayout)findViewById(R.id.swipeRefreshLayout_left);
		swipeLayoutAsset_left.setOnRefreshListener(this);
		// setColorScheme takes color resource ids, so this passes the id and not a resolved color.
		swipeLayoutAsset_left.setColorScheme(R.color.base_reflush_color);
		
		//切换标题的部分
		cd_zx_head_left_rl = (RelativeLayout) findViewById(R.id.cd_zx_head_left_rl);
		cd_zx_head_left_rl.setOnClickListener(this);
		view_left = findViewById(R.id.view_left);
		
		//超大资讯的部分
		cd_zx_chaodalist_left = (ListView) getView().findViewById(R.id.cd_zx_chaodalist_left);
		// 没有更多的提示布局
		no_more_view = getActivity().getLayoutInflater().inflate(R.layout.no_more_reflush_view, null);
		// Added before any adapter is set; the footer then counts as the list's last position.
		cd_zx_chaodalist_left.addFooterView(no_more_view);
		no_more_re_progress = (ProgressBar) no_more_view.findViewById(R.id.no_more_re_progress);
		no_more_re_text = (TextView) no_more_view.findViewById(R.id.no_more_re_text);
		// Hidden until a page has loaded, so an empty list shows no footer.
		no_more_view.setVisibility(View.GONE);
		cd_zx_chaodalist_left.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Keeps taps on the footer, whose position equals the row count, from indexing
				// past the list.
				if (position < subParentingNewsListBeans.size()) {
					Intent intent2 = new Intent(getActivity(),
							WebShowActivity.class);
					intent2.putExtra("urlfrom",
							subParentingNewsListBeans.get(position).getTarget());
					startActivity(intent2);
				}
			}
		});
		cd_zx_chaodalist_left.setOnScrollListener(new AbsListView.OnScrollListener() {

			/**
			 * SCROLL_STATE_IDLE= 0 ;表示屏幕停在滚动前的位置 <br/>
			 * SCROLL_STATE_TOUCH_SCROLL = 1 ;滚动时允许触摸<br/>
			 * SCROLL_STATE_FLING = 2;开始滚动时不考虑触摸
			 */
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The adapter count includes the footer, so with 10 rows the last index is 10, the
				// footer's position.
				int itemsLastIndex = view.getAdapter().getCount() - 1; // 数据集最后一项的索引
				// Fires only once scrolling stops with the footer visible; pageNumber 2 of
				// totalPages 3 moves to 3 and requests it, while 3 of 3 does nothing.
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
						&& visibleLastIndex == itemsLastIndex) {
					// 滚动到底部时加载下一页
					if (pageNumber < totalPages) {
						pageNumber++;
						getParentingNewsPage();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For first 5 and 6 visible rows this gives 10, the last visible index.
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
		
		//育儿的部分
		cd_zx_head_right_rl = (RelativeLayout) findViewById(R.id.cd_zx_head_right_rl);
		cd_zx_head_right_rl.setOnClickListener(this);
		cd_zx_head_right = (TextView) findViewById(R.id.cd_zx_head_right);
		view_right = findViewById(R.id.view_right);
		cd_zx_rightwindow_down = (LinearLayout) findViewById(R.id.cd_zx_rightwindow_down);
		cd_zx_rightwindow_list = (ListView) findViewById(R.id.cd_zx_rightwindow_list);
		cd_zx_rightwindow_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Indexes the application's category list, the same list the dropdown adapter
				// shows, so position maps straight to a category.
				parentId = mamiApplication.parentingCategoryBeans.get(position).getId();
				parentName = mamiApplication.parentingCategoryBeans.get(position).getName();
				cd_zx_rightwindow_down.setVisibility(View.GONE);
				cd_zx_head_right_triangle.setImageResource(R.drawable.triangle_down);
				cd_zx_head_right.setText("育儿（"+parentName+"）");
				// Loads the subcategories of the picked category; it sends nothing while another
				// parenting request is in flight.
				getParentingCategory(parentId);
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("parentName", parentName);
				MobclickAgent.onEvent(getActivity(), "209_zhixun_yuer_detail1",map);
			}
		});
		cd_zx_head_right_triangle = (ImageView) findViewById(R.id.cd_zx_head_right_triangle);
		cd_zx_chaodalist_right = (ListView) findViewById(R.id.cd_zx_chaodalist_right);
		cd_zx_chaodalist_right.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Position 0 is the grid header added below, so rows start at 1 and map to
				// parentingTextBeans index position - 1.
				if (position > 0) {
					Intent intent2 = new Intent(getActivity(), WebShowActivity.class);
					intent2.putExtra("urlfrom",parentingTextBeans.get(position-1).getUrl());
					startActivity(intent2);
					
					// Fire-and-forget request to count the view; its result is ignored.
					plusParentingPageView(parentingTextBeans.get(position-1).getId());
				}
				
			}
		});
		
		view_sub_news = getActivity().getLayoutInflater().inflate(R.layout.view_sub_news, null);
		// The grid rides inside the list as its header, so it scrolls away with the articles.
		cd_zx_chaodalist_right.addHeaderView(view_sub_news);
		sub_news_right_gv = (GridView) view_sub_news.findViewById(R.id.sub_news_right_gv);
		sub_news_right_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				parentId1 = parentingCategory1Beans.get(position).getId();

				// Marks only the tapped subcategory as selected so the grid can highlight it.
				for (int i = 0; i < parentingCategory1Beans.size(); i++) {
					if (i == position) {
						parentingCategory1Beans.get(i).setSelect(true);
					}else{
						parentingCategory1Beans.get(i).setSelect(false);
					}
				}
				parentingCategory1Adapter.notifyDataSetChanged();
				// Forces the flag free so this text request is sent even if an earlier parenting
				// request is still running; that earlier reply is dropped in getParentingText once
				// parentId1 no longer matches it.
				getShowParentingCategoryFinish = true;
				getParentingText(parentId1);
				
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("parentName", parentingCategory1Beans.get(position).getName());
				MobclickAgent.onEvent(getActivity(), "209_zhixun_yuer_detail2",map);
			}
		});
		
		//加载时的界面
		loadingLay = (LinearLayout) getView().findViewById(R.id.loadingLay);
		loadingLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				initdata();
			}
		});
	}

	/**
	 * Reloads the data for the current tab; called at start, on pull-to-refresh, on tab switches
	 * and from the loading view.
	 */
	private void initdata() {
		// A non-empty cached category list skips the full category request and goes straight to
		// the default or selected category.
		if(mamiApplication.parentingCategoryBeans!=null && mamiApplication.parentingCategoryBeans.size()>0){
			getShowParentingCategory();
		}else{
			getParentingCategory();
		}
		// Resets paging so the news request starts again at page 1, which clears the old rows when
		// it returns.
		pageNumber = 1;
		totalPages = 1;
		switch (currentItem) {
		case 1:
			getParentingNewsPage();
			break;
		// The request started above holds the shared parenting flag, so this call is skipped while
		// that one is still in flight; that request's success chain then loads the subcategories
		// and texts itself.
		case 2:
			// A chosen subcategory reloads only its texts; otherwise the subcategories of parentId
			// are loaded, which picks the first one.
			if(StringUtil.notEmpty(parentId1)){
				getParentingText(parentId1);
			}else{
				getParentingCategory(parentId);
			}
			break;
		}
	}
	
	/**
	 * 请求接口 <b>getParentingNewsPage<b/>
	 * <p>
	 * 服务器端地址 ： /parentingNews/parentingNews/getParentingNewsPage.json
	 * <p>
	 * pageSize 条数暂为10条
	 * 
	 */
	private void getParentingNewsPage() {
		// Calls made while a page is loading are dropped, including the one from initdata.
		if (getParentingNewsPageFinish) {
			getParentingNewsPageFinish = false;

			// Shows the loading state in the footer while the page is fetched.
			no_more_re_progress.setVisibility(View.VISIBLE);
			no_more_re_text.setText(getActivity().getResources().getString(
					R.string.get_more));

			GetAllEventBean vGetBean = new GetAllEventBean();
			LoginConfig loginConfig = ComUtilities
					.getLoginConfig(getActivity());
			vGetBean.setUserId(loginConfig.getUserId());
			vGetBean.setToken(loginConfig.getToken());
			vGetBean.setPageNumber(String.valueOf(pageNumber));
			// Page size is fixed at 10 rows per request.
			vGetBean.setPageSize(String.valueOf(10));
			GetAction vGetAction = new GetAction(vGetBean, vGetBean.getUserId(),
					vGetBean.getToken(), "http://api.example"
							.concat("/parentingNews/parentingNews/getParentingNewsPage.json"));
			vGetAction.setHttpCallBack(new HttpCallBack() {

				@Override
				public void httpStateListener(int result, Object parm) {
					switch (result) {
					case ActionConstant.HTTP_STATE_FAIL:// 网络连接失败
						// Frees the flag first so a retry is possible even if the dialog below
						// throws.
						getParentingNewsPageFinish = true;
						// Takes back the increment from the scroll listener; a failed page 3
						// leaves pageNumber at 2, and page 1 is never lowered below 1.
						if (pageNumber > 1) {
							pageNumber--;
						}
						swipeLayoutAsset_left.setRefreshing(false);
						try {
							httpErrorDialog(getString(R.string.network_error));// 弹出dialog
							dismissProgress();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case ActionConstant.HTTP_STATE_START:
						// Only the first page shows the swipe spinner; later pages show progress
						// in the footer instead.
						if (pageNumber <= 1) {
							swipeLayoutAsset_left.setRefreshing(true);
						}
						break;
					case ActionConstant.HTTP_STATE_ONLOAD:
						break;
					case ActionConstant.HTTP_STATE_SUCCESS:// 接受数据完毕
						getParentingNewsPageFinish = true;
						swipeLayoutAsset_left.setRefreshing(false);
						
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(parm.toString());
						
						int returnCode = jsonObject.getJSONObject("generalResult")
								.getInt("returnCode");
						switch (returnCode) {
						case 0:// 数据正常返回
							try {
								JSONObject json = jsonObject.getJSONObject("generalResult")
										.getJSONObject("result");
								
								// The server's page numbers replace the local ones, so paging
								// follows what was actually returned.
								pageNumber = json.getInt("pageNumber");
								totalPages = json.getInt("totalPages");
								
								// Page 1 replaces the rows, covering pull-to-refresh and tab
								// switches; later pages append.
								if(pageNumber == 1){
									subParentingNewsListBeans.clear();
								}
								
								Gson gson = new Gson();
								subParentingNewsListBeans.addAll(gson.fromJson(json.getJSONArray("rows").toString(), 
										new TypeToken<List<SubParentingNewsListBean>>(){}.getType()));
								
								// On the last page with rows, the footer shows the end-of-list
								// text; otherwise it shows the normal text and appears only once
								// there are rows.
								if (pageNumber >= totalPages&& subParentingNewsListBeans.size() > 0) {
									no_more_view.setVisibility(View.VISIBLE);
									no_more_re_progress.setVisibility(View.GONE);
									no_more_re_text.setText(getActivity().getResources().getString(R.string.get_more_bottom));
								} else {
									no_more_re_progress.setVisibility(View.GONE);
									no_more_re_text.setText(getActivity().getResources().getString(R.string.get_more_normal));
									if (subParentingNewsListBeans.size() <= 0) {
										no_more_view.setVisibility(View.GONE);
									} else {
										no_more_view.setVisibility(View.VISIBLE);
									}
								}
								// Sets the adapter on first use and afterwards only notifies it,
								// so the list keeps its scroll position.
								setSubParentingNews();
							} catch (NullPointerException e) {
								e.printStackTrace();
							}
							break;
						case 1:
							// Server-side errors also take back the page increment so the page can
							// be retried.
							if (pageNumber > 1) {
								pageNumber--;
							}
							httpErrorDialog(jsonObject
									.getJSONObject("generalResult").getString(
											"message"));
							break;
						case 2:// token强制重新登录
							if (pageNumber > 1) {
								pageNumber--;
							}
							tokenErrorDialog();
							break;
						}
						} catch (JSONException e) {
							// Unparseable JSON likewise takes back the page increment; the busy
							// flag was already freed above.
							if (pageNumber > 1) {
								pageNumber--;
							}
							e.printStackTrace();
						}
						break;
					default:
						// Any other state also frees the flag and stops the spinner, so the list
						// cannot stay locked.
						getParentingNewsPageFinish = true;
						swipeLayoutAsset_left.setRefreshing(false);
					}
				}
			});
			vGetAction.sendJsonPost();
		}
	}
	
	/** 
	 * 设置数据订阅适配器
	 * @param : 
	 * @return void
	 */
	private void setSubParentingNews() {
		try {
			// Shows the loading view only when there are no rows, so tapping it can retry.
			if (subParentingNewsListBeans == null
					|| subParentingNewsListBeans.size() == 0) {
				loadingLay.setVisibility(View.VISIBLE);
			} else {
				loadingLay.setVisibility(View.GONE);
			}
			
			// The adapter is created once around the shared list; later loads mutate that list and
			// notify.
			if (subParentingNewsAdapter == null) {
				subParentingNewsAdapter = new SubParentingNewsAdapter(
						getActivity(), subParentingNewsListBeans, handler);
				cd_zx_chaodalist_left.setAdapter(subParentingNewsAdapter);
			} else {
				subParentingNewsAdapter.notifyDataSetChanged();
			}
			
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			int postion = bundle.getInt("position");
			switch (msg.what) {
			default:
				break;
			}
		}
	};
	
	/**
	 * 育儿接口部分：
	 * 1、getShowParentingCategory
	 * 2、getParentingCategory
	 * 3、getParentingText
	 */
	private void getShowParentingCategory() {
		// With a category already chosen this skips the default-id request and loads that
		// category's subcategories.
		if (StringUtil.notEmpty(parentId)) {
			getParentingCategory(parentId);
		} else if (getShowParentingCategoryFinish) {
			getShowParentingCategoryFinish = false;
			
			GetAllEventBean vGetBean = new GetAllEventBean();
			LoginConfig loginConfig = ComUtilities
					.getLoginConfig(getActivity());
			vGetBean.setUserId(loginConfig.getUserId());
			vGetBean.setToken(loginConfig.getToken());
			GetAction vGetAction = new GetAction(vGetBean, vGetBean.getUserId(),
					vGetBean.getToken(), "http://api.example"
					.concat("/parenting/parenting/getShowParentingCategory.json"));
			vGetAction.setHttpCallBack(new HttpCallBack() {

				@Override
				public void httpStateListener(int result, Object parm) {
					switch (result) {
					case ActionConstant.HTTP_STATE_FAIL:// 网络连接失败
						getShowParentingCategoryFinish = true;
						try {
							httpErrorDialog(getString(R.string.network_error));// 弹出dialog
							dismissProgress();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case ActionConstant.HTTP_STATE_START:
					case ActionConstant.HTTP_STATE_ONLOAD:
						break;
					case ActionConstant.HTTP_STATE_SUCCESS:// 接受数据完毕
						getShowParentingCategoryFinish = true;
						
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(parm.toString());
							int returnCode = jsonObject.getJSONObject("generalResult")
									.getInt("returnCode");
							switch (returnCode) {
							case 0:// 数据正常返回
								try {
									// result is a plain id string naming the default top category.
									parentId = jsonObject.getJSONObject("generalResult")
										.getString("result");

									// Updates the header name and the dropdown from the cached
									// categories using the new parentId.
									setparentingCategory();
									
									// Subcategories are loaded only while the parenting tab is
									// visible; on the news tab they wait for a switch.
									if(currentItem==2){
										getParentingCategory(parentId);
									}
								} catch (NullPointerException e) {
									e.printStackTrace();
								}
								break;
							case 1:
								httpErrorDialog(jsonObject
										.getJSONObject("generalResult").getString(
												"message"));
								break;
							case 2:// token强制重新登录
								tokenErrorDialog();
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					default:
						getShowParentingCategoryFinish = true;
					}
				}
			});
			vGetAction.sendJsonPost();
		}

	}
	
	/**
	 * Loads all top categories into the application cache; used when that cache is empty.
	 */
	private void getParentingCategory() {
		if (getShowParentingCategoryFinish) {
			getShowParentingCategoryFinish = false;
			
			GetSubNewsBean getSubNewsBean= new GetSubNewsBean();
			LoginConfig loginConfig = ComUtilities
					.getLoginConfig(getActivity());
			getSubNewsBean.setUserId(loginConfig.getUserId());
			getSubNewsBean.setToken(loginConfig.getToken());
			GetAction vGetAction = new GetAction(getSubNewsBean, getSubNewsBean.getUserId(),
					getSubNewsBean.getToken(), "http://api.example"
					.concat("/parenting/parenting/getParentingCategory.json"));
			vGetAction.setHttpCallBack(new HttpCallBack() {

				@Override
				public void httpStateListener(int result, Object parm) {
					switch (result) {
					case ActionConstant.HTTP_STATE_FAIL:// 网络连接失败
						getShowParentingCategoryFinish = true;
						try {
							httpErrorDialog(getString(R.string.network_error));// 弹出dialog
							dismissProgress();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case ActionConstant.HTTP_STATE_START:
					case ActionConstant.HTTP_STATE_ONLOAD:
						break;
					case ActionConstant.HTTP_STATE_SUCCESS:// 接受数据完毕
						// Freed before the chained call below, which would otherwise find the flag
						// false and send nothing.
						getShowParentingCategoryFinish = true;
						
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(parm.toString());
							int returnCode = jsonObject.getJSONObject("generalResult")
									.getInt("returnCode");
							switch (returnCode) {
							case 0:// 数据正常返回
								try {
									JSONObject json = jsonObject.getJSONObject("generalResult");
									
									Gson gson = new Gson();
									// Clears before adding so a reload does not duplicate
									// categories.
									mamiApplication.parentingCategoryBeans.clear();
									mamiApplication.parentingCategoryBeans.addAll(gson.fromJson(json.getJSONArray("result").toString(), 
											new TypeToken<List<ParentingCategoryBean>>(){}.getType()));
									
									setparentingCategory();
									
									// Continues the chain: picks the default or current parent
									// category and loads its subcategories.
									getShowParentingCategory();
								} catch (NullPointerException e) {
									e.printStackTrace();
								}
								break;
							case 1:
								httpErrorDialog(jsonObject
										.getJSONObject("generalResult").getString(
												"message"));
								break;
							case 2:// token强制重新登录
								tokenErrorDialog();
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					default:
						getShowParentingCategoryFinish = true;
					}
				}
			});
			vGetAction.sendJsonPost();
		}
	}
	
	private void setparentingCategory(){
		// Needs both a parent id and cached categories; otherwise the header and dropdown are left
		// as they are.
		if(!StringUtil.empty(parentId) && mamiApplication.parentingCategoryBeans!=null && mamiApplication.parentingCategoryBeans.size()>0){
			for (int i = 0; i < mamiApplication.parentingCategoryBeans.size(); i++) {
				// Looks up the name for parentId; when no id matches, parentName keeps its
				// previous value.
				if (parentId.equals(mamiApplication.parentingCategoryBeans.get(i).getId())) {
					parentName = mamiApplication.parentingCategoryBeans.get(i).getName();
					break;
				}
			}
			
			cd_zx_head_right.setText("育儿（"+parentName+"）");
			
			// The adapter wraps the application's list, so refilling that list only needs a
			// notify.
			if(parentingCategoryAdapter==null){
				parentingCategoryAdapter = new ParentingCategoryAdapter(getActivity(), mamiApplication.parentingCategoryBeans);
				cd_zx_rightwindow_list.setAdapter(parentingCategoryAdapter);
			}else{
				parentingCategoryAdapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * The parameter hides the parentId field, so the request uses whatever id is passed.
	 */
	private void getParentingCategory(String parentId) {
		if (getShowParentingCategoryFinish) {
			getShowParentingCategoryFinish = false;
			
			GetSubNewsBean getSubNewsBean= new GetSubNewsBean();
			LoginConfig loginConfig = ComUtilities
					.getLoginConfig(getActivity());
			getSubNewsBean.setUserId(loginConfig.getUserId());
			getSubNewsBean.setToken(loginConfig.getToken());
			getSubNewsBean.setParentId(parentId);
			GetAction vGetAction = new GetAction(getSubNewsBean, getSubNewsBean.getUserId(),
					getSubNewsBean.getToken(), "http://api.example"
					.concat("/parenting/parenting/getParentingCategory.json"));
			vGetAction.setHttpCallBack(new HttpCallBack() {

				@Override
				public void httpStateListener(int result, Object parm) {
					switch (result) {
					case ActionConstant.HTTP_STATE_FAIL:// 网络连接失败
						getShowParentingCategoryFinish = true;
						try {
							httpErrorDialog(getString(R.string.network_error));// 弹出dialog
							dismissProgress();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case ActionConstant.HTTP_STATE_START:
					case ActionConstant.HTTP_STATE_ONLOAD:
						break;
					case ActionConstant.HTTP_STATE_SUCCESS:// 接受数据完毕
						// Freed here so setparentingCategory1 can chain straight into
						// getParentingText.
						getShowParentingCategoryFinish = true;
						
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(parm.toString());
							int returnCode = jsonObject.getJSONObject("generalResult")
									.getInt("returnCode");
							switch (returnCode) {
							case 0:// 数据正常返回
									JSONObject json = jsonObject.getJSONObject("generalResult");
									
									Gson gson = new Gson();
									parentingCategory1Beans.clear();
									parentingCategory1Beans.addAll(gson.fromJson(json.getJSONArray("result").toString(), 
											new TypeToken<List<ParentingCategoryBean>>(){}.getType()));
									
									// Selects the first subcategory by default and makes it the
									// one whose texts load next.
									if (parentingCategory1Beans.size() > 0) {
										parentingCategory1Beans.get(0).setSelect(true);
										parentId1 = parentingCategory1Beans.get(0).getId();
									} else {
										parentId1 = null;
										parentingTextBeans.clear();
										setParentingText();
									}
									setparentingCategory1();
								break;
							case 1:
								httpErrorDialog(jsonObject
										.getJSONObject("generalResult").getString(
												"message"));
								break;
							case 2:// token强制重新登录
								tokenErrorDialog();
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					default:
						getShowParentingCategoryFinish = true;
					}
				}
			});
			vGetAction.sendJsonPost();
		}
	}
	
	private void setparentingCategory1(){
		// Any subcategory reply, even an empty one, hides the loading view.
		loadingLay.setVisibility(View.GONE);
		
		RelativeLayout.LayoutParams ll =  (RelativeLayout.LayoutParams) sub_news_right_gv.getLayoutParams();
		// The grid is sized to hold every row of two cells, 46dp each; 5 items give 5/2 + 5%2 = 3
		// rows, so 138dp.
		ll.height = DpToPxUtils.dip2px(getActivity(), 46*(parentingCategory1Beans.size()/2+parentingCategory1Beans.size()%2));
		sub_news_right_gv.setLayoutParams(ll);
		
		
		if(parentingCategory1Adapter==null){
			parentingCategory1Adapter = new ParentingCategory1Adapter(getActivity(), parentingCategory1Beans);
			sub_news_right_gv.setAdapter(parentingCategory1Adapter);
		}else{
			parentingCategory1Adapter.notifyDataSetChanged();
		}
		
		// Loads texts only when a subcategory was picked; an empty result already cleared the
		// list.
		if (StringUtil.notEmpty(parentId1)) {
			getParentingText(parentId1);
		}
	}
	
	private void getParentingText(String parentId) {
		// Captured so the callback can compare the id this request was for with the one selected
		// when the reply arrives.
		final String requestParentId = parentId;
		if (getShowParentingCategoryFinish) {
			getShowParentingCategoryFinish = false;
			
			GetSubNewsBean getSubNewsBean= new GetSubNewsBean();
			LoginConfig loginConfig = ComUtilities
					.getLoginConfig(getActivity());
			getSubNewsBean.setUserId(loginConfig.getUserId());
			getSubNewsBean.setToken(loginConfig.getToken());
			getSubNewsBean.setParentId(parentId);
			GetAction vGetAction = new GetAction(getSubNewsBean, getSubNewsBean.getUserId(),
					getSubNewsBean.getToken(), "http://api.example"
					.concat("/parenting/parenting/getParentingText.json"));
			vGetAction.setHttpCallBack(new HttpCallBack() {

				@Override
				public void httpStateListener(int result, Object parm) {
					switch (result) {
					case ActionConstant.HTTP_STATE_FAIL:// 网络连接失败
						getShowParentingCategoryFinish = true;
						try {
							httpErrorDialog(getString(R.string.network_error));// 弹出dialog
							dismissProgress();
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case ActionConstant.HTTP_STATE_START:
					case ActionConstant.HTTP_STATE_ONLOAD:
						break;
					case ActionConstant.HTTP_STATE_SUCCESS:// 接受数据完毕
						getShowParentingCategoryFinish = true;
						
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(parm.toString());
							int returnCode = jsonObject.getJSONObject("generalResult")
									.getInt("returnCode");
							switch (returnCode) {
							case 0:// 数据正常返回
								try {
									JSONObject json = jsonObject.getJSONObject("generalResult");
									
									// Drops a stale reply: a request for subcategory A that
									// returns after B was tapped leaves B's texts alone. The break
									// leaves only the returnCode switch.
									if (requestParentId != null && !requestParentId.equals(parentId1)) {
										break;
									}
									// Replaces rather than appends, since each subcategory shows
									// one full list.
									parentingTextBeans.clear();
									Gson gson = new Gson();
									parentingTextBeans.addAll(gson.fromJson(json.getJSONArray("result").toString(), 
											new TypeToken<List<ParentingTextBean>>(){}.getType()));
									
									setParentingText();
									
								} catch (NullPointerException e) {
									e.printStackTrace();
								}
								break;
							case 1:
								httpErrorDialog(jsonObject
										.getJSONObject("generalResult").getString(
												"message"));
								break;
							case 2:// token强制重新登录
								tokenErrorDialog();
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						break;
					default:
						getShowParentingCategoryFinish = true;
					}
				}
			});
			vGetAction.sendJsonPost();
		}
	}
	
	/**
	 * Creates the adapter once around parentingTextBeans, then only notifies; refills and clears
	 * go through the same list.
	 */
	private void setParentingText(){
		if(parentingTextAdapter==null){
			parentingTextAdapter = new ParentingTextAdapter(getActivity(), parentingTextBeans);
			cd_zx_chaodalist_right.setAdapter(parentingTextAdapter);
		}else{
			parentingTextAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Reports a view of the article with this id; every callback state is ignored, so a failure is
	 * not shown to the user.
	 */
	private void plusParentingPageView(String id){
		LoginConfig loginConfig = ComUtilities.getLoginConfig(getActivity());
		PlusParentingPageViewBean plusParentingPageViewBean = new PlusParentingPageViewBean();
		plusParentingPageViewBean.setUserId(loginConfig.getUserId());
		plusParentingPageViewBean.setToken(loginConfig.getToken());
		plusParentingPageViewBean.setId(id);
		GetAction vGetAction = new GetAction(plusParentingPageViewBean, plusParentingPageViewBean.getUserId(),
				plusParentingPageViewBean.getToken(), "http://api.example"
				.concat("/parenting/parenting/plusParentingPageView.json"));
		vGetAction.setHttpCallBack(new HttpCallBack() {
			
			@Override
			public void httpStateListener(int result, Object parm) {
				switch (result) {
				default:
					break;
				}
			}
		});
		vGetAction.sendJsonPost();
	}

	/* 下拉刷新调用的方法 */
	@Override
	public void onRefresh() {
		// Posting with a 0 delay runs initdata on a later pass of the main looper, after this
		// refresh callback has returned.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				initdata();
			}
		}, 0);
	}

	@Override
	public void onClick(final View v) {
		// Returns early when Utils.isFastDoubleClick reports true, so rapid taps do not switch
		// tabs or toggle the dropdown twice.
		if (Utils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.cd_zx_head_left_rl:// 超大资讯
			setClickLeft();
			break;

		case R.id.cd_zx_head_right_rl:// 育儿
			setClickRight();
			break;
		}
		
	}

	private void setClickLeft(){
		// Acts only when switching away from the parenting tab; tapping the news tab again does
		// nothing.
		if(currentItem!=1){
			currentItem = 1;
			
			view_left.setVisibility(View.VISIBLE);
			view_right.setVisibility(View.INVISIBLE);
			
			swipeLayoutAsset_left.setVisibility(View.VISIBLE);
			cd_zx_chaodalist_left.setVisibility(View.VISIBLE);
			
			cd_zx_chaodalist_right.setVisibility(View.GONE);
			
			// Closes the category dropdown if it was open, so it does not cover the news list.
			if (cd_zx_rightwindow_down.getVisibility() == View.VISIBLE) {
				cd_zx_rightwindow_down.setVisibility(View.GONE);
				cd_zx_head_right_triangle.setImageResource(R.drawable.triangle_down);
			}
			
			// Reloads from page 1, so the news list is refreshed on every switch back to it.
			initdata();
			
			MobclickAgent.onEvent(getActivity(), "209_zhixun_chaoda");
		}
	}
	
	private void setClickRight(){
		// The first tap switches tabs; later taps on the selected tab open or close the category
		// dropdown instead.
		if(currentItem!=2){
			currentItem = 2;
			
			swipeLayoutAsset_left.setVisibility(View.GONE);
			cd_zx_chaodalist_left.setVisibility(View.GONE);
			cd_zx_chaodalist_right.setVisibility(View.VISIBLE);
			
			view_left.setVisibility(View.INVISIBLE);
			view_right.setVisibility(View.VISIBLE);
			
			initdata();
			
			MobclickAgent.onEvent(getActivity(), "209_zhixun_yuer");
		}else{
			// Toggles the dropdown and flips the arrow to match its new state, logging a different
			// event each way.
			if(cd_zx_rightwindow_down.getVisibility()==View.VISIBLE){
				cd_zx_rightwindow_down.setVisibility(View.GONE);
				cd_zx_head_right_triangle.setImageResource(R.drawable.triangle_down);
				
				MobclickAgent.onEvent(getActivity(), "209_zhixun_yuer_up");
			}else{
				cd_zx_rightwindow_down.setVisibility(View.VISIBLE);
				cd_zx_head_right_triangle.setImageResource(R.drawable.triangle_up);
				
				MobclickAgent.onEvent(getActivity(), "209_zhixun_yuer_down");
			}
		}
	}
	
	/**
	 * Posts a message with what set to 2 to handler when run.
	 */
	class MyTimerTask extends TimerTask {

		@Override
		public void run() {
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
		}

	}
}
