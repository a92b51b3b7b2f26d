/*
 * Settings screen that routes each row tap to a sub-screen, a confirm dialog or a local preference
 * update. The save-pictures check box and the review badge read their state from the stored
 * LoginConfig and SystemConfig and write it back there. Opening the store page counts as a review:
 * it hides the badge, saves that fact and posts a score request whose reply may broadcast the
 * points earned. Logging out runs through a login screen opened for a result, and any reply from
 * it closes this screen with code 10001.
 */
package com.minelio.mami;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.SystemConfig;
import com.minelio.bean.json.ChangeScoreBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.ChangeScoreAction;
import com.minelio.util.ComUtilities;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class SetupActivity extends BaseActivity implements View.OnClickListener {

	private CheckBox setup_account_savepic_cb;
	private TextView setup_cheer_pingjia_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup);
		initTitle();
		// initview must run before initdata because initdata reads the check box field that
		// initview assigns.
		initview();
		initdata();
	}

	private void initTitle() {
		LinearLayout title_head_back = (LinearLayout) findViewById(R.id.title_head_back);
		title_head_back.setOnClickListener(this);
		TextView title_head_text = (TextView) findViewById(R.id.title_head_text);
		title_head_text.setText(this.getResources().getString(R.string.title_activity_setup));
	}

	private void initdata() {
		// The listener is already attached at this point, so restoring a checked value runs it: it
		// saves the same value again and logs the open event.
		setup_account_savepic_cb.setChecked(ComUtilities.getLoginConfig(this).isSavePic());
	}

	private void initview() {
		setup_cheer_pingjia_count = (TextView) findViewById(R.id.setup_cheer_pingjia_count);
		SystemConfig systemConfig = ComUtilities.getSystemConfig(context);
		// The review badge appears only when no review has been recorded and the review-rejected
		// flag is set.
		if (!systemConfig.isHasPinglun() && systemConfig.isRejectPinglun()) {
			setup_cheer_pingjia_count.setVisibility(View.VISIBLE);
		} else {
			setup_cheer_pingjia_count.setVisibility(View.INVISIBLE);
		}
		setup_account_savepic_cb = (CheckBox) findViewById(R.id.setup_account_savepic_cb);
		findViewById(R.id.setup_account_modify_pwd).setOnClickListener(this);
		findViewById(R.id.setup_local_setup_about).setOnClickListener(this);
		findViewById(R.id.setup_local_setup_piccache).setOnClickListener(this);
		findViewById(R.id.setup_local_setup_notic).setOnClickListener(this);
		findViewById(R.id.setup_cheer_share).setOnClickListener(this);
		findViewById(R.id.setup_cheer_feedback).setOnClickListener(this);
		findViewById(R.id.setup_cheer_pingjia).setOnClickListener(this);
		findViewById(R.id.setup_draft_box).setOnClickListener(this);
		findViewById(R.id.setup_logout).setOnClickListener(this);
		setup_account_savepic_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
				LoginConfig loginConfig = ComUtilities.getLoginConfig(SetupActivity.this);
				// Each toggle is written straight to the stored login config, so the setting
				// persists without a separate save step.
				loginConfig.setSavePic(arg1);
				ComUtilities.saveLoginConfig(loginConfig, SetupActivity.this);
				if (arg1) {
					MobclickAgent.onEvent(context, "209_my_setup_open_save");
				} else {
					MobclickAgent.onEvent(context, "209_my_setup_close_save");
				}
			}
		});
	}

	public void onClick(View v) {
		if (Utils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.title_head_back:
			SetupActivity.this.finish();
			break;
		case R.id.setup_account_modify_pwd:
			// Only account type 1 can change its password; every other type gets a toast.
			if (ComUtilities.getLoginConfig(context).getAccountType() == 1) {
				Intent intentChange = new Intent();
				intentChange.setClass(this, ChangePasswdActivity.class);
				startActivity(intentChange);
			} else
				showToast("三方账户无法修改密码！");
			break;
		case R.id.setup_draft_box:
			Intent intentbox = new Intent();
			intentbox.setClass(this, DraftBoxActivity.class);
			startActivity(intentbox);
			break;
		case R.id.setup_local_setup_about:
			Intent intentAbout = new Intent();
			intentAbout.setClass(this, AboutActivity.class);
			startActivity(intentAbout);
			break;

		case R.id.setup_local_setup_piccache:
			View.OnClickListener delete = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					showProgress("正在清除");
					// Clearing starts one second after the progress indicator appears, while the
					// confirm dialog is dismissed at once, before the delay runs.
					new Handler().postDelayed(new Runnable() {

						@Override
						public void run() {
							MobclickAgent.onEvent(context, "209_my_setup_clean_cache");
							FinalBitmap fb = FinalBitmap.create(context);
							// Empties the FinalBitmap cache and Glide's memory cache; Glide's disk
							// cache is not touched here.
							fb.clearCache();
							Glide.get(context).clearMemory();
							dismissProgress();
						}
					}, 1000);
					SetupActivity.this.dissmissdialogBuilder();
				}
			};
			showNiftyDialog(delete, "是否确定清除缓存？");
			break;
		case R.id.setup_local_setup_notic:
			Intent intentNotice = new Intent();
			intentNotice.setClass(this, SetupMessageActivity.class);
			startActivity(intentNotice);
			break;
		case R.id.setup_cheer_share:
			MobclickAgent.onEvent(context, "personal_setting_recommond_evt");
			Intent intentShare = new Intent();
			intentShare.setClass(this, ShareYaoqingActivity.class);
			startActivity(intentShare);
			break;
		case R.id.setup_cheer_feedback:
			MobclickAgent.onEvent(context, "209_my_setup_feedback");
			Intent intent1 = new Intent();
			intent1.setClass(this, FeedBackActivity.class);
			String conversationId = new FeedbackAgent(this).getDefaultConversation().getId();
			intent1.putExtra("conversation_id", conversationId);
			startActivity(intent1);
			break;
		case R.id.setup_cheer_pingjia:
			MobclickAgent.onEvent(context, "209_my_setup_pinglun");
			// Opens this app's page in a store app by its package name.
			Uri uri = Uri.parse("market://details?id=" + getPackageName());
			Intent intentUri = new Intent("android.intent.action.VIEW", uri);
			intentUri.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			try {
				startActivity(intentUri);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				// With no store app installed, the break skips the steps below, so the badge stays
				// and no review is recorded.
				break;
			}
			setup_cheer_pingjia_count.setVisibility(View.INVISIBLE);
			SystemConfig systemConfig = ComUtilities.getSystemConfig(context);
			systemConfig.setHasPinglun(true);
			ComUtilities.saveSystemConfig(systemConfig, context);
			// Runs only after the store page has actually been launched.
			changeScore();
			break;
		case R.id.setup_logout:
			View.OnClickListener logout = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(context, "209_my_setup_logout");
					Intent intent = new Intent();
					intent.setClass(SetupActivity.this, LoginAccountActivity.class);
					// The result of request 5001 decides how this screen closes, in
					// onActivityResult.
					startActivityForResult(intent, 5001);
					SetupActivity.this.dissmissdialogBuilder();
				}
			};
			showNiftyDialog(logout, "别走，小蜜舍不得~>_<~", "退出登录", "残忍离开", "留在妈蜜");
			break;
		default:
			break;
		}
	}

	/**
	 * Reports the review action for points as code 16, using the app version name as the target,
	 * and sends it as a JSON post. Failures in building or sending are printed, and the screen
	 * carries on.
	 */
	private void changeScore() {
		ChangeScoreBean baseJsonBean;
		try {
			baseJsonBean = new ChangeScoreBean();
			LoginConfig loginConfig = ComUtilities.getLoginConfig(context);
			baseJsonBean.setUserId(loginConfig.getUserId());
			baseJsonBean.setToken(loginConfig.getToken());
			baseJsonBean.setCode("16");
			baseJsonBean.setTargetId(ComUtilities.getAppVersionName(context));
			ChangeScoreAction changeScoreAction = new ChangeScoreAction(baseJsonBean, loginConfig.getUserId(),
					loginConfig.getToken());
			changeScoreAction.setHttpCallBack(new HttpCallBack() {

				@Override
				public void httpStateListener(int state, Object object) {
					switch (state) {
					case ActionConstant.HTTP_STATE_SUCCESS:
						try {
							JSONObject jsonObject = new JSONObject(object.toString());
							// Only returnCode 0 is acted on; any other code and any parse error
							// are ignored.
							switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
							case 0:
								int score = jsonObject.getJSONObject("generalResult").getJSONObject("result").getInt("score");
								// A zero or negative score sends no broadcast. For example, a
								// score of 5 goes out as the string "5" together with the server's
								// score text.
								if (score > 0) {
									Intent vIntent = new Intent("action_score");
									vIntent.putExtra("integra", score + "");
									vIntent.putExtra("integraMessage", jsonObject.getJSONObject("generalResult")
											.getJSONObject("result").getString("scoreText"));
									sendBroadcast(vIntent);
								}
								break;
							default:
								break;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;

					default:
						break;
					}
				}
			});
			changeScoreAction.sendJsonPost();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 5001:
			switch (resultCode) {
			// Every reply from the login screen closes this screen with 10001; only result 1003
			// also forwards the returned data.
			case 1003:
				setResult(10001, data);
				finish();
				break;
			case 10001:
				setResult(10001);
				finish();
				break;
			default:
				setResult(10001);
				finish();
				break;
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
