/*
 * Tests the main tabs' messages entry: the IM connection made after a login, the unread badge, and
 * which sub-tab MessageMainActivity opens on. Each test starts the backend and a fresh Screens
 * process, and the @After resets it again. The follow helper is also used by the other message
 * tests to create unread notices. It logs in as the follower, sends the follow, then saves the
 * given login back, so callers keep acting as themselves. imUser reads the RongIM instance's
 * currentUserId field by reflection.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.AddRelationshipBean;
import com.minelio.http.action.AddRelationshipAction;
import com.minelio.testing.Requests;
import com.minelio.testing.Screens;
import com.minelio.util.ComUtilities;
import com.shizhefei.view.viewpager.MyViewPager;

import io.rong.imkit.RongIM;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The IM connection, the unread badge and the messages tab of the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTabTest {
	private Application app;

	@Before
	public void startBackend() {
		backend.BackendServer.start();
		app = RuntimeEnvironment.getApplication();
		Screens.newProcess();
	}

	/**
	 * Resets once more after each test, because these tests connect and disconnect the IM client.
	 */
	@After
	public void processEnds() {
		Screens.newProcess();
	}

	/** Browsing without a login there is no IM; logging in from the messages tab connects as that user. */
	@Test
	public void theTabsConnectToImAfterALogin() throws Exception {
		Requests.anonymous(app);
		// Disconnecting first clears any connection left from earlier, so the null check after
		// loading is meaningful.
		RongIM.getInstance().disconnect();
		MainTabsActivity main = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		Screens.settle();
		assertNull(imUser());

		main.findViewById(R.id.main_tabs_message_rl).performClick();
		// Tapping the messages tab while anonymous shows a login dialog; tapDialog presses the
		// button with that text and must find it.
		assertTrue(Screens.tapDialog(app.getString(R.string.no_login_token_login)));
		Intent toLogin = Screens.started().get(0);
		// The login screens are built from the intents actually started, chaining account login to
		// phone login.
		LoginAccountActivity account = Robolectric.buildActivity(LoginAccountActivity.class, toLogin).setup().get();
		Screens.click(account.findViewById(R.id.account_login_btn));
		Intent toPhone = Screens.started().get(0);
		LoginPhoneActivity phone = Robolectric.buildActivity(LoginPhoneActivity.class, toPhone).setup().get();
		((EditText) phone.findViewById(R.id.phone_login_name)).setText("13800000002");
		((EditText) phone.findViewById(R.id.phone_login_pwd)).setText("123456");
		Screens.click(phone.findViewById(R.id.phone_login_btn));
		Screens.settle();
		// A successful phone login finishes its screen; returnResult then passes its result back
		// to the account screen, after which the IM user is set.
		assertTrue(phone.isFinishing());
		Screens.returnResult(account, toPhone, phone);
		Screens.settle();
		assertEquals("3", imUser());
	}

	/** Unread messages show the badge; the messages tab hides it and marks them read, until a new one comes. */
	@Test
	public void theBadgeShowsUnreadMessagesUntilTheMessagesTabOpens() throws Exception {
		LoginConfig me = Requests.register(app, "徽章妈");
		follow("13800000003", me);
		MainTabsActivity main = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		Screens.settle();
		// With a stored login, loading the main tabs connects the IM client as that user's id.
		assertEquals(me.getUserId(), imUser());
		View badge = main.findViewById(R.id.main_tabs_message_count);
		// follow left an unread notice before the tabs loaded, so the badge starts visible.
		assertEquals(View.VISIBLE, badge.getVisibility());

		main.findViewById(R.id.main_tabs_message_rl).performClick();
		Screens.settle();
		assertEquals(View.INVISIBLE, badge.getVisibility());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof MessageMainActivity);
		app.sendBroadcast(new Intent("action_message"));
		Screens.settle();
		// A broadcast with nothing new must not bring back the badge after the tab marked
		// everything read.
		assertEquals(View.INVISIBLE, badge.getVisibility());

		follow("13800000004", me);
		app.sendBroadcast(new Intent("action_message"));
		Screens.settle();
		// A new follower adds a fresh unread item, and the next action_message broadcast shows the
		// badge again.
		assertEquals(View.VISIBLE, badge.getVisibility());
	}

	/** The four sub-tabs, opening on the one newMessageType names (1 notices, 2 praises, 3 comments, 5 fans). */
	@Test
	public void theMessagesScreenOpensOnTheSubTabItsTypeNames() throws Exception {
		Requests.login(app, "13800000001");
		// Each pair is a newMessageType and its expected pager index; 4 and -1 have no tab of
		// their own and land on index 0.
		int[][] typeToTab = {{1, 0}, {2, 1}, {3, 2}, {5, 3}, {4, 0}, {-1, 0}};
		for (int[] c : typeToTab) {
			Intent intent = new Intent(app, MessageMainActivity.class).putExtra("newMessageType", c[0]);
			MessageMainActivity messages = Robolectric.buildActivity(MessageMainActivity.class, intent).setup().get();
			Screens.settle();
			// The message names the type, so a failing case shows which pair broke.
			assertEquals("type " + c[0], c[1], ((MyViewPager) messages.findViewById(R.id.moretab_viewPager)).getCurrentItem());
			List<String> tabs = Screens.texts(messages.findViewById(R.id.moretab_indicator));
			assertTrue(tabs.toString(), tabs.containsAll(Arrays.asList("通知", "赞", "评论", "新粉丝")));
		}
	}

	/** The user behind phone follows me (logged in as that user), then my login is kept again. */
	static void follow(String phone, LoginConfig me) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		LoginConfig by = Requests.login(app, phone);
		AddRelationshipBean bean = new AddRelationshipBean();
		// My id is the target, while the follower's id and token sign the request.
		bean.setRelationUserId(me.getUserId());
		Requests.send(new AddRelationshipAction(bean, by.getUserId(), by.getToken()));
		// Saved back so the calling test keeps acting as me after the follower's login.
		ComUtilities.saveLoginConfig(me, app);
	}

	/** The user the RongCloud stand-in is connected as, or null. */
	private static String imUser() {
		// Reads a private field by reflection; the first test expects null before any login.
		return ReflectionHelpers.getField(RongIM.getInstance(), "currentUserId");
	}
}
