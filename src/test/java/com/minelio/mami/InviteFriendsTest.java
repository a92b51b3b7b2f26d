/*
 * Opens the invite screen from Setup and checks its code text, which is a fixed prefix plus the
 * user id, and the toast each tapped platform gives. A second test saves a login with no
 * invitation code and a token the backend rejects. It then checks that the code view is gone and
 * that tapping a platform brings the token error dialog.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.minelio.bean.LoginConfig;
import com.minelio.testing.Requests;
import com.minelio.testing.Screens;
import com.minelio.util.ComUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Inviting friends from Setup, through the invite share template and the share stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InviteFriendsTest {
	private Application app;

	@Before
	public void startBackend() {
		backend.BackendServer.start();
		Screens.newProcess();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void theInviteIsSharedToEachPlatformPicked() throws Exception {
		LoginConfig me = Requests.register(app, "邀请妈妈");
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
		// Drains earlier starts so the invite screen's intent is the one found.
		Screens.started();
		Screens.click(setup.findViewById(R.id.setup_cheer_share));
		ShareYaoqingActivity invite = (ShareYaoqingActivity) Screens.open(Screens.started(ShareYaoqingActivity.class));
		assertEquals("蜜令YQ" + me.getUserId(), ((TextView) invite.findViewById(R.id.share_yaoqing_code)).getText().toString());

		assertEquals("WEIXIN平台分享成功", share(invite, R.id.share_yaoqing_wechat));
		assertEquals("QQ平台分享成功", share(invite, R.id.share_yaoqing_qq));
	}

	@Test
	public void withoutACodeItIsHiddenAndAStaleLoginIsToldToLogInAgain() throws Exception {
		LoginConfig me = Requests.register(app, "旧登录妈妈");
		// Saved before the screen is built, so its setup reads the empty code and the rejected
		// token.
		me.setInvitationCode("");
		me.setToken("stale");
		ComUtilities.saveLoginConfig(me, app);
		ShareYaoqingActivity invite = Robolectric.buildActivity(ShareYaoqingActivity.class).setup().get();
		assertEquals(View.GONE, invite.findViewById(R.id.share_yaoqing_code).getVisibility());
		Screens.click(invite.findViewById(R.id.share_yaoqing_sina));
		Screens.settleRequests();
		assertTrue(Screens.dialog().toString(), Screens.dialog().contains(app.getString(R.string.login_token_error)));
	}

	/** Taps a platform and waits for the share stand-in's answer; the toast it gave. */
	private static String share(ShareYaoqingActivity invite, int platform) throws Exception {
		// The count taken before the tap makes the loop wait for a new toast, not an older one;
		// after 20 settles it returns whatever toast is latest.
		int toasts = ShadowToast.shownToastCount();
		Screens.click(invite.findViewById(platform));
		for (int i = 0; i < 20 && ShadowToast.shownToastCount() == toasts; i++) {
			Screens.settle();
		}
		return ShadowToast.getTextOfLatestToast();
	}
}
