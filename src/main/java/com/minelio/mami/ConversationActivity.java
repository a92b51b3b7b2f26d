/*
 * Runs a private chat screen that opens only after the server allows it. onCreate shows a progress
 * indicator, reads the stored system config for mamiId, and sends a check request built from the
 * latest message in the conversation. The content view is set only when the reply has returnCode
 * 0. Codes 1 and 2 and network failure show a dialog and close the screen. The behavior listener
 * is registered in onResume and cleared in onPause. For targets other than mamiId, an action-bar
 * button opens a dialog whose choices post a report through doReport.
 */
package com.minelio.mami;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.SystemConfigBean;
import com.minelio.bean.json.CheckPublishMessageBean;
import com.minelio.bean.json.DoReportBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.CheckPublishMessageAction;
import com.minelio.http.action.DoReportAction;
import com.minelio.util.ComUtilities;
import com.minelio.util.LogUtil;
import com.minelio.util.StringUtil;
import com.minelio.view.niftydialog.Effectstype;
import com.minelio.view.niftydialog.NiftydialogBuilder2;

import io.rong.imkit.RongIM;
import io.rong.imkit.view.ActionBar;
import io.rong.imlib.RongIMClient;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会话界面。
 */
public class ConversationActivity extends BaseActivity {

	boolean isLoaded = false;
	ActionBar mActionBar;
	/**
	 * Starts empty, so the StringUtil.notEmpty check in the success callback fails unless onCreate
	 * finds a value in the stored config.
	 */
	String mamiId = "";
	RongIM.ConversationBehaviorListener mBehaviorListener;

