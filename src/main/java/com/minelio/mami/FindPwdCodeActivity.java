/*
 * First step of password recovery: the user types a phone number, and getCode asks the server to
 * send a recovery code to it. When the server accepts, FindPwdActivity is started for result with
 * that phone number. onActivityResult closes this screen too when that activity reports result
 * 1002 for request 1002.
 */
package com.minelio.mami;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.minelio.bean.json.GetCodeBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.GetCodeAction;
import com.minelio.util.ValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPwdCodeActivity extends BaseActivity implements View.OnClickListener {
	private String TAG = "FindPwdCodeActivityTAG";
	private EditText find_pwd_code_phone_ev;
	private TextView find_pwd_code_prompt;
	private Button find_pwd_code_btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd_code);
		initTitle();
		initview();
	}

	private void initview() {
		find_pwd_code_phone_ev = (EditText) findViewById(R.id.find_pwd_code_phone_ev);
		find_pwd_code_prompt = (TextView) findViewById(R.id.find_pwd_code_prompt);
		// The prompt text stays hidden on this screen.
		find_pwd_code_prompt.setVisibility(View.GONE);
		find_pwd_code_btn = (Button) findViewById(R.id.find_pwd_code_btn);
		find_pwd_code_btn.setOnClickListener(this);
	}

	private void initTitle() {
		LinearLayout title_head_back = (LinearLayout) findViewById(R.id.title_head_back);
		title_head_back.setOnClickListener(this);
		TextView title_head_text = (TextView) findViewById(R.id.title_head_text);
		title_head_text.setText(getResources().getString(R.string.title_activity_find_pwd_code));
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
		default:
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// Request 1002 is the FindPwdActivity launch. Result 1002 means the password was changed,
		// so this screen finishes too and the whole recovery flow closes.
		case 1002:
			switch (resultCode) {
			case 1002:
				finish();
				super.onActivityResult(requestCode, resultCode, data);
				return;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}

		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**获取验证码*/
	private void getCode() {
		// Nothing is sent unless ValidateUtil.isMobileNumber accepts the field.
		if (ValidateUtil.isMobileNumber(find_pwd_code_phone_ev)) {
			showProgress(getString(R.string.hold));
			GetCodeBean codeBean = new GetCodeBean();
			codeBean.setPhone(find_pwd_code_phone_ev.getText().toString().trim());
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
								// The phone is read from the field again at reply time and passed
								// as the "phone" extra. Request code 1002 ties the reply to
								// onActivityResult.
								Intent  intent = new Intent(FindPwdCodeActivity.this, FindPwdActivity.class);
								intent.putExtra("phone", find_pwd_code_phone_ev.getText().toString().trim());
								startActivityForResult(intent, 1002);
								return;
							case 1://请求异常
								showError(jsonObject.getJSONObject("generalResult").getString("message"));
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Reached on a JSON parse failure or a returnCode other than 0 and 1; both
						// cases are reported as a network error.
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
	}
}
