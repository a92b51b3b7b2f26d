/*
 * Runs the login screens against a backend started before each test: phone, QQ, WeChat and Weibo
 * logins, browsing without a login, logging out from Setup, and the older LoginActivity. Logins
 * are judged by what ComUtilities stores and by which activity starts next. Results between
 * screens are passed by hand with Screens.returnResult or receiveResult, using the request intent
 * kept from the start. loginScreen gives each case a fresh login screen by clearing the stored
 * token and passing the splash.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.minelio.bean.LoginConfig;
import com.minelio.http.action.GetInfoAction;
import com.minelio.testing.Requests;
import com.minelio.testing.Screens;
import com.minelio.util.ComUtilities;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** Logging in and out (also through the older LoginActivity), and browsing without a login. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private Application app;

	@Before
	public void startBackend() {
		backend.BackendServer.start();
		app = RuntimeEnvironment.getApplication();
		Screens.newProcess();
	}

	@After
	public void processEnds() {
		Screens.newProcess();
	}

	@Test
	public void aPhoneLoginStoresTheLoginSetsThePushAliasAndOpensTheMainTabs() throws Exception {
		LoginAccountActivity account = loginScreen();
		account.findViewById(R.id.account_login_btn).performClick();
		// The intent that started the phone screen is kept, since the result is later returned to
		// the account screen through it.
		Intent request = Screens.started().get(0);
		LoginPhoneActivity phone = (LoginPhoneActivity) Screens.open(request);
		Screens.settleRequests();
		// With both fields empty, the tap gives a toast rather than logging in.
		phone.findViewById(R.id.phone_login_btn).performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		Screens.settleRequests();
		// A wrong password leaves the phone screen open, so logIn returns null and the error
		// dialog shows.
		assertEquals(null, logIn(phone, "13800000002", "654321"));
		assertTrue(Screens.dialog().toString(), Screens.dialog().contains("密码错误"));
		assertFalse(phone.isFinishing());

		LoginConfig login = logIn(phone, "13800000002", "123456");
		// An account the backend already holds: id 3 and accountType 1 for phone, beside 3, 4 and
		// 2 for QQ, WeChat and Weibo below.
		assertEquals("3", login.getUserId());
		assertEquals("果果妈", login.getUserName());
		assertEquals(1, login.getAccountType());
		// Clearing the log first means the alias messages checked next come from handling this
		// login's result.
		ShadowLog.clear();
		// Returning the result makes the account screen open the main tabs, finish itself and set
		// the push alias.
		Screens.returnResult(account, request, phone);
		Screens.settleRequests();
		assertNotNull(Screens.started(MainTabsActivity.class));
		assertTrue(account.isFinishing());
		assertTrue(logs("LoginAccountActivityTAG").contains("Set alias in handler."));
		assertTrue(logs("LoginAccountActivityTAG").contains("Set tag and alias success"));

		// a new mother follows nobody yet: the recommended users come on top
		String fresh = Requests.register(app, "新来妈").getPhone();
		account = loginScreen();
		account.findViewById(R.id.account_login_btn).performClick();
		request = Screens.started().get(0);
		phone = (LoginPhoneActivity) Screens.open(request);
		Screens.settleRequests();
		// The just-registered user's phone logs in with the same password as the account the
		// backend already holds.
		assertEquals("新来妈", logIn(phone, fresh, "123456").getUserName());
		Screens.returnResult(account, request, phone);
		assertNotNull(Screens.started(RecommendActivity.class));
	}

	@Test
	public void qqWeChatAndWeiboSignInsLogInWithTheirAccountTypes() throws Exception {
		// Parallel arrays give the button, expected nickname and account type per platform; each
		// pass starts from a fresh login screen with the token cleared.
		int[] buttons = {R.id.tv_login_qq, R.id.tv_login_weixin, R.id.tv_login_sina};
		String[] names = {"QQ用户", "微信用户", "微博用户"};
		int[] types = {3, 4, 2};
		for (int i = 0; i < 3; i++) {
			LoginAccountActivity account = loginScreen();
			account.findViewById(buttons[i]).performClick();
			Screens.settleRequests();
			LoginConfig login = ComUtilities.getLoginConfig(app);
			assertEquals(types[i], login.getAccountType());
			assertEquals(names[i], login.getUserName());
			assertNotNull(Screens.started(MainTabsActivity.class));
			assertTrue(account.isFinishing());
			// Fetches the user's own info from the backend with an empty body, so the nickname is
			// checked on the server side as well.
			JSONObject me = (JSONObject) Requests.result(Requests.send(new GetInfoAction(new Object(), login.getUserId(), login.getToken())));
			assertEquals(names[i], me.getString("nickname"));
		}
	}

	@Test
	public void browsingWithoutALoginShowsTheSquareAndAsksForALoginElsewhere() throws Exception {
		loginScreen().findViewById(R.id.account_login_load_no).performClick();
		MainTabsActivity tabs = (MainTabsActivity) Screens.open(Screens.started().get(0));
		Screens.settleRequests();
		assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof SquareAndFindActivity);
		List<String> square = Screens.texts(tabs.findViewById(R.id.main_container));
		assertTrue(square.toString(), square.contains("晒晒宝宝的笑脸") && square.contains("宝宝的笑脸"));

		// Each gated tab only raises the login prompt; declining closes it and keeps the square,
		// and nothing is started in the whole loop.
		int[] tabsNeedingALogin = {R.id.main_tabs_pic_rl, R.id.main_tabs_message_rl, R.id.main_tabs_personal_rl, R.id.main_tabs_camera_rl};
		for (int id : tabsNeedingALogin) {
			tabs.findViewById(id).performClick();
			assertTrue(Screens.dialog().contains("登录后才能继续，现在去登录吗？"));
			assertTrue(Screens.tapDialog("再逛逛"));
			assertTrue(Screens.dialog().isEmpty());
			assertTrue(tabs.getLocalActivityManager().getCurrentActivity() instanceof SquareAndFindActivity);
		}
		assertTrue(Screens.started().isEmpty());
		// Accepting starts LoginAccountActivity for a result, so it is read from the next
		// for-result start.
		tabs.findViewById(R.id.main_tabs_personal_rl).performClick();
		assertTrue(Screens.tapDialog("去登录"));
		assertEquals(LoginAccountActivity.class.getName(), shadowOf(tabs).getNextStartedActivityForResult().intent.getComponent().getClassName());
	}

	@Test
	public void logOutFromSetupClearsTheLoginAndOpensTheLoginScreen() throws Exception {
		Requests.register(app, "告别妈");
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
		Screens.settleRequests();
		setup.findViewById(R.id.setup_logout).performClick();
		assertTrue(Screens.dialog().contains("别走，小蜜舍不得~>_<~"));
		assertTrue(Screens.tapDialog("残忍离开"));
		Intent request = Screens.started().get(0);
		Activity login = Screens.open(request);
		// Logging out stores empty strings, not null, for the token and the user id.
		assertEquals("", ComUtilities.getLoginConfig(app).getToken());
		assertEquals("", ComUtilities.getLoginConfig(app).getUserId());
		assertTrue(Screens.texts(login.getWindow().getDecorView()).contains("手机号登录"));
		Screens.returnResult(setup, request, login);
		assertTrue(setup.isFinishing());
		// 10001 is the result code that both this screen and LoginActivity finish with after a
		// logout or login.
		assertEquals(10001, shadowOf(setup).getResultCode());
	}

	/** LoginActivity, which nothing starts: QQ and Weibo through the sign-in service, then the account and register screens. */
	@Test
	public void theOlderLoginScreenDoesItsJobsWhenStarted() throws Exception {
		Intent start = new Intent(app, LoginActivity.class).putExtra("isLogin", true);
		int[] buttons = {R.id.login_qq_lp, R.id.login_sina_lp};
		int[] types = {3, 2};
		for (int i = 0; i < 2; i++) {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
			Screens.settleRequests();
			login.findViewById(buttons[i]).performClick();
			Screens.settleRequests();
			assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
			assertEquals(types[i], ComUtilities.getLoginConfig(app).getAccountType());
			assertNotNull(Screens.started(MainTabsActivity.class));
			assertEquals(10001, shadowOf(login).getResultCode());
		}

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
		// Building the screen leaves no token stored, though the logins just before had stored
		// one.
		assertEquals("", ComUtilities.getLoginConfig(app).getToken());
		Screens.settleRequests();
		login.findViewById(R.id.login_register_lp).performClick();
		assertEquals(RegisterActivity.class.getName(), Screens.started().get(0).getComponent().getClassName());
		Screens.settleRequests();
		login.findViewById(R.id.login_has_account_lp).performClick();
		Intent request = Screens.started().get(0);
		assertEquals(LoginAccountActivity.class.getName(), request.getComponent().getClassName());
		// Code 1001 from the account screen makes this screen start the main tabs and finish.
		shadowOf(login).receiveResult(request, 1001, new Intent());
		assertEquals(MainTabsActivity.class.getName(), Screens.started().get(0).getComponent().getClassName());
		assertTrue(login.isFinishing());
	}

	/** The login screen as the start opens it with no login kept: the splash, skipped once its config is in. */
	private LoginAccountActivity loginScreen() throws Exception {
		// An emptied token is saved before the splash is built, so the splash's pass button leads
		// to the account screen, which must get isLogin true.
		LoginConfig config = ComUtilities.getLoginConfig(app);
		config.setToken("");
		ComUtilities.saveLoginConfig(config, app);
		Screens.started();
		Activity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		Screens.settleRequests();
		splash.findViewById(R.id.pass).performClick();
		Intent login = Screens.started(LoginAccountActivity.class);
		assertTrue(login.getBooleanExtra("isLogin", false));
		return (LoginAccountActivity) Screens.open(login);
	}

	/** Types the phone and password and taps log in; the stored login, or null when the screen stays. */
	private LoginConfig logIn(LoginPhoneActivity phone, String number, String password) throws Exception {
		((EditText) phone.findViewById(R.id.phone_login_name)).setText(number);
		((EditText) phone.findViewById(R.id.phone_login_pwd)).setText(password);
		phone.findViewById(R.id.phone_login_btn).performClick();
		Screens.settleRequests();
		// A finishing screen is taken as a successful login.
		return phone.isFinishing() ? ComUtilities.getLoginConfig(app) : null;
	}

	/**
	 * Just the message texts logged under tag.
	 */
	private List<String> logs(String tag) {
		List<String> out = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			out.add(item.msg);
		}
		return out;
	}
}
