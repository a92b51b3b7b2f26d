/*
 * Tests three ways the app's screens end: two backs on the main tabs, a destroyed screen being
 * released, and the exit confirm on the login screen. setUp starts the local backend and calls
 * Screens.newProcess before each test. For one key press, the back helper installs a security
 * manager, so a System.exit from the app becomes a recorded status and the test JVM keeps running.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.KeyEvent;

import com.minelio.testing.Requests;
import com.minelio.testing.Screens;

import java.lang.ref.WeakReference;
import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Leaving the app, by back twice on the main tabs or by the confirm on the login screen. */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
	private Application app;

	@Before
	public void startBackend() {
		backend.BackendServer.start();
		Screens.newProcess();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void backTwiceWithinTwoSecondsEndsTheProcess() throws Exception {
		Requests.register(app, "退出妈妈");
		MainTabsActivity tabs = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		Screens.settle();
		String again = app.getString(R.string.exit_two);
		// -1 means no exit: the first back only shows the toast.
		assertEquals(-1, back(tabs));
		assertEquals(again, ShadowToast.getTextOfLatestToast());
		Thread.sleep(2200); // the flag clears after 2 s
		// After the wait, the next back counts as a first press again; only a back right after it
		// exits, with status 0.
		assertEquals(-1, back(tabs));
		assertEquals(0, back(tabs));
		assertTrue(tabs.isFinishing());
		Thread.sleep(2200); // the tests after this one start with the flags cleared
	}

	@Test
	public void aScreenLeftWithBackIsLetGo() throws Exception {
		Requests.anonymous(app);
		WeakReference<Activity> left = new WeakReference<Activity>(
				Robolectric.buildActivity(AboutActivity.class).setup().pause().stop().destroy().get());
		// Collection is asked for up to 20 times, 50 ms apart (about 1 s), before the reference
		// must be empty.
		for (int i = 0; i < 20 && left.get() != null; i++) {
			System.gc();
			Thread.sleep(50);
		}
		assertNull(left.get());
	}

	@Test
	public void backOnTheLoginScreenAsksBeforeClosingEveryScreen() throws Exception {
		Requests.anonymous(app);
		LoginAccountActivity login = Robolectric.buildActivity(LoginAccountActivity.class).setup().get();
		// A second screen is open so the test can check that the confirm closes it too.
		SetupActivity other = Robolectric.buildActivity(SetupActivity.class).setup().get();
		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(Screens.dialog().contains("是否确定退出程序？"));
		Screens.tapDialog("取消");
		assertFalse(login.isFinishing());

		login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Screens.tapDialog("确定");
		assertTrue(login.isFinishing());
		assertTrue(other.isFinishing());
	}

	/** Presses back on the tabs; the exit status the app asked for, or -1 when it stayed. */
	private static int back(MainTabsActivity tabs) {
		// A one-element array lets the anonymous class write the code out.
		final int[] status = {-1};
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkExit(int code) {
				status[0] = code;
				throw new SecurityException("exit " + code);
			}
		});
		try {
			tabs.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} catch (SecurityException expected) {
			// System.exit stopped here so the test JVM lives on
		} finally {
			// The manager is removed even when no exit happened.
			System.setSecurityManager(null);
		}
		return status[0];
	}
}
