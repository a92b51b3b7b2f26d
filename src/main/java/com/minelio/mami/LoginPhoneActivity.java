/*
 * Signs a user in by phone number and password. The login button validates both fields, posts a
 * JSON request, and on a success code saves the returned profile and token before finishing with
 * result 1001. Every click goes through one onClick that ignores fast repeats first. Registration
 * is opened for a result, and a registration result of 1003 is passed straight back to this
 * screen's caller.
 */
package com.minelio.mami;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.LoginAppBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.LoginAppAction;
import com.minelio.util.ComUtilities;
import com.minelio.util.ValidateUtil;
import com.minelio.view.panningview.PanningView;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPhoneActivity extends BaseActivity implements View.OnClickListener{
	private String TAG = "LoginPhoneActivityTAG";

	private EditText phone_login_name;
	private EditText phone_login_pwd;
	private TextView phone_login_btn;
	private TextView phone_login_getpwd;
	
	private TextView title_head_register;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_phone);
		initTitle();
		initview();
	}
	
	/** UI初始化 */
	private void initview(){
		//背景动画
		PanningView panningView = (PanningView) findViewById(R.id.img_load_bg);
		panningView.startPanning();
		
		phone_login_name = (EditText) findViewById(R.id.phone_login_name);
		phone_login_pwd = (EditText) findViewById(R.id.phone_login_pwd);
		phone_login_getpwd = (TextView)findViewById(R.id.phone_login_getpwd);
		phone_login_getpwd.setOnClickListener(this);
		
		//完成键 隐藏软键盘
		phone_login_pwd.setOnEditorActionListener(new TextView.OnEditorActionListener(){  
		    @Override  
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event){  
		        // Only the Done action is consumed here; returning false for any other action
		        // leaves it to the default editor handling.
		        if (actionId == EditorInfo.IME_ACTION_DONE){  
		            //隐藏软键盘
		            InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
		            // The keyboard is hidden only while the input method reports itself active.
		            if (imm.isActive()) {  
		                imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);  
		            }           
		            return true;  
		        }  
		        return false;  
		    }  
		}); 
		
		phone_login_btn = (TextView) findViewById(R.id.phone_login_btn);
		phone_login_btn.setOnClickListener(this);
		
		title_head_register = (TextView)findViewById(R.id.title_head_register);
		title_head_register.setOnClickListener(this);
	}
	
	/** 头部初始化 */
	private void initTitle(){
		LinearLayout left=(LinearLayout)findViewById(R.id.title_head_back);
		left.setOnClickListener(this);
		TextView title_head_text = (TextView)findViewById(R.id.title_head_text);
		title_head_text.setText(getResources().getString(R.string.title_activity_about));
	}
	
	/** 登录 */
	private void login(){
		// Either check returning true stops the login before the progress indicator is shown, so
		// no request is built.
		if(ValidateUtil.isEmpty(phone_login_name, "用户名")) return;
		if(ValidateUtil.isEmpty(phone_login_pwd, "密码")) return;
		
		showProgress(getString(R.string.hold));
		
		LoginAppBean loginAppBean = new LoginAppBean();
		// The password is trimmed and hashed with ComUtilities.MD5 before sending, while the phone
		// number is sent trimmed.
		loginAppBean.setPassword(ComUtilities.MD5(phone_login_pwd.getText().toString().trim()));
		loginAppBean.setPhone(phone_login_name.getText().toString().trim());
		// This screen always sends account type "1".
		loginAppBean.setAccountType("1");
		loginAppBean.setOsVersion(ComUtilities.getOsVersionName());
		loginAppBean.setAppVersion(ComUtilities.getAppVersionName(context));
		
        LoginAppAction loginAppAction = new LoginAppAction(loginAppBean,null);
		// The callback is attached before sendJsonPost is called at the end of this method.
		loginAppAction.setHttpCallBack(new HttpCallBack() {
			@Override
			public void httpStateListener(int type, Object msg) {
				logi(TAG, String.valueOf(type));
				// START and ONLOAD leave the progress indicator showing, and every other state
				// dismisses it.
				switch (type) {
				case ActionConstant.HTTP_STATE_START:

					break;
				case ActionConstant.HTTP_STATE_ONLOAD:

					break;
				case ActionConstant.HTTP_STATE_SUCCESS:
					dismissProgress();
					
					try {
						JSONObject jObject0 = new JSONObject(msg.toString());
						// Code 1 shows the server's message and keeps the screen open. Code 0
						// stores the session. Any other code does nothing more than hide the
						// progress indicator.
						switch(jObject0.getJSONObject("generalResult").getInt("returnCode")){
						case 1:
							showError(jObject0.getJSONObject("generalResult").getString("message"));
							return;
						case 0:
							JSONObject jObject = jObject0.getJSONObject("generalResult").getJSONObject("result");
							// The stored config is updated field by field and then saved. If a key
							// is missing, a JSONException skips the save and falls to the error
							// message below.
							LoginConfig loginConfig = ComUtilities.getLoginConfig(context);
							loginConfig.setAdvatarUrl(jObject.getString("advatarUrl"));
							loginConfig.setPhone(jObject.getString("phone"));
							loginConfig.setUserId(jObject.getString("id"));
							loginConfig.setAccountType(jObject.getInt("accountType"));
							loginConfig.setUserName(jObject.getString("nickname"));
							loginConfig.setToken(jObject.getString("token"));
							loginConfig.setMotherDays(jObject.getString("motherDays"));
							loginConfig.setInvitationCode(jObject.getString("invitationCode"));
							
							ComUtilities.saveLoginConfig(loginConfig, context);
							setResult(1001);
							Intent intent = new Intent();
							intent.putExtra("showRecomendUser", jObject.getBoolean("showRecomendUser"));
							intent.putExtra("id",jObject.getString("id"));
							// The caller receives result 1001 with the user id and the
							// showRecomendUser flag from the response.
							setResult(1001,intent);
							finish();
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
		loginAppAction.sendJsonPost();
	}
	
	@Override
	public void onClick(View arg0) {
		// When Utils.isFastDoubleClick() returns true the click is dropped entirely, so a double
		// tap cannot post the login twice.
		if (Utils.isFastDoubleClick()) return;
		
		switch (arg0.getId()) {
		case R.id.title_head_back:
			finish();
			break;
		case R.id.title_head_register:
			MobclickAgent.onEvent(context, "209_login_register");
			Intent regIntent = new Intent(this, RegisterActivity.class);
			// Request code 1003 is matched in onActivityResult below.
			startActivityForResult(regIntent, 1003);
			break;
		case R.id.phone_login_btn:
			MobclickAgent.onEvent(context, "209_login_login");
			login();
			break;
			
		case R.id.phone_login_getpwd:
			MobclickAgent.onEvent(context, "209_forget_password");
			Intent intent = new Intent(this, FindPwdCodeActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1003:
			switch (resultCode) {
			// A 1003 result from registration is forwarded with its data as this screen's own
			// result before closing. The return avoids calling super a second time.
			case 1003:
				setResult(1003, data);
				finish();
				super.onActivityResult(requestCode, resultCode, data);
				return;
			}
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