	/**
	 * 初始化 View。
	 *
	 * @param savedInstanceState
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The indicator stays up until the check request's callback reaches success, failure or an
		// unknown state.
		showProgress("加载中...");
		Gson gson = new Gson();
		LoginConfig lc = ComUtilities.getLoginConfig(context);
		// The system config is held in LoginConfig as a JSON string and parsed with Gson here.
		SystemConfigBean systemConfigBean = gson.fromJson(
				lc.getSystemConfigBean(), SystemConfigBean.class);
		mamiId = systemConfigBean.getMamiId();

		// The layout is not set here. It is set only in the success callback, so until then the
		// screen shows just the progress indicator.
		getCheckPublishMessage();

		mBehaviorListener = new RongIM.ConversationBehaviorListener() {
			@Override  //用户点击头像的事件
			public boolean onClickUserPortrait(Context context, RongIMClient.ConversationType conversationType, RongIMClient.UserInfo userInfo) {
				LogUtil.e("sssss", userInfo.getName());
				// The sender's id is passed as the string extra "otherId" with request code 10001.
				// Returning false does not mark the click as consumed.
				Intent intent = new Intent(ConversationActivity.this.context, OtherUserInfoActivity.class);
				intent.putExtra("otherId",userInfo.getUserId()+"");
				startActivityForResult(intent, 10001);
				return false;
			}

			//用户点击消息的事件
			@Override

			public boolean onClickMessage(Context context, RongIMClient.Message message) {
				return false;
			}
		};
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The listener is registered on RongIM statically, so it is set only while this screen is
		// in the foreground.
		RongIM.setConversationBehaviorListener(mBehaviorListener);
	}

	@Override
	protected void onPause() {
		// It is cleared before super.onPause so portrait clicks are not routed here once another
		// screen takes over.
		RongIM.setConversationBehaviorListener(null);
		super.onPause();
	}

	private void getCheckPublishMessage() {
		final RongIMClient client = RongIM.getInstance().getRongIMClient();
		// Needs an intent with a data URI holding a targetId query parameter. getData() is
		// dereferenced directly.
		final String targetId = getIntent().getData().getQueryParameter("targetId");
		LoginConfig lc = ComUtilities.getLoginConfig(context);

		final CheckPublishMessageBean getSystemBean = new CheckPublishMessageBean();
		getSystemBean.setUserId(lc.getUserId());
		getSystemBean.setToken(lc.getToken());

		try{
			// Fetches only the single newest message of the private conversation with targetId.
			List<RongIMClient.Message> messages = client.getLatestMessages(RongIMClient.ConversationType.PRIVATE, targetId,1);
			// With a message, the request carries its sender, target and received time, for
			// example "1400000000000" as a decimal string. With none, it carries only toUserId =
			// targetId.
			if (messages != null && messages.size() > 0){
				getSystemBean.setFromUserId(messages.get(0).getSenderUserId());
				getSystemBean.setToUserId(messages.get(0).getTargetId());
				getSystemBean.setLastTime(String.valueOf(messages.get(0).getReceivedTime()));
			}else {
				getSystemBean.setToUserId(targetId);
			}
		}catch (Exception e){
			// A failure while reading history is only printed, and the request is still sent with
			// whatever fields were already set.
			e.printStackTrace();
		}

		CheckPublishMessageAction getSystemAction = new CheckPublishMessageAction(
				getSystemBean, lc.getUserId(), lc.getToken());
		getSystemAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int what, Object obj) {
				switch (what) {
					case ActionConstant.HTTP_STATE_START:
						break;
					case ActionConstant.HTTP_STATE_ONLOAD:
						break;
					case ActionConstant.HTTP_STATE_SUCCESS:
						// START and ONLOAD leave the indicator showing. Success, failure and any
						// other state dismiss it.
						dismissProgress();
						try {
							JSONObject jo = new JSONObject(obj.toString());
							int returnCode = jo.getJSONObject("generalResult")
									.getInt("returnCode");
							switch (returnCode) {
								case 0:
									// The URI is rebuilt with the same targetId and title plus
									// displayInput taken from the server's "result" string. This
									// happens before setContentView, so the intent already carries
									// it when the layout is inflated.
									getIntent().setData(Uri.parse("rong://io.rong.imkit.demo").buildUpon()
											.appendPath("conversation")
											.appendPath("private")
											.appendQueryParameter("targetId", getIntent().getData().getQueryParameter("targetId"))
											.appendQueryParameter("displayInput", jo.getJSONObject("generalResult").getString("result"))
											.appendQueryParameter("title", getIntent().getData().getQueryParameter("title"))
											.build());
									setContentView(R.layout.activity_conversation);
									mActionBar = (ActionBar) findViewById(R.id.rc_actionbar);
									mActionBar.getTitleTextView().setTextColor(getResources().getColor(R.color.white));
									mActionBar.getTitleTextView().setText(getIntent().getData().getQueryParameter("title"));

									mActionBar.setOnBackClick(new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											finish();
										}
									});
									// The report button is added only when mamiId is known and the
									// chat is not with mamiId itself.
									if (StringUtil.notEmpty(mamiId) && !mamiId.equals(targetId)){
										LayoutInflater factoryInflate = LayoutInflater.from(ConversationActivity.this);
										// The action bar is passed as parent only for layout
										// params. attachToRoot is false because the button is
										// added explicitly below.
										final Button button = (Button) factoryInflate.inflate(R.layout.ui_action_btn, mActionBar, false);
										button.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												final NiftydialogBuilder2 niftyDialog = NiftydialogBuilder2.getInstance(ConversationActivity.this);
												Effectstype effect = Effectstype.Fall;
												niftyDialog.withTitle(getResources().getString(R.string.talk_title))
														.isCancelableOnTouchOutside(true)
														.withDuration(500)
														.withEffect(effect)
														.withButton1Text(getResources().getString(R.string.talk_close))
														.withButton2Text(getResources().getString(R.string.talk_jubao))
														.setButton1Click(new View.OnClickListener() {
															@Override
															public void onClick(View v) {
																// The talk_close button reports with type "1" and
																// the talk_jubao button with type "2". Both dismiss
																// the dialog right after starting the request.
																doReport("1");
																niftyDialog.dismiss();
															}
														}).setButton2Click(new View.OnClickListener() {
													@Override
													public void onClick(View v) {
														doReport("2");
														niftyDialog.dismiss();
													}
												}).withButton4Text(getResources().getString(R.string.talk_cancel))
														.setButton4Click(new View.OnClickListener() {
															@Override
															public void onClick(View v) {
																niftyDialog.dismiss();
															}
														}).show();
											}
										});

										mActionBar.addView(button);

									}
									break;
								case 1: // 请求失败
									// On code 1 the server's message is shown and the screen
									// closes without ever setting the layout.
									httpErrorDialog(jo.getJSONObject(
											"generalResult").getString("message"));
									finish();
									break;
								case 2: // 未登陆
									tokenErrorDialog();
									finish();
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
						finish();
						break;
					default:
						dismissProgress();
						break;
				}
			}
		});

		getSystemAction.sendJsonPost();
	}

	/**
	 * Posts a report of the given type against the chat's targetId using the stored userId and
	 * token. Only success closes the screen. Errors leave it open.
	 */
	private void doReport(String type) {
		// It is read again from the intent URI, which the check callback rebuilt with the same
		// targetId.
		final String targetId = getIntent().getData().getQueryParameter("targetId");
		LoginConfig lc = ComUtilities.getLoginConfig(context);

		final DoReportBean doReportBean = new DoReportBean();
		doReportBean.setUserId(lc.getUserId());
		doReportBean.setToken(lc.getToken());
		doReportBean.setToUserId(targetId);
		doReportBean.setType(type);

		DoReportAction doReportAction = new DoReportAction(doReportBean, lc.getUserId(), lc.getToken());
		doReportAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int what, Object obj) {
				switch (what) {
					case ActionConstant.HTTP_STATE_START:
						break;
					case ActionConstant.HTTP_STATE_ONLOAD:
						break;
					case ActionConstant.HTTP_STATE_SUCCESS:
						// No progress indicator is shown when the report starts, so this dismiss
						// only matters if one is already up.
						dismissProgress();
						try {
							JSONObject jo = new JSONObject(obj.toString());
							int returnCode = jo.getJSONObject("generalResult").getInt("returnCode");
							switch (returnCode) {
								case 0:
									showToast("操作完成");
									// It closes the conversation as soon as the server confirms
									// the report.
									finish();
									break;
								case 1: // 请求失败
									httpErrorDialog(jo.getJSONObject(
											"generalResult").getString("message"));
									break;
								case 2: // 未登陆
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
						dismissProgress();
						break;
				}
			}
		});

		doReportAction.sendJsonPost();
	}
}
