/*
 * Second step of password recovery: the user enters the code sent to the phone number passed in
 * the intent, then types a new password twice. A 60-second TimeCount locks the resend button as
 * soon as the screen opens, and getCode restarts it after each successful resend. On confirm, the
 * two passwords are compared, and changePwd sends the phone, the code and the ComUtilities.MD5
 * result of the new password. Success sets result 1002 and closes the screen, and onDestroy
 * cancels the timer.
 */
package com.minelio.mami;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.minelio.bean.json.ForgetUserPasswordBean;
import com.minelio.bean.json.GetCodeBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.ForgetUserPasswordAction;
import com.minelio.http.action.GetCodeAction;
import com.minelio.util.ComUtilities;
import com.minelio.util.ValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = "FindPwdActivityTAG";
	private TextView find_pwd_prompt_tv;
	private EditText find_pwd_code_ev;
	private Button find_pwd_code_btn;
	private EditText find_pwd_pwd;
	private EditText find_pwd_pwd_2;
	private Button find_pwd_confirm;
	/**
	 * Countdown that locks find_pwd_code_btn. It is cancelled in onDestroy so its callbacks stop
	 * with the screen.
	 */
	private TimeCount time;
	/**
	 * Phone number from the "phone" extra. It is shown on screen and sent with every code request
	 * and password reset request.
	 */
	private String phone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		phone = getIntent().getStringExtra("phone");
		initTitle();
		initview();
	}

	@Override
	protected void onDestroy() {
		if (time != null) {
			time.cancel();
		}
		super.onDestroy();
	}

	private void initview() {
		/**phone*/
		find_pwd_prompt_tv = (TextView) findViewById(R.id.find_pwd_prompt_tv);
		find_pwd_prompt_tv.setText(phone);
		/**验证码*/
		find_pwd_code_ev = (EditText) findViewById(R.id.find_pwd_code_ev);
		/**获取验证码*/
		find_pwd_code_btn = (Button) findViewById(R.id.find_pwd_code_btn);
		find_pwd_code_btn.setOnClickListener(this);
		
		/**新密码*/
		find_pwd_pwd = (EditText) findViewById(R.id.find_pwd_pwd);
		/**重复密码*/
		find_pwd_pwd_2 = (EditText) findViewById(R.id.find_pwd_pwd_2);
		
		/**确认修改*/
		find_pwd_confirm = (Button) findViewById(R.id.find_pwd_confirm);
		find_pwd_confirm.setOnClickListener(this);
		/**设置获取验证码按钮倒计时*/
		time = new TimeCount(60000, 1000, find_pwd_code_btn);
		time.start();
	}

	private void initTitle() {
		LinearLayout title_head_back = (LinearLayout) findViewById(R.id.title_head_back);
		title_head_back.setOnClickListener(this);
		TextView title_head_text = (TextView) findViewById(R.id.title_head_text);
		title_head_text.setText(getResources().getString(R.string.title_activity_find_pwd));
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
		case R.id.find_pwd_code_btn:
			MobclickAgent.onEvent(context, "209_forget_password_get_code");
			getCode();
			break;
		case R.id.find_pwd_confirm:
			// ValidateUtil.isPassword checks the first field. Both fields are trimmed before
			// comparing, so leading or trailing spaces do not count as a mismatch.
			if (ValidateUtil.isPassword(find_pwd_pwd)) {
				if (find_pwd_pwd.getText().toString().trim().equals(find_pwd_pwd_2.getText().toString().trim())) {
					changePwd();
				} else {
					showToast("新密码不一致！");
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**获取验证码*/
	private void getCode() {
		showProgress(getString(R.string.hold));
		GetCodeBean codeBean = new GetCodeBean();
		codeBean.setPhone(phone);
		/**2：找回密码*/
		codeBean.setType("2");
		GetCodeAction getCodeAction = new GetCodeAction(codeBean, null);
		getCodeAction.setHttpCallBack(new HttpCallBack() {

			@Override
			public void httpStateListener(int state, Object object) {
				logi(TAG, String.valueOf(state));
				switch (state) {
				case ActionConstant.HTTP_STATE_START:
					break;
				case ActionConstant.HTTP_STATE_ONLOAD:
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:
					dismissProgress();
					try {
						JSONObject jsonObject = new JSONObject(object.toString());
						switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
						case 0://成功
							showToast("获取验证码成功");
							// Restarts the countdown so the button stays locked for another 60
							// seconds after a resend.
							time.start();
							return;
						case 1://请求异常
							showError(jsonObject.getJSONObject("generalResult").getString("message"));
							return;
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Reached when the JSON cannot be parsed or returnCode is neither 0 nor 1;
					// both cases are reported as a network error.
					showError(getString(R.string.network_error));
					break;
				case ActionConstant.HTTP_STATE_FAIL://网络故障
					dismissProgress();
					showError(getString(R.string.network_error));
					break;
				default:
					dismissProgress();
					break;
				}
			}
		});
		getCodeAction.sendJsonPost();
	}
	
	/**修改密码*/
	private void changePwd() {
		// Proceeds only when the code field is not empty and the password passes
		// ValidateUtil.isPassword again.
		if (!ValidateUtil.isEmpty(find_pwd_code_ev, "验证码")) {
			if (ValidateUtil.isPassword(find_pwd_pwd)) {
				MobclickAgent.onEvent(context, "209_forget_password_confirm");
				showProgress(getString(R.string.hold));
				ForgetUserPasswordBean forgetUserPasswordBean = new ForgetUserPasswordBean();
				forgetUserPasswordBean.setPhone(phone);
				// Sends the result of ComUtilities.MD5 on the trimmed password, not the typed
				// text.
				forgetUserPasswordBean.setPassword(ComUtilities.MD5(find_pwd_pwd.getText().toString().trim()));
				forgetUserPasswordBean.setRandCode(find_pwd_code_ev.getText().toString().trim());
				ForgetUserPasswordAction forgetUserPasswordAction = new ForgetUserPasswordAction(forgetUserPasswordBean, null);
				forgetUserPasswordAction.setHttpCallBack(new HttpCallBack() {
					
					@Override
					public void httpStateListener(int state, Object object) {
						logi(TAG, String.valueOf(state));
						switch (state) {
						case ActionConstant.HTTP_STATE_START:
							break;
						case ActionConstant.HTTP_STATE_ONLOAD:
							break;
						case ActionConstant.HTTP_STATE_SUCCESS:
							dismissProgress();
							try {
								JSONObject jsonObject = new JSONObject(object.toString());
								switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
								case 0://成功
									// 1002 is the result code FindPwdCodeActivity waits for in
									// onActivityResult so it can close itself as well.
									setResult(1002);
									showToast("密码修改成功");
									finish();
									return;
								case 1://请求异常
									showError(jsonObject.getJSONObject("generalResult").getString("message"));
									return;
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
							break;
						case ActionConstant.HTTP_STATE_FAIL://网络故障
							dismissProgress();
							showError(getString(R.string.network_error));
							break;
						default:
							dismissProgress();
							break;
						}
					}
				});
				forgetUserPasswordAction.sendJsonPost();
			}
		}
	}
	
	/* 定义一个倒计时的内部类 */
	private class TimeCount extends CountDownTimer {
		private Button bt;

		public TimeCount(long millisInFuture, long countDownInterval, Button bt) {
			super(millisInFuture, countDownInterval);
			this.bt = bt;
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			bt.setText(R.string.get_randcode);
			bt.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			bt.setClickable(false);
			// Integer division: 59500 ms left shows as 59 seconds.
			bt.setText(millisUntilFinished / 1000 + "秒");
		}
	}

}
