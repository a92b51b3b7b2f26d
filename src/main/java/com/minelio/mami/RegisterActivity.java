/*
 * Registers a new account: the user may pick an avatar, asks for an SMS verification code for a
 * phone number, then submits nickname, hashed password, phone and code to the server. When the
 * server accepts, the returned session data is saved into the stored login config, the user id is
 * bound as a JPush alias, and, if an avatar was picked, the flow goes on to fetch a Qiniu upload
 * token, upload the image and report the stored key to the server before finishing. These steps
 * are asynchronous callbacks chained one into the next, and fields such as headPic, qiniuToken,
 * qiniuPicName and regSuc carry their state between them. Both finishing paths after registration,
 * with or without an avatar, end with result code 1003 and the extras showRecomendUser, isShow and
 * callBackUrl.
 */
package com.minelio.mami;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;
import com.minelio.app.MamiApplication;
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
import com.minelio.util.BitmapUtil;
import com.minelio.util.ComUtilities;
import com.minelio.util.ExampleUtil;
import com.minelio.util.LogUtil;
import com.minelio.util.StringUtil;
import com.minelio.util.ValidateUtil;
import com.minelio.util.qiniu.Conf;
import com.minelio.util.qiniu.PutExtra;
import com.minelio.view.panningview.PanningView;

import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The HandlerLeak lint warning is suppressed for the anonymous Handler held in mHandler, which
 * keeps a reference to this activity.
 */
