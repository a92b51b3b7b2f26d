/*
 * Mirrors three push flags of LoginConfig in check boxes and applies them to JPush whenever one
 * changes. On each change the shared listener reloads LoginConfig, flips the flag of the box that
 * fired and saves. It then rebuilds both the tags and the notification builder from the whole
 * saved config, so every change resends all three settings, not only the one that moved.
 */
package com.minelio.mami;

import android.app.Notification;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.minelio.bean.LoginConfig;
import com.minelio.util.ComUtilities;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 消息提醒设置：推送的声音、振动和夜间推送，存在 LoginConfig，改动后马上交给 JPush（标签和通知样式）。
 */
public class SetupMessageActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "SetupMessageActivityTAG";
	private CheckBox setup_message_sound_cb;
	private CheckBox setup_message_zd_cb;
	private CheckBox setup_message_time_cb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setup_message);
		initTitle();
		initview();
	}

	private void initTitle() {
		LinearLayout title_head_back = (LinearLayout) findViewById(R.id.title_head_back);
		title_head_back.setOnClickListener(this);
		TextView title_head_text = (TextView) findViewById(R.id.title_head_text);
		title_head_text.setText(getResources().getString(R.string.title_activity_setup_message));
	}

	private void initview() {
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
		setup_message_sound_cb = (CheckBox) findViewById(R.id.setup_message_sound_cb);
		setup_message_zd_cb = (CheckBox) findViewById(R.id.setup_message_zd_cb);
		setup_message_time_cb = (CheckBox) findViewById(R.id.setup_message_time_cb);
		// 先设置保存的值，再注册监听，加载时不会重复保存
		setup_message_sound_cb.setChecked(loginConfig.isPushSound());
		setup_message_zd_cb.setChecked(loginConfig.isPushZD());
		setup_message_time_cb.setChecked(loginConfig.isPushTime());

		CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Reloaded on each change instead of reusing the copy read in initview, so a save
				// never writes back values older than those stored.
				LoginConfig loginConfig = ComUtilities.getLoginConfig(SetupMessageActivity.this);
				switch (buttonView.getId()) {
				case R.id.setup_message_sound_cb:
					loginConfig.setPushSound(isChecked);
					break;
				case R.id.setup_message_zd_cb:
					loginConfig.setPushZD(isChecked);
					break;
				case R.id.setup_message_time_cb:
					loginConfig.setPushTime(isChecked);
					break;
				}
				ComUtilities.saveLoginConfig(loginConfig, SetupMessageActivity.this);
				setTag(loginConfig);
				setStyleBasic(loginConfig);
			}
		};
		setup_message_sound_cb.setOnCheckedChangeListener(listener);
		setup_message_zd_cb.setOnCheckedChangeListener(listener);
		setup_message_time_cb.setOnCheckedChangeListener(listener);
	}

	/** 夜间推送决定 night/day 标签，与启动时的设置相同 */
	private void setTag(LoginConfig loginConfig) {
		// Always two tags: "all" and either "night" or "day"; with night push on, the set is all,
		// night, in that order.
		Set<String> tagSet = new LinkedHashSet<String>();
		tagSet.add("all");
		tagSet.add(loginConfig.isPushTime() ? "night" : "day");
		JPushInterface.setAliasAndTags(getApplicationContext(), null, tagSet, new TagAliasCallback() {

			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				// The result code is only logged; a failed call is not retried here.
				Log.i(TAG, "Set tags result " + code);
			}
		});
	}

	/** 声音、振动决定通知的默认提醒方式 */
	private void setStyleBasic(LoginConfig loginConfig) {
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(this);
		builder.statusBarDrawable = R.drawable.ic_launcher;
		// FLAG_AUTO_CANCEL removes the notification when it is tapped.
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
		// Reset to 0 before the flags are added, so a switched-off option drops out: sound on and
		// vibration off gives DEFAULT_SOUND alone.
		builder.notificationDefaults = 0;
		if (loginConfig.isPushSound()) {
			builder.notificationDefaults |= Notification.DEFAULT_SOUND;
		}
		if (loginConfig.isPushZD()) {
			builder.notificationDefaults |= Notification.DEFAULT_VIBRATE;
		}
		// Registered under builder id 1, the same id on every change.
		JPushInterface.setPushNotificationBuilder(1, builder);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_head_back:
			finish();
			break;
		default:
			break;
		}
	}
}
