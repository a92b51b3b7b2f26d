/*
 * Runs the login screen: each launch wipes the stored session, registers the QQ, WeChat and Sina
 * handlers with the Umeng social service, then waits for a tap. A QQ or Sina tap runs OAuth,
 * fetches the platform profile, and posts a LoginAppAction with the platform's account type code.
 * The account and register buttons start child screens whose results come back through
 * onActivityResult. A successful server login saves the session in LoginConfig, returns result
 * 10001, binds the user id as the JPush alias through mHandler, and opens MainTabsActivity only
 * when the caller passed isLogin.
 */
package com.minelio.mami;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.minelio.app.MamiApplication;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.LoginAppBean;
import com.minelio.constant.Constant;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.LoginAppAction;
import com.minelio.util.ComUtilities;
import com.minelio.util.ExampleUtil;

import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类名:LoginActivity.java <br/>
 * 功能说明:登录界面(微博,QQ,有账号直接登录,无账号注册) <br/>
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout login_sina_lp;
	private RelativeLayout login_qq_lp;
	private RelativeLayout login_has_account_lp;
	private RelativeLayout login_register_lp;

	private String TAG = "LoginActivityTAG";
	/**
	 * Read from the "isLogin" intent extra, default false; when true every success path also
	 * starts MainTabsActivity, otherwise the screen only returns a result to whoever started it.
	 */
	private boolean isLogin;

	/**
	 * One social service instance holds the registered SSO handlers, and the OAuth flow, the
	 * profile request and the SSO callback in onActivityResult all go through it.
	 */
	private UMSocialService mController = UMServiceFactory.getUMSocialService("com.minelio.mami");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		isLogin = getIntent().getBooleanExtra("isLogin", false);
		// The session is cleared before anything else, so any login that is not finished leaves
		// the app logged out.
		initLog();
		// Platform handlers are registered before initview wires the buttons, so they exist before
		// the first tap can start OAuth.
		addQQPlatform();
		addWXPlatform();
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		initview();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Pressing back only asks for confirmation; confirming closes the dialog and exits the
			// whole app through MamiApplication.
			View.OnClickListener logout = new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					dissmissdialogBuilder();
					MamiApplication.getInstance().exit();
				}
			};
			showNiftyDialog(logout, "是否确定退出程序？");
		}

		// Returns false for every key, including back, after the dialog is shown.
		return false;
	}

	/**
	 * Resets the saved login to account type 1 with empty token, motherDays, avatar, user id and
	 * name; the phone field is not touched.
	 */
	private void initLog() {
		LoginConfig loginConfig = ComUtilities.getLoginConfig(context);
		loginConfig.setAccountType(1);
		loginConfig.setToken("");
		loginConfig.setMotherDays("");
		loginConfig.setAdvatar("");
		loginConfig.setUserId("");
		loginConfig.setUserName("");
		ComUtilities.saveLoginConfig(loginConfig, context);
	}

	private void initview() {
		login_sina_lp = (RelativeLayout) findViewById(R.id.login_sina_lp);
		login_sina_lp.setOnClickListener(this);

		login_qq_lp = (RelativeLayout) findViewById(R.id.login_qq_lp);
		login_qq_lp.setOnClickListener(this);

		login_has_account_lp = (RelativeLayout) findViewById(R.id.login_has_account_lp);
		login_has_account_lp.setOnClickListener(this);

		login_register_lp = (RelativeLayout) findViewById(R.id.login_register_lp);
		login_register_lp.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes match onClick: 1001 is the account login screen and 1003 is registration.
		// The child must return a result code equal to its request code, otherwise nothing happens
		// and this screen stays open.
		switch (requestCode) {
		case 1001:
			switch (resultCode) {
			case 1001:
				if (isLogin) {
					Intent mainTabsIntent = new Intent(LoginActivity.this, MainTabsActivity.class);
					startActivity(mainTabsIntent);
				}

				// Same result code the social login sends on success, so the caller sees one
				// outcome for both login paths.
				setResult(10001);
				finish();
				break;

			default:
				break;
			}
			break;
		case 1003:
			switch (resultCode) {
			case 1003:

				// The "isReg" intent is built in every case, because it is also returned as result
				// data when isLogin is false and nothing is started.
				Intent mainTabsIntent = new Intent(LoginActivity.this, MainTabsActivity.class);
				mainTabsIntent.putExtra("isReg", true);
				if (isLogin) {
					startActivity(mainTabsIntent);
				}

				setResult(1003,mainTabsIntent);
				finish();
				break;

			default:
				break;
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
		/** 交给SSO授权回调处理 */
		try {
			// Runs after this screen's own handling, for every request code; the handler is looked
			// up by request code, so only codes owned by a registered SSO handler finish an
			// authorization, and any exception is printed and dropped.
			UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
			if (ssoHandler != null) {
				ssoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// Repeated fast taps are ignored, which keeps two OAuth flows or two child screens from
		// starting.
		if (Utils.isFastDoubleClick()) {
			return;
		}
		Intent intent = new Intent(LoginActivity.this, MainTabsActivity.class);
		switch (v.getId()) {
		case R.id.login_qq_lp:
			login(SHARE_MEDIA.QQ);
			break;
		case R.id.login_sina_lp:
			login(SHARE_MEDIA.SINA);
			break;
		case R.id.login_has_account_lp:
			Intent loginAccountIntent = new Intent(this, LoginAccountActivity.class);
			// The result comes back to onActivityResult under request code 1001.
			startActivityForResult(loginAccountIntent, 1001);

			break;
		case R.id.login_register_lp:

			Intent regIntent = new Intent(this, RegisterActivity.class);
			// The result comes back to onActivityResult under request code 1003.
			startActivityForResult(regIntent, 1003);
			break;
		default:
			break;
		}
	}

	/**
	 * @功能描述 : 添加QQ平台支持, 并设置QQ分享的target url
	 */
	private void addQQPlatform() {
		String appId = Constant.QQ_APP_ID;
		String appKey = Constant.QQ_APP_KEY;
		// 添加QQ支持, 并且设置QQ分享内容的target url
		UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, appId, appKey);
		qqSsoHandler.setTargetUrl("http://www.umeng.com");
		qqSsoHandler.addToSocialSDK();
	}

	/**
	 * @功能描述 : 添加微信平台分享
	 */
	private void addWXPlatform() {
		String appId = "YOUR_WX_APP_ID";
		String appSecret = "YOUR_WX_APP_SECRET";
		// 添加微信平台
		UMWXHandler wxHandler = new UMWXHandler(this, appId, appSecret);
		wxHandler.addToSocialSDK();

		// 支持微信朋友圈
		UMWXHandler wxCircleHandler = new UMWXHandler(this, appId, appSecret);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	private void login(final SHARE_MEDIA platform) {
		mController.doOauthVerify(LoginActivity.this, platform, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA platform) {
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA platform) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA platform) {
				// Authorization counts as successful only when a non-empty uid comes back; a
				// missing or empty uid shows a toast and stops the flow.
				String uid = value.getString("uid");
				String name = value.getString("nickname");
				if (!TextUtils.isEmpty(uid)) {
					getUserInfo(platform, uid, name);
				} else {
					showToast("授权失败...");
				}
			}

			@Override
			public void onCancel(SHARE_MEDIA platform) {
			}
		});
	}

	/**
	 * 获取用户信息
	 * 
	 * @param platform
	 * @param uid
	 * @param name
	 */
	private void getUserInfo(final SHARE_MEDIA platform, final String uid, final String name) {
		mController.getPlatformInfo(LoginActivity.this, platform, new SocializeListeners.UMDataListener() {

			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(int status, Map<String, Object> info) {
				// Only status 200 continues. The platform picks both the server account type code
				// and the profile key for the name: WEIXIN sends 4 with "nickname", QQ 3 and SINA
				// 2 with "screen_name". Any other platform sends nothing.
				if (status == 200) {
					if (SHARE_MEDIA.WEIXIN.name().equals(platform.name())) {
						login("4", uid, info.get("nickname").toString().trim());

					}
					if (SHARE_MEDIA.QQ.name().equals(platform.name())) {
						login("3", uid, info.get("screen_name").toString().trim());
					}
					if (SHARE_MEDIA.SINA.name().equals(platform.name())) {
						login("2", uid, info.get("screen_name").toString().trim());
					}
				} else {
					showToast("获取用户信息失败");
				}
			}// end onComplete
		});
	}

	/**
	 * 网络登陆 2:新浪,3:QQ,4:微信
	 * 
	 * @param accountType
	 * @param accountId
	 * @param nickname
	 *            void
	 */
	private void login(final String accountType, final String accountId, final String nickname) {
		// The progress dialog stays up through START and ONLOAD and is dismissed on FAIL, SUCCESS
		// or any other state.
		showProgress(getString(R.string.hold));
		LoginAppBean loginAppBean = new LoginAppBean();
		loginAppBean.setAccountId(accountId);
		// Social logins send an empty password and phone; the server identifies the user by
		// accountId together with accountType.
		loginAppBean.setPassword("");
		loginAppBean.setPhone("");
		loginAppBean.setNickname(nickname);
		loginAppBean.setAccountType(accountType);
		loginAppBean.setOsVersion(ComUtilities.getOsVersionName());
		loginAppBean.setAppVersion(ComUtilities.getAppVersionName(this));

		LoginAppAction loginAppAction = new LoginAppAction(loginAppBean, null);
		loginAppAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int httpState, Object object) {
				logi(TAG, httpState + "");
				switch (httpState) {
				case ActionConstant.HTTP_STATE_START:
					break;
				case ActionConstant.HTTP_STATE_ONLOAD:
					break;
				case ActionConstant.HTTP_STATE_FAIL:// 网络错误
					dismissProgress();
					showError(getString(R.string.network_error));
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:// 请求完成
					dismissProgress();
					JSONObject jsonObject;
					try {
						// The response is expected as {generalResult: {returnCode, message,
						// result}}.
						jsonObject = new JSONObject(object.toString());
						int code = jsonObject.getJSONObject("generalResult").getInt("returnCode");
						// Code 0 stores the session and closes the screen, and code 1 shows the
						// server's message. Any other code, or a JSON error, shows the network
						// error.
						switch (code) {
						case 0:// 成功
							// Every field is read before saveLoginConfig, so a missing field
							// throws JSONException, nothing is saved, and the user sees the
							// network error.
							JSONObject json = jsonObject.getJSONObject("generalResult").getJSONObject("result");

							LoginConfig loginConfig = ComUtilities.getLoginConfig(LoginActivity.this);
							loginConfig.setAdvatar(json.getString("advatar"));
							loginConfig.setPhone(json.getString("phone"));
							loginConfig.setAccountType(json.getInt("accountType"));
							loginConfig.setUserId(json.getString("id"));
							loginConfig.setUserName(json.getString("nickname"));
							loginConfig.setToken(json.getString("token"));
							loginConfig.setMotherDays(json.getString("motherDays"));
							ComUtilities.saveLoginConfig(loginConfig, LoginActivity.this);

							setResult(10001);
							// The server user id becomes the JPush alias; the call only queues a
							// message on mHandler and does not block the finish below.
							setAlias(json.getString("id"));
							showToast("登录成功");

							if (isLogin) {

								Intent mainTabsIntent = new Intent(LoginActivity.this, MainTabsActivity.class);

								startActivity(mainTabsIntent);
							}
							finish();
							break;
						case 1:// 失败, 显示服务端返回的信息
							showError(jsonObject.getJSONObject("generalResult").getString("message"));
							break;
						default:
							showError(getString(R.string.network_error));
							break;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showError(getString(R.string.network_error));
					}
					break;
				default:
					dismissProgress();
					break;
				}
			}
		});
		loginAppAction.sendJsonPost();
	}

	/**
	 * Message codes for mHandler: MSG_SET_ALIAS carries the alias String in obj and MSG_SET_TAGS
	 * carries a Set<String>.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

	/**
	 * Every JPush alias and tag call goes through this handler, both the first request from
	 * setAlias and the delayed retries from the callbacks.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d(TAG, "Set alias in handler.");
				// Sets only the alias; a null tag set is passed.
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
	 * An empty alias, or one rejected by ExampleUtil.isValidTagAndAlias, is dropped without a log
	 * line or a retry.
	 */
	private void setAlias(String alias) {
		if (TextUtils.isEmpty(alias)) {
			return;
		}
		if (!ExampleUtil.isValidTagAndAlias(alias)) {
			return;
		}

		// 通过Handler调用JPush API设置Alias
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}

	/**
	 * Code 0 is success. Code 6002 (timeout) posts the same alias again after 1000 * 60 = 60000
	 * ms, but only when there is a network connection. Any other code is logged as an error and
	 * not retried.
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
	 * Works like mAliasCallback, but the retry posts MSG_SET_TAGS with the tag set JPush returned.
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
