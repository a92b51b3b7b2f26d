/*
 * Screen with two header tabs that swap fragments from `FragmentFactory` (index 3 for square,
 * index 4 for knowledge) into `R.id.id_content`, with `currentTab` recording which one is shown. A
 * help image plays once per app version and is hidden five seconds later: a `Timer` posts message
 * 3 to the main-thread handler. The message button opens `AddFriendActivity` for logged-in users
 * and otherwise shows a login dialog. Pressing back twice within two seconds ends the process.
 */
package com.minelio.mami;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.easyandroidanimations.library.ScaleInAnimation;
import com.umeng.analytics.MobclickAgent;
import com.minelio.app.MamiApplication;
import com.minelio.bean.SystemConfig;
import com.minelio.fragment.FragmentFactory;
import com.minelio.util.AnimUtil;
import com.minelio.util.ComUtilities;
import com.minelio.util.DpToPxUtils;

import java.util.Timer;
import java.util.TimerTask;

public class SquareAndFindActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * 调试: 类名TAG
	 */
	private String TAG = "HomePageActivityTAG";

	/**
	 * 封装了对fragment控制的Manager
	 */
	private FragmentManager fragmentManager;

	/**
	 * 自定义的所有类，getApplication()
	 */
	private MamiApplication mamiApplication;

	private ImageView main_find_tab;

	private ImageView main_hot_tab;

	private ImageView fb_top_help_yuer_iv;
	private int width = MamiApplication.getDisplayMetrics().widthPixels;

	private RelativeLayout fb_top_message_rl;

	/**
	 * 1 means square and 2 means knowledge; `onClick` compares against it, so tapping the active
	 * tab doesn't replace the fragment again.
	 */
	private int currentTab = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去标题
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_square_and_find);

		fragmentManager = getSupportFragmentManager();
		mamiApplication = (MamiApplication) getApplicationContext();
		initview();
		logi(TAG, "----------onCreate------------");

		// The square tab is the one shown on creation.
		setSquareFragment();
	}

	private void setSquareFragment() {
		try {
			currentTab = 1;
			MobclickAgent.onEvent(context, "209_square_page");
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();

			// `replace` swaps out whatever fragment is in `id_content`, so only one tab's fragment
			// is attached at a time.
			Fragment squreFragment = FragmentFactory.getInstanceByIndex(3);
			fragmentTransaction.replace(R.id.id_content, squreFragment);
			fragmentTransaction.commit();

			main_hot_tab.setImageDrawable(getResources().getDrawable(
					R.drawable.square_title));
			main_find_tab.setImageDrawable(getResources().getDrawable(
					R.drawable.knowledge_normal));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setFindFragment() {
		try {
			// `currentTab` is set before the transaction, so it changes even if a later step
			// throws and is caught below.
			currentTab = 2;
			MobclickAgent.onEvent(context, "209_first_page_knowledge");
			FragmentTransaction fragmentTransaction = fragmentManager
					.beginTransaction();

			Fragment knowledgeModuleFragment = FragmentFactory
					.getInstanceByIndex(4);
			fragmentTransaction.replace(R.id.id_content,
					knowledgeModuleFragment);
			fragmentTransaction.commit();
			main_hot_tab.setImageDrawable(getResources().getDrawable(
					R.drawable.square_title_normal));
			main_find_tab.setImageDrawable(getResources().getDrawable(
					R.drawable.knowledge_press));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initview() {
		main_hot_tab = (ImageView) findViewById(R.id.main_hot_tab);
		LinearLayout.LayoutParams layoutParamshot = (LinearLayout.LayoutParams) main_hot_tab
				.getLayoutParams();
		// Size is 91 by 44 units of a 1080-pixel-wide design, plus 16dp; on a 720-pixel screen the
		// width is 720*91/1080 = 60 (integer division) and the height is 29, each plus
		// `dip2px(16)`.
		layoutParamshot.width = width * 91 / 1080
				+ DpToPxUtils.dip2px(context, 16);
		layoutParamshot.height = width * 44 / 1080
				+ DpToPxUtils.dip2px(context, 16);

		main_hot_tab.setLayoutParams(layoutParamshot);

		main_find_tab = (ImageView) findViewById(R.id.main_find_tab);
		LinearLayout.LayoutParams layoutParamsfind = (LinearLayout.LayoutParams) main_find_tab
				.getLayoutParams();
		layoutParamsfind.width = width * 91 / 1080
				+ DpToPxUtils.dip2px(context, 16);
		layoutParamsfind.height = width * 44 / 1080
				+ DpToPxUtils.dip2px(context, 16);

		main_find_tab.setLayoutParams(layoutParamsfind);

		main_hot_tab.setOnClickListener(this);
		main_find_tab.setOnClickListener(this);

		fb_top_message_rl = (RelativeLayout) findViewById(R.id.fb_top_message_rl);
		fb_top_message_rl.setOnClickListener(this);

		// 首页帮助
		fb_top_help_yuer_iv = (ImageView) findViewById(R.id.fb_top_help_yuer_iv);
		SystemConfig systemConfig = ComUtilities.getSystemConfig(this);
		// The stored version is saved before showing, so the help appears only when the app's
		// version name differs from the saved one, which is once per version.
		if (!systemConfig.getHelpSFVersion()
				.equals(ComUtilities.getAppVersionName(SquareAndFindActivity.this))) {
			systemConfig.setHelpSFVersion(ComUtilities
					.getAppVersionName(SquareAndFindActivity.this));

			ComUtilities.saveSystemConfig(systemConfig,
					SquareAndFindActivity.this);
			showHelp();
		}
	}

	private void showHelp() {
		new ScaleInAnimation(fb_top_help_yuer_iv).setDuration(1000).animate();
		// The TimerTask runs on the timer's own thread, so hiding is sent as message 3 for the
		// animation to run on the main thread; cancelling inside `run` ends the timer after its
		// single use.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(3);
				timer.cancel();
			}

		}, 5 * 1000);

	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				hideHelp();
				break;

			default:
				break;
			}
		}

	};

	private void hideHelp() {
		AnimUtil.setHideHelpAnimation(fb_top_help_yuer_iv);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fb_top_message_rl:
			// Users who aren't logged in get a dialog whose confirm button runs `onClickListener`.
			if (mamiApplication.islogin) {
				Intent intentAdd = new Intent(SquareAndFindActivity.this,
						AddFriendActivity.class);
				startActivityForResult(intentAdd, 9005);
				overridePendingTransition(AnimUtil.goUpActivity1(),
						AnimUtil.goUpActivity2());
			} else {
				noTokenDialog(onClickListener);
			}
			break;
		case R.id.main_hot_tab:
			if (currentTab != 1) {
				setSquareFragment();
			}
			break;
		case R.id.main_find_tab:
			if (currentTab != 2) {
				setFindFragment();
			}
			break;
		}
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			MobclickAgent.onEvent(SquareAndFindActivity.this, "209_anonymous_ok");
			Intent intentLogin = new Intent(context,
					LoginAccountActivity.class);
			// Login opens with request code 5002 and the dialog is then closed.
			startActivityForResult(intentLogin, 5002);
			dissmissNiftyDialog();
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		// Returns false for every key and never calls `super.onKeyDown`.
		return false;
	}

	/**
	 * Static, so one flag is shared by all instances of this activity.
	 */
	private static Boolean isExit = false;

	private void exitBy2Click() {
		// The first back press sets the flag, shows a toast and schedules a reset after 2000 ms; a
		// second press before the reset finishes the activity and calls `System.exit(0)`.
		if (!isExit) {
			isExit = true; // 准备退出
			Toast.makeText(context,
					getString(R.string.exit_two), Toast.LENGTH_SHORT).show();
			final Timer tExit = new Timer();
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
					tExit.cancel();
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
		} else {
			finish();
			System.exit(0);
		}
	}
}
