/*
 * Screen where a logged-in user changes the password: the title bar's save button checks the three
 * fields, then changePasswd hashes the old and new entries with MD5 and posts them with the stored
 * user id and token through ChangePasswdAction. The action's callback drives the UI through
 * BaseActivity helpers: progress on start, then on success generalResult.returnCode decides
 * between finishing, showing the server message or prompting a new login, and on failure a network
 * error dialog.
 */
package com.minelio.mami;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.ChangePasswdBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.ChangePasswdAction;
import com.minelio.util.ComUtilities;
import com.minelio.util.ValidateUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswdActivity extends BaseActivity implements View.OnClickListener {

    private EditText change_pw_old, change_pw_new, change_pw_new_again;
    private String TAG = "ChangePasswdActivityTAG";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initTitle and initview, since both look up views in it.
        setContentView(R.layout.activity_change_passwd);

        initTitle();
        initview();
    }


    private void initTitle() {
        LinearLayout title_head_back = (LinearLayout) findViewById(R.id.title_head_back);
        title_head_back.setOnClickListener(this);
        TextView title_head_text = (TextView) findViewById(R.id.title_head_text);
        title_head_text.setText(getResources().getString(R.string.title_activity_change_passwd));

        TextView title_head_save = (TextView) findViewById(R.id.title_head_save);
        // The save button is shown only on this screen; it and the back area both route to
        // onClick.
        title_head_save.setVisibility(View.VISIBLE);
        title_head_save.setOnClickListener(this);
    }

    private void initview() {
        change_pw_old = (EditText) findViewById(R.id.change_pw_old);
        change_pw_new = (EditText) findViewById(R.id.change_pw_new);
        change_pw_new_again = (EditText) findViewById(R.id.change_pw_new_again);
    }


    private void changePasswd() {
        // User id and token come from the stored login config and are sent both inside the bean
        // and to the action.
        LoginConfig loginConfig = ComUtilities.getLoginConfig(this);

        ChangePasswdBean changePasswdBean = new ChangePasswdBean();
        changePasswdBean.setUserId(loginConfig.getUserId());
        changePasswdBean.setToken(loginConfig.getToken());
        // Input is trimmed before hashing, so leading or trailing spaces are not part of the
        // password sent.
        changePasswdBean.setOldPassWD(ComUtilities.MD5(change_pw_old.getText().toString().trim()));
        changePasswdBean.setNewPassWD(ComUtilities.MD5(change_pw_new.getText().toString().trim()));

        ChangePasswdAction changePasswdAction = new ChangePasswdAction(changePasswdBean, loginConfig.getUserId(), loginConfig.getToken());
        changePasswdAction.setHttpCallBack(new HttpCallBack() {
            @Override
            public void httpStateListener(int state, Object object) {
                logi(TAG, state + "");
                switch (state) {
                    case ActionConstant.HTTP_STATE_START:
                        // An empty string makes showProgress use its default loading message.
                        showProgress("");
                        break;
                    case ActionConstant.HTTP_STATE_SUCCESS:
                        dismissProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(object.toString());
                            // returnCode 0 closes the screen after a toast, 1 shows the server's
                            // message, 2 means the token expired and opens the login prompt; any
                            // other code leaves the screen without a message.
                            switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
                                case 0:
                                    showToast("密码修改成功！");
                                    finish();
                                    break;
                                case 1:
                                    httpErrorDialog(jsonObject.getJSONObject("generalResult").getString("message"));
                                    break;
                                case 2:
                                    tokenErrorDialog();
                                    break;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            httpErrorDialog(getString(R.string.network_error));
                        }
                        break;
                    case ActionConstant.HTTP_STATE_FAIL:
                        dismissProgress();
                        httpErrorDialog(getString(R.string.network_error));
                        break;
                }
            }
        });
        // Sends the request; all UI changes from here on happen in the callback above.
        changePasswdAction.sendJsonPost();

    }

    @Override
    public void onClick(View view) {
        // Taps within 500 ms of the last accepted tap anywhere using Utils are ignored.
        if (!Utils.isFastDoubleClick()) {
            switch (view.getId()) {
                case R.id.title_head_save:
                    // Both old and new passwords must pass ValidateUtil.isPassword; the
                    // confirmation only has to equal the new one after trimming, e.g. "abc123 "
                    // and "abc123" match.
                    if (ValidateUtil.isPassword(change_pw_old) && ValidateUtil.isPassword(change_pw_new)) {
                        if (change_pw_new.getText().toString().trim().equals(change_pw_new_again.getText().toString().trim()))
                            changePasswd();
                        else
                            showToast("新密码不一致！");
                    }
                    break;
                case R.id.title_head_back:
                    finish();
                    break;
            }
        }
    }
}
