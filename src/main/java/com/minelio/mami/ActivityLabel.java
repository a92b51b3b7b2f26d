/*
 * Shows a grid of topic labels and returns the one the user taps to the calling activity. The
 * label list is a static field shared across instances. getAsyncTask checks it and starts
 * getActivityPublish only when it is empty; otherwise the cached list is shown at once. The
 * TopicLabelAdapter receives the handler, and a message 77 carrying the chosen position becomes a
 * result with code 7 before the activity closes with a slide-down animation.
 */
package com.minelio.mami;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minelio.adapter.TopicLabelAdapter;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.TopicDetailListBean;
import com.minelio.bean.json.BaseJsonBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.GetAction;
import com.minelio.util.ComUtilities;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityLabel extends BaseActivity {

	GridView listView;

	/**
	 * Message 77 reads the position from the message data. It returns that label's title as
	 * labelName and its id as labelId under result code 7.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int position = msg.getData().getInt("position");
			switch (msg.what) {

			case 77:// 返回所选话题

				Intent intent = new Intent();

				intent.putExtra("labelName",
						tagDetailListBeans.get(position).getTitle());
				intent.putExtra("labelId", tagDetailListBeans.get(position)
						.getId());

				setResult(7, intent);
				finish();
				overridePendingTransition(R.anim.push_bottom_in,
						R.anim.push_bottom_out);
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.acitivity_label);
		listView = (GridView) findViewById(R.id.labelAct_listview);

		findViewById(R.id.title_head_back).setOnClickListener(

		new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				finish();
				overridePendingTransition(R.anim.push_bottom_in,
						R.anim.push_bottom_out);

			}
		});

		new getAsyncTask().execute();

	}

	/**
	 * Posts the signed-in user's id and token. On returnCode 0 it replaces the cached list's
	 * contents with the reply's result array and sets a fresh adapter. Code 1 shows the server
	 * message, code 2 shows the token dialog, and a transport failure shows the network error.
	 */
	private void getActivityPublish() {

		BaseJsonBean baseJsonBean = new BaseJsonBean();
		LoginConfig loginConfig = ComUtilities.getLoginConfig(context);
		baseJsonBean.setUserId(loginConfig.getUserId());
		baseJsonBean.setToken(loginConfig.getToken());
		GetAction getAction = new GetAction(baseJsonBean,
				baseJsonBean.getUserId(), baseJsonBean.getToken(),
				"http://api.example"
						.concat("/activity/activity/getActivityPublishMore.json"));

		getAction.setHttpCallBack(new HttpCallBack() {
			@Override
			public void httpStateListener(int status, Object result) {
				switch (status) {
				case ActionConstant.HTTP_STATE_SUCCESS:
					// The progress shown by onPreExecute is dismissed before parsing, so it also
					// closes when the reply carries an error code.
					dismissProgress();
					try {
						JSONObject jsonObject = new JSONObject(
								result.toString());
						switch (jsonObject.getJSONObject(
								"generalResult").getInt(
								"returnCode")) {
						case 0:
							tagDetailListBeans.clear();
							Gson gson = new Gson();
							tagDetailListBeans.addAll((Collection<? extends TopicDetailListBean>) gson
									.fromJson(
											jsonObject
													.getJSONObject(
															"generalResult")
													.getJSONArray(
															"result")
													.toString(),
											new TypeToken<List<TopicDetailListBean>>() {
											}.getType()));

							listView.setAdapter(new TopicLabelAdapter(
									ActivityLabel.this, tagDetailListBeans,
									handler));
							break;
						case 1:

							showError(jsonObject.getJSONObject(
									"generalResult").getString(
									"message"));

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
					showError(getString(R.string.network_error));
					break;
				}
			}
		});

		getAction.sendJsonPost();

	}

	/**
	 * Because the list is static, labels fetched once survive this activity being finished and
	 * reopened. Later visits show them without a request for as long as the process lives.
	 */
	private static List<TopicDetailListBean> tagDetailListBeans = new ArrayList<TopicDetailListBean>();

	/**
	 * Only chooses between cache and network. doInBackground returns "1" when labels are cached
	 * and null otherwise, and onPostExecute then shows the cache or starts the request on the UI
	 * thread.
	 */
	class getAsyncTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			// 第一个执行方法
			if (tagDetailListBeans.size() == 0) {
				// The progress dialog is shown only when a fetch will follow.
				showProgress("");
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// 执行中
			String reString = null;
			if (tagDetailListBeans.size() != 0) {
				reString = "1";
			}
			return reString;
		}

		@Override
		protected void onPostExecute(String result) {
			// 执行完成
			if (result == null) {
				getActivityPublish();
			} else {
				listView.setAdapter(new TopicLabelAdapter(ActivityLabel.this,
						tagDetailListBeans, handler));
				dismissProgress();
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 limits this to the first press, ignoring auto-repeat events while
		// the key is held. The close uses the same slide-down animation as the title's back view.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			finish();
			overridePendingTransition(R.anim.push_bottom_in,
					R.anim.push_bottom_out);
		}
		return false;
	}

}
