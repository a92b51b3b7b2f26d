/*
 * Shows an about screen with the app version name and three actions: a version check, a feedback
 * conversation and an agreement page in a web view. The version check posts device and app details
 * through GetSystemAction. On returnCode 0 it stores the raw "result" JSON in the saved
 * LoginConfig, and check() then reads it back from there and parses it with Gson into a
 * SystemConfigBean. The bean's enumValue picks the outcome: "1" gives an up-to-date toast, "3" a
 * dialog whose only ways out are updating or quitting, and any other value a dialog that can be
 * dismissed.
 */
package com.minelio.mami;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.fb.FeedbackAgent;
import com.minelio.app.MamiApplication;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.SystemConfigBean;
import com.minelio.bean.json.GetSystemBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.GetSystemAction;
import com.minelio.util.ComUtilities;
import com.minelio.util.DeviceUuidFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener{

	private TextView about_head_version;
	private TextView about_check;
	private TextView about_feedback;
	private TextView about_xieyi;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// Both init methods look up views by id in the layout, so they must run after
		// setContentView.
		initTitle();
		initview();
	}

	private void initview() {
		about_head_version = (TextView) findViewById(R.id.about_head_version);
		about_head_version.setText("妈蜜版本V" + ComUtilities.getAppVersionName(this));
		about_check = (TextView) findViewById(R.id.about_check);
		about_check.setOnClickListener(this);
		about_feedback = (TextView) findViewById(R.id.about_feedback);
		about_feedback.setOnClickListener(this);
		about_xieyi = (TextView) findViewById(R.id.about_xieyi);
		about_xieyi.setOnClickListener(this);
	}
	
	private void initTitle() {
		LinearLayout title_head_back = (LinearLayout) findViewById(R.id.title_head_back);
		title_head_back.setOnClickListener(this);
		TextView title_head_text = (TextView) findViewById(R.id.title_head_text);
		title_head_text.setText(getResources().getString(R.string.title_activity_about));
	}
	

	@Override
	public void onClick(View v) {
        
		// Taps that Utils.isFastDoubleClick reports as too quick are dropped, so a double tap
		// cannot send two version requests or open a screen twice.
		if(Utils.isFastDoubleClick()){
			return ;
		}
		switch (v.getId()) {
		case R.id.title_head_back: {
			finish();
			break;
		}
		case R.id.about_check :
			getSystem();
			break;
		case R.id.about_feedback: {
			Intent intent = new Intent();
			intent.setClass(this, FeedBackActivity.class);
			// The feedback screen gets the id of the feedback agent's default conversation under
			// the "conversation_id" extra.
			FeedbackAgent agent = new FeedbackAgent(this);
			String id = agent.getDefaultConversation().getId();
			intent.putExtra("conversation_id", id);
			startActivity(intent);
			break;
		}
		case R.id.about_xieyi: {
			Intent intent = new Intent(this,WebShowActivity.class);
			intent.putExtra("urlfrom","http://app.example/docs/agreement.htm");
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Sends the version-check request with a fixed channel and type "2", the app and OS version
	 * names, and a trimmed device UUID string. The progress indicator shows on START and is
	 * dismissed on FAIL and SUCCESS. A non-zero returnCode or a JSON parse error ends the check
	 * with no message to the user.
	 */
	private void getSystem()
	{
		GetSystemBean vSystemBean = new GetSystemBean();
		vSystemBean.setAppChannel("官网");
		vSystemBean.setAppVersion(ComUtilities.getAppVersionName(this));
		vSystemBean.setOsVersion(ComUtilities.getOsVersionName());
		vSystemBean.setType("2");
		vSystemBean.setPhoneId(new DeviceUuidFactory(context).getDeviceUuid().toString().trim());
        GetSystemAction vAction = new GetSystemAction(vSystemBean, null, null);
        vAction.setHttpCallBack(new HttpCallBack()
        {
	        @Override
	        public void httpStateListener(int request_code, Object object)
	        {
		        switch (request_code)
		        {
				case ActionConstant.HTTP_STATE_START:
					showProgress("");
					break;
				case ActionConstant.HTTP_STATE_FAIL:
					dismissProgress();
					break;
				case ActionConstant.HTTP_STATE_SUCCESS:
					dismissProgress();
					try
                    {
						JSONObject json  = new JSONObject(object.toString());
						switch (json.getJSONObject("generalResult").getInt("returnCode"))
		                {
		                case 0:
		                	dismissProgress(); 
		                	LoginConfig vConfig = ComUtilities.getLoginConfig(AboutActivity.this);
		                	// The result is saved as a string, not parsed here; check() reads it
		                	// back from the saved config, so saving must come before the call.
		                	vConfig.setSystemConfigBean(json.getJSONObject("generalResult").getString("result"));
		        			ComUtilities.saveLoginConfig(vConfig, AboutActivity.this);
		        			check();
		        			break;
		                default:
		                	break;
		                }
                    }catch (JSONException e){e.printStackTrace();}
					break;
		        }
	        }
        });
        vAction.sendJsonPost();
	}
	
	private void check(){
		Gson gson = new Gson();
		// Gson returns null for a null or empty saved string, and the null check below then skips
		// every dialog.
		final SystemConfigBean systemConfigBean = gson.fromJson(ComUtilities.getLoginConfig(this).getSystemConfigBean(), SystemConfigBean.class);

    	if (systemConfigBean != null) {
			if("1".equals(systemConfigBean.getEnumValue())){
				showToast("已经是最新版本！");
			} else{
				// In both update cases, the OK action opens arg1 as a URI with ACTION_VIEW and
				// then exits the whole app through MamiApplication.exit().
				View.OnClickListener mOnOKClick = new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						dissmissdialogBuilder();
						Uri uri = Uri.parse(systemConfigBean.getArg1());
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
						MamiApplication.getInstance().exit();
					}
				};

				View.OnClickListener mOnCancelClick;
				if("3".equals(systemConfigBean.getEnumValue())){
					// forced update: cancelling quits the app
					mOnCancelClick = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dissmissdialogBuilder();
							MamiApplication.getInstance().exit();
						}
					};
					// Differs from the optional branch only in the cancel label and the final
					// boolean flag passed to showNiftyDialog; arg0 is passed the same way in both.
					showNiftyDialog(mOnOKClick, mOnCancelClick,
							systemConfigBean.getArg0(), getString(R.string.button_out), false);
				} else {
					mOnCancelClick = new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dissmissdialogBuilder();
						}
					};
					showNiftyDialog(mOnOKClick, mOnCancelClick,
							systemConfigBean.getArg0(), getString(R.string.cancel), true);
				}
			}
		}
	}
}
