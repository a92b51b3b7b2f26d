/*
 * Drives the following feed against the test backend. In the first test a newly registered user
 * follows user 1 and posts one captioned picture. The test then opens the home tab's find tab and
 * checks the row order and the footer text. It asks for a second page through the list's own
 * scroll listener, and it taps rows to check which screen each one opens and with what extras. The
 * second test reaches the same fragment through a release broadcast instead of tab clicks. Both
 * tests find the fragment in the support fragment manager's id_content container.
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

import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.AddRelationshipBean;
import com.minelio.bean.json.AddUserImageListBean;
import com.minelio.bean.json.WebMultiUserImageBean;
import com.minelio.http.action.AddRelationshipAction;
import com.minelio.http.action.AddUserImageListAction;
import com.minelio.mami.DetailInfoActivity;
import com.minelio.mami.HomePage1Activity;
import com.minelio.mami.MainTabsActivity;
import com.minelio.mami.R;
import com.minelio.mami.WebShowActivity;
import com.minelio.testing.Requests;
import com.minelio.testing.Screens;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The following feed (MyRelationshipImageFragment, the home tab's 蜜友). */
@RunWith(RobolectricTestRunner.class)
public class MyRelationshipImageFragmentTest {
	private Application app;

	/**
	 * Starts the backend and picks up the Robolectric application before each test.
	 */
	@Before
	public void startBackend() {
		backend.BackendServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void followedPostsAndSuggestionsPageToTheEndAndOpen() throws Exception {
		LoginConfig me = Requests.register(app, "蜜友妈妈");
		AddRelationshipBean follow = new AddRelationshipBean();
		follow.setRelationUserId("1");
		// Following user 1 must return a result of 2, or the test stops before any screen is
		// built.
		assertEquals(2, Requests.result(Requests.send(new AddRelationshipAction(follow, me.getUserId(), me.getToken()))));
		AddUserImageListBean post = new AddUserImageListBean();
		WebMultiUserImageBean picture = new WebMultiUserImageBean();
		picture.setImage("white.png");
		post.setWebMultiUserImage(Collections.singletonList(picture));
		post.setComment("我家宝宝会翻身了");
		Requests.send(new AddUserImageListAction(post, me.getUserId(), me.getToken()));

		// setup() takes the activity through create, start and resume, so its views and tabs exist
		// before they are clicked.
		MainTabsActivity main = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		Screens.settle();
		main.findViewById(R.id.main_tabs_pic_rl).performClick();
		Screens.settle();
		// The home tab runs as a child activity, so it is read from the LocalActivityManager's
		// current activity after the tab click.
		HomePage1Activity home = (HomePage1Activity) main.getLocalActivityManager().getCurrentActivity();
		home.findViewById(R.id.main_find_tab).performClick();
		Screens.settle();
		MyRelationshipImageFragment friends = (MyRelationshipImageFragment) home.getSupportFragmentManager()
				.findFragmentById(R.id.id_content);
		ListView rows = (ListView) friends.getView().findViewById(R.id.fragment_my_relationship_lv);
		// Row order on the first page: the user's own post comes first at 0, the followed user at
		// 1, and the suggestions heading at 2.
		assertEquals(0, Screens.row(rows, "蜜友妈妈"));
		assertEquals(1, Screens.row(rows, "小蜜"));
		assertEquals(2, Screens.row(rows, "你可能感兴趣的妈咪"));
		// The adapter count less one is 11 on the first page, and the footer still offers to load
		// more.
		assertEquals(11, rows.getAdapter().getCount() - 1);
		assertEquals("上拉加载更多", footer(friends));

		AbsListView.OnScrollListener scroll = shadowOf(rows).getOnScrollListener();
		// Reports a first visible item of 7, three visible items and 12 in total, then an idle
		// scroll state. After this the count less one grows from 11 to 12 and the footer switches
		// to its no-more text.
		scroll.onScroll(rows, 7, 3, 12);
		scroll.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.settle();
		assertEquals(12, rows.getAdapter().getCount() - 1);
		assertTrue(Screens.texts(rows.getAdapter().getView(11, null, rows)).contains("小蜜"));
		assertEquals("没有更多了", footer(friends));

		// Called once before the taps; after each tap, element 0 of the next call is taken as the
		// intent that tap started.
		Screens.started();
		Screens.tapRow(rows, 0);
		Intent detail = Screens.started().get(0);
		assertEquals(DetailInfoActivity.class.getName(), detail.getComponent().getClassName());
		// The hotUserImageBean extra is a serializable HotUserImageBean that carries the tapped
		// post's comment.
		assertEquals("我家宝宝会翻身了", ((com.minelio.bean.HotUserImageBean) detail.getSerializableExtra("hotUserImageBean")).getComment());
		Screens.tapRow(rows, 1);
		Intent web = Screens.started().get(0);
		assertEquals(WebShowActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://app.example/trip/guide.htm", web.getStringExtra("urlfrom"));
		// Row 11 arrived with the second page (it shows the followed user's name) and opens with
		// imageId 215.
		Screens.tapRow(rows, 11);
		assertEquals("215", Screens.started().get(0).getStringExtra("imageId"));
	}

	@Test
	public void aReleaseOpensTheFollowingFeedOnTheHomeTab() throws Exception {
		Requests.login(app, "13800000002");
		MainTabsActivity main = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		Screens.settle();
		app.sendBroadcast(new Intent("action_release"));
		Screens.settle();
		HomePage1Activity home = (HomePage1Activity) main.getLocalActivityManager().getCurrentActivity();
		// After the broadcast, the home tab activity's intent carries isRelease set to true.
		assertTrue(home.getIntent().getBooleanExtra("isRelease", false));
		MyRelationshipImageFragment friends = (MyRelationshipImageFragment) home.getSupportFragmentManager()
				.findFragmentById(R.id.id_content);
		ListView rows = (ListView) friends.getView().findViewById(R.id.fragment_my_relationship_lv);
		assertEquals(2, Screens.row(rows, "你可能感兴趣的妈咪"));
	}

	/**
	 * Reads the footer text view inside the fragment's own view.
	 */
	private static String footer(MyRelationshipImageFragment friends) {
		return ((TextView) friends.getView().findViewById(R.id.no_more_re_text)).getText().toString();
	}
}