@SuppressLint("HandlerLeak") public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    
    private String TAG = "RegisterActivityTAG";
    
    /**
     * Read once, when the instance is built, from the application's display metrics; used only to
     * size the avatar view as a fraction of screen width.
     */
    private int width = MamiApplication.getDisplayMetrics().widthPixels;

    private ImageView register_head_pic;

    private EditText register_name;

    private EditText register_pwd;

    private EditText register_phone;

    private EditText register_code_ev;

    private Button register_code_btn;

    private LinearLayout register_botton;

    /**
     * Created in onCreate only after initview, because it needs register_code_btn to already
     * exist; cancelled in onDestroy.
     */
    private TimeCount time;

    /**
     * One bean is reused for every submit; register() overwrites all of the fields it sends each
     * time.
     */
    private RegisterBean registerBean = new RegisterBean();

    /**
     * Local path of the cropped photo returned by SelectHeadActivity; stays null until a photo is
     * picked, and the upload steps run only when it is non-empty.
     */
    private String headPic;

    /**
     * Filled by getQiniuToken on returnCode 0, just before doUpload uses it as the upload
     * credential.
     */
    private String qiniuToken = "";

    /**
     * Set while a Qiniu upload is in progress and cleared in the completion handler, so a second
     * doUpload call does not start a parallel upload.
     */
    private boolean uploading = false;

    /**
     * Becomes true once the server accepts the registration; from then on the submit button
     * retries the avatar upload instead of registering again.
     */
    private boolean regSuc = false;
    
    /**
     * This and the next two fields come from the registration response and are passed back to the
     * caller as result extras.
     */
    private boolean showRecomendUser = false;
    
    private String callBackUrl;
    
    private boolean isShow = false;

    /**
     * 上传后的头像名称
     */
    private String qiniuPicName = "";

    /**
     * Message codes understood by mHandler; the retry callbacks reuse them to re-post delayed
     * requests.
     */
    private static final int MSG_SET_ALIAS = 1001;

    private static final int MSG_SET_TAGS = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initTitle();
        initview();
        // 60000 ms total with 1000 ms ticks; the timer is only started after the server confirms
        // the code was sent.
        time = new TimeCount(60000, 1000, register_code_btn);// 构造CountDownTimer对象
    }

    @Override
    protected void onDestroy() {
        // Cancelled so onTick and onFinish no longer touch the button after the activity is gone.
        time.cancel();
        super.onDestroy();
    }

    private void initview() {
        PanningView panningView = (PanningView) findViewById(R.id.img_load_bg);
        panningView.startPanning();
        register_head_pic = (ImageView) findViewById(R.id.register_head_pic);
        register_head_pic.setOnClickListener(this);
        ViewGroup.LayoutParams layoutParams = register_head_pic.getLayoutParams();
        // The avatar is a square 21% of screen width, e.g. a 1080 px wide screen gives 1080 * 21 /
        // 100 = 226 px after integer truncation.
        layoutParams.width = width * 21 / 100;
        layoutParams.height = width * 21 / 100;
        register_head_pic.setLayoutParams(layoutParams);

        register_name = (EditText) findViewById(R.id.register_name);
        register_pwd = (EditText) findViewById(R.id.register_pwd);
        register_phone = (EditText) findViewById(R.id.register_phone);
        register_code_ev = (EditText) findViewById(R.id.register_code_ev);
        register_code_btn = (Button) findViewById(R.id.register_code_btn);
        register_code_btn.setOnClickListener(this);
        register_botton = (LinearLayout) findViewById(R.id.register_botton);
        register_botton.setOnClickListener(this);

    }

    /**
     * 初始化标题
     * 
     */
    private void initTitle() {
        ImageView title_head_back=(ImageView)findViewById(R.id.title_head_back);
        title_head_back.setOnClickListener(this);
        TextView title_head_text=(TextView)findViewById(R.id.title_head_text);
        title_head_text.setText(getResources().getString(
                R.string.title_activity_register));

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 2002 is the avatar picker started from onClick; each branch still forwards to
        // the superclass before returning.
        switch (requestCode) {
            // 截取照片成功返回
            case 2002:
                switch (resultCode) {
                    case 2002:
                        // Only the path is kept and previewed here; the upload waits until
                        // registration succeeds, because it needs the user id and token saved
                        // then.
                        headPic = data.getStringExtra("cropPhotoName");
                        register_head_pic.setImageBitmap(BitmapUtil
                                .getLoacalBitmap(headPic));
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    default:
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                }

            case 4002:
                switch (resultCode) {
                    case 4002:
                        // A 4002 request that returns 4002 also closes this screen with result
                        // 1003, but without the three extras set on the registration paths.
                        setResult(1003);
                        finish();
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                    default:
                        super.onActivityResult(requestCode, resultCode, data);
                        return;
                }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Clicks that Utils.isFastDoubleClick rejects are dropped, so rapid taps do not send
        // duplicate requests.
        if (!Utils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.title_head_back:
                    finish();
                    break;
                case R.id.register_head_pic:// 头像
                    MobclickAgent.onEvent(context, "209_register_avatar");
                    Intent intentSelectHead = new Intent(context,
                            SelectHeadActivity.class);
                    startActivityForResult(intentSelectHead, 2002);
                    
                    break;
                case R.id.register_code_btn:// 发送验证码
                    // The code is requested only for a phone number that passes validation; the
                    // countdown starts later, in the success callback.
                    if (ValidateUtil.isMobileNumber(register_phone)) {
                        MobclickAgent.onEvent(context, "209_register_send_sms");
                        getCode(register_phone.getText().toString().trim());
                    }
                    break;
                case R.id.register_botton:// 注册
                    
                    MobclickAgent.onEvent(context, "209_register_submit");
                    // After a successful registration the same button only repeats the avatar
                    // chain, so the account is never submitted twice.
                    if (regSuc) {
                        upLoadHead();
                    } else {
                        // && short-circuits, so checks stop at the first invalid field; the
                        // verification code is checked separately inside register().
                        if (ValidateUtil.isNickName(register_name)
                                && ValidateUtil.isPassword(register_pwd)
                                && ValidateUtil.isMobileNumber(register_phone)) {
                            register();
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Entry point of the avatar chain: token request, then doUpload, then updateAvatar, each
     * started from the previous step's callback.
     */
    private void upLoadHead() {
        getQiniuToken();
    }

    /**
     * 获取七牛token
     */
    private void getQiniuToken() {
        // The request is authenticated with the userId and token that register() saved, so this
        // must run after a successful registration.
        BaseJsonBean baseJsonBean = new BaseJsonBean();
        LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
        baseJsonBean.setUserId(loginConfig.getUserId());
        baseJsonBean.setToken(loginConfig.getToken());
        GetQiniuTokenAction getQiniuTokenAction = new GetQiniuTokenAction(
                baseJsonBean, loginConfig.getUserId(), loginConfig.getToken());
        getQiniuTokenAction.setHttpCallBack(new HttpCallBack() {

            @Override
            public void httpStateListener(int httpStatus, Object obj) {
                logi(TAG, httpStatus + "");
                switch (httpStatus) {
                    case ActionConstant.HTTP_STATE_START:
                        // The progress dialog shown here stays up through doUpload, which
                        // dismisses it when the upload completes.
                        showProgress("正在上传头像");
                        break;
                    case ActionConstant.HTTP_STATE_SUCCESS:
                        try {
                            JSONObject jsonObject = new JSONObject(obj
                                    .toString());
                            switch (jsonObject
                                    .getJSONObject("generalResult").getInt(
                                            "returnCode")) {
                                // returnCode 0 carries the upload token in "result"; the upload
                                // starts only when a local avatar path is present.
                                case 0:
                                    qiniuToken = jsonObject.getJSONObject(
                                            "generalResult").getString(
                                            "result");
                                    if (StringUtil.notEmpty(headPic)) {
                                        doUpload(headPic);
                                    }
                                    break;
                                // Code 1 shows the server's message; any other code, or an
                                // unparsable body, just closes the progress dialog.
                                case 1:
                                    dismissProgress();
                                    showError(jsonObject.getJSONObject(
                                            "generalResult").getString(
                                            "message"));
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
                }
            }
        });
        getQiniuTokenAction.sendJsonPost();
    }

    /**
     * 上传头像到七牛
     * 
     * @param file
     *            要上传的文件路径
     */
    private void doUpload(String file) {
        // While an upload is running, a repeated call only shows the progress dialog again and
        // returns without uploading.
        if (uploading) {
            showProgress("上传中");
            return;
        }
        uploading = true;
        // 取得上传后去七牛存储的文件名
        String key = ComUtilities.getLoginConfig(this).getUserId() + "_"
                + Conf.getUploadFileName() + ".png";
        PutExtra extra = new PutExtra();
        extra.checkCrc = 1;
        extra.params.put("x:from", "android");
        showProgress("上传中");
        UploadManager uploadManager = new UploadManager();
        // 上传文件，file为文件路径
        uploadManager.put(file, key, qiniuToken, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info,
                    JSONObject response) {
                LogUtil.i(TAG, String.valueOf(response));
                // The flag and dialog are reset before parsing, so after any outcome the user can
                // press submit again to retry the chain.
                uploading = false;
                dismissProgress();
                try {
                    // 取出的key即为七牛上该文件的名称
                    qiniuPicName = response == null ? "" : response.getString("key");
                    if (StringUtil.notEmpty(qiniuPicName)) {
                        // The key Qiniu stored the file under is what the server receives as the
                        // avatar reference.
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
    
    /**
     * 更新头像
     */
    private void updateAvatar() {
        // Sends the uploaded file's key together with the saved session so the server can attach
        // it to the new account.
        UpdateAvatarBean updateAvatarBean = new UpdateAvatarBean();
        LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
        updateAvatarBean.setUserId(loginConfig.getUserId());
        updateAvatarBean.setToken(loginConfig.getToken());
        updateAvatarBean.setQiniuUrl(qiniuPicName);
        UpdateAvatarAction getQiniuTokenAction = new UpdateAvatarAction(
                updateAvatarBean, loginConfig.getUserId(),
                loginConfig.getToken());
        getQiniuTokenAction.setHttpCallBack(new HttpCallBack() {

            @Override
            public void httpStateListener(int httpStatus, Object obj) {
                logi(TAG, httpStatus + "");
                switch (httpStatus) {
                    case ActionConstant.HTTP_STATE_SUCCESS:
                        try {
                            // The dialog is closed before parsing, so it disappears for every
                            // success response, whatever its returnCode.
                            dismissProgress();
                            JSONObject jsonObject = new JSONObject(obj
                                    .toString());
                            switch (jsonObject
                                    .getJSONObject("generalResult").getInt(
                                            "returnCode")) {
                                // returnCode 0 returns the avatar URL in "result"; it is saved
                                // into the login config, then the screen closes with the same
                                // extras as the no-avatar path.
                                case 0:
                                    LoginConfig loginConfig = ComUtilities.getLoginConfig(context);
                                    loginConfig.setAdvatarUrl(jsonObject
                                            .getJSONObject("generalResult")
                                            .getString("result"));
                                    ComUtilities.saveLoginConfig(loginConfig, context);
                                    
                                    showToast("注册成功");
                                    Intent intent = new Intent();
                                    intent.putExtra("showRecomendUser", showRecomendUser);
                                    intent.putExtra("isShow", isShow);
                                    intent.putExtra("callBackUrl", callBackUrl);
                                    setResult(1003, intent);
                                    finish();
                                    break;
                                case 1:
                                    showError(jsonObject.getJSONObject(
                                            "generalResult").getString(
                                            "message"));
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
                }
            }
        });
        getQiniuTokenAction.sendJsonPost();
    }

    /**
     * 定义一个倒计时的内部类
     */
    private class TimeCount extends CountDownTimer {
        private Button button;

        public TimeCount(long millisInFuture, long countDownInterval,
                Button button) {
            // Both arguments are in milliseconds.
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
            this.button = button;
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the original label and lets the button be pressed again for a new code.
            button.setText(R.string.get_randcode);
            button.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Clickability is cleared on every tick, and only onFinish turns it back on.
            button.setClickable(false);
            // Integer division truncates, e.g. 42500 ms left shows "42秒".
            button.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * 注册行动
     */
    private void register() {
        // The request is built only when the code field is not empty, since ValidateUtil.isEmpty
        // returns true for an empty field; the label names it in that check.
        if (!ValidateUtil.isEmpty(register_code_ev, "验证码")) {
            MobclickAgent.onEvent(context, "reg_submit_evt");
            showProgress(getString(R.string.hold));
            registerBean.setNickname(register_name.getText().toString().trim());
            // The password is sent as the MD5 hash of the trimmed text, never as plain text.
            registerBean.setPassword(ComUtilities.MD5(register_pwd.getText()
                    .toString().trim()));
            registerBean.setPhone(register_phone.getText().toString().trim());
            // accountType is always "1" for registrations made from this screen.
            registerBean.setAccountType("1");
            registerBean.setOsVersion(ComUtilities.getOsVersionName());
            registerBean.setAppVersion(ComUtilities.getAppVersionName(this));
            registerBean.setRandCode(register_code_ev.getText().toString()
                    .trim());
            RegisterAction registerAction = new RegisterAction(registerBean,
                    null);
            registerAction.setHttpCallBack(new HttpCallBack() {

                @Override
                public void httpStateListener(int httpStatus, Object obj) {
                    logi(TAG, httpStatus + "");
                    switch (httpStatus) {
                        case ActionConstant.HTTP_STATE_START:

                            break;
                        case ActionConstant.HTTP_STATE_ONLOAD:

                            break;
                        case ActionConstant.HTTP_STATE_SUCCESS:
                            dismissProgress();
                            try {
                                JSONObject jsonObject = new JSONObject(obj
                                        .toString());
                                switch (jsonObject.getJSONObject(
                                        "generalResult").getInt("returnCode")) {
                                    case 0:
                                        // Set before the rest is parsed, so even if a later step
                                        // fails, the next submit goes to the avatar chain instead
                                        // of registering again.
                                        regSuc = true;
                                        JSONObject json = jsonObject
                                                .getJSONObject("generalResult")
                                                .getJSONObject("result");
                                        // The session is stored before the alias and avatar steps,
                                        // because getQiniuToken and updateAvatar read userId and
                                        // token back from this saved config.
                                        LoginConfig loginConfig = ComUtilities.getLoginConfig(context);
                                        loginConfig.setToken(json
                                                .getString("token"));
                                        loginConfig.setUserId(json
                                                .getString("id"));
                                        loginConfig.setAdvatarUrl(json.getString("advatarUrl"));
                                        loginConfig.setPhone(json
                                                .getString("phone"));
                                        loginConfig.setUserName(json.getString("nickname"));
                                        loginConfig.setMotherDays(json.getString("motherDays"));
                                        loginConfig.setInvitationCode(json.getString("invitationCode"));
                                        ComUtilities.saveLoginConfig(loginConfig, context);
                                        // The new user id becomes the push alias.
                                        setAlias(json.getString("id"));
                                        
                                        // These keys are read after the config was saved; if one
                                        // is missing, the JSONException skips the toast and
                                        // finish, while regSuc and the saved session remain.
                                        showRecomendUser=json.getBoolean("showRecomendUser");
                                        callBackUrl=json.getJSONObject("webImageActivityInfo").getString("callBackUrl");
                                        isShow=json.getJSONObject("webImageActivityInfo").getBoolean("isShow");
                                        // With a picked photo, finishing is deferred to
                                        // updateAvatar's success; without one the screen closes
                                        // here with the result extras.
                                        if (StringUtil.notEmpty(headPic)) {
                                            showToast("注册成功,正在上传头像");
                                            upLoadHead();
                                        }else{
                                            showToast("注册成功");
                                            Intent intent = new Intent();
                                            intent.putExtra("showRecomendUser", showRecomendUser);
                                            intent.putExtra("isShow", isShow);
                                            intent.putExtra("callBackUrl", callBackUrl);
                                            setResult(1003, intent);
                                            finish();
                                        }
                                        
                                        break;
                                    // returnCode 1 means the server refused, e.g. a wrong code or
                                    // a taken phone; its message is shown and the user can edit
                                    // and resubmit.
                                    case 1:
                                        showError(jsonObject.getJSONObject(
                                                "generalResult").getString(
                                                "message"));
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
                        // Any other state closes the dialog, so it doesn't stay up on a status
                        // this callback doesn't handle.
                        default:
                            dismissProgress();
                            break;
                    }
                }
            });
            registerAction.sendJsonPost();
        }
    }

    /**
     * 获取验证码
     * 
     * @param phone
     */
    private void getCode(String phone) {
        showProgress(getString(R.string.hold));
        GetCodeBean codeBean = new GetCodeBean();
        codeBean.setPhone(phone);
        // Type "1" marks the code request for registration use.
        codeBean.setType("1");
        GetCodeAction getCodeAction = new GetCodeAction(codeBean, null);
        getCodeAction.setHttpCallBack(new HttpCallBack() {

            @Override
            public void httpStateListener(int httpStatus, Object obj) {
                logi(TAG, httpStatus + "");
                switch (httpStatus) {
                    case ActionConstant.HTTP_STATE_START:

                        break;
                    case ActionConstant.HTTP_STATE_ONLOAD:

                        break;
                    case ActionConstant.HTTP_STATE_SUCCESS:
                        dismissProgress();
                        try {
                            JSONObject jsonObject = new JSONObject(obj
                                    .toString());
                            switch (jsonObject
                                    .getJSONObject("generalResult").getInt(
                                            "returnCode")) {
                                // The countdown starts only after the server confirms the SMS, so
                                // a failed request leaves the button usable right away.
                                case 0:

                                    showToast("验证码已发送到手机");
                                    time.start();

                                    break;
                                case 1:
                                    showError(jsonObject.getJSONObject(
                                            "generalResult").getString(
                                            "message"));
                                    break;
                                default:
                                    // Unknown return codes and unparsable bodies are both shown as
                                    // the generic network error.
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
        getCodeAction.sendJsonPost();
    }

    /**
     * 绑定用户帐号userid与自定义别名alias
     * 
     * @param alias
     */
    private void setAlias(String alias) {
        // Empty aliases are dropped, and ExampleUtil.isValidTagAndAlias filters out the rest that
        // it rejects, so JPush only receives aliases that pass it.
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        if (ExampleUtil.isValidTagAndAlias(alias)) {
            // Going through mHandler lets the first attempt and the delayed retries take the same
            // path.
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
        }
    }

    /**
     * MSG_SET_ALIAS carries a String alias in obj and MSG_SET_TAGS a Set<String>; the casts below
     * rely on that pairing.
     */
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SET_ALIAS:
                    Log.d(TAG, "Set alias in handler.");
                    // 调用JPush API设置Alias
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            (String) msg.obj, null, mAliasCallback);
                    break;

                case MSG_SET_TAGS:
                    Log.d(TAG, "Set tags in handler.");
                    // 调用JPush API设置Tag
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            null, (Set<String>) msg.obj, mTagsCallback);
                    break;
                default:
                    Log.i(TAG, "Unhandled msg - " + msg.what);

            }
        }
    };

    /**
     * Handles JPush's reply for alias binding: 0 is success, 6002 is a timeout retried after a
     * delay, any other code is only logged.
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
                        // Re-posts the same alias after 1000 * 60 = 60000 ms; since the handler
                        // calls JPush again with this callback, retries repeat every minute while
                        // timeouts continue and the device is online.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(
                                MSG_SET_ALIAS, alias), 1000 * 60);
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
     * Same retry scheme for tags: a 6002 timeout re-posts the same set under MSG_SET_TAGS after 60
     * s when connected.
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
                        // The retry carries the tags set from the callback, since the handler
                        // casts msg.obj to Set<String> for MSG_SET_TAGS.
                        mHandler.sendMessageDelayed(mHandler.obtainMessage(
                                MSG_SET_TAGS, tags), 1000 * 60);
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
