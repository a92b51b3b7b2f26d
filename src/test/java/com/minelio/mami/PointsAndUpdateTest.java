/*
 * Opens the main tabs and the About screen against the backend to check two start-up behaviours.
 * One is a points screen shown once a day after login. The other is an update dialog whose form
 * depends on the installed version name. Screens.newProcess runs before and after each test.
 * version() rewrites the version name in Robolectric's package manager, so one build can act as
 * older releases. tabs() calls Screens.started() and drops its result before building
 * MainTabsActivity, so later reads see only what that launch started.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.BaseJsonBean;
import com.minelio.http.action.GetSystemAction;
import com.minelio.testing.Requests;
import com.minelio.testing.Screens;
import com.minelio.util.ComUtilities;
import com.minelio.view.IntegralAddView;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The daily login points and the update check, from the main tabs and from About. */
@RunWith(RobolectricTestRunner.class)
public class PointsAndUpdateTest {
	private Application app;

	@Before
	public void startBackend() {
		// Started first, since registration and every screen below send requests.
		backend.BackendServer.start();
		app = RuntimeEnvironment.getApplication();
		Screens.newProcess();
	}

	@After
	public void processEnds() {
		Screens.newProcess();
	}

	@Test
	public void theMainTabsShowTheLoginPointsOnceADay() throws Exception {
		Requests.register(app, "积分妈");
		tabs();
		Intent points = null;
		// If several IntegralAddView intents were started, the last one wins; its integra extra
		// carries the awarded points as a string.
		for (Intent opened : Screens.started()) {
			if (opened.getComponent().getClassName().equals(IntegralAddView.class.getName())) {
				points = opened;
			}
		}
		assertEquals("5", points.getStringExtra("integra"));
		// The captured intent is replayed into a real activity so that its rendered texts can be
		// read.
		IntegralAddView view = Robolectric.buildActivity(IntegralAddView.class, points).setup().get();
		List<String> texts = Screens.texts(view.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.contains("+5") && texts.contains("每日登录"));

		// A second launch the same day must start no points screen.
		tabs();
		for (Intent opened : Screens.started()) {
			assertFalse(opened.getComponent().getClassName().equals(IntegralAddView.class.getName()));
		}
	}

	/** The installed version against the config's latest (2.9.3) and least (2.0.0) versions. */
	@Test
	public void theMainTabsOfferAnUpdateToAnOlderVersionAndForceItBelowTheLeastOne() throws Exception {
		// the config the splash keeps, with no login
		LoginConfig config = ComUtilities.getLoginConfig(app);
		// The system config is fetched with no user id or token and stored in the login config, as
		// the splash leaves it.
		config.setSystemConfigBean(Requests.result(Requests.send(new GetSystemAction(new BaseJsonBean(), null, null))).toString());
		ComUtilities.saveLoginConfig(config, app);
		// At the installed version no dialog appears.
		tabs();
		assertTrue(Screens.dialog().isEmpty());

		// 2.5.0 lies between the least version 2.0.0 and the latest 2.9.3, so the dialog offers
		// the update and can be cancelled; tapping update opens the download address with
		// ACTION_VIEW.
		version("2.5.0");
		tabs();
		List<String> dialog = Screens.dialog();
		assertTrue(dialog.toString(), dialog.contains("新版本V2.9.3：拍照更快，滤镜更多") && dialog.contains("取消"));
		assertTrue(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
		assertTrue(Screens.tapDialog("更新"));
		Intent download = Screens.started().get(0);
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://app.example/download/app.apk", download.getDataString());

		// 1.9.9 is below 2.0.0, so the dialog cannot be cancelled, and its exit button finishes
		// the tabs.
		version("1.9.9");
		Activity tabs = tabs();
		assertTrue(Screens.dialog().contains("退出"));
		assertFalse(shadowOf(ShadowDialog.getLatestDialog()).isCancelable());
		assertTrue(Screens.tapDialog("退出"));
		assertTrue(tabs.isFinishing());
	}

	@Test
	public void aboutChecksForAnUpdateByHand() throws Exception {
		// At the latest version the About check only toasts and shows no dialog.
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertTrue(Screens.texts(about.getWindow().getDecorView()).contains("妈蜜版本V2.9.3"));
		Screens.settleRequests();
		about.findViewById(R.id.about_check).performClick();
		Screens.settleRequests();
		assertEquals("已经是最新版本！", ShadowToast.getTextOfLatestToast());
		assertTrue(Screens.dialog().isEmpty());

		// One step below 2.9.3 the check shows the update dialog, and accepting it also finishes
		// About.
		version("2.9.2");
		Screens.settleRequests();
		about.findViewById(R.id.about_check).performClick();
		Screens.settleRequests();
		assertTrue(Screens.dialog().toString(), Screens.dialog().contains("新版本V2.9.3：拍照更快，滤镜更多"));
		assertTrue(Screens.tapDialog("更新"));
		assertEquals("http://app.example/download/app.apk", Screens.started().get(0).getDataString());
		assertTrue(about.isFinishing());
	}

	private Activity tabs() throws Exception {
		Screens.started();
		Activity tabs = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		Screens.settleRequests();
		return tabs;
	}

	/** The installed app's version name. */
	private void version(String name) {
		// getInternalMutablePackageInfo changes the versionName that the app later reads from the
		// PackageManager.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = name;
	}
}
