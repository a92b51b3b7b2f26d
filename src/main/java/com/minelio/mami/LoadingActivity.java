package com.minelio.mami;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import com.minelio.app.MamiApplication;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.SystemConfig;
import com.minelio.bean.json.BaseJsonBean;
import com.minelio.bean.json.GetSystemBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.GetStartImageAction;
import com.minelio.http.action.GetSystemAction;
import com.minelio.util.ComUtilities;
import com.minelio.util.DeviceUuidFactory;
import com.minelio.util.ExampleUtil;
import com.minelio.util.LogUtil;
import com.minelio.util.StringUtil;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends BaseActivity {

	private String TAG = "LoadingActivityTAG";
	/**
	 * True only while a system request is in flight; cleared on any success or failure response.
	 */
	private boolean isGetSystem = false;
	/**
	 * Set only on returnCode 0. After that getSystem never sends again and initdata is free to
	 * navigate.
	 */
	private boolean hasGetSystem = false;
	private boolean isGetStartImage = false;
	private boolean hasGetStartImage = false;
	/**
	 * Set once navigation starts, so later timer ends, skips or image taps do nothing.
	 */
	private boolean hasfinish = false;
	/**
	 * Set when navigation was wanted before the system config arrived; the getSystem success
	 * handler checks it to call initdata.
	 */
	boolean in = false;
	private boolean hasStartImage = false;
	private int type;
	private String target;
	/**
	 * Countdown length in seconds; 3 unless the start-image response supplies another value.
	 */
	private int time = 3;
	LinearLayout pass;
	TextView timeView;
	ImageView reflush;
	private TimeCount timeCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_loading);

		reflush = (ImageView) findViewById(R.id.reflush);
		pass = (LinearLayout) findViewById(R.id.pass);
		timeView = (TextView) findViewById(R.id.time);
		// The login flag depends only on whether a non-empty token is stored.
		if (StringUtil.notEmpty(ComUtilities.getLoginConfig(this).getToken())) {
			MamiApplication.getInstance().islogin = true;
		} else {
			MamiApplication.getInstance().islogin = false;
		}
		// When MainTabsActivity.isInground is true, this screen closes at once and sends no
		// requests.
		if (MainTabsActivity.isInground) {
			finish();
		}
		else {
			pass.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Skip goes onward if the config is already held; otherwise it marks in so the
					// pending response finishes the job.
					if (hasGetSystem) {
						initdata();
					} else {
						in = true;
						getSystem();
					}
					MobclickAgent.onEvent(context, "209_load_click_pass");
				}
			});
			getStartImage();
			new goAsyncTask().execute();

			findViewById(R.id.reflush).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the image navigates only after both responses succeeded. The two
					// calls below then do nothing because of their has flags, but they retry
					// whichever request has not yet succeeded.
					if (hasGetStartImage && hasGetSystem) {
						loadClick();
					}
					getStartImage();
					getSystem();
				}
			});
		}
	}

	/**
	 * With a start image, opens the main tabs with its type and target and isGuanggao set, and
	 * skips the token and welcome checks in initdata. Without one, it defers to initdata.
	 */
	private void loadClick() {
		if (!hasfinish) {
			if (hasStartImage) {
				Intent intent = new Intent(this, MainTabsActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("target", target);
				intent.putExtra("isGuanggao", true);
				startActivity(intent);
				finish();
				hasfinish = true;
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("type", type + "");
				map.put("target", target);
				MobclickAgent.onEvent(context, "209_load_click", map);
			} else {
				initdata();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops onFinish from calling initdata after the activity is gone.
		if (timeCount != null) {
			timeCount.cancel();
		}
		super.onDestroy();
	}

	private void initdata() {
		LogUtil.i(TAG, "initdata");
		if (hasGetSystem) {
			if (!hasfinish) {

				hasfinish = true;
				// A stored token leads to the main tabs, passing on the camera and push extras
				// this activity was started with; no token leads to the login screen.
				if (StringUtil.notEmpty(ComUtilities.getLoginConfig(context).getToken())) {
					Intent intent = new Intent(this, MainTabsActivity.class);
					intent.putExtra("isTakeCamera", getIntent().getBooleanExtra("isTakeCamera", false));
					intent.putExtra("photoName", getIntent().getStringExtra("photoName"));
					intent.putExtra("newMessageType", getIntent().getIntExtra("newMessageType", -1));
					intent.putExtra("msgUrl", getIntent().getStringExtra("msgUrl"));
					intent.putExtra("msgTarget", getIntent().getStringExtra("msgTarget"));
					intent.putExtra("imageId", getIntent().getStringExtra("imageId"));
					intent.putExtra("msgContent", getIntent().getStringExtra("msgContent"));
					intent.putExtra("isPush", getIntent().getBooleanExtra("isPush", false));
					startActivity(intent);
				} else {
					Intent intent = new Intent(this, LoginAccountActivity.class);
					intent.putExtra("isLogin", true);
					startActivity(intent);
				}
				SystemConfig systemConfig = ComUtilities.getSystemConfig(this);
				// The welcome screen is started after the main target, so it opens on top of it.
				// This happens whenever the stored welcome version differs from the current
				// version name.
				if (!systemConfig.getWelcomeVersion().equals(ComUtilities.getAppVersionName(this))) {
					Intent intent = new Intent(this, WelcomeActivity.class);
					startActivity(intent);
				}
				finish();
			}
		} else {
			in = true;
			getSystem();
		}
	}

	/**
	 * Sends at most one start-image request at a time, and none after one has succeeded. The
	 * request carries the stored user id and token.
	 */
	private void getStartImage() {
		if (!isGetStartImage && !hasGetStartImage) {
			isGetStartImage = true;
			LoginConfig loginConfig = ComUtilities.getLoginConfig(context);
			BaseJsonBean baseBean = new BaseJsonBean();
			baseBean.setUserId(loginConfig.getUserId());
			baseBean.setToken(loginConfig.getToken());
			GetStartImageAction action = new GetStartImageAction(baseBean, loginConfig.getUserId(), loginConfig.getToken());
			action.setHttpCallBack(new HttpCallBack() {

				@Override
				public void httpStateListener(int state, Object content) {
					switch (state) {
					case ActionConstant.HTTP_STATE_START:
						break;
					case ActionConstant.HTTP_STATE_ONLOAD:
						break;
					case ActionConstant.HTTP_STATE_SUCCESS:
						try {
							JSONObject allObject = new JSONObject(content.toString());
							switch (allObject.getJSONObject("generalResult").getInt("returnCode")) {
							case 0:
								try {
									Glide.with(context).load(allObject.getJSONObject("generalResult").getJSONObject("result").getString("image"))
											.crossFade().error(R.drawable.loading_bg).placeholder(R.drawable.loading_bg).into(reflush);
									// If any of these fields is missing, the catch sets
									// hasStartImage false, so the flow continues through initdata
									// instead of the countdown.
									hasStartImage = allObject.getJSONObject("generalResult").getJSONObject("result").getBoolean("hasStartImage");
									type = allObject.getJSONObject("generalResult").getJSONObject("result").getInt("type");
									target = allObject.getJSONObject("generalResult").getJSONObject("result").getString("target");
									time = allObject.getJSONObject("generalResult").getJSONObject("result").getInt("time");
								} catch (Exception e) {
									hasStartImage = false;
									e.printStackTrace();
								}
								// Marked as received even when parsing the result failed, so a
								// later tap on the image can navigate.
								hasGetStartImage = true;

								if (hasStartImage) {
									pass.setVisibility(View.VISIBLE);
									// The server time is in seconds; for example, time 5 gives a
									// 5000 ms countdown with 1000 ms ticks.
									timeCount = new TimeCount(time * 1000, 1000, timeView);
									timeCount.start();
								} else {
									initdata();
								}
								break;
							case 1:
								// On returnCode 1 only a dialog appears and nothing navigates.
								// hasGetStartImage stays false, so a tap on the image resends the
								// request.
								httpErrorDialog(allObject.getJSONObject("generalResult").getString("message"));
								break;
							default:
								break;
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
							// A response that is not valid JSON skips the start image and proceeds
							// as if none existed.
							initdata();
						}
						isGetStartImage = false;
						break;
					case ActionConstant.HTTP_STATE_FAIL:
						httpErrorDialog(getString(R.string.network_error));
						isGetStartImage = false;
						break;
					default:
						isGetStartImage = false;
						break;
					}
				}
			});
			action.sendJsonPost();
		}
	}

	/**
	 * Shows the remaining seconds in the given view, which it makes visible when constructed, and
	 * calls initdata when time runs out.
	 */
	class TimeCount extends CountDownTimer {
		private TextView bt;

		public TimeCount(long millisInFuture, long countDownInterval, TextView bt) {
			super(millisInFuture, countDownInterval);
			this.bt = bt;
			bt.setVisibility(View.VISIBLE);
		}

		@Override
		public void onFinish() {
			MobclickAgent.onEvent(context, "209_load_click_over");
			initdata();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 4300 ms left shows "4s".
			bt.setText((millisUntilFinished / 1000) + "s");
		}
	}

	/**
	 * Does setup work off the UI thread. onPreExecute also starts the system request from the UI
	 * thread.
	 */
	class goAsyncTask extends AsyncTask<String, Integer, String> {

		// 该方法不运行在UI线程中，主要用于异步操作
		@Override
		protected String doInBackground(String... params) {
			SystemConfig systemConfig = ComUtilities.getSystemConfig(context);
			// Runs only when the stored version differs from the current one, so the two flags are
			// reset once per app version.
			if (!systemConfig.getPinglunVersion().equals(ComUtilities.getAppVersionName(context))) {
				// 应用平级第一次开机。将对应的平级应用的拒绝、有无平级设置false
				systemConfig.setPinglunVersion(ComUtilities.getAppVersionName(context));
				systemConfig.setRejectPinglun(false);
				systemConfig.setHasPinglun(false);
				ComUtilities.saveSystemConfig(systemConfig, context);
			}
			// Fills the application-wide DisplayMetrics from the default display.
			getWindowManager().getDefaultDisplay().getMetrics(MamiApplication.getDisplayMetrics());
			setTag();
			return null;
		}

		// 该方法运行在UI线程中，可以对UI组件进行操作
		@Override
		protected void onPreExecute() {
			// Posting with a 1 ms delay runs getSystem on the UI thread in a later loop pass
			// rather than inside onPreExecute.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getSystem();
				}
			}, 1);
			super.onPreExecute();
		}

		// 该方法运行在UI线程中，在doInBackground执行完毕后被自动调用
		@Override
		protected void onPostExecute(String result) {
		}

	}

	/**
	 * Builds the system request from the app version, OS version, stored user id and a device
	 * UUID. The phone id is trimmed text of that UUID.
	 */
	private void getSystem() {
		if (!isGetSystem && !hasGetSystem) {
			isGetSystem = true;
			GetSystemBean getSystemBean = new GetSystemBean();
			getSystemBean.setAppChannel("官网");
			getSystemBean.setAppVersion(ComUtilities.getAppVersionName(this));
			getSystemBean.setOsVersion(ComUtilities.getOsVersionName());
			getSystemBean.setUserId(ComUtilities.getLoginConfig(context).getUserId());
			getSystemBean.setType("2");
			getSystemBean.setPhoneId(new DeviceUuidFactory(context).getDeviceUuid().toString().trim());// 目前先用唯一识别码代替imei
			GetSystemAction getSystemAction = new GetSystemAction(getSystemBean, null, null);
			getSystemAction.setHttpCallBack(new HttpCallBack() {

				@Override
				public void httpStateListener(int state, Object content) {
					switch (state) {
					case ActionConstant.HTTP_STATE_START:
						break;
					case ActionConstant.HTTP_STATE_ONLOAD:
						break;
					case ActionConstant.HTTP_STATE_SUCCESS:
						// Cleared before the returnCode is checked, so a failed returnCode still
						// allows another request later.
						isGetSystem = false;
						JSONObject allObject;
						try {
							allObject = new JSONObject(content.toString());
							switch (allObject.getJSONObject("generalResult").getInt("returnCode")) {
							case 0:
								dismissProgress();
								hasGetSystem = true;
								LoginConfig loginConfig = ComUtilities.getLoginConfig(LoadingActivity.this);
								// The raw result string is stored in the login config for later
								// use.
								loginConfig.setSystemConfigBean(allObject.getJSONObject("generalResult").getString("result"));
								ComUtilities.saveLoginConfig(loginConfig, LoadingActivity.this);
								// 进入应用
								if (in) {
									initdata();
								}
								break;
							case 1:
								httpErrorDialog(allObject.getJSONObject("generalResult").getString("message"));
								break;
							default:
								break;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

						break;
					case ActionConstant.HTTP_STATE_FAIL:
						isGetSystem = false;
						httpErrorDialog(getString(R.string.network_error));
						break;
					default:
						break;
					}
				}
			});
			getSystemAction.sendJsonPost();
		}
	}

	/**
	 * Picks the tag pair from isPushTime and splits it into an ordered set. If any item fails
	 * validation, it returns before tags are sent and before the notification style is set.
	 */
	private void setTag() {

		String tag = null;
		if (ComUtilities.getLoginConfig(LoadingActivity.this).isPushTime()) {
			tag = "all,night";
		} else {
			tag = "all,day";
		}

		if (TextUtils.isEmpty(tag)) {
			return;
		}

		// ","隔开的多个 转换成 Set
		String[] sArray = tag.split(",");
		Set<String> tagSet = new LinkedHashSet<String>();
		for (String sTagItme : sArray) {
			if (!ExampleUtil.isValidTagAndAlias(sTagItme)) {
				return;
			}
			tagSet.add(sTagItme);
		}

		// 调用JPush API设置Tag
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));

		// 自定义样式
		setStyleBasic();
	}

	/**
	 * Turns the sound and zhendong preferences into a notificationDefaults bitmask. Both on gives
	 * DEFAULT_SOUND | DEFAULT_VIBRATE, neither gives 0. The builder is registered under id 1 and
	 * clears the notification when it is tapped.
	 */
	private void setStyleBasic() {
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
		builder.statusBarDrawable = R.drawable.ic_launcher;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;

		// 提醒 设置
		boolean sound = ComUtilities.getLoginConfig(LoadingActivity.this).isPushSound();
		boolean zhendong = ComUtilities.getLoginConfig(this).isPushZD();
		if (sound && zhendong) {
			builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
		} else if (sound) {
			builder.notificationDefaults = Notification.DEFAULT_SOUND;
		} else if (zhendong) {
			builder.notificationDefaults = Notification.DEFAULT_VIBRATE;
		} else {
			builder.notificationDefaults = 0;
		}
		JPushInterface.setPushNotificationBuilder(1, builder);

	}

	/**
	 * Message codes that mHandler uses to choose whether to set an alias or tags.
	 */
	private static final int MSG_SET_ALIAS = 1001;

	private static final int MSG_SET_TAGS = 1002;

	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d(TAG, "Set alias in handler.");
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
				break;

			case MSG_SET_TAGS:
				Log.d(TAG, "Set tags in handler.");
				JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
				break;

			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};

	/**
	 * Code 0 is logged as success. For code 6002, which the log text calls a timeout, it resends
	 * the alias after 60 000 ms if the device is connected. Any other code is only logged.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
				} else {
					Log.i(TAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}

		}

	};

	/**
	 * Same handling as the alias callback, but the retry resends the returned tag set as
	 * MSG_SET_TAGS.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;

			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				if (ExampleUtil.isConnected(getApplicationContext())) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
				} else {
					Log.i(TAG, "No network");
				}
				break;

			default:
				logs = "Failed with errorCode = " + code;
				Log.e(TAG, logs);
			}

		}

	};

}
