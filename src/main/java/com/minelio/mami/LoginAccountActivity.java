/*
 * The activity is a login screen. On create it clears any stored session: the LoginConfig profile
 * fields, the saved Weibo token, the JPush alias and the IM connection. It then offers QQ or
 * WeChat sign-in through the Umeng social service, Weibo sign-in through the Weibo SSO handler, a
 * phone-login screen, or leaving without logging in. A successful third-party sign-in ends in the
 * five-argument login, which posts a LoginAppBean to the server. On returnCode 0 it saves the
 * returned profile into LoginConfig, sets the JPush alias and tags, and finishes. The isLogin
 * extra decides whether success opens MainTabsActivity or sends the "action_im_rong_login"
 * broadcast.
 */
package com.minelio.mami;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.ErrorInfo;
import com.sina.weibo.sdk.openapi.models.User;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;
import com.minelio.app.MamiApplication;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.SystemConfig;
import com.minelio.bean.SystemConfigBean;
import com.minelio.bean.json.LoginAppBean;
import com.minelio.constant.Constant;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.LoginAppAction;
import com.minelio.mami.sinaapi.AccessTokenKeeper;
import com.minelio.util.AnimUtil;
import com.minelio.util.ComUtilities;
import com.minelio.util.ExampleUtil;
import com.minelio.util.LogUtil;
import com.minelio.util.StringUtil;
import com.minelio.view.panningview.PanningView;

