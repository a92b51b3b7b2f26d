/*
 * Shows a list of experts, each row with avatar, nickname, expert type and one picture, and opens
 * that user's page when a row is tapped. onCreate reads the image URL prefix, builds the title and
 * the list, then sends one JSON POST. The POST's callback refills popularExpertBeans and notifies
 * the adapter, and the adapter, the click listener and the callback all share that one list. The
 * adapter must exist before the request is sent, since the success callback calls
 * notifyDataSetChanged on it.
 */
package com.minelio.talent;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.PopularExpertBean;
import com.minelio.bean.SystemConfigBean;
import com.minelio.bean.json.BaseJsonBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.GetUserExpertAndImagesAction;
import com.minelio.mami.BaseActivity;
import com.minelio.mami.OtherUserInfoActivity;
import com.minelio.mami.R;
import com.minelio.util.ComUtilities;
import com.minelio.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 达人列表：每位达人的头像、昵称、达人类型和一张图片，点击进入其主页
 */
public class TalentActivity extends BaseActivity implements View.OnClickListener {

	private ListView talent_lv;
	private TalentAdapter talentAdapter;
	/**
	 * Filled only by the success callback, which clears and refills it in place rather than
	 * replacing it, so the adapter and the click listener keep reading the same object.
	 */
	private List<PopularExpertBean> popularExpertBeans = new ArrayList<PopularExpertBean>();
	/** 图片地址前缀 */
	private String imgUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_talent);
		// The prefix is arg2 of the system config JSON held in the login config; getView puts it
		// in front of each expert's image name, so it must be set before any row is bound.
		imgUrl = new Gson().fromJson(ComUtilities.getLoginConfig(context).getSystemConfigBean(), SystemConfigBean.class).getArg2();
		initTitle();
		initview();
		getExpertList();
	}

	private void initTitle() {
		LinearLayout title_head_back = (LinearLayout) findViewById(R.id.title_head_back);
		title_head_back.setOnClickListener(this);
		TextView title_head_text = (TextView) findViewById(R.id.title_head_text);
		title_head_text.setText(getResources().getString(R.string.title_activity_talent));
	}

	private void initview() {
		talent_lv = (ListView) findViewById(R.id.talent_lv);
		talentAdapter = new TalentAdapter();
		talent_lv.setAdapter(talentAdapter);
		talent_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, OtherUserInfoActivity.class);
				// No header views are added to this list, so position indexes popularExpertBeans
				// directly.
				intent.putExtra("otherId", popularExpertBeans.get(position).getUserLoginId());
				startActivityForResult(intent, 10001);
			}
		});
	}

	/** 获取达人及其图片 */
	private void getExpertList() {
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
		BaseJsonBean baseJsonBean = new BaseJsonBean();
		baseJsonBean.setUserId(loginConfig.getUserId());
		baseJsonBean.setToken(loginConfig.getToken());
		// The user id and token go both into the JSON body and into the action's constructor.
		GetUserExpertAndImagesAction getUserExpertAndImagesAction = new GetUserExpertAndImagesAction(baseJsonBean, loginConfig.getUserId(), loginConfig.getToken());
		getUserExpertAndImagesAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int state, Object object) {
				switch (state) {
				case ActionConstant.HTTP_STATE_START:
					showProgress("");
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:
					dismissProgress();
					try {
						JSONObject jsonObject = new JSONObject(object.toString());
						// returnCode 0 replaces the list, 1 shows the server's message and 2 shows
						// the token error dialog; any other code leaves the list as it was. The
						// progress dialog is already dismissed here, so a JSONException only
						// prints its trace.
						switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
						case 0://成功
							popularExpertBeans.clear();
							List<PopularExpertBean> list = new Gson().fromJson(jsonObject.getJSONObject("generalResult").getJSONArray("result").toString(), new TypeToken<List<PopularExpertBean>>() {}.getType());
							popularExpertBeans.addAll(list);
							talentAdapter.notifyDataSetChanged();
							break;
						case 1://请求异常
							httpErrorDialog(jsonObject.getJSONObject("generalResult").getString("message"));
							break;
						case 2://token错误
							tokenErrorDialog();
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// On a network failure the list keeps whatever it showed before.
				case ActionConstant.HTTP_STATE_FAIL://网络故障
					dismissProgress();
					httpErrorDialog(getString(R.string.network_error));
					break;
				default:
					break;
				}
			}
		});
		getUserExpertAndImagesAction.sendJsonPost();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_head_back:
			finish();
			break;
		default:
			break;
		}
	}

	private class TalentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return popularExpertBeans.size();
		}

		@Override
		public Object getItem(int position) {
			return popularExpertBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused when convertView is given, and the child views are looked up again
			// on every bind.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.item_talent, parent, false);
			}
			ImageView talent_item_head = (ImageView) convertView.findViewById(R.id.talent_item_head);
			TextView talent_item_name = (TextView) convertView.findViewById(R.id.talent_item_name);
			TextView talent_item_type = (TextView) convertView.findViewById(R.id.talent_item_type);
			ImageView talent_item_iv = (ImageView) convertView.findViewById(R.id.talent_item_iv);
			PopularExpertBean popularExpertBean = popularExpertBeans.get(position);

			// Both branches set the avatar, so a reused row is updated either way; Picasso shows
			// def_head while loading and on error.
			if (StringUtil.notEmpty(popularExpertBean.getAdvatarUrl())) {
				Picasso.with(context).load(popularExpertBean.getAdvatarUrl())
						.placeholder(R.drawable.def_head).error(R.drawable.def_head)
						.into(talent_item_head);
			} else {
				talent_item_head.setImageResource(R.drawable.def_head);
			}
			talent_item_name.setText(popularExpertBean.getNickname());
			talent_item_type.setText(popularExpertBean.getExpertTypeName());
			// The picture URL is imgUrl, then the image name, then getNewImageSize() appended with
			// no separator: a prefix P, a name a.jpg and a size part S give Pa.jpgS.
			if (StringUtil.notEmpty(popularExpertBean.getImage())) {
				Glide.with(context).load(imgUrl + popularExpertBean.getImage() + popularExpertBean.getNewImageSize())
						.placeholder(R.drawable.def_img_bg).error(R.drawable.def_img_bg)
						.into(talent_item_iv);
			} else {
				talent_item_iv.setImageResource(R.drawable.def_img_bg);
			}
			return convertView;
		}
	}
}
