/*
 * Home screen that shows one of two fragments in the id_content container and switches between
 * them with two tab icons; currentTab records which one is shown (1 or 2). The second tab and the
 * top message area check the application's islogin flag, and when it is false they open a dialog
 * whose button starts the login screen. When the app version name differs from the one saved in
 * SystemConfig, a help image scales in, and five seconds later a Timer posts message 3 to the
 * main-thread handler, which hides it. Pressing back twice within two seconds finishes the
 * activity and ends the process.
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

public class HomePage1Activity extends BaseActivity implements View.OnClickListener{
	private String TAG = "HomePageActivityTAG";
	private MamiApplication mamiApplication;
	private RelativeLayout fb_top_message_rl;
	private int width = MamiApplication.getDisplayMetrics().widthPixels; 
	private ImageView main_hot_tab,main_find_tab,home_page_help_addfriend_iv;
	//Fragment 管理类
	 private FragmentManager fragmentManager;  
	/**
	 * Holds 1 or 2 for the fragment index last committed; onClick compares against it so that
	 * tapping the tab already shown does not replace its fragment again.
	 */
	private int currentTab = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		 // Must run before setContentView, because window features cannot be requested once
		 // content has been added.
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page1);
		fragmentManager = getSupportFragmentManager();
        mamiApplication =(MamiApplication) getApplicationContext();
		initview();
		 logi(TAG, "----------onCreate------------");
		// The isRelease extra opens the second tab first; if the user is not logged in, no
		// fragment is committed and the login dialog appears instead.
		if(getIntent().getBooleanExtra("isRelease", false))
		{
			setFindFragment();
		}
		else
		{
			setHotFragment();
		}
		
	}
	
	private void setHotFragment()
	{
		// Assigned before the try block, so currentTab is 1 even if the transaction throws.
		currentTab = 1;
		MobclickAgent.onEvent(context, "209_hot");
		 try {  
            //开启Fragment事务  
            FragmentTransaction transaction = fragmentManager.beginTransaction();  
             Fragment fragment = FragmentFactory.getInstanceByIndex(1);
             // replace removes whatever fragment currently sits in id_content before adding the
             // new one.
             transaction.replace(R.id.id_content, fragment);
            transaction.commit();  
            //修改图片
			main_hot_tab.setImageDrawable(getResources().getDrawable(R.drawable.hot_press));
			main_find_tab.setImageDrawable(getResources().getDrawable(R.drawable.miyou_normal));
        } catch (Exception e) {  
           e.printStackTrace();  
        } 
	}
	private void setFindFragment()
	{
		// When not logged in, currentTab is left unchanged, so the previous tab keeps both its
		// icon and its state.
		if(mamiApplication.islogin)
		{
			currentTab = 2;
			MobclickAgent.onEvent(context, "myfriend_page_evt");
	        try {  
	           FragmentTransaction transaction = fragmentManager.beginTransaction();  
	            Fragment fragment = FragmentFactory.getInstanceByIndex(2);
	            transaction.replace(R.id.id_content, fragment);
	            transaction.commit();  
	            //修改图片
				main_hot_tab.setImageDrawable(getResources().getDrawable(R.drawable.hot_normal));
				main_find_tab.setImageDrawable(getResources().getDrawable(R.drawable.miyou_press));
	        } catch (Exception e) {  
	           e.printStackTrace();  
	        } 
		}
		else
		{
			noTokenDialog(onClickListener);
		}
	}
	
	/**
	 * Shared by both login-gated paths: it starts the login screen with request code 5002 and
	 * closes the dialog; onActivityResult here only calls super.
	 */
	private View.OnClickListener onClickListener =new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			Intent intentLogin = new Intent(context, LoginAccountActivity.class);		
			startActivityForResult(intentLogin, 5002);
			dissmissNiftyDialog();
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	
	}


	/*
	 * 初始化
	 */
	private void initview() {
		main_hot_tab = (ImageView) findViewById(R.id.main_hot_tab);
		LinearLayout.LayoutParams layoutParamshot = (LinearLayout.LayoutParams) main_hot_tab.getLayoutParams();
		// Scales the icon to screen width plus 16dp of padding; for a 720 px screen the width is
		// 720*91/1080 = 60 (integer division) and the height is 720*44/1080 = 29, each plus
		// dip2px(16).
		layoutParamshot.width = width*91/1080 + DpToPxUtils.dip2px(context, 16);
		layoutParamshot.height = width*44/1080 + DpToPxUtils.dip2px(context, 16);
		main_hot_tab.setLayoutParams(layoutParamshot);
		
		main_find_tab = (ImageView) findViewById(R.id.main_find_tab);
		LinearLayout.LayoutParams layoutParamsfind = (LinearLayout.LayoutParams) main_find_tab.getLayoutParams();
		layoutParamsfind.width = width*91/1080 + DpToPxUtils.dip2px(context, 16);
		layoutParamsfind.height = width*44/1080 + DpToPxUtils.dip2px(context, 16);
		main_find_tab.setLayoutParams(layoutParamsfind);
		
		main_hot_tab.setOnClickListener(this);
		main_find_tab.setOnClickListener(this);
		
		fb_top_message_rl = (RelativeLayout) findViewById(R.id.fb_top_message_rl);
		fb_top_message_rl.setOnClickListener(this);
		
		home_page_help_addfriend_iv = (ImageView) findViewById(R.id.home_page_help_addfriend_iv);
		
		// The current version name is saved before showHelp runs, so the help animation plays once
		// per app version.
		SystemConfig systemConfig = ComUtilities.getSystemConfig(this);
		if(!systemConfig.getHelpHFVersion().equals(ComUtilities.getAppVersionName(this))){
			systemConfig.setHelpHFVersion(ComUtilities.getAppVersionName(this));
			ComUtilities.saveSystemConfig(systemConfig, this);
			showHelp();
		}
		
	}
	
	/**
	 * 显示帮助页面
	 */
	private void showHelp(){
		ScaleInAnimation animation = new ScaleInAnimation(home_page_help_addfriend_iv);
		animation.setDuration(1000).animate();
		// TimerTask runs on a background thread, so it sends message 3 to the handler instead of
		// touching the view, then cancels its own Timer after that single run.
		final Timer timer = new Timer();
		
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(3);
				timer.cancel();
			}
		}, 5000);
	}
	
	/**
	 * Created without a Looper argument, so it binds to the thread that constructs the activity,
	 * and hideHelp runs there.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:
				hideHelp();
				break;
			}
		}
		
	};
	
	private void hideHelp(){
		AnimUtil.setHideHelpAnimation(home_page_help_addfriend_iv);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.fb_top_message_rl:
				if(mamiApplication.islogin)
				{
				Intent intentAdd = new Intent(this, AddFriendActivity.class);
				startActivityForResult(intentAdd, 9005);
				overridePendingTransition(AnimUtil.goUpActivity1(), AnimUtil.goUpActivity2());
				MobclickAgent.onEvent(context, "209_hot_and_friend_find_friend");
			}
			else {
				noTokenDialog(onClickListener);
			}
		break;
			case R.id.main_hot_tab:
				// Also reloads when the container is empty. For example, isRelease was true while
				// logged out: currentTab stayed 1 but nothing was committed, so tapping this tab
				// must still load the fragment.
				if(currentTab != 1 || fragmentManager.findFragmentById(R.id.id_content) == null)
				{
					setHotFragment();
				}
				break;
			case R.id.main_find_tab:
				if(currentTab != 2)
				{
					setFindFragment();
				}
				break;

		default:
			break;
		}
	
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Static, so the flag outlives the instance. The first back press sets it and schedules a 2 s
	 * timer to clear it, and a second press while it is true calls finish and System.exit(0).
	 */
	private static Boolean isExit = false;
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}

		return false;

	}
	
	/**
	 * 双击返回键退出程序
	 */
	private void exitBy2Click() {
		Timer tExit = null;
		if (isExit == false) {
			isExit = true; // 准备退出
			Toast.makeText(context, getString(R.string.exit_two), Toast.LENGTH_SHORT)
					.show();
			final Timer exitTimer = new Timer();
			tExit = exitTimer;
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false; // 取消退出
					exitTimer.cancel();
				}
			}, 2000); // 如果2秒钟内没有按下返回键，则启动定时器取消掉刚才执行的任务
		} else {
			finish();
			System.exit(0);
		}
	}

}
