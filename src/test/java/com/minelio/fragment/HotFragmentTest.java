/*
 * Tests the home tab's hot feed. It covers the tag bar, paging a tag to its end, refresh, and the
 * screen each kind of row opens. It also covers what an anonymous user may open and the dialog
 * shown when the stored token is rejected. Each test stores its login state through Requests
 * before building the activity. It then uses Screens.settle to let requests and messages finish.
 * Paging is driven by calling the list's scroll listener directly, followed by an idle state.
 */
package com.minelio.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.minelio.bean.HotTagListBean;
import com.minelio.mami.ActivityEventDetail;
import com.minelio.mami.DetailInfoActivity;
import com.minelio.mami.HomePage1Activity;
import com.minelio.mami.MainTabsActivity;
import com.minelio.mami.R;
import com.minelio.mami.WebShowActivity;
import com.minelio.testing.Requests;
import com.minelio.testing.Screens;
import com.minelio.view.HorizontialListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The hot feed by tag (HotFragment in the home tab). */
@RunWith(RobolectricTestRunner.class)
public class HotFragmentTest {
	private Application app;

	@Before
	public void startBackend() {
		backend.BackendServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void aTagPagesToTheEndRefreshesAndOpensRowsByVisitType() throws Exception {
		Requests.login(app, "13800000003");
		MainTabsActivity main = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		Screens.settle();
		// The picture tab hosts HomePage1Activity in the local activity manager, where HotFragment
		// sits in id_content.
		main.findViewById(R.id.main_tabs_pic_rl).performClick();
		Screens.settle();
		HomePage1Activity home = (HomePage1Activity) main.getLocalActivityManager().getCurrentActivity();
		HotFragment hot = (HotFragment) home.getSupportFragmentManager().findFragmentById(R.id.id_content);
		HorizontialListView tags = (HorizontialListView) hot.getView().findViewById(R.id.hot_fragment_tags);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < tags.getAdapter().getCount(); i++) {
			names.add(((HotTagListBean) tags.getAdapter().getItem(i)).getShowName());
		}
		assertEquals("[精选, 萌宝, 辅食, 亲子游]", names.toString());
		ListView rows = (ListView) hot.getView().findViewById(R.id.hot_fragment_lv);
		assertEquals(0, Screens.row(rows, "安安第一次笑出声"));

		// The fourth tag; position and id are both 3.
		tags.performItemClick(null, 3, 3);
		Screens.settle();
		// Minus one for the row that is not a post, leaving a first page of 10 posts.
		assertEquals(10, rows.getAdapter().getCount() - 1);
		assertEquals(0, Screens.row(rows, "周末带豆豆去公园"));
		assertEquals("上拉加载更多", footer(hot));
		AbsListView.OnScrollListener scroll = shadowOf(rows).getOnScrollListener();
		// Passes firstVisible 6, visibleCount 3 and totalCount 11, then an idle state. After
		// settling, the one-post second page is present.
		scroll.onScroll(rows, 6, 3, 11);
		scroll.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.settle();
		assertEquals(11, rows.getAdapter().getCount() - 1);
		assertEquals(10, Screens.row(rows, "农场摘草莓"));
		assertEquals("没有更多了", footer(hot));

		// tap reads get(0) after each tap and gets a different intent every time. So started()
		// returns only what was started since its previous call, and this bare call discards
		// earlier records.
		Screens.started();
		// Rows open different screens: a web page with its link, an event detail with its advert
		// id, or a post detail with its image id.
		Intent web = tap(rows, "亲子游攻略：城市周边好去处");
		assertEquals(WebShowActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://app.example/trip/guide.htm", web.getStringExtra("urlfrom"));
		Intent event = tap(rows, "亲子运动会报名开始啦");
		assertEquals(ActivityEventDetail.class.getName(), event.getComponent().getClassName());
		assertEquals("105", event.getStringExtra("AdvertId"));
		Intent detail = tap(rows, "周末带豆豆去公园");
		assertEquals(DetailInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("203", detail.getStringExtra("imageId"));

		// Refresh reloads only the first page, bringing back 10 posts and the load-more footer.
		hot.onRefresh();
		Screens.settle();
		assertEquals(10, rows.getAdapter().getCount() - 1);
		assertEquals("上拉加载更多", footer(hot));
	}

	@Test
	public void withoutALoginTheFirstTwoTagsOpenAndTheRestAskToLogIn() throws Exception {
		Requests.anonymous(app);
		HomePage1Activity home = Robolectric.buildActivity(HomePage1Activity.class).setup().get();
		Screens.settle();
		HotFragment hot = (HotFragment) home.getSupportFragmentManager().findFragmentById(R.id.id_content);
		HorizontialListView tags = (HorizontialListView) hot.getView().findViewById(R.id.hot_fragment_tags);
		ListView rows = (ListView) hot.getView().findViewById(R.id.hot_fragment_lv);
		// Tag 1 loads without any dialog for an anonymous user.
		tags.performItemClick(null, 1, 1);
		Screens.settle();
		assertEquals(0, Screens.row(rows, "安安第一次笑出声"));
		assertTrue(Screens.row(rows, "午睡中") > 0);
		assertTrue(Screens.dialog().isEmpty());

		// Tag 2 shows the login prompt instead of loading. Tapping a row then starts nothing, and
		// the list keeps tag 1's posts, so tag 2's post is absent.
		tags.performItemClick(null, 2, 2);
		assertTrue(Screens.dialog().contains("登录后才能继续，现在去登录吗？"));
		Screens.tapRow(rows, 0);
		assertTrue(Screens.started().isEmpty());
		assertEquals(-1, Screens.row(rows, "果果的第一口米粉"));
	}

	@Test
	public void aLoginThatNoLongerHoldsShowsTheTokenDialog() throws Exception {
		Requests.login(app, "13800000003");
		com.minelio.bean.LoginConfig config = com.minelio.util.ComUtilities.getLoginConfig(app);
		// Only the token in the saved login is changed, so the stored user stays the same.
		config.setToken("not-the-token");
		com.minelio.util.ComUtilities.saveLoginConfig(config, app);
		HomePage1Activity home = Robolectric.buildActivity(HomePage1Activity.class).setup().get();
		Screens.settle();
		// The dialog contents serve as the failure message if the check fails.
		assertTrue(Screens.dialog().toString(), Screens.dialog().contains(app.getString(R.string.login_token_error)));
	}

	/**
	 * Taps the row holding the text and returns the first intent started since the last started()
	 * call. If nothing started, get(0) throws.
	 */
	private static Intent tap(ListView rows, String text) {
		Screens.tapRow(rows, Screens.row(rows, text));
		return Screens.started().get(0);
	}

	private static String footer(HotFragment hot) {
		return ((TextView) hot.getView().findViewById(R.id.no_more_re_text)).getText().toString();
	}
}
