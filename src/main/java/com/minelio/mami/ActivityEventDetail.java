/*
 * Shows one event's details and a paged two-column grid of the images posted to it. onCreate reads
 * the AdvertId extra, binds the views, then starts two POSTs through GetAction: one whose reply
 * fills the title, dates, text and banner, and one for the first page of images. Scrolling the
 * outer NestedScrollView to its bottom asks for the next page while pageNumber is below
 * totalPages, with getImageByActivityFinish letting one page request run at a time. Tapping an
 * image opens the detail screen, whose result updates praise data in the list; the join button
 * needs a login and stores advertId on the application object.
 */
package com.minelio.mami;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.umeng.analytics.MobclickAgent;
import com.minelio.adapter.ActivityEventDetailAdapter1;
import com.minelio.app.MamiApplication;
import com.minelio.bean.AllEventBean;
import com.minelio.bean.HotUserImageBean;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.GetHotUserImageBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.GetAction;
import com.minelio.util.AnimUtil;
import com.minelio.util.ComUtilities;
import com.minelio.util.DateUtil;
import com.minelio.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情: the event or advert of the AdvertId extra, and the images posted to it, 10 a page.
 */
public class ActivityEventDetail extends BaseActivity implements View.OnClickListener {
	private String TAG = "ActivityEventDetailTAG";
	/**
	 * Application object cast in onCreate; its islogin flag decides whether joining is allowed and
	 * its activityId field receives advertId when the user joins.
	 */
	private MamiApplication mamiApplication;
	/** 活动id */
	private String advertId;
	private TextView title_head_text;
	private NestedScrollView event_detail_sv;
	private ImageView event_detail_img;
	private TextView event_detail_title;
	private TextView event_detail_time;
	private TextView event_detail_content;
	private RecyclerView event_detail_rv;
	private TextView event_detail_no_more;
	/**
	 * Backing list shared by reference with the adapter, so replies change it in place and then
	 * call notifyDataSetChanged; click and result handlers index into it by adapter position.
	 */
	private List<HotUserImageBean> hotUserImageBeans = new ArrayList<HotUserImageBean>();
	private ActivityEventDetailAdapter1 activityEventDetailAdapter;
	/**
	 * Last page requested or confirmed by the server; 0 before the first load, raised before each
	 * request and stepped back on failure so the next scroll retries that page.
	 */
	private int pageNumber = 0;
	/**
	 * Page count from the last successful reply; because it starts at 1, the scroll check stays
	 * closed after the first request (1 < 1 is false) until a reply reports the real total.
	 */
	private int totalPages = 1;
	/**
	 * Timestamp taken when page 1 is requested and sent unchanged with every later page of the
	 * same listing.
	 */
	private String firstGetImageTime;
	/**
	 * True when no image-page request is in flight; the scroll listener can fire many times at the
	 * bottom, and this flag stops those calls from sending duplicate requests or raising
	 * pageNumber twice.
	 */
	private boolean getImageByActivityFinish = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_detail);
		mamiApplication = (MamiApplication) getApplicationContext();
		advertId = getIntent().getStringExtra("AdvertId");
		// Views are bound before the requests start because both reply handlers write into them.
		initTitle();
		initview();
		getWebActivityDetail();
		getImageByActivity();
	}

	private void initTitle() {
		LinearLayout title_head_back = (LinearLayout) findViewById(R.id.title_head_back);
		title_head_back.setOnClickListener(this);
		title_head_text = (TextView) findViewById(R.id.title_head_text);
	}

	private void initview() {
		event_detail_sv = (NestedScrollView) findViewById(R.id.event_detail_sv);
		event_detail_img = (ImageView) findViewById(R.id.event_detail_img);
		event_detail_title = (TextView) findViewById(R.id.event_detail_title);
		event_detail_time = (TextView) findViewById(R.id.event_detail_time);
		event_detail_content = (TextView) findViewById(R.id.event_detail_content);
		event_detail_no_more = (TextView) findViewById(R.id.event_detail_no_more);
		findViewById(R.id.event_detail_join).setOnClickListener(this);

		event_detail_rv = (RecyclerView) findViewById(R.id.event_detail_rv);
		event_detail_rv.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
		// Scrolling is left to the enclosing NestedScrollView, whose scroll listener below is what
		// detects the bottom and loads more.
		event_detail_rv.setNestedScrollingEnabled(false);
		activityEventDetailAdapter = new ActivityEventDetailAdapter1(this, hotUserImageBeans);
		event_detail_rv.setAdapter(activityEventDetailAdapter);
		// 点图片进图详
		event_detail_rv.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {

			@Override
			public void onChildViewAttachedToWindow(final View view) {
				// A click listener is set each time a cell is attached, and the position is read
				// at click time, so a reused cell opens the image it currently shows; the
				// NO_POSITION and size checks drop positions that no longer map into the list.
				view.findViewById(R.id.find_item_iv).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						int position = event_detail_rv.getChildAdapterPosition(view);
						if (position != RecyclerView.NO_POSITION && position < hotUserImageBeans.size()) {
							Intent intent = new Intent(context, DetailInfoActivity.class);
							intent.putExtra("hotUserImageBean", (Serializable) hotUserImageBeans.get(position));
							intent.putExtra("imageId", hotUserImageBeans.get(position).getId());
							// Request code 10001 is matched in onActivityResult to copy praise
							// changes back into the list.
							startActivityForResult(intent, 10001);
						}
					}
				});
			}

			@Override
			public void onChildViewDetachedFromWindow(View view) {
			}
		});
		// 滑到底部加载下一页
		event_detail_sv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

			@Override
			public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
				// Bottom test: scroll offset plus viewport height reaching the content height,
				// e.g. scrollY 1200 with an 800 px viewport over 2000 px of content gives 2000 >=
				// 2000; nothing is requested once pageNumber has reached totalPages.
				if (scrollY + v.getHeight() >= v.getChildAt(0).getHeight() && pageNumber < totalPages) {
					getImageByActivity();
				}
			}
		});
	}

	/**
	 * 活动详情
	 */
	private void getWebActivityDetail() {
		// The bean is passed to GetAction as cb_Mainhandler; for the detail call only the user id,
		// token and advertId are filled in, with no paging fields.
		GetHotUserImageBean getBean = new GetHotUserImageBean();
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
		getBean.setUserId(loginConfig.getUserId());
		getBean.setToken(loginConfig.getToken());
		getBean.setId(advertId);
		GetAction getAction = new GetAction(getBean, getBean.getUserId(), getBean.getToken(),
				ActionConstant.URL.concat(ActionConstant.GET_ALL_ACTIVITY_DATA));
		getAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int netState, Object object) {
				LogUtil.i(TAG, netState + "");
				switch (netState) {
				case ActionConstant.HTTP_STATE_START:
					showProgress("");
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:
					dismissProgress();
					try {
						JSONObject json = new JSONObject(object.toString());
						// returnCode 0 carries the event under generalResult.result, 1 carries a
						// message to show, 2 opens the token dialog; any other code or a JSON
						// error leaves the screen as it is, apart from the progress already
						// dismissed.
						switch (json.getJSONObject("generalResult").getInt("returnCode")) {
						case 0:
							setDetail(new Gson().fromJson(json.getJSONObject("generalResult").getJSONObject("result")
									.toString(), AllEventBean.class));
							break;
						case 1:
							httpErrorDialog(json.getJSONObject("generalResult").getString("message"));
							break;
						case 2:
							tokenErrorDialog();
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
				}
			}
		});
		getAction.sendJsonPost();
	}

	private void setDetail(AllEventBean allEventBean) {
		title_head_text.setText(allEventBean.getTitle());
		event_detail_title.setText(allEventBean.getTitle());
		event_detail_content.setText(allEventBean.getContent());
		// Start and end times are each formatted with DateUtil.long2dateNormal2 and joined with a
		// dash after the date label.
		event_detail_time.setText("活动日期:" + DateUtil.long2dateNormal2(allEventBean.getStartTime()) + "-"
				+ DateUtil.long2dateNormal2(allEventBean.getEndTime()));
		// def_img_bg shows while the banner loads and stays if loading fails.
		Glide.with(context).load(allEventBean.getImage()).error(getResources().getDrawable(R.drawable.def_img_bg))
				.placeholder(getResources().getDrawable(R.drawable.def_img_bg)).into(event_detail_img);
	}

	/**
	 * 活动下的图片
	 */
	private void getImageByActivity() {
		// Calls made while a page request is running are ignored entirely, without advancing
		// pageNumber.
		if (getImageByActivityFinish) {
			getImageByActivityFinish = false;
			pageNumber++;
			event_detail_no_more.setText(getString(R.string.get_more));
			GetHotUserImageBean getBean = new GetHotUserImageBean();
			LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
			getBean.setUserId(loginConfig.getUserId());
			getBean.setToken(loginConfig.getToken());
			getBean.setId(advertId);
			getBean.setPageNumber(String.valueOf(pageNumber));
			getBean.setPageSize(String.valueOf(10));
			// Only a fresh listing takes a new timestamp; e.g. pages 2 and 3 reuse the value taken
			// when page 1 was requested.
			if (pageNumber == 1) {
				firstGetImageTime = String.valueOf(System.currentTimeMillis());
			}
			getBean.setFirstGetImageTime(firstGetImageTime);
			GetAction getAction = new GetAction(getBean, getBean.getUserId(), getBean.getToken(),
					ActionConstant.URL.concat(ActionConstant.GET_ALL_ACTIVITY_IMAGE));
			getAction.setHttpCallBack(new HttpCallBack() {

				@Override
				public void httpStateListener(int netState, Object object) {
					switch (netState) {
					case ActionConstant.HTTP_STATE_START:
					case ActionConstant.HTTP_STATE_ONLOAD:
						break;
					case ActionConstant.HTTP_STATE_SUCCESS:
						// Released before parsing, so even a malformed reply lets the next scroll
						// try again.
						getImageByActivityFinish = true;
						try {
							JSONObject json = new JSONObject(object.toString());
							switch (json.getJSONObject("generalResult").getInt("returnCode")) {
							case 0:
								JSONObject result = json.getJSONObject("generalResult").getJSONObject("result");
								// The server's numbers replace the local ones, so the next scroll
								// requests the page after the reported one; e.g. a reply of page 1
								// of 3 allows two more loads, and page 3 of 3 shows the bottom
								// text and stops them.
								pageNumber = result.getInt("pageNumber");
								totalPages = result.getInt("totalPages");
								// A page-1 reply replaces the list instead of appending to it.
								if (pageNumber == 1) {
									hotUserImageBeans.clear();
								}
								hotUserImageBeans.addAll((List<HotUserImageBean>) new Gson().fromJson(result
										.getJSONArray("rows").toString(), new TypeToken<List<HotUserImageBean>>() {
								}.getType()));
								activityEventDetailAdapter.notifyDataSetChanged();
								if (pageNumber >= totalPages) {
									event_detail_no_more.setText(getString(R.string.get_more_bottom));
								} else {
									event_detail_no_more.setText(getString(R.string.get_more_normal));
								}
								break;
							case 1:
								// Steps back so the next scroll asks for the same page again; page
								// 1 is never stepped back to 0.
								if (pageNumber > 1) {
									pageNumber--;
								}
								httpErrorDialog(json.getJSONObject("generalResult").getString("message"));
								break;
							case 2:
								if (pageNumber > 1) {
									pageNumber--;
								}
								tokenErrorDialog();
								break;
							}
						} catch (JSONException e) {
							if (pageNumber > 1) {
								pageNumber--;
							}
							e.printStackTrace();
						}
						break;
					case ActionConstant.HTTP_STATE_FAIL:
						getImageByActivityFinish = true;
						if (pageNumber > 1) {
							pageNumber--;
						}
						event_detail_no_more.setText(getString(R.string.get_more_normal));
						httpErrorDialog(getString(R.string.network_error));
						break;
					default:
						// Any other state also releases the guard, so later page loads are not
						// blocked.
						getImageByActivityFinish = true;
						break;
					}
				}
			});
			getAction.sendJsonPost();
		}
	}

	/**
	 * 登录
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Used as the button action of the not-logged-in dialog: opens the login screen under
			// request code 5002 and closes the dialog.
			Intent intentLogin = new Intent(context, LoginAccountActivity.class);
			startActivityForResult(intentLogin, 5002);
			dissmissNiftyDialog();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 图详返回时更新点赞
		if (requestCode == 10001 && resultCode == 10011 && data != null) {
			// Every loaded entry whose id equals the returned imageId takes the new praise state
			// and count; a missing praiseNum keeps the current count and a missing isPraise counts
			// as praised.
			for (int i = 0; i < hotUserImageBeans.size(); i++) {
				if (hotUserImageBeans.get(i).getId().equals(data.getStringExtra("imageId"))) {
					hotUserImageBeans.get(i).setPraiseStatus(data.getBooleanExtra("isPraise", true));
					hotUserImageBeans.get(i).setPraiseCount(
							data.getIntExtra("praiseNum", hotUserImageBeans.get(i).getPraiseCount()));
				}
			}
			activityEventDetailAdapter.notifyDataSetChanged();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		if (Utils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.title_head_back:
			finish();
			break;
		case R.id.event_detail_join:
			// 参加活动：发图时带上活动id
			if (mamiApplication.islogin) {
				MobclickAgent.onEvent(context, "cam_evt");
				// activityId lives on the shared application object, so it stays set after this
				// screen closes.
				mamiApplication.activityId = advertId;
				Intent vIntent = new Intent(context, EditSelectPhotoActivity.class);
				vIntent.putExtra("isCameraGo", false);
				startActivityForResult(vIntent, 3000);
				overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());
			} else {
				// Not logged in: the dialog's button runs onClickListener, which leads to the
				// login screen.
				noTokenDialog(onClickListener);
			}
			break;
		default:
			break;
		}
	}
}
