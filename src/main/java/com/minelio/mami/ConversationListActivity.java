/*
 * Shows the conversation list screen with a white-titled action bar, a back button that closes it,
 * and an extra button that starts a private chat with the mamiId account from the stored system
 * config. A behavior listener that only logs the tapped user's name is registered in onResume and
 * cleared in onPause.
 */
package com.minelio.mami;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.SystemConfigBean;
import com.minelio.util.ComUtilities;
import com.minelio.util.LogUtil;
import com.minelio.util.StringUtil;

import io.rong.imkit.RongIM;
import io.rong.imkit.view.ActionBar;
import io.rong.imlib.RongIMClient;

/**
 * 会话列表界面。
 */
public class ConversationListActivity extends BaseActivity{

    ActionBar mActionBar;
    /**
     * Starts empty, so the action button does nothing unless onCreate finds a value in the stored
     * config.
     */
    String mamiId = "";
    RongIM.ConversationBehaviorListener mBehaviorListener;

    /**
     * 初始化 View, 并显示会话列表界面。
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_list);
        Gson gson = new Gson();
        LoginConfig lc = ComUtilities.getLoginConfig(context);
        // The system config is stored in LoginConfig as a JSON string and parsed with Gson.
        SystemConfigBean systemConfigBean = gson.fromJson(lc.getSystemConfigBean(), SystemConfigBean.class);
        mamiId = systemConfigBean.getMamiId();
        mActionBar = (ActionBar) findViewById(R.id.rc_actionbar);
        mActionBar.getTitleTextView().setTextColor(getResources().getColor(R.color.white));
        mActionBar.getTitleTextView().setText(getResources().getString(R.string.title_activity_conversation));
        mActionBar.setOnBackClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LayoutInflater factoryInflate = LayoutInflater.from(this);
        // The action bar is passed only for layout params, and the button is added explicitly
        // below.
        TextView button = (TextView) factoryInflate.inflate(R.layout.ui_list_action_btn, mActionBar, false);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored when no mamiId was configured.
                if(StringUtil.notEmpty(mamiId)){
                    startTalk();
                }
            }
        });
        mActionBar.addView(button);
        mBehaviorListener = new RongIM.ConversationBehaviorListener() {
            @Override  //用户点击头像的事件
            public boolean onClickUserPortrait(Context context, RongIMClient.ConversationType conversationType, RongIMClient.UserInfo userInfo) {
                LogUtil.e("ss", userInfo.getName());
                // Returning false does not mark the portrait click as consumed.
                return false;
            }

            //用户点击消息的事件
            @Override
            public boolean onClickMessage(Context context, RongIMClient.Message message) {
                return false;
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        RongIM.setConversationBehaviorListener(mBehaviorListener);
    }

    @Override
    protected void onPause() {
        // It is cleared before super.onPause so clicks are not routed to a backgrounded screen.
        RongIM.setConversationBehaviorListener(null);
        super.onPause();
    }

    private void startTalk(){
        // The chat is opened only when a RongIM instance exists, but the analytics event below is
        // logged either way.
        if (RongIM.getInstance() != null)
            RongIM.getInstance().startPrivateChat(this, mamiId, "小蜜");
        MobclickAgent.onEvent(context, "209_message_xiaomi");
    }
}
