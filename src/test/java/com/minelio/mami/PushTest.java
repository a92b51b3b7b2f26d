/*
 * Drives push taps end to end. send builds the broadcast the JPush SDK sends when a notification
 * is opened, checks that the manifest routes it to JPushReceiver, and broadcasts it; open then
 * expects exactly one started screen. The warm test builds MainTabsActivity before pushing. The
 * cold test pushes with no tabs and follows the splash through tabsFrom. Screens.newProcess runs
 * before and after each test and between cold cases, so no tabs from an earlier case are around
 * when the next push arrives.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.minelio.testing.Requests;
import com.minelio.testing.Screens;
import com.shizhefei.view.viewpager.MyViewPager;

import cn.jpush.android.api.JPushInterface;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/** Opening a push notification, through the JPush receiver the manifest declares. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private Application app;

	@Before
	public void logIn() throws Exception {
		backend.BackendServer.start();
		app = RuntimeEnvironment.getApplication();
		Screens.newProcess();
		Requests.login(app, "13800000001");
	}

	@After
	public void processEnds() {
		Screens.newProcess();
	}

	/** The tabs take their broadcasts from this app alone, as Android 14 asks a receiver to say. */
	@Test
	public void theTabsListenToThisAppAlone() {
		// The export-flag check is on only while the tabs register their receivers. It is cleared
		// in finally so a failing setup cannot leave it on for later tests in the same JVM.
		System.setProperty("robolectric.validateReceiverExportFlags", "true");
		try {
			Robolectric.buildActivity(MainTabsActivity.class).setup();
		} finally {
			System.clearProperty("robolectric.validateReceiverExportFlags");
		}
		// Only the first receiver filtering action_jpush_click is checked. If none is registered,
		// the loop falls through to the AssertionError below.
		for (ShadowApplication.Wrapper receiver : shadowOf(app).getRegisteredReceivers()) {
			if (receiver.getIntentFilter().hasAction("action_jpush_click")) {
				assertEquals(Context.RECEIVER_NOT_EXPORTED, receiver.flags);
				return;
			}
		}
		throw new AssertionError("the tabs listen to no push click");
	}

	/** With the main tabs running, a push opens the screen its type names; a message type, its messages sub-tab. */
	@Test
	public void aPushOpenedWhileTheTabsRunOpensItsScreen() throws Exception {
		MainTabsActivity main = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		// Settling and discarding the screens started so far makes open's one-screen count see
		// only what each push starts, not what the tabs opened during setup.
		Screens.settle();
		Screens.started();

		// Each custom type maps to a screen and carries one field across: type 6 passes imageId
		// 201 as imageId, type 7 passes msgUrl as urlfrom, and type 9 passes msgTarget 101 as
		// AdvertId. Type 1 needs no field.
		Intent opened = open("{\"type\":6,\"imageId\":\"201\"}");
		assertEquals(DetailInfoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("201", opened.getStringExtra("imageId"));
		assertEquals(SystemNoticeActivity.class.getName(), open("{\"type\":1}").getComponent().getClassName());
		opened = open("{\"type\":7,\"msgUrl\":\"http://app.example/docs/welcome.htm\"}");
		assertEquals(WebShowActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://app.example/docs/welcome.htm", opened.getStringExtra("urlfrom"));
		opened = open("{\"type\":9,\"msgTarget\":\"101\"}");
		assertEquals(ActivityEventDetail.class.getName(), opened.getComponent().getClassName());
		assertEquals("101", opened.getStringExtra("AdvertId"));

		// Type 2 starts no screen: the running tabs switch to the messages page and its pager
		// moves to item 1. That is why send is used here rather than open.
		send("{\"type\":2}");
		Activity page = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(page instanceof MessageMainActivity);
		assertEquals(1, ((MyViewPager) page.findViewById(R.id.moretab_viewPager)).getCurrentItem());

		// A type 7 without msgUrl, a type 9 without msgTarget and a push with no custom fields
		// each start nothing. String.valueOf turns the null case into the text null for the
		// failure message.
		for (String nothing : new String[] {"{\"type\":7}", "{\"type\":9}", null}) {
			send(nothing);
			assertEquals(String.valueOf(nothing), 0, Screens.started().size());
		}
	}

	/** Without the tabs, a push starts the splash with isPush; it passes the push on, and the tabs open its page or screen. */
	@Test
	public void aPushOpenedColdStartsThroughTheSplash() throws Exception {
		// No tabs are built in this test, so the push takes the cold path and the splash is the
		// one screen started.
		Screens.settle();
		Screens.started();
		Intent splash = open("{\"type\":3}");
		assertEquals(LoadingActivity.class.getName(), splash.getComponent().getClassName());
		assertTrue(splash.getBooleanExtra("isPush", false));
		Intent tabs = tabsFrom(splash);
		// The splash forwards the push type as newMessageType, and the alert text set by send as
		// msgContent.
		assertEquals(3, tabs.getIntExtra("newMessageType", 0));
		assertEquals("评论了你的照片", tabs.getStringExtra("msgContent"));
		MainTabsActivity main = Robolectric.buildActivity(MainTabsActivity.class, tabs).setup().get();
		Screens.settle();
		Activity page = main.getLocalActivityManager().getCurrentActivity();
		assertTrue(page instanceof MessageMainActivity);
		// Type 3 lands on messages item 2, whereas type 2 in the warm test landed on item 1.
		assertEquals(2, ((MyViewPager) page.findViewById(R.id.moretab_viewPager)).getCurrentItem());

		// Each cold case begins from a new process with the started list emptied, so the next push
		// again finds no tabs.
		Screens.newProcess();
		Screens.started();
		tabs = tabsFrom(open("{\"type\":9,\"msgTarget\":\"101\"}"));
		main = Robolectric.buildActivity(MainTabsActivity.class, tabs).setup().get();
		// For type 9 the tabs show the SquareAndFindActivity page, then start the advert screen on
		// top as the first screen after setup.
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof SquareAndFindActivity);
		Intent advert = Screens.started().get(0);
		assertEquals(ActivityEventDetail.class.getName(), advert.getComponent().getClassName());
		assertEquals("101", advert.getStringExtra("AdvertId"));

		Screens.newProcess();
		Screens.started();
		tabs = tabsFrom(open("{\"type\":6,\"imageId\":\"201\"}"));
		Robolectric.buildActivity(MainTabsActivity.class, tabs).setup();
		Screens.settle();
		// The detail screen appears only after the tabs settle, so it is looked up by class rather
		// than by position.
		assertEquals("201", Screens.started(DetailInfoActivity.class).getStringExtra("imageId"));
	}

	/** Runs the splash started by a push; the main tabs intent it starts. */
	private Intent tabsFrom(Intent splash) throws Exception {
		// Polls up to 30 settle rounds for the splash to start the tabs and returns the first
		// MainTabsActivity intent found. Other screens started in those rounds are passed over.
		Robolectric.buildActivity(LoadingActivity.class, splash).setup();
		for (int i = 0; i < 30; i++) {
			Screens.settle();
			for (Intent next : Screens.started()) {
				if (next.getComponent().getClassName().equals(MainTabsActivity.class.getName())) {
					return next;
				}
			}
		}
		throw new AssertionError("the splash did not open the main tabs");
	}

	/** Opens a push with these custom fields; the one screen it started. */
	private Intent open(String extra) throws Exception {
		// Asserting exactly one screen, with the list in the message, catches a push that starts
		// nothing or starts two screens.
		send(extra);
		List<Intent> started = Screens.started();
		assertEquals(started.toString(), 1, started.size());
		return started.get(0);
	}

	/** What the JPush SDK sends when its notification is tapped. */
	private void send(String extra) throws Exception {
		// EXTRA_EXTRA is left out when extra is null, so that case is a push with no custom fields
		// at all rather than an empty one.
		Intent opened = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).addCategory(app.getPackageName());
		opened.putExtra(JPushInterface.EXTRA_ALERT, "评论了你的照片");
		if (extra != null) {
			opened.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		}
		// Resolving through the package manager first proves the manifest sends this action and
		// category to JPushReceiver, so the broadcast exercises the declared receiver. Settling
		// afterwards lets the screens it starts be counted.
		assertEquals(JPushReceiver.class.getName(), app.getPackageManager().queryBroadcastReceivers(opened, 0).get(0).activityInfo.name);
		app.sendBroadcast(opened);
		Screens.settle();
	}
}