import io.rong.imkit.RongIM;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginAccountActivity extends BaseActivity implements View.OnClickListener {
    /**
     * One Umeng social service instance shared by configPlatforms, both login paths of QQ and
     * WeChat, getUserInfo and onActivityResult, so the handlers registered on it are the ones
     * later used for OAuth and result forwarding.
     */
    private UMSocialService mController = UMServiceFactory.getUMSocialService("com.minelio.mami");
    private String TAG = "LoginAccountActivityTAG";
    private TextView account_login_load_no;
    private ImageView tv_login_weixin, tv_login_qq, tv_login_sina;
    private LinearLayout account_login_btn;
    private SsoHandler mSsoHandler;
    /**
     * Read from the "isLogin" extra, false when absent. When true, success or skipping starts
     * MainTabsActivity; when false, success sends the "action_im_rong_login" broadcast and
     * skipping just finishes.
     */
    private boolean isLogin;
    /**
     * Set in onCreate and again in initLog, which replaces it with an empty token, and then by
     * AuthListener once Weibo authorization returns.
     */
    private Oauth2AccessToken mAccessToken;
    private AuthInfo mAuthInfo;
    /**
     * Parsed in onCreate from the JSON string kept in LoginConfig; its Weibo account settings
     * supply the app key, redirect URL and scope for AuthInfo and the app key for UsersAPI in
     * AuthListener.
     */
    private SystemConfigBean systemConfigBean;

    /**
     * what codes for mHandler only; MSG_SET_ALIAS shares the value 1001 with the phone-login
     * request code, but the two are never compared with each other.
     */
    private static final int MSG_SET_ALIAS = 1001;
    private static final int MSG_SET_TAGS = 1002;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_account);
        isLogin = getIntent().getBooleanExtra("isLogin", false);
        // The first visit logs "login_page_first" and stores the flag as false, so every later
        // visit logs "login_page_other" instead.
        if (ComUtilities.getSystemConfig(context).isFirstLogin()) {
            MobclickAgent.onEvent(context, "login_page_first");
            SystemConfig systemConfig = ComUtilities.getSystemConfig(context);
            systemConfig.setFirstLogin(false);
            ComUtilities.saveSystemConfig(systemConfig, context);
        } else {
            MobclickAgent.onEvent(context, "login_page_other");
        }
        // QQ and WeChat handlers are registered here, before any click can call login(SHARE_MEDIA)
        // on mController.
        configPlatforms();
        Gson gson = new Gson();
        // Must come before AuthInfo is built on the next line, which reads three values from the
        // parsed bean's Weibo account settings.
        systemConfigBean = gson.fromJson(ComUtilities.getLoginConfig(this).getSystemConfigBean(), SystemConfigBean.class);
        mAuthInfo = new AuthInfo(this, systemConfigBean.getWeiboAccountSet().getAppKey(), systemConfigBean.getWeiboAccountSet()
                .getRedirectUrl(), systemConfigBean.getWeiboAccountSet().getScope());
        mSsoHandler = new SsoHandler(this, mAuthInfo);
        mAccessToken = AccessTokenKeeper.readAccessToken(this);
        initLog();
        initview();
    }

    private void configPlatforms() {
        addQQPlatform();
        addWXPlatform();
    }

    /**
     * Resets the session to a logged-out state: clears the stored Weibo token, blanks the profile
     * fields, sets account type 1, and saves LoginConfig. It then clears the push alias, resets
     * the tags and disconnects the IM client.
     */
    private void initLog() {
        AccessTokenKeeper.clear(getApplicationContext());
        mAccessToken = new Oauth2AccessToken();
        LoginConfig loginConfig = ComUtilities.getLoginConfig(context);
        loginConfig.setAccountType(1);
        loginConfig.setToken("");
        loginConfig.setMotherDays("");
        loginConfig.setAdvatarUrl("");
        loginConfig.setUserId("");
        loginConfig.setUserName("");
        loginConfig.setInvitationCode("");
        // The save must precede setTag below, because setTag reads userId back from LoginConfig;
        // with it now empty the "noregister" tag set is chosen.
        ComUtilities.saveLoginConfig(loginConfig, context);
        // An empty alias is sent with null tags, and the outcome goes to mAliasCallback like any
        // other alias update.
        JPushInterface.setAliasAndTags(getApplicationContext(), "", null, mAliasCallback);
        setTag();
        // disconnect is called only when getInstance returns an instance.
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().disconnect();
        }
    }

    /**
     * Starts the panning background and routes all five clickable views to this activity's
     * onClick.
     */
    private void initview() {
        PanningView panningView = (PanningView) findViewById(R.id.img_load_bg);
        panningView.startPanning();

        account_login_load_no = (TextView) findViewById(R.id.account_login_load_no);
        account_login_load_no.setOnClickListener(this);

        tv_login_weixin = (ImageView) findViewById(R.id.tv_login_weixin);
        tv_login_weixin.setOnClickListener(this);

        tv_login_qq = (ImageView) findViewById(R.id.tv_login_qq);
        tv_login_qq.setOnClickListener(this);

        tv_login_sina = (ImageView) findViewById(R.id.tv_login_sina);
        tv_login_sina.setOnClickListener(this);

        account_login_btn = (LinearLayout) findViewById(R.id.account_login_btn);
        account_login_btn.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Clicks for which Utils.isFastDoubleClick returns true are dropped before any branch
        // runs.
        if (!Utils.isFastDoubleClick()) {
            switch (v.getId()) {
            case R.id.tv_login_sina:
                MobclickAgent.onEvent(context, "209_login_weibo");
                // Weibo uses its own SsoHandler with AuthListener instead of the Umeng path; its
                // result comes back through onActivityResult, which forwards it to
                // mSsoHandler.authorizeCallBack.
                mSsoHandler.authorize(new AuthListener());
                break;
            case R.id.tv_login_qq:
                MobclickAgent.onEvent(context, "209_login_qq");
                login(SHARE_MEDIA.QQ);
                break;
            case R.id.tv_login_weixin:
                MobclickAgent.onEvent(context, "209_login_wechat");
                login(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.account_login_btn:
                Intent phoneIntent = new Intent(this, LoginPhoneActivity.class);
                // Request code 1001 is the one matched in onActivityResult for the phone screen's
                // results 1001 and 1003.
                startActivityForResult(phoneIntent, 1001);
                break;
            case R.id.account_login_load_no:
                MobclickAgent.onEvent(context, "209_shuibianguangguang");
                // Skipping login: with isLogin the main tabs are opened first, otherwise the
                // activity only finishes and returns to its caller.
                if (isLogin) {
                    Intent mainTabsIntent = new Intent(this, MainTabsActivity.class);
                    startActivity(mainTabsIntent);
                    finish();
                } else {
                    finish();
                }
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1001 with result 1001 or 1003 is handled here; any other combination falls
        // through to the forwarding below.
        switch (requestCode) {
        case 1001:
            switch (resultCode) {
            case 1001:
                // Result 1001: the "id" extra becomes the push alias, and setTag then chooses tags
                // from whatever userId LoginConfig now holds.
                setAlias(data.getStringExtra("id"));
                setTag();
                if (isLogin) {
                    Intent mainTabsIntent = new Intent(this, MainTabsActivity.class);
                    startActivity(mainTabsIntent);
                } else {
                    Intent mIntent = new Intent("action_im_rong_login");
                    sendBroadcast(mIntent);
                }
                // When the phone screen sets "showRecomendUser", RecommendActivity opens with the
                // upward transition before this activity finishes.
                if (data.getBooleanExtra("showRecomendUser", false)) {
                    Intent vIntent = new Intent();
                    vIntent.setClass(context, RecommendActivity.class);
                    startActivity(vIntent);
                    overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());
                }
                finish();
                break;
            case 1003:
                // Result 1003: the main-tabs intent carries "isReg" = true. It is started only
                // when isLogin is set, but it is returned as result data with code 1003 in both
                // cases.
                MobclickAgent.onEvent(context, "reg_success_page");
                Intent mainTabsIntent = new Intent(this, MainTabsActivity.class);
                mainTabsIntent.putExtra("isReg", true);
                setTag();
                if (isLogin) {
                    startActivity(mainTabsIntent);
                } else {
                    Intent mIntent = new Intent("action_im_rong_login");
                    sendBroadcast(mIntent);
                }
                setResult(1003, mainTabsIntent);
                // A web page opens only when "isShow" is true and "callBackUrl" is non-empty,
                // passed on under the "urlfrom" key.
                if (data.getBooleanExtra("isShow", false)) {
                    String callBackUrl = data.getStringExtra("callBackUrl");
                    if (StringUtil.notEmpty(callBackUrl)) {
                        Intent intentWeb = new Intent(context, WebShowActivity.class);
                        intentWeb.putExtra("urlfrom", callBackUrl);
                        startActivity(intentWeb);
                    }
                }
                if (data.getBooleanExtra("showRecomendUser", false)) {
                    Intent vIntent = new Intent();
                    vIntent.setClass(context, RecommendActivity.class);
                    startActivity(vIntent);
                    overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());
                }
                finish();
                break;
            }
            break;
        }
        // Every result, including the phone-screen ones handled above, is then passed to both the
        // Weibo and the Umeng SSO handlers.
        super.onActivityResult(requestCode, resultCode, data);
        if (mSsoHandler != null) {
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
        // Umeng looks up the handler registered for this request code; any exception from the
        // lookup or callback is printed and swallowed, so result handling never ends with a crash
        // here.
        try {
            UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
            if (ssoHandler != null) {
                ssoHandler.authorizeCallBack(requestCode, resultCode, data);
                Log.d("", "#### ssoHandler.authorizeCallBack");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers a QQ SSO handler built from the Constant app id and key with the social SDK, so
     * doOauthVerify with SHARE_MEDIA.QQ can use it.
     */
    private void addQQPlatform() {
        UMQQSsoHandler qqSsoHandler = new UMQQSsoHandler(this, Constant.QQ_APP_ID, Constant.QQ_APP_KEY);
        qqSsoHandler.setTargetUrl("http://www.umeng.com");
        qqSsoHandler.addToSocialSDK();
    }

    /**
     * @功能描述 : 添加微信平台
     */
    private void addWXPlatform() {
        // Registers two WeChat handlers that share one app id and secret: one for chats and one
        // marked setToCircle(true). Both have token refresh turned off.
        String appId = "YOUR_WX_APP_ID";
        UMWXHandler wxHandler = new UMWXHandler(this, appId, "YOUR_WX_APP_SECRET");
        wxHandler.addToSocialSDK();
        wxHandler.setRefreshTokenAvailable(false);
        // 支持微信朋友圈
        UMWXHandler wxCircleHandler = new UMWXHandler(this, appId, "YOUR_WX_APP_SECRET");
        wxCircleHandler.setToCircle(true);
        wxCircleHandler.setRefreshTokenAvailable(false);
        wxCircleHandler.addToSocialSDK();
    }

    /**
     * Starts Umeng OAuth for QQ or WeChat. onStart, onError and onCancel are empty, so an error or
     * cancel leaves the screen unchanged with no message.
     */
    private void login(final SHARE_MEDIA platform) {

        mController.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onError(SocializeException e, SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(Bundle value, SHARE_MEDIA platform) {
                // A non-empty uid moves on to getUserInfo and logs a per-platform success event;
                // an empty uid logs the matching fail event and shows a toast.
                String uid = value.getString("uid");
                if (!TextUtils.isEmpty(uid)) {
                    LogUtil.i(TAG, uid);
                    getUserInfo(platform, uid);
                    if (platform.equals(SHARE_MEDIA.QQ)) {
                        MobclickAgent.onEvent(context, "209_login_qq_success");
                    } else if (platform.equals(SHARE_MEDIA.SINA)) {
                        MobclickAgent.onEvent(context, "209_login_weibo_success");
                    } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                        MobclickAgent.onEvent(context, "209_login_wechat_success");
                    }
                } else {
                    if (platform.equals(SHARE_MEDIA.QQ)) {
                        MobclickAgent.onEvent(context, "209_login_qq_fail");
                    } else if (platform.equals(SHARE_MEDIA.SINA)) {
                        MobclickAgent.onEvent(context, "209_login_weibo_fail");
                    } else if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                        MobclickAgent.onEvent(context, "209_login_wechat_fail");
                    }
                    showToast("授权失败...");
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {

            }
        });
    }

    /**
     * Fetches the platform profile and maps it to the server login. Platforms are compared by enum
     * name, and only status 200 goes on; other statuses only log the info map.
     */
    private void getUserInfo(final SHARE_MEDIA platform, final String uid) {
        mController.getPlatformInfo(this, platform, new SocializeListeners.UMDataListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int status, Map<String, Object> info) {
                if (info != null) {
                    LogUtil.i(TAG, info.toString());
                }
                if (status == 200) {
                    // WeChat reads "nickname" and "headimgurl" with account type "4", while QQ
                    // ("3") and Sina ("2") read "screen_name" and "profile_image_url". For
                    // example, QQ uid "abc" becomes login("3", "abc", trimmed screen_name, trimmed
                    // profile_image_url, QQ).
                    if (SHARE_MEDIA.WEIXIN.name().equals(platform.name())) {
                        login("4", uid, info.get("nickname").toString().trim(), info.get("headimgurl").toString().trim(), platform);
                    }
                    if (SHARE_MEDIA.QQ.name().equals(platform.name())) {
                        login("3", uid, info.get("screen_name").toString().trim(), info.get("profile_image_url").toString().trim(),
                                platform);
                    }
                    if (SHARE_MEDIA.SINA.name().equals(platform.name())) {
                        login("2", uid, info.get("screen_name").toString().trim(), info.get("profile_image_url").toString().trim(),
                                platform);
                    }
                }
                if (info != null) {
                    LogUtil.i(TAG, info.toString());
                }
            }
        });

    }

    /**
     * Posts a third-party login with an empty password and phone. The progress dialog stays up
     * through START and ONLOAD and is dismissed on SUCCESS, FAIL and any other state.
     */
    private void login(String accountType, String accountId, String nickname, String advatarUrl, final SHARE_MEDIA platform) {
        this.showProgress(this.getString(R.string.hold));
        final LoginAppBean loginAppBean = new LoginAppBean();
        loginAppBean.setAccountId(accountId);
        loginAppBean.setPassword("");
        loginAppBean.setPhone("");
        loginAppBean.setNickname(nickname);
        loginAppBean.setAccountType(accountType);
        loginAppBean.setAdvatar(advatarUrl);
        loginAppBean.setOsVersion(ComUtilities.getOsVersionName());
        loginAppBean.setAppVersion(ComUtilities.getAppVersionName(this));
        final LoginAppAction loginAppAction = new LoginAppAction(loginAppBean, null);
        loginAppAction.setHttpCallBack(new HttpCallBack() {

            @Override
            public void httpStateListener(int State, Object obj) {
                logi(TAG, State + "");
                switch (State) {
                case ActionConstant.HTTP_STATE_START:
                case ActionConstant.HTTP_STATE_ONLOAD:
                    break;
                case ActionConstant.HTTP_STATE_SUCCESS:
                    LoginAccountActivity.this.dismissProgress();
                    try {
                        // The reply nests everything under generalResult: returnCode 0 is success,
                        // 1 shows the server message, and anything else shows network_error. A
                        // missing key throws JSONException, also shown as network_error.
                        JSONObject jsonObject = new JSONObject(obj.toString());
                        switch (jsonObject.getJSONObject("generalResult").getInt("returnCode")) {
                        case 0:
                            JSONObject json = jsonObject.getJSONObject("generalResult").getJSONObject("result");
                            LoginConfig loginConfig = ComUtilities.getLoginConfig(LoginAccountActivity.this);
                            // Each of these getString/getInt calls requires its key. If
                            // "motherDays" is absent, the exception fires before saveLoginConfig,
                            // so no profile is saved.
                            loginConfig.setAdvatarUrl(json.getString("advatarUrl"));
                            loginConfig.setPhone(json.getString("phone"));
                            loginConfig.setUserId(json.getString("id"));
                            loginConfig.setAccountType(json.getInt("accountType"));
                            loginConfig.setUserName(json.getString("nickname"));
                            loginConfig.setToken(json.getString("token"));
                            loginConfig.setMotherDays(json.getString("motherDays"));
                            loginConfig.setInvitationCode(json.getString("invitationCode"));
                            // Saved before setAlias and setTag because setTag reads userId from
                            // LoginConfig. With an id present and isPushTime true, the tags become
                            // {"all", "night"} without "noregister".
                            ComUtilities.saveLoginConfig(loginConfig, LoginAccountActivity.this);
                            setAlias(json.getString("id"));
                            setTag();
                            // 10001 is the result code this path hands back, separate from the
                            // 1003 used after phone registration.
                            setResult(10001);
                            if (isLogin) {
                                Intent mainTabsIntent = new Intent(LoginAccountActivity.this, MainTabsActivity.class);
                                startActivity(mainTabsIntent);
                            } else {
                                Intent mIntent = new Intent("action_im_rong_login");
                                sendBroadcast(mIntent);
                            }
                            // "webImageActivityInfo" and "showRecomendUser" are required keys too;
                            // if either is absent the JSONException handler below takes over.
                            if (json.getJSONObject("webImageActivityInfo").getBoolean("isShow")) {
                                String callBackUrl = json.getJSONObject("webImageActivityInfo").getString("callBackUrl");
                                if (StringUtil.notEmpty(callBackUrl)) {
                                    Intent intentWeb = new Intent(LoginAccountActivity.this.context, WebShowActivity.class);
                                    intentWeb.putExtra("urlfrom", callBackUrl);
                                    startActivity(intentWeb);
                                }
                            }
                            if (json.getBoolean("showRecomendUser")) {
                                Intent vIntent = new Intent();
                                vIntent.setClass(LoginAccountActivity.this.context, RecommendActivity.class);
                                startActivity(vIntent);
                                overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());
                            }
                            // Analytics calls are wrapped so an exception there cannot skip the
                            // finish that follows.
                            try {
                                if (platform.equals(SHARE_MEDIA.QQ)) {
                                    MobclickAgent.onEvent(context, "qq_login_success_evt");
                                }
                                if (platform.equals(SHARE_MEDIA.SINA)) {
                                    MobclickAgent.onEvent(context, "webo_login_success_evt");
                                }
                                if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                                    MobclickAgent.onEvent(context, "wechat_login_success_evt");
                                }
                            }
                            catch (Exception e) {
                            }
                            finish();
                            break;
                        case 1:
                            // returnCode 1 logs a per-platform fail event before the server's own
                            // message is shown.
                            if (platform.equals(SHARE_MEDIA.QQ)) {
                                MobclickAgent.onEvent(context, "qq_login_fail_evt");
                            }
                            if (platform.equals(SHARE_MEDIA.SINA)) {
                                MobclickAgent.onEvent(context, "webo_login_fail_evt");
                            }
                            if (platform.equals(SHARE_MEDIA.WEIXIN)) {
                                MobclickAgent.onEvent(context, "wechat_login_fail_evt");
                            }
                            showError(jsonObject.getJSONObject("generalResult").getString("message"));
                            break;
                        default:
                            showError(LoginAccountActivity.this.getString(R.string.network_error));
                            break;
                        }

                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                        showError(LoginAccountActivity.this.getString(R.string.network_error));
                    }
                    break;
                case ActionConstant.HTTP_STATE_FAIL:
                    LoginAccountActivity.this.dismissProgress();
                    showError(LoginAccountActivity.this.getString(R.string.network_error));
                    break;
                default:
                    LoginAccountActivity.this.dismissProgress();
                    break;
                }
            }

        });
        loginAppAction.sendJsonPost();
    }

    /**
     * @功能描述 : 设置别名
     */
    private void setAlias(String alias) {
        // Empty aliases, and those ExampleUtil.isValidTagAndAlias rejects, are dropped silently.
        // Valid ones are posted to mHandler so the JPush call and any retry go through one place.
        if (TextUtils.isEmpty(alias)) {
            return;
        }
        if (!ExampleUtil.isValidTagAndAlias(alias)) {
            return;
        }
        // 调用JPush API设置Alias
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
    }

    /**
     * Receives every alias update sent by mHandler or initLog. Code 0 logs success, and any code
     * other than 0 or 6002 is logged as an error.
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
            // 6002 reposts MSG_SET_ALIAS with the same alias after 1000 * 60 = 60 000 ms, but only
            // while ExampleUtil.isConnected. Each retry that times out again schedules another
            // one.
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
     * Counterpart of mAliasCallback for tag updates sent from MSG_SET_TAGS.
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
                // 延迟 60 秒来调用 Handler 设置标签
                if (ExampleUtil.isConnected(getApplicationContext())) {
                    // The retry reposts the tag set JPush handed back, so the same set goes
                    // through mHandler again after 60 000 ms.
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
     * Holds the JPush alias and tag calls, and is built with the looper of the thread that created
     * the activity. Alias messages send the alias with null tags and tag messages send null alias
     * with the set, each paired with its own callback so retries come back here.
     */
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
                // The cast relies on setTag and mTagsCallback having put a Set<String> in msg.obj.
                JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
                break;
            default:
                Log.i(TAG, "Unhandled msg - " + msg.what);
            }
        }
    };

    /**
     * Chooses push tags from LoginConfig: a non-empty userId drops "noregister", and isPushTime
     * picks "night" over "day". For example, with no user id and isPushTime false,
     * "all,day,noregister" becomes {all, day, noregister}.
     */
    private void setTag() {
        String tag = "";
        if (StringUtil.notEmpty(ComUtilities.getLoginConfig(context).getUserId())) {
            if (ComUtilities.getLoginConfig(this).isPushTime()) {
                tag = "all,night";
            } else {
                tag = "all,day";
            }
        } else {
            if (ComUtilities.getLoginConfig(this).isPushTime()) {
                tag = "all,night,noregister";
            } else {
                tag = "all,day,noregister";
            }
        }
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        String[] sArray = tag.split(",");
        // LinkedHashSet keeps the split order and removes duplicates; one invalid item aborts the
        // whole update, so a partial set is never sent.
        Set<String> tagSet = new LinkedHashSet<String>();
        for (String sTagItme : sArray) {
            if (!ExampleUtil.isValidTagAndAlias(sTagItme)) {
                return;
            }
            tagSet.add(sTagItme);
        }
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_TAGS, tagSet));
    }

    /**
     * Weibo SSO callback. A valid session looks up the user and stores the token, while an invalid
     * one shows a toast with any returned "code" and logs a fail event.
     */
    class AuthListener implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                UsersAPI mUsersAPI = new UsersAPI(LoginAccountActivity.this, systemConfigBean.getWeiboAccountSet().getAppKey(),
                        mAccessToken);
                // The token's uid string is parsed to a long for UsersAPI.show, and the user JSON
                // is delivered to mListener.
                long uid = Long.parseLong(mAccessToken.getUid());
                mUsersAPI.show(uid, mListener);

                AccessTokenKeeper.writeAccessToken(LoginAccountActivity.this, mAccessToken);
            } else {
                // The message starts as "失败" and gets the code appended only when the bundle
                // carries a non-empty "code".
                String code = values.getString("code");
                String message = "失败";
                if (!TextUtils.isEmpty(code)) {
                    message = message + "\nObtained the code: " + code;
                }
                Toast.makeText(LoginAccountActivity.this, message, Toast.LENGTH_LONG).show();
                MobclickAgent.onEvent(context, "webo_login_getinfo_fail_evt");
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(LoginAccountActivity.this, "取消", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(LoginAccountActivity.this, "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Receives the Weibo user lookup and passes a parsed user to the server login as account type
     * "2", the same type getUserInfo uses for Sina.
     */
    private RequestListener mListener = new RequestListener() {
        @Override
        public void onComplete(String response) {
            // An empty response is ignored with no message, a non-parseable one is shown raw in a
            // toast.
            if (!TextUtils.isEmpty(response)) {
                LogUtil.i(TAG, response);
                // 调用 User#parse 将JSON串解析成User对象
                User user = User.parse(response);
                if (user != null) {
                    login("2", user.id, user.screen_name, user.profile_image_url, SHARE_MEDIA.SINA);
                } else {
                    Toast.makeText(LoginAccountActivity.this, response, Toast.LENGTH_LONG).show();
                }
            }
        }

        @Override
        public void onWeiboException(WeiboException e) {
            LogUtil.e(TAG, e.getMessage());
            // The error text from the exception is parsed into ErrorInfo and shown to the user.
            ErrorInfo info = ErrorInfo.parse(e.getMessage());
            Toast.makeText(LoginAccountActivity.this, info.toString(), Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens a confirmation dialog; confirming logs the logout event, dismisses the dialog
        // and calls MamiApplication's exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            View.OnClickListener logout = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    MobclickAgent.onEvent(context, "209_loginpage_logout");
                    LoginAccountActivity.this.dissmissdialogBuilder();
                    MamiApplication.getInstance().exit();
                }
            };
            showNiftyDialog(logout, "是否确定退出程序？");
        }
        // Returns false for every key, back included, and never calls super.onKeyDown.
        return false;
    }
}
