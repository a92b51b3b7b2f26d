/*
 * Checks the two ways a rating reaches the store page: from Setup's rating row, and from the
 * prompt shown after enough posts or shares. Posts are simulated by action_release broadcasts.
 * Shares are simulated by handing a result with request code 10021 back to DetailInfoActivity.
 * Each outcome is read from the started intent's data, the badge, the toast and the stored
 * SystemConfig flags hasPinglun and rejectPinglun.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.minelio.bean.SystemConfig;
import com.minelio.testing.Requests;
import com.minelio.testing.Screens;
import com.minelio.util.ComUtilities;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Rating the app from Setup (the store page, changeScore, the points toast) and the prompts after posts and shares. */
@RunWith(RobolectricTestRunner.class)
public class RateAppTest {
	/**
	 * The data each store intent in these tests must carry.
	 */
	private static final String STORE = "market://details?id=com.minelio.mami";
	private Application app;

	@Before
	public void startBackend() {
		backend.BackendServer.start();
		Screens.newProcess();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void ratingFromSetupOpensTheStoreAndEarnsPointsOnce() throws Exception {
		Requests.register(app, "评分妈妈");
		SystemConfig config = ComUtilities.getSystemConfig(app);
		// A refused prompt is stored before Setup opens, so the Setup row is tested with that flag
		// already set and its badge still shown.
		config.setRejectPinglun(true);
		ComUtilities.saveSystemConfig(config, app);
		Robolectric.buildActivity(MainTabsActivity.class).setup();
		Screens.settleRequests();
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
		View badge = setup.findViewById(R.id.setup_cheer_pingjia_count);
		assertEquals(View.VISIBLE, badge.getVisibility());
		Screens.started();

		// The count taken before the click lets the loop below wait, up to 10 settle rounds, for a
		// toast that comes after the click.
		int toasts = ShadowToast.shownToastCount();
		assertTrue(Screens.click(setup.findViewById(R.id.setup_cheer_pingjia)));
		assertEquals(STORE, Screens.started().get(0).getDataString());
		assertEquals(View.INVISIBLE, badge.getVisibility());
		assertTrue(ComUtilities.getSystemConfig(app).isHasPinglun());
		for (int i = 0; i < 10 && ShadowToast.shownToastCount() == toasts; i++) {
			Screens.settle();
		}
		String shown = Screens.texts(ShadowToast.getLatestToast().getView()).toString();
		// Screens.texts gives a list, hence the brackets at both ends of the expected text.
		assertTrue(shown, shown.startsWith("[恭喜您，") && shown.endsWith("获得积分+20!]"));

		// The points come once per version: a second rating sends changeScore and shows no toast.
		toasts = ShadowToast.shownToastCount();
		assertTrue(Screens.click(setup.findViewById(R.id.setup_cheer_pingjia)));
		Screens.settleRequests();
		assertEquals(toasts, ShadowToast.shownToastCount());
	}

	@Test
	public void withNoStoreInstalledRatingLeavesSetupOpenAndUnrated() throws Exception {
		Requests.register(app, "评分妈妈");
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
		// With activity checking on, starting an intent that nothing resolves throws, as on a
		// phone with no store app. Setup must stay open and hasPinglun stay false.
		shadowOf(app).checkActivities(true);
		assertTrue(Screens.click(setup.findViewById(R.id.setup_cheer_pingjia)));
		assertFalse(setup.isFinishing());
		assertFalse(ComUtilities.getSystemConfig(app).isHasPinglun());
	}

	@Test
	public void theFourthPostAsksForARatingUntilRefused() throws Exception {
		Requests.register(app, "发图妈妈");
		Robolectric.buildActivity(MainTabsActivity.class).setup();
		Screens.settleRequests();
		String ask = app.getString(R.string.pinlun_content);
		// Posts one to three show no prompt; the fourth does.
		for (int post = 1; post <= 3; post++) {
			app.sendBroadcast(new Intent("action_release"));
			Screens.settle();
			assertFalse(Screens.dialog().contains(ask));
		}
		app.sendBroadcast(new Intent("action_release"));
		Screens.settle();
		assertTrue(Screens.dialog().toString(), Screens.dialog().contains(ask));
		assertTrue(Screens.tapDialog("残忍拒绝"));
		// After 残忍拒绝 the fifth post shows nothing. The release count still reaches 5, so counting
		// goes on after a refusal.
		assertTrue(ComUtilities.getSystemConfig(app).isRejectPinglun());
		app.sendBroadcast(new Intent("action_release"));
		Screens.settle();
		assertFalse(Screens.dialog().contains(ask));
		assertEquals(5, ComUtilities.getSystemConfig(app).getReleaseNum());
	}

	@Test
	public void theSecondShareAsksForARatingAndOpensTheStore() throws Exception {
		Requests.register(app, "分享妈妈");
		Intent open = new Intent(app, DetailInfoActivity.class).putExtra("imageId", "201");
		DetailInfoActivity detail = Robolectric.buildActivity(DetailInfoActivity.class, open).setup().get();
		Screens.settleRequests();
		String ask = app.getString(R.string.pinlun_content);
		for (int share = 1; share <= 2; share++) {
			Screens.click(detail.findViewById(R.id.del_info_share_btn1));
			Intent shareScreen = null;
			// Waits up to 10 settle rounds for a started intent with a component, keeping the last
			// such one and skipping implicit intents.
			for (int i = 0; i < 10 && shareScreen == null; i++) {
				Screens.settle();
				for (Intent started : Screens.started()) {
					shareScreen = started.getComponent() != null ? started : shareScreen;
				}
			}
			// The share screen's return is stood in for by handing back a result with request code
			// 10021 and no data. Only the second share brings up the prompt.
			shadowOf(detail).receiveResult(shareScreen, 10021, null);
			assertEquals(share == 2, Screens.dialog().contains(ask));
		}
		assertTrue(Screens.tapDialog("去评分"));
		List<Intent> started = Screens.started();
		// The store intent is the last one started, after the share screens.
		assertEquals(STORE, started.get(started.size() - 1).getDataString());
		assertTrue(ComUtilities.getSystemConfig(app).isHasPinglun());
	}
}
