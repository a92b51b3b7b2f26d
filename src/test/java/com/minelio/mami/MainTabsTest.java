/*
 * Drives MainTabsActivity, whose tabs host child activities through its LocalActivityManager. The
 * tests check which child and which fragment each tab shows for a logged-in user, and the login
 * prompt every other tab gives without a login. They also check the two back presses that end the
 * app. child and fragment read the current child and the fragment in its id_content container.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import com.minelio.fragment.HotFragment;
import com.minelio.fragment.MyRelationshipImageFragment;
import com.minelio.fragment.SquareFragment;
import com.minelio.testing.Requests;
import com.minelio.testing.Screens;

import java.security.Permission;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main tabs, with and without a login, and back twice to leave. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {
	private Application app;

	@Before
	public void startBackend() {
		backend.BackendServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void eachTabShowsItsScreenAndTheCameraOpensThePicker() throws Exception {
		// An account the backend already holds; the personal tab must open on its id and show its
		// name.
		String me = Requests.login(app, "13800000002").getUserId();
		MainTabsActivity main = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		Screens.settle();
		assertTrue(child(main) instanceof SquareAndFindActivity);
		assertTrue(fragment(main) instanceof SquareFragment);

		main.findViewById(R.id.main_tabs_pic_rl).performClick();
		Screens.settle();
		assertTrue(child(main) instanceof HomePage1Activity);
		assertTrue(fragment(main) instanceof HotFragment);
		// Inside the pic tab, the find tab switches the fragment shown in id_content.
		child(main).findViewById(R.id.main_find_tab).performClick();
		Screens.settle();
		assertTrue(fragment(main) instanceof MyRelationshipImageFragment);

		main.findViewById(R.id.main_tabs_message_rl).performClick();
		Screens.settle();
		assertTrue(child(main) instanceof MessageMainActivity);

		main.findViewById(R.id.main_tabs_personal_rl).performClick();
		Screens.settle();
		assertTrue(child(main) instanceof OtherUserInfoActivity);
		assertEquals(me, child(main).getIntent().getStringExtra("otherId"));
		assertTrue(Screens.texts(main.getWindow().getDecorView()).contains("果果妈"));

		// Drains earlier starts so the camera tap's picker intent is the first one found.
		Screens.started();
		main.findViewById(R.id.main_tabs_camera_rl).performClick();
		List<Intent> started = Screens.started();
		assertEquals(EditSelectPhotoActivity.class.getName(), started.get(0).getComponent().getClassName());
	}

	@Test
	public void withoutALoginOnlyTheSquareOpensAndTheOthersAskToLogIn() throws Exception {
		Requests.anonymous(app);
		MainTabsActivity main = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		Screens.settle();
		assertTrue(child(main) instanceof SquareAndFindActivity);
		int[] tabs = {R.id.main_tabs_pic_rl, R.id.main_tabs_message_rl, R.id.main_tabs_personal_rl, R.id.main_tabs_camera_rl};
		// Each gated tap keeps the square, raises the prompt and starts nothing; the prompts are
		// not dismissed, and the latest one's accept button opens the login screen.
		for (int tab : tabs) {
			main.findViewById(tab).performClick();
			assertTrue(child(main) instanceof SquareAndFindActivity);
			assertTrue(Screens.dialog().toString(), Screens.dialog().contains("登录后才能继续，现在去登录吗？"));
			assertTrue(Screens.started().isEmpty());
		}
		assertTrue(Screens.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "去登录"));
		assertEquals(LoginAccountActivity.class.getName(), Screens.started().get(0).getComponent().getClassName());
	}

	@Test
	public void backOnceWarnsAndBackAgainEndsTheApp() throws Exception {
		Requests.login(app, "13800000002");
		MainTabsActivity main = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		Screens.settle();
		main.findViewById(R.id.main_tabs_pic_rl).performClick();
		Screens.settle();
		// One event serves both presses and is passed to the current child's onKeyDown; the first
		// press only warns with a toast.
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		child(main).onKeyDown(KeyEvent.KEYCODE_BACK, back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(child(main).isFinishing());
		// The second press calls System.exit, which this run turns into an exception to see it.
		SecurityManager before = System.getSecurityManager();
		// checkPermission allows everything, so installing this manager and the rest of the run
		// pass its checks, while checkExit turns the exit into an exception carrying its status;
		// finally puts the earlier manager back even when no exception comes.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		String exit = null;
		try {
			child(main).onKeyDown(KeyEvent.KEYCODE_BACK, back);
		} catch (SecurityException e) {
			exit = e.getMessage();
		} finally {
			System.setSecurityManager(before);
		}
		// The app exits with status 0, and the child was finishing by then.
		assertEquals("exit 0", exit);
		assertTrue(child(main).isFinishing());
	}

	private static Activity child(MainTabsActivity main) {
		return main.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Casts the current child to FragmentActivity, so it is only called on the square and pic tab
	 * children, and returns the fragment in id_content.
	 */
	private static Object fragment(MainTabsActivity main) {
		return ((FragmentActivity) child(main)).getSupportFragmentManager().findFragmentById(R.id.id_content);
	}
}
