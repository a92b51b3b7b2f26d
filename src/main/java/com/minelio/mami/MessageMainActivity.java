package com.minelio.mami;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.slidebar.DrawableBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.MyViewPager;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.GetUserMessageCountBean;
import com.minelio.fragment.AttentionFragment;
import com.minelio.fragment.BaseFragment;
import com.minelio.fragment.CommentFragment;
import com.minelio.fragment.PraiseFragment;
import com.minelio.fragment.SystemNoticeFrament;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.GetUserMessageCountAction;
import com.minelio.util.ComUtilities;
import com.minelio.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 消息中心
 */

public class MessageMainActivity extends BaseActivity {

	private IndicatorViewPager indicatorViewPager;
	private FixedIndicatorView indicator;
	private MyViewPager viewPager;
	private LayoutInflater inflate;
	
	private TextView message_top_systemnotice_count;
	private TextView message_top_praise_count;
	private TextView message_top_comment_count;
	private TextView message_top_attention_count;
	private int notifyCount = 0;
	private int praiseCount = 0;
	private int commentCount = 0;
	private int relationshipCount = 0;
	private int newMessageType = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message);
		notifyCount = getIntent().getIntExtra("notifyCount", 0);
		praiseCount = getIntent().getIntExtra("praiseCount", 0);
		commentCount = getIntent().getIntExtra("commentCount", 0);
		relationshipCount = getIntent().getIntExtra("relationshipCount", 0);
		newMessageType = getIntent().getIntExtra("newMessageType", 1);
		getUserMessageCount();
		initTitle();
		initview();
		// 推送点击：6 跳转到一衣，7 跳转到活动H5
		if (getIntent().getBooleanExtra("isPush", false)) {
			if (newMessageType == 6) {
				Intent intent = new Intent(this, DetailInfoActivity.class);
				intent.putExtra("imageId", getIntent().getStringExtra("imageId"));
				startActivity(intent);
			} else if (newMessageType == 7 && StringUtil.notEmpty(getIntent().getStringExtra("msgUrl"))) {
				Intent intent = new Intent(this, WebShowActivity.class);
				intent.putExtra("urlfrom", getIntent().getStringExtra("msgUrl"));
				startActivity(intent);
			}
		}
	}

	/** 头部初始化 */
	private void initTitle() {
		LinearLayout left = (LinearLayout) findViewById(R.id.title_head_back);
		left.setVisibility(View.INVISIBLE);
		TextView title_head_text = (TextView) findViewById(R.id.title_head_text);
		title_head_text.setText(getResources().getString(R.string.title_activity_message));
	}

	/** 获取用户消息数 */
	private void getUserMessageCount() {
		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);

		GetUserMessageCountBean getUserMessageCountBean = new GetUserMessageCountBean();
		getUserMessageCountBean.setUserId(loginConfig.getUserId());
		getUserMessageCountBean.setToken(loginConfig.getToken());
		getUserMessageCountBean.setUpdate(true);

		GetUserMessageCountAction getUserMessageCountAction = new GetUserMessageCountAction(getUserMessageCountBean, loginConfig.getUserId(), loginConfig.getToken());
		getUserMessageCountAction.setHttpCallBack(new HttpCallBack() {
			@Override
			public void httpStateListener(int type, Object msg) {
				// 不处理返回结果
			}
		});
		getUserMessageCountAction.sendJsonPost();
	}

	/** UI初始化 */
	private void initview() {
		message_top_systemnotice_count = (TextView)findViewById(R.id.message_top_systemnotice_count);
		message_top_praise_count = (TextView)findViewById(R.id.message_top_praise_count);
		message_top_comment_count = (TextView)findViewById(R.id.message_top_comment_count);
		message_top_attention_count = (TextView)findViewById(R.id.message_top_attention_count);
		
		
		if(notifyCount>0){
			message_top_systemnotice_count.setVisibility(View.VISIBLE);
		}else{
			message_top_systemnotice_count.setVisibility(View.INVISIBLE);
		}
		
		if(praiseCount>0){
			message_top_praise_count.setVisibility(View.VISIBLE);
		}else{
			message_top_praise_count.setVisibility(View.INVISIBLE);
		}
		
		if(commentCount>0){
			message_top_comment_count.setVisibility(View.VISIBLE);
		}else{
			message_top_comment_count.setVisibility(View.INVISIBLE);
		}
		
		if(relationshipCount>0){
			message_top_attention_count.setVisibility(View.VISIBLE);
		}else{
			message_top_attention_count.setVisibility(View.INVISIBLE);
		}
		

		viewPager = (MyViewPager) findViewById(R.id.moretab_viewPager);
		indicator = (FixedIndicatorView) findViewById(R.id.moretab_indicator);

		indicator.setScrollBar(new DrawableBar(this, this.getResources().getDrawable(R.drawable.message_underline)));
		indicator.setScrollBar(new ColorBar(this, getResources().getColor(R.color.base_font_red), 6));
		indicator.setOnTransitionListener(new OnTransitionTextListener(18.0F, 18.0F, getResources().getColor(R.color.base_font_red), getResources().getColor(R.color.base_font_grey)));

		viewPager.setOffscreenPageLimit(1);
		indicatorViewPager = new IndicatorViewPager(indicator, viewPager);

		inflate = LayoutInflater.from(getApplicationContext());

		indicatorViewPager.setAdapter(new MessageAdapter(getSupportFragmentManager()));
		
		switch(newMessageType){
		case 1:
			message_top_systemnotice_count.setVisibility(View.INVISIBLE);
			indicatorViewPager.setCurrentItem(0, true);
			break;
		case 2:
			message_top_praise_count.setVisibility(View.INVISIBLE);
			indicatorViewPager.setCurrentItem(1, true);
			break;
		case 3:
			message_top_comment_count.setVisibility(View.INVISIBLE);
			indicatorViewPager.setCurrentItem(2, true);
			break;
		case 5:
			message_top_attention_count.setVisibility(View.INVISIBLE);
			indicatorViewPager.setCurrentItem(3, true);
			break;
		default:
			message_top_systemnotice_count.setVisibility(View.INVISIBLE);
			indicatorViewPager.setCurrentItem(0, true);
		}

		indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {
			@Override
			public void onIndicatorPageChange(int preItem, int currentItem) {
				switch(currentItem){
				case 0:
					message_top_systemnotice_count.setVisibility(View.INVISIBLE);
					break;
				case 1:
					message_top_praise_count.setVisibility(View.INVISIBLE);
					break;
				case 2:
					message_top_comment_count.setVisibility(View.INVISIBLE);
					break;
				case 3:
					message_top_attention_count.setVisibility(View.INVISIBLE);
					break;
				}
			}
		});
	}

	/* ************************************************* 通用返回键处理方法 ************************************************* */
	private static Boolean isExit = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitBy2Click();
		}
		return false;
	}

	// 双击返回键退出应用程序
	private void exitBy2Click() {
		Timer tExit = null;
		if (isExit == false) {
			isExit = true;
			Toast.makeText(context, getString(R.string.exit_two), Toast.LENGTH_SHORT).show();
			final Timer exitTimer = new Timer();
			tExit = exitTimer;
			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
					exitTimer.cancel();
				}
			}, 2000);

		} else {
			finish();
			System.exit(0);
		}
	}

	/* ************************************************* 适配器类 ************************************************* */
	private class MessageAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

		public MessageAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			return 4;
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.tab_top, container, false);
			}
			TextView textView = (TextView) convertView;
			switch (position) {
			case 0:
				textView.setText("通知");
				break;
			case 1:
				textView.setText("赞");
				break;
			case 2:
				textView.setText("评论");
				break;
			case 3:
				textView.setText("新粉丝");
				break;
			}
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			BaseFragment fragment = null;
			Bundle bundle = null;
			switch (position) {
			case 0:
				fragment = new SystemNoticeFrament();
				bundle = new Bundle();
				bundle.putInt("intent_int_index", position);
				fragment.setArguments(bundle);
				break;
			case 1:
				fragment = new PraiseFragment();
				bundle = new Bundle();
				bundle.putInt("intent_int_index", position);
				fragment.setArguments(bundle);
				break;
			case 2:
				fragment = new CommentFragment();
				bundle = new Bundle();
				bundle.putInt("intent_int_index", position);
				fragment.setArguments(bundle);
				break;
			default:
				fragment = new AttentionFragment();
				bundle = new Bundle();
				bundle.putInt("intent_int_index", position);
				fragment.setArguments(bundle);
				break;
			}
			return fragment;
		}
	}

}
