package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.minelio.util.ComUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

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
		for (int i = 0; i < 200 && ComUtilities.getLoginConfig(app).getToken() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("2", ComUtilities.getLoginConfig(app).getUserId());

		List<String> opened = splash();
		assertTrue(opened.toString(), opened.contains(MainTabsActivity.class.getName()));
		assertTrue(!opened.contains(LoginAccountActivity.class.getName()));
	}

	/** Runs the launcher activity with its requests and countdown; the screens it opened, in order. */
	private List<String> splash() throws Exception {
		while (shadowOf(app).getNextStartedActivity() != null) {
			// drop what earlier steps opened
		}
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LoadingActivity.class.getName(), launcher.getComponent().getClassName());
		Robolectric.buildActivity(LoadingActivity.class, launcher).setup();
		List<String> opened = new ArrayList<String>();
		for (int i = 0; i < 100 && !opened.contains(MainTabsActivity.class.getName())
				&& !opened.contains(LoginAccountActivity.class.getName()); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
			for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null;) {
				opened.add(next.getComponent().getClassName());
			}
		}
		return opened;
	}
}
