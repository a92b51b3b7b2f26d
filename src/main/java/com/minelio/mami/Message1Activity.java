/*
 * On create, posts a message-count request with the stored user id and token and fills a
 * ViewPagerIndicatorView with three inflated list layouts keyed by their tab titles. The request's
 * callback ignores every state. initview and MessageAdapter show a second tab setup that pairs a
 * FixedIndicatorView with three fragments.
 */
package com.minelio.mami;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.shizhefei.view.viewpager.MyViewPager;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.GetUserMessageCountBean;
import com.minelio.fragment.BaseFragment;
import com.minelio.fragment.CommentFragment;
import com.minelio.fragment.PraiseFragment;
import com.minelio.fragment.SystemNoticeFrament;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.GetUserMessageCountAction;
import com.minelio.util.ComUtilities;
import com.minelio.view.ViewPager.ViewPagerIndicatorView;

import java.util.HashMap;
import java.util.Map;

public class Message1Activity extends BaseActivity{
	private IndicatorViewPager indicatorViewPager;
	private LayoutInflater inflate;
	private MyViewPager viewPager;
	private FixedIndicatorView indicator;
	private ViewPagerIndicatorView viewPagerIndicatorView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sample);

        // The request goes out before the views are set up and does not wait for them.
        getUserMessageCount();
        viewPagerIndicatorView = (ViewPagerIndicatorView) findViewById(R.id.viewpager_indicator_view);
        // Keys are the tab titles and values the page views; a HashMap does not keep insertion
        // order, so the order of the puts below sets no tab order.
        Map<String , View> map = new HashMap<String,View>();
        map.put("通知", LayoutInflater.from(this).inflate(R.layout.fragment_message_list, null));
        map.put("赞", LayoutInflater.from(this).inflate(R.layout.fragment_praise_list, null));
        // The notice and comment tabs inflate the same layout as two separate view instances.
        map.put("评论", LayoutInflater.from(this).inflate(R.layout.fragment_message_list, null));
        viewPagerIndicatorView.setupLayout(map);
    }

    private void getUserMessageCount() {
        final LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
        GetUserMessageCountBean getUserMessageCountBean = new GetUserMessageCountBean();
        getUserMessageCountBean.setUserId(loginConfig.getUserId());
        getUserMessageCountBean.setToken(loginConfig.getToken());
        getUserMessageCountBean.setUpdate(true);
        // User id and token travel both in the bean and as constructor arguments.
        GetUserMessageCountAction getUserMessageCountAction = new GetUserMessageCountAction(getUserMessageCountBean, loginConfig.getUserId(), loginConfig.getToken());
        getUserMessageCountAction.setHttpCallBack(new HttpCallBack() {
            @Override
            public void httpStateListener(int httpState, Object object) {
                // With only a default branch, every HTTP state, success or failure, is ignored.
                switch (httpState) {
                    default:
                        break;
                }
            }
        });getUserMessageCountAction.sendJsonPost();
    }

	private void initview() {
		viewPager = (MyViewPager) findViewById(R.id.moretab_viewPager);
		indicator = (FixedIndicatorView) findViewById(R.id.moretab_indicator);
		indicator.setScrollBar(new ColorBar(this, getResources().getColor(R.color.base_line_red), 8));
		// The selected and unselected text sizes are both 22, so a tab change only swaps between
		// the red and grey colors.
		float unSelectSize = 22;
		int selectColor = getResources().getColor(R.color.base_font_red);
		int unSelectColor = getResources().getColor(R.color.base_font_grey);
		indicator.setOnTransitionListener(new OnTransitionTextListener(unSelectSize, unSelectSize, selectColor,
				unSelectColor));
		// With three pages, a limit of 3 keeps every page alive while the user swipes.
		viewPager.setOffscreenPageLimit(3);

		indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
		// getViewForTab depends on this field, so it has to be set before the adapter.
		inflate = LayoutInflater.from(getApplicationContext());
		indicatorViewPager.setAdapter(new MessageAdapter(getSupportFragmentManager()));
	}

	private class MessageAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

		public MessageAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			// Fixed at three, matching the three titles in getViewForTab and the three cases in
			// getFragmentForPage.
			return 3;
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			// A recycled tab view is reused and only its text is reset.
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.tab_newtop, container, false);
			}
			TextView textView = (TextView) convertView.findViewById(R.id.tab_top_text);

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
			default:
				break;
			}
			return convertView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {
			BaseFragment fragment;
			Bundle bundle = new Bundle();
			// Each fragment receives its own position under "intent_int_index".
			bundle.putInt("intent_int_index", position);
			switch (position) {
			case 0:
				fragment = new SystemNoticeFrament();
				fragment.setArguments(bundle);
				break;
			case 1:
				fragment = new PraiseFragment();
				fragment.setArguments(bundle);
				break;
			// Position 2, or any other value, gets a CommentFragment.
			default:
				fragment = new CommentFragment();
				fragment.setArguments(bundle);
				break;
			}
			return fragment;

		}
	}
}
