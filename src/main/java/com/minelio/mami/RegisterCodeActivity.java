/*
 * Drives the verification-code step of sign-up: a RegisterBean arrives in the Intent as JSON,
 * along with an optional picture path, and a 60-second countdown locks the resend button. The
 * title bar's finish action submits the code. On success the response fields go into LoginConfig,
 * a JPush alias is set from the user id, and, if a picture path exists, a chain runs: fetch an
 * upload token, upload the file through Qiniu's UploadManager, then report the stored key. Each
 * chain step starts only from the previous step's success callback and passes data on through the
 * qiniuToken and qiniuPicName fields.
 */
package com.minelio.mami;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.BaseJsonBean;
import com.minelio.bean.json.GetCodeBean;
import com.minelio.bean.json.RegisterBean;
import com.minelio.bean.json.UpdateAvatarBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.GetCodeAction;
import com.minelio.http.action.GetQiniuTokenAction;
import com.minelio.http.action.RegisterAction;
import com.minelio.http.action.UpdateAvatarAction;
import com.minelio.util.ComUtilities;
import com.minelio.util.ExampleUtil;
import com.minelio.util.LogUtil;
import com.minelio.util.StringUtil;
import com.minelio.util.ValidateUtil;
import com.minelio.util.qiniu.Conf;
import com.minelio.util.qiniu.PutExtra;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterCodeActivity extends BaseActivity implements View.OnClickListener {

	private TextView register_code_tv;
	private EditText register_code_ev;
	private TextView register_code_prompt;
	private Button register_code_btn;
	/**
	 * Countdown that keeps register_code_btn unclickable while it runs; it is restarted after each
	 * successful code request.
	 */
	private TimeCount time;
	private String TAG = "RegisterCodeActivityTAG";
	/**
	 * Sign-up data decoded in onCreate; its phone is used for the code request and the label, and
	 * it carries the typed code into RegisterAction.
	 */
	private RegisterBean registerBean; 
	/**
	 * Upload token set by getQiniuToken and read by doUpload; it stays empty until a token request
	 * returns returnCode 0.
	 */
	private String qiniuToken = "";
	/**
	 * True while a Qiniu upload is in flight, so a second doUpload call only shows progress
	 * instead of starting another upload; the completion handler clears it.
	 */
	private boolean uploading = false;
	/**
	 * Local path of the chosen picture; when StringUtil.notEmpty rejects it, the whole avatar
	 * chain is skipped.
	 */
	private String headPic;
	/**
	 * Becomes true once registration succeeds, so a later tap on the finish action reruns only the
	 * avatar chain instead of registering the same phone again.
	 */
	private boolean regSuc = false;
	/**
	 * Key returned by Qiniu for the uploaded file; updateAvatar sends it to the server and then
	 * stores it as the avatar URL.
	 */
	private String qiniuPicName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_code);
		Gson gson = new Gson();
		// Decoded before initTitle and initview because initview reads the phone from it.
		registerBean = gson.fromJson(getIntent().getStringExtra("registerBean"), RegisterBean.class);
		headPic = getIntent().getStringExtra("headPic");
		initTitle();
		initview();
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown so onTick and onFinish no longer touch the button after the activity
		// is gone; time is created in initview, which onCreate always runs.
		time.cancel();
		super.onDestroy();
	}

	private void initview() {
		register_code_tv = (TextView) findViewById(R.id.register_code_tv);
		register_code_tv.setText("已将验证码发至手机"+registerBean.getPhone());
		register_code_ev = (EditText) findViewById(R.id.register_code_ev);
		register_code_prompt = (TextView) findViewById(R.id.register_code_prompt);
		register_code_btn = (Button) findViewById(R.id.register_code_btn);
		register_code_btn.setOnClickListener(this);
		// 60000 ms in total with 1000 ms ticks gives one label update per second; starting it here
		// keeps the resend button locked for the first minute on this screen.
		time = new TimeCount(60000, 1000,register_code_btn);// 构造CountDownTimer对象
		time.start();
	}

	private void initTitle() {
		LinearLayout title_head_back = (LinearLayout) findViewById(R.id.title_head_back);
		title_head_back.setOnClickListener(this);
		TextView title_head_text = (TextView) findViewById(R.id.title_head_text);
		TextView title_head_finish = (TextView) findViewById(R.id.title_head_finish);
		title_head_finish.setVisibility(View.VISIBLE);
		title_head_finish.setOnClickListener(this);
		title_head_text.setText(getResources().getString(
				R.string.title_activity_register_code));
	}

	@Override
	public void onClick(View v) {
		// When Utils.isFastDoubleClick() returns true, the tap is ignored for every view.
		if (!Utils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.title_head_back:
				finish();
				break;
			case R.id.register_code_btn:
				getCode(registerBean.getPhone());
				break;
			case R.id.title_head_finish:
				// After a successful registration, only the avatar chain is retried.
				if (regSuc) {
					upLoadHead();
				} else {
					register();
				}
				break;
			default:
				break;
			}
		}
	}

	private void getCode(String phone) {
		showProgress(getString(R.string.hold));
		GetCodeBean codeBean = new GetCodeBean();
		codeBean.setPhone(phone);
		codeBean.setType("1");
		GetCodeAction getCodeAction = new GetCodeAction(codeBean, null);
		getCodeAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int state, Object result) {
				logi(TAG, state + "");
				switch (state) {
				case ActionConstant.HTTP_STATE_START:
				case ActionConstant.HTTP_STATE_ONLOAD:
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:
					dismissProgress();
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result.toString());
						// returnCode 0 restarts the countdown to lock the button again, and 1
						// shows the server's message; any other code, or a body without the
						// expected JSON, is reported as a network error.
						switch (jsonObject.getJSONObject("generalResult")
								.getInt("returnCode")) {
						case 0:
							showToast("获取验证码成功");
							time.start();
							break;
						case 1:
							showError(jsonObject.getJSONObject("generalResult")
									.getString("message"));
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
				case ActionConstant.HTTP_STATE_FAIL:
					dismissProgress();
					showError(getString(R.string.network_error));
					break;
				default:
					dismissProgress();
					break;
				}
			}
		});
		// Only queues the request; every outcome arrives through the callback above.
		getCodeAction.sendJsonPost();
	}

	private void register() {
		// Stops without sending anything when ValidateUtil reports the code field empty.
		if (ValidateUtil.isEmpty(register_code_ev, "验证码"))
			return;
		showProgress(getString(R.string.hold));
		// Trimmed so stray spaces around the typed code are not sent.
		registerBean.setRandCode(register_code_ev.getText().toString()
				.trim());
		RegisterAction registerAction = new RegisterAction(registerBean, null);
		registerAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int state, Object result) {

				logi(TAG, state + "");
				switch (state) {
				case ActionConstant.HTTP_STATE_START:
				case ActionConstant.HTTP_STATE_ONLOAD:
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:
					// Progress is closed first; on the picture path, getQiniuToken opens its own
					// progress when its request starts.
					dismissProgress();
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(result.toString());
						switch (jsonObject.getJSONObject("generalResult")
								.getInt("returnCode")) {
						case 0:
							regSuc = true;
							JSONObject json = jsonObject.getJSONObject(
									"generalResult").getJSONObject("result");
							// Every returned field is copied into the stored login config and
							// saved before the upload starts, because getQiniuToken and
							// updateAvatar read userId and token back from it.
							LoginConfig loginConfig = ComUtilities
									.getLoginConfig(RegisterCodeActivity.this);
							loginConfig.setToken(json.getString("token"));
							loginConfig.setUserId(json.getString("id"));
							loginConfig.setAdvatarUrl(json.getString("advatarUrl"));
							loginConfig.setPhone(json.getString("phone"));
							loginConfig.setUserName(json.getString("nickname"));
							loginConfig.setMotherDays(json.getString("motherDays"));
							loginConfig.setInvitationCode(json.getString("invitationCode"));
							ComUtilities.saveLoginConfig(loginConfig,
									RegisterCodeActivity.this);
							// Binds the push alias to the new user id; the JPush call itself
							// happens later on mHandler.
							setAlias(json.getString("id"));
							if (StringUtil.notEmpty(headPic)) {
								showToast("注册成功,正在上传头像");
								upLoadHead();
							} else {
								showToast("注册成功");
								// Result code 4002 goes back to the caller; the picture path sets
								// the same code in updateAvatar, so the caller sees one outcome
								// either way.
								setResult(4002);
								finish();
							}
							break;
						case 1:
							showError(jsonObject.getJSONObject("generalResult")
									.getString("message"));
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
					showError(getString(R.string.network_error));
					break;
				default:
					dismissProgress();
					break;
				}

			}
		});
		registerAction.sendJsonPost();
	}

	/**
	 * Drives the resend button label: it is disabled and shows whole seconds left on each tick,
	 * then re-enabled with the get_randcode text when the time runs out.
	 */
	private class TimeCount extends CountDownTimer {

		private Button bt;

		public TimeCount(long millisInFuture, long countDownInterval, Button bt) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
			this.bt = bt;
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			this.bt.setText(R.string.get_randcode);
			this.bt.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			this.bt.setClickable(false);
			// Integer division drops the remainder, so 45600 ms left shows 45 seconds.
			this.bt.setText(millisUntilFinished / 1000 + "秒");
		}

	}

	/**
	 * Entry point of the avatar chain; the token request always comes first because the upload
	 * needs it.
	 */
	private void upLoadHead() {
		getQiniuToken();
	}
	
	private void getQiniuToken() {
		BaseJsonBean baseJsonBean = new BaseJsonBean();
		// Uses the credentials saved by register(), so this must run after a successful
		// registration.
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
		baseJsonBean.setUserId(loginConfig.getUserId());
		baseJsonBean.setToken(loginConfig.getToken());
		GetQiniuTokenAction getQiniuTokenAction = new GetQiniuTokenAction(
				baseJsonBean, loginConfig.getUserId(), loginConfig.getToken());
		getQiniuTokenAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int state, Object result) {
				logi(TAG, state + "");
				switch (state) {
				case ActionConstant.HTTP_STATE_START:
					// Progress opens here and stays up through the upload; the failure branches
					// below close it.
					showProgress("正在上传头像");
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:
					try {
						JSONObject jsonObject = new JSONObject(result
								.toString());
						switch (jsonObject.getJSONObject("generalResult")
								.getInt("returnCode")) {
						case 0:
							// The token is stored in the field before doUpload starts, since
							// doUpload reads it from there.
							qiniuToken = jsonObject.getJSONObject(
									"generalResult").getString("result");
							if (StringUtil.notEmpty(headPic)) {
								doUpload(headPic);
							}
							break;
						case 1:
							dismissProgress();
							showError(jsonObject.getJSONObject("generalResult")
									.getString("message"));
							break;
						default:
							dismissProgress();
							break;
						}
					} catch (JSONException e) {
						dismissProgress();
						e.printStackTrace();
					}
					break;
				case ActionConstant.HTTP_STATE_FAIL:
					dismissProgress();
					showError(getString(R.string.network_error));
					break;
				default:
					break;
				}
			}
		});
		getQiniuTokenAction.sendJsonPost();
	}
	
	private void doUpload(final String filePath) {
		// A second call while an upload runs shows progress again but starts nothing.
		if (uploading) {
			showProgress("上传中");
		} else {
			uploading = true;

			// Object key is the user id, an underscore, Conf.getUploadFileName() and a .png
			// suffix.
			String key = ComUtilities.getLoginConfig(this).getUserId() + "_"
					+ Conf.getUploadFileName() + ".png";

			PutExtra extra = new PutExtra();
			extra.checkCrc = 1;
			extra.params.put("x:from", "android");
			showProgress("上传中");
			UploadManager mUm = new UploadManager();
			// The upload runs asynchronously; the trailing null passes no upload options.
			mUm.put(filePath, key, qiniuToken, new UpCompletionHandler() {

				@Override
				public void complete(String key, ResponseInfo info,
						JSONObject response) {
					LogUtil.i(TAG, String.valueOf(response));
					// Reset before any check, so every completion, failed or not, allows a new
					// upload.
					uploading = false;
					dismissProgress();
					// A null response means the upload gave no JSON reply, which is reported as a
					// network error.
					if (response == null) {
						showError(getString(R.string.network_error));
						return;
					}
					try {
						// The key Qiniu echoes back, not the local path, is what the server is
						// told to store.
						qiniuPicName = response.getString("key");
						if (StringUtil.notEmpty(qiniuPicName)) {
							updateAvatar();
						} else {
							showError("头像上传失败");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showError("头像上传失败");
					}
				}
			}, null);
		}
	}
	
	private void updateAvatar() {
		UpdateAvatarBean updateAvatarBean = new UpdateAvatarBean();
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
		updateAvatarBean.setUserId(loginConfig.getUserId());
		updateAvatarBean.setToken(loginConfig.getToken());
		// Only the Qiniu key is sent; no file data goes through this request.
		updateAvatarBean.setQiniuUrl(qiniuPicName);
		UpdateAvatarAction getQiniuTokenAction = new UpdateAvatarAction(
				updateAvatarBean, loginConfig.getUserId(),
				loginConfig.getToken());
		getQiniuTokenAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int state, Object result) {
				logi(TAG, state + "");
				switch (state) {
				case ActionConstant.HTTP_STATE_SUCCESS:
					try {
						dismissProgress();
						JSONObject jsonObject = new JSONObject(result
								.toString());
						switch (jsonObject.getJSONObject("generalResult")
								.getInt("returnCode")) {
						case 0:
							LoginConfig loginConfig = ComUtilities
									.getLoginConfig(RegisterCodeActivity.this);
							// The local copy is updated to match the server before closing with
							// the same 4002 result as the no-picture path.
							loginConfig.setAdvatarUrl(qiniuPicName);
							ComUtilities.saveLoginConfig(loginConfig,
									RegisterCodeActivity.this);
							showToast("注册成功");
							setResult(4002);
							finish();
							break;
						case 1:
							showError(jsonObject.getJSONObject("generalResult")
									.getString("message"));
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
					showError(getString(R.string.network_error));
					break;
				default:
					break;
				}
			}
		});
		getQiniuTokenAction.sendJsonPost();
	}
	
	/**
	 * Maps a file path to a MediaStore content URI by URL-decoding the path and finding external
	 * images whose DATA column equals it. The _ID of the matching row is appended to the external
	 * images media path, so id 57 ends in /media/57. Returns null when the path is null or no row
	 * yields a non-zero id.
	 */
	private Uri GetUri(String uri_temp1) {
		Log.d(TAG, "path1 is " + uri_temp1);
		if (uri_temp1 != null) {
			uri_temp1 = Uri.decode(uri_temp1);
			Log.d(TAG, "path2 is " + uri_temp1);
			ContentResolver cr = this.getContentResolver();
			StringBuffer buff = new StringBuffer();
			buff.append("(").append(MediaStore.Images.ImageColumns.DATA)
					.append("=?").append(")");
			Cursor cur = cr.query(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.ImageColumns._ID },
					buff.toString(), new String[] { uri_temp1 }, null);
			int index = 0;
			// If several rows match, the loop leaves the last row's id in index.
			for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
				index = cur
						.getColumnIndex(MediaStore.Images.ImageColumns._ID);
				index = cur.getInt(index);
			}
			if (index == 0) {
			} else {
				Uri uri_temp = Uri
						.parse("content://media/external/images/media/" + index);
				Log.d(TAG, "uri_temp is " + uri_temp);
				if (uri_temp != null) {
					return uri_temp;
				}
			}
		}
		return null;
	}
	
	/**
	 * Message codes that mHandler uses to tell alias requests from tag requests.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;

	/**
	 * Empty aliases and ones that ExampleUtil.isValidTagAndAlias rejects are dropped without a
	 * message; valid ones go through mHandler, the same path the timeout retries use.
	 */
	private void setAlias(String alias) {
		if (TextUtils.isEmpty(alias)) {
			return;
		}
		if (!ExampleUtil.isValidTagAndAlias(alias)) {
			return;
		}
		
		// 调用 Handler 来异步设置别名
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}
	/**
	 * Result handler for alias requests: code 0 is logged, and 6002 reposts the same alias after
	 * 1000 * 60 = 60000 ms when ExampleUtil.isConnected reports a network; any other code is only
	 * logged.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;
				
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				// 延迟 60 秒来调用 Handler 设置别名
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
	 * Same handling as mAliasCallback, except that a 6002 timeout reposts the tag set as
	 * MSG_SET_TAGS.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			String logs ;
			switch (code) {
			case 0:
				logs = "Set tag and alias success";
				Log.i(TAG, logs);
				break;
				
			case 6002:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				Log.i(TAG, logs);
				// 延迟 60 秒来调用 Handler 设置标签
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
	
	/**
	 * Created by the no-argument constructor while the activity is constructed, so it runs on the
	 * main thread's looper; it carries the first alias request and the delayed retries.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_SET_ALIAS:
				Log.d(TAG, "Set alias in handler.");
				// Sends the alias with null tags and routes the result to mAliasCallback.
				JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
				break;
				
			case MSG_SET_TAGS:
				Log.d(TAG, "Set tags in handler.");
				// The cast holds because the only MSG_SET_TAGS message is the one mTagsCallback
				// posts with its Set of tags.
				JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
				break;
			
			default:
				Log.i(TAG, "Unhandled msg - " + msg.what);
			}
		}
	};
}
