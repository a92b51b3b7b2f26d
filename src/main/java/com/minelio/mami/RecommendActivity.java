/*
 * Shows, on first use, a list of recommended users whom the signed-in user can follow one at a
 * time or all at once. getRecommend loads the users and flattens each one into a HashMap in
 * vArrayList: nickname, motherDays, advatarUrl, relationUserId and imageList, a list of maps
 * holding an imageUrl. setData then binds listAdapter, and each row nests a MyAdapter grid of
 * thumbnails. A row's follow icon calls setRelationship. The follow-all button sends every
 * relationUserId in a single request and closes the screen on success. ORDER_SUCCESS is shared:
 * listAdapter sizes it, setRelationship writes it and getView reads it to choose the icon
 * background.
 */
package com.minelio.mami;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.SystemConfigBean;
import com.minelio.bean.json.AddRelationshipBean;
import com.minelio.bean.json.GetBean;
import com.minelio.bean.json.RelationshipList;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.AddRelationshipAction;
import com.minelio.http.action.GetAction;
import com.minelio.util.AnimUtil;
import com.minelio.util.ComUtilities;
import com.minelio.view.NoScrollGridView;
import com.minelio.view.SelectableRoundedImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendActivity extends BaseActivity {
	/**
	 * One map per recommended user, appended in server order; row positions in the list index into
	 * it.
	 */
	ArrayList<HashMap<String, Object>> vArrayList = new ArrayList<HashMap<String, Object>>();
	ArrayList<HashMap<String, Object>> imagelist = new ArrayList<HashMap<String, Object>>();
	/**
	 * Reused by setRelationshipAll, which rebuilds it from vArrayList on each call.
	 */
	List<RelationshipList> vRelationshipLists = new ArrayList<RelationshipList>();
	/**
	 * Followed state per row, indexed by list position; it stays null until listAdapter is
	 * constructed.
	 */
	private boolean[] ORDER_SUCCESS;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recommend);
		getRecommend();
		/**
		 * 下一步按钮
		 */
		recommendAct_textView_next = (TextView) findViewById(R.id.recommendAct_textView_next);
		// Skip button: records an analytics event and closes the screen with the bottom-exit
		// animation. After a successful single follow its text is changed, but it still closes the
		// screen.
		recommendAct_textView_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				MobclickAgent.onEvent(context, "209_login_follow_skip");
				finish();
				overridePendingTransition(AnimUtil.finishBottomActivity1(),
						AnimUtil.finishBottomActivity2());
			}
		});
		/**
		 * 全部关注
		 */
		findViewById(R.id.recommendAct_textView_attention_all)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {

						MobclickAgent.onEvent(context, "209_login_follow_all");
						setRelationshipAll();
					}
				});
	}

	/**
	 * 获取推荐数据
	 */
	private void getRecommend() {
		GetBean vGetBean = new GetBean();
		vGetBean.setUserId(ComUtilities.getLoginConfig(this).getUserId());
		vGetBean.setToken(ComUtilities.getLoginConfig(this).getToken());
		GetAction vGetAction = new GetAction(vGetBean,
				vGetBean.getUserId(), vGetBean.getToken(),
				"http://app.sample-host.example"
						.concat("/relationship/relationship/getRecommendRelationshipFirstUse.json"));
		vGetAction.setHttpCallBack(new HttpCallBack() {
			@Override
			public void httpStateListener(int code, Object obj) {
				switch (code) {
				case ActionConstant.HTTP_STATE_START:
					showProgress("操作中");
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:
					try {
						// 将得到的字符串转换成JSONObject对象
						JSONObject jsonObject = new JSONObject(obj.toString());
						// returnCode 0 parses the users; every other code closes the progress
						// dialog and shows the server's message.
						switch (jsonObject.getJSONObject("generalResult")
								.getInt("returnCode")) {
						case 0:
							JSONArray vJsonArray = jsonObject.getJSONObject(
									"generalResult").getJSONArray("result");
							for (int i = 0; i < vJsonArray.length(); i++) {
								JSONObject vJsonObject2 = vJsonArray
										.getJSONObject(i);
								HashMap<String, Object> vHashMap = new HashMap<String, Object>();
								vHashMap.put("nickname",
										vJsonObject2.get("nickname"));
								vHashMap.put("motherDays",
										vJsonObject2.get("motherDays"));
								vHashMap.put("advatarUrl",
										vJsonObject2.get("advatarUrl"));
								vHashMap.put("relationUserId",
										vJsonObject2.get("relationUserId"));
								JSONArray vJsonArray2 = vJsonObject2
										.getJSONArray("imageList");
								// This local list shadows the field of the same name, so the outer
								// list has to be reached through RecommendActivity.this at the
								// append below.
								ArrayList<HashMap<String, Object>> vArrayList = new ArrayList<HashMap<String, Object>>();
								for (int j = 0; j < vJsonArray2.length(); j++) {
									String vString = vJsonArray2.getString(j);
									HashMap<String, Object> vHashMap2 = new HashMap<String, Object>();
									vHashMap2.put("imageUrl", vString);
									vArrayList.add(vHashMap2);
								}
								vHashMap.put("imageList", vArrayList);
								RecommendActivity.this.vArrayList.add(vHashMap);
							}
							// The list is bound before the progress dialog is closed, so rows are
							// ready when the dialog goes away.
							setData();
							RecommendActivity.this.dismissProgress();
							break;
						default:
							RecommendActivity.this.dismissProgress();
							showError(jsonObject.getJSONObject("generalResult")
									.getString("message"));
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						RecommendActivity.this.dismissProgress();
						httpErrorDialog(getString(R.string.network_error));
					}
					break;
				case ActionConstant.HTTP_STATE_FAIL:
					RecommendActivity.this.dismissProgress();
					httpErrorDialog(getString(R.string.network_error));
					break;

				default:
					break;
				}
			}

		});
		vGetAction.sendJsonPost();
	}

	/**
	 * 关注
	 */
	private void setRelationship(String string, final View view,
			final int position) {
		// string is the target relationUserId, view is the tapped icon whose background is
		// switched, and position is the row whose ORDER_SUCCESS flag is updated.
		MobclickAgent.onEvent(context, "209_login_follow");
		LoginConfig vConfig = ComUtilities.getLoginConfig(this);
		AddRelationshipBean vRelationshipBean = new AddRelationshipBean();
		vRelationshipBean.setUserId(vConfig.getUserId());
		vRelationshipBean.setToken(vConfig.getToken());
		vRelationshipBean.setRelationUserId(string);
		AddRelationshipAction vAddRelationshipAction = new AddRelationshipAction(
				vRelationshipBean, vConfig.getUserId(), vConfig.getToken());
		vAddRelationshipAction.setHttpCallBack(new HttpCallBack() {
			@Override
			public void httpStateListener(int code, Object obj) {
				switch (code) {
				case ActionConstant.HTTP_STATE_START:
					RecommendActivity.this.showProgress("操作中");
					break;
				case ActionConstant.HTTP_STATE_ONLOAD:
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:
					try {
						JSONObject vJsonObject = new JSONObject(obj.toString());
						switch (vJsonObject.getJSONObject("generalResult")
								.getInt("returnCode")) {
						case 0:
							recommendAct_textView_next.setText("完成");
							String string = vJsonObject
									.getJSONObject("generalResult").getString(
											"result");
							// A result of "2" marks the row as followed and greys the icon, and
							// "1" marks it as not followed. Any other result leaves both the icon
							// and the flag unchanged.
							if (string.equals("2")) {
								view.setBackgroundResource(R.drawable.hot_item_attentioned);
								// The flag is kept as well as the background so that getView can
								// redraw the correct state when this row's view is recycled.
								ORDER_SUCCESS[position] = true;// 关注成功后变为灰色
							} else if (string.equals("1")) {
								ORDER_SUCCESS[position] = false;
								view.setBackgroundResource(R.drawable.hot_item_attention);
							}
							RecommendActivity.this.dismissProgress();
							break;
						default:
							RecommendActivity.this.dismissProgress();
							RecommendActivity.this.showError(vJsonObject
									.getJSONObject("generalResult").getString(
											"message"));
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						RecommendActivity.this.dismissProgress();
						RecommendActivity.this
								.httpErrorDialog(getString(R.string.network_error));
					}
					break;
				case ActionConstant.HTTP_STATE_FAIL:
					RecommendActivity.this.dismissProgress();
					RecommendActivity.this
							.httpErrorDialog(getString(R.string.network_error));
					break;
				default:
					break;
				}
			}
		});
		vAddRelationshipAction.sendJsonPost();
	}

	/**
	 * 全部关注
	 */
	private void setRelationshipAll() {
		LoginConfig vConfig = ComUtilities.getLoginConfig(this);
		AddRelationshipBean vRelationshipBean = new AddRelationshipBean();
		vRelationshipBean.setUserId(vConfig.getUserId());
		vRelationshipBean.setToken(vConfig.getToken());
		if (vRelationshipLists == null) {
			vRelationshipLists = new ArrayList<RelationshipList>();
		}
		// The list is rebuilt from every entry of vArrayList in order, so each shown user is sent
		// once per request.
		vRelationshipLists.clear();
		for (int i = 0; i < vArrayList.size(); i++) {
			final HashMap<String, Object> vHashMap = vArrayList.get(i);

			RelationshipList vRelationshipList = new RelationshipList();
			vRelationshipList.setRelationUserId(vHashMap.get("relationUserId")
					.toString());
			vRelationshipLists.add(vRelationshipList);
		}
		vRelationshipBean.setRelationshipList(vRelationshipLists);
		// The batch request goes through GetAction with the list endpoint and carries the whole
		// relationship list in one body.
		GetAction vGetAction = new GetAction(vRelationshipBean,
				vRelationshipBean.getUserId(), vRelationshipBean.getToken(),
				"http://app.sample-host.example"
						.concat("/relationship/relationship/addRelationshipList.json"));
		vGetAction.setHttpCallBack(new HttpCallBack() {
			@Override
			public void httpStateListener(int code, Object obj) {
				switch (code) {
				case ActionConstant.HTTP_STATE_START:
					showProgress("操作中");
					break;
				case ActionConstant.HTTP_STATE_ONLOAD:
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:
					try {
						JSONObject jsonObject = new JSONObject(obj.toString());
						switch (jsonObject.getJSONObject("generalResult")
								.getInt("returnCode")) {
						case 0:
							dismissProgress();
							switch (jsonObject.getJSONObject("generalResult")
									.getInt("returnCode")) {
							// On success a toast is shown and the screen closes with the same
							// animation as the skip button.
							case 0:
								toastShow("成功");
								finish();
								overridePendingTransition(
										AnimUtil.finishBottomActivity1(),
										AnimUtil.finishBottomActivity2());
								break;
							case 1:
								showError(jsonObject.getJSONObject(
										"generalResult").getString("message"));
								break;
							default:
								break;
							}
							break;
						default:
							dismissProgress();
							showError(jsonObject.getJSONObject(
									"generalResult").getString("message"));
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
		vGetAction.sendJsonPost();
	}

	private void setData() {
		// An empty result leaves the list view without an adapter, so nothing is shown.
		if (vArrayList.size() != 0) {
			ListView vListView = (ListView) findViewById(R.id.recommendAct_listview);
			// Each call creates a new adapter, and its constructor reallocates ORDER_SUCCESS,
			// which resets every row to not followed.
			vListView.setAdapter(new listAdapter(vArrayList, this, vHandler));
		}
	}

	@SuppressLint("HandlerLeak")
	Handler vHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			}
		};
	};
	TextView recommendAct_textView_next;

	class listAdapter extends BaseAdapter {
		ArrayList<HashMap<String, Object>> vArrayList;
		Context context;
		LayoutInflater inflater;
		Handler vHandler;

		public listAdapter(ArrayList<HashMap<String, Object>> vArrayList,
				Context context, Handler vHandler) {
			// The array length equals the row count, and Java starts every element as false.
			ORDER_SUCCESS = new boolean[vArrayList.size()];
			this.vHandler = vHandler;
			this.vArrayList = vArrayList;
			this.context = context;
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return vArrayList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return vArrayList.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final HashMap<String, Object> vHashMap = vArrayList.get(position);
			final ViewHolder vHolder;
			// The holder pattern: a row is inflated and its children are looked up once, then a
			// recycled convertView reuses the tagged holder.
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.activity_recommend_item, null);

				vHolder = new ViewHolder();
				vHolder.vTextViewName = (TextView) convertView
						.findViewById(R.id.recommendAdp_textview_name);
				vHolder.vTextViewTime = (TextView) convertView
						.findViewById(R.id.recommendAdp_textview_time);
				vHolder.vImageViewIcon = (SelectableRoundedImageView) convertView
						.findViewById(R.id.recommendAdp_image_icon);
				vHolder.vImageViewAttention = (ImageView) convertView
						.findViewById(R.id.recommendAdp_image_attention);
				vHolder.vGridView = (NoScrollGridView) convertView
						.findViewById(R.id.recommendAdp_gridview);
				convertView.setTag(vHolder);
			} else {
				vHolder = (ViewHolder) convertView.getTag();
			}

			vHolder.vTextViewName.setText(vHashMap.get("nickname").toString());
			vHolder.vTextViewTime
					.setText(vHashMap.get("motherDays").toString());
			// 加载头像
			Picasso.with(context)
					.load(vHashMap.get("advatarUrl").toString())
					.error(context.getResources().getDrawable(
							R.drawable.def_head))
					.placeholder(
							context.getResources().getDrawable(
									R.drawable.def_head)).into(
							vHolder.vImageViewIcon);
			// A fresh grid adapter is bound on each call. The cast is unchecked because the map
			// stores values as Object; the value is the list built in getRecommend.
			vHolder.vGridView.setAdapter(new MyAdapter(context,
					(ArrayList<HashMap<String, Object>>) vArrayList.get(
							position).get("imageList")));
			// The listener is set again on every bind so a recycled view sends the current row's
			// user id and position.
			vHolder.vImageViewAttention
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							setRelationship(vHashMap
									.get("relationUserId").toString(), arg0,
									position);
						}
					});
			// Both branches set a background so a recycled view does not keep the previous row's
			// followed state.
			if (ORDER_SUCCESS != null) {
				if (ORDER_SUCCESS[position]) {// 按钮状态编程灰色
					vHolder.vImageViewAttention
							.setBackgroundResource(R.drawable.hot_item_attentioned);
				} else {
					vHolder.vImageViewAttention
							.setBackgroundResource(R.drawable.hot_item_attention);
				}
			}
			return convertView;
		}
	}

	class ViewHolder {
		//头像
		SelectableRoundedImageView vImageViewIcon;
		//姓名
		TextView vTextViewName;
		//时间
		TextView vTextViewTime;
		//关注
		ImageView vImageViewAttention;
		//九宫格
		NoScrollGridView vGridView;
	}

	class MyAdapter extends BaseAdapter {
		Context context;

		private LayoutInflater layoutInflater;

		String imgUrl;

		ArrayList<HashMap<String, Object>> images = new ArrayList<HashMap<String, Object>>();

		/**
		 * imgUrl is the arg2 field of the SystemConfigBean that is stored as JSON in the login
		 * config. It is prefixed to every thumbnail path.
		 */
		public MyAdapter(Context context,
				ArrayList<HashMap<String, Object>> images) {
			this.context = context;
			this.images = images;
			layoutInflater = LayoutInflater.from(context);
			Gson gson = new Gson();
			imgUrl = gson.fromJson(
					ComUtilities.getLoginConfig(context).getSystemConfigBean(),
					SystemConfigBean.class).getArg2();
		}

		public int getCount() {
			return images.size();
		}

		public Object getItem(int position) {
			return images.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A new cell is inflated on every call without reusing convertView; if the inflater
			// were null, null would be returned.
			View view = null;
			final HashMap<String, Object> vHashMap = images.get(position);
			if (layoutInflater != null) {
				view = layoutInflater.inflate(
						R.layout.activity_recommend_gridview_item, null);
				ImageView imageView = (ImageView) view
						.findViewById(R.id.image);
				// The image address is imgUrl joined directly to the stored path, so a path
				// "a.jpg" becomes imgUrl + "a.jpg" with no separator added.
				Glide.with(context)
						.load(imgUrl + vHashMap.get("imageUrl").toString())
						.error(context.getResources().getDrawable(
								R.drawable.def_head))
						.placeholder(
								context.getResources().getDrawable(
										R.drawable.def_head)).into(imageView);
			}

			return view;
		}
	}

	/**
	 * 返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first Back event closes the screen with the bottom-exit animation. Repeated
		// Back events and all other keys return false without calling the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getRepeatCount() == 0) {
				finish();
				overridePendingTransition(AnimUtil.finishBottomActivity1(),
						AnimUtil.finishBottomActivity2());
			} else {
				return false;
			}
		}
		return false;
	}
}
