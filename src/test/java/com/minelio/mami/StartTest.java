/*
 * Runs LoadingActivity from the launcher intent and records which activities it starts.
 * Screens.newProcess runs before and after each test so saved state does not leak between tests.
 * splash pops started intents, moving the main looper on 200 ms each round, until the login or
 * main tabs screen appears or 100 rounds pass. startSplash instead waits for the skip view to turn
 * visible. advert starts MainTabsActivity with an intent whose type and target extras choose the
 * screen it opens on top.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.minelio.testing.Screens;
import com.minelio.util.ComUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The start job: the splash screen, against the backend stand-in, opens the login screen or the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private Application app;

	@Before
	public void startBackend() {
		backend.BackendServer.start();
		app = RuntimeEnvironment.getApplication();
		Screens.newProcess();
	}

	@After
	public void processEnds() {
		// Resets again after the test, so a login saved here does not reach later tests.
		Screens.newProcess();
	}

	@Test
	public void withoutATokenTheSplashOpensTheLoginScreen() throws Exception {
		List<String> opened = splash();
		assertTrue(opened.toString(), opened.contains(LoginAccountActivity.class.getName()));
		assertTrue(!opened.contains(MainTabsActivity.class.getName()));
	}

	@Test
	public void afterAPhoneLoginTheSplashOpensTheMainTabs() throws Exception {
		LoginPhoneActivity login = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
		((EditText) login.findViewById(R.id.phone_login_name)).setText("13800000001");
		((EditText) login.findViewById(R.id.phone_login_pwd)).setText("123456");
		login.findViewById(R.id.phone_login_btn).performClick();
		// The login finishes off the main thread. This sleeps and idles up to 200 times, about 4
		// seconds, until a token is stored.
		for (int i = 0; i < 200 && ComUtilities.getLoginConfig(app).getToken() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("2", ComUtilities.getLoginConfig(app).getUserId());

		// With a token now saved, the same splash run must reach the main tabs instead of the
		// login screen.
		List<String> opened = splash();
		assertTrue(opened.toString(), opened.contains(MainTabsActivity.class.getName()));
		assertTrue(!opened.contains(LoginAccountActivity.class.getName()));
	}

	/** The start image shows with its seconds and the skip button; the welcome page comes once, then a skip leaves at once. */
	@Test
	public void theSplashCountsDownOnItsStartImageAndShowsTheWelcomePageOnce() throws Exception {
		LoadingActivity splash = startSplash();
		View skip = splash.findViewById(R.id.pass);
		assertEquals(View.VISIBLE, skip.getVisibility());
		assertTrue(Screens.texts(skip).toString(), Screens.texts(skip).contains("跳过"));
		// The pattern allows 2s or 3s because time passes while loading; one more idle second
		// moves the count to 1s or 2s.
		assertTrue(((TextView) splash.findViewById(R.id.time)).getText().toString().matches("[23]s"));
		assertNotNull(((ImageView) splash.findViewById(R.id.reflush)).getDrawable());
		assertTrue(Screens.started().isEmpty());
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertTrue(((TextView) splash.findViewById(R.id.time)).getText().toString().matches("[12]s"));

		// Three more seconds run the countdown out. This first run starts two screens.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		List<Intent> opened = Screens.started();
		assertEquals(2, opened.size());
		// newest first: the welcome page on top of the login screen
		assertEquals(LoginAccountActivity.class.getName(), opened.get(1).getComponent().getClassName());
		assertTrue(opened.get(1).getBooleanExtra("isLogin", false));
		assertEquals(WelcomeActivity.class.getName(), opened.get(0).getComponent().getClassName());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, opened.get(0)).setup().get();
		assertTrue(Screens.texts(welcome.getWindow().getDecorView()).contains("立即体验"));
		welcome.findViewById(R.id.welcome_in).performClick();
		assertTrue(welcome.isFinishing());

		// On a second splash run the welcome page does not come again, so a skip tap starts only
		// the login screen and finishes the splash at once.
		splash = startSplash();
		splash.findViewById(R.id.pass).performClick();
		opened = Screens.started();
		assertEquals(1, opened.size());
		assertEquals(LoginAccountActivity.class.getName(), opened.get(0).getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	/** A tap on the start image opens the main tabs with its advert on top: event (3) here, image (1) and web page (2) by intent. */
	@Test
	public void aTapOnTheStartImageOpensTheMainTabsWithItsTarget() throws Exception {
		// Tapping the start image starts the main tabs with isGuanggao set, and the tabs screen
		// then starts the advert's screen.
		startSplash().findViewById(R.id.reflush).performClick();
		List<Intent> opened = Screens.started();
		assertEquals(1, opened.size());
		Intent tabs = opened.get(0);
		assertEquals(MainTabsActivity.class.getName(), tabs.getComponent().getClassName());
		assertTrue(tabs.getBooleanExtra("isGuanggao", false));
		Intent advert = advert(tabs);
		assertEquals(ActivityEventDetail.class.getName(), advert.getComponent().getClassName());
		assertEquals("101", advert.getStringExtra("AdvertId"));
		ActivityEventDetail event = Robolectric.buildActivity(ActivityEventDetail.class, advert).setup().get();
		Screens.settle();
		assertTrue(Screens.texts(event.getWindow().getDecorView()).toString(),
				Screens.texts(event.getWindow().getDecorView()).contains("晒晒宝宝的笑脸"));

		// Reuses the same intent with new extras. Type 1 with target 201 opens the detail with
		// imageId 201; type 2 opens the web page with the target as urlfrom.
		tabs.putExtra("type", 1).putExtra("target", "201");
		advert = advert(tabs);
		assertEquals(DetailInfoActivity.class.getName(), advert.getComponent().getClassName());
		assertEquals("201", advert.getStringExtra("imageId"));
		tabs.putExtra("type", 2).putExtra("target", "http://app.example/docs/welcome.htm");
		advert = advert(tabs);
		assertEquals(WebShowActivity.class.getName(), advert.getComponent().getClassName());
		assertEquals("http://app.example/docs/welcome.htm", advert.getStringExtra("urlfrom"));
	}

	/** The splash with its config and start image loaded. */
	private LoadingActivity startSplash() throws Exception {
		// Clears started intents so the caller sees only what this splash starts.
		Screens.started();
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class, launcher).setup().get();
		// The skip view turns visible once the config and the start image are loaded; this polls
		// up to 100 times at 20 ms.
		for (int i = 0; i < 100 && splash.findViewById(R.id.pass).getVisibility() != View.VISIBLE; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		Screens.settle();
		return splash;
	}

	/** The screen the main tabs open on top when started with the intent. */
	private Intent advert(Intent tabs) throws Exception {
		// What the tabs start during setup is the advert screen, and it is taken from the front of
		// the started list.
		Robolectric.buildActivity(MainTabsActivity.class, tabs).setup();
		List<Intent> opened = Screens.started();
		assertFalse(opened.isEmpty());
		return opened.get(0);
	}

	/** Runs the launcher activity with its requests and countdown; the screens it opened, in order. */
	private List<String> splash() throws Exception {
		// Each call pops one intent, so the empty body drains the queue.
		while (shadowOf(app).getNextStartedActivity() != null) {
			// drop what earlier steps opened
		}
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LoadingActivity.class.getName(), launcher.getComponent().getClassName());
		Robolectric.buildActivity(LoadingActivity.class, launcher).setup();
		List<String> opened = new ArrayList<String>();
		// Stops as soon as either target screen appears, or after 100 rounds of a 20 ms sleep plus
		// 200 ms of looper time.
		for (int i = 0; i < 100 && !opened.contains(MainTabsActivity.class.getName())
				&& !opened.contains(LoginAccountActivity.class.getName()); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
			// Drains every intent started in this round, in the order they were started.
			for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
				opened.add(next.getComponent().getClassName());
			}
		}
		return opened;
	}
}
