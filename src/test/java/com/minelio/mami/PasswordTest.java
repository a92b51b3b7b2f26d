/*
 * Walks two password flows through real screens against the backend: reset by SMS code from the
 * phone login screen, and change from SetupActivity. Each flow first meets the local mismatch
 * toast, then a server error dialog, then success. It proves the result by logging in through
 * LoginAppAction with the MD5 of the password. The reset test reads the sent code from
 * BackendServer.lastCode. The setup test then stores the login as account type 3 to check that the
 * change is refused and nothing is started.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.LoginAppBean;
import com.minelio.http.action.LoginAppAction;
import com.minelio.testing.Requests;
import com.minelio.testing.Screens;
import com.minelio.util.ComUtilities;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A forgotten password reset by SMS code, and a password changed from Setup. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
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
	public void aForgottenPasswordIsResetByCodeAndTheNewOneLogsIn() throws Exception {
		// The later checks treat 123456 as this new account's password.
		String number = Requests.register(app, "忘记妈").getPhone();
		LoginPhoneActivity login = Robolectric.buildActivity(LoginPhoneActivity.class).setup().get();
		Screens.settleRequests();
		login.findViewById(R.id.phone_login_getpwd).performClick();
		Activity ask = Screens.open(Screens.started().get(0));
		Screens.settleRequests();
		ask.findViewById(R.id.find_pwd_code_btn).performClick();
		// With the phone box empty, the code button only toasts.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		EditText phone = (EditText) ask.findViewById(R.id.find_pwd_code_phone_ev);
		phone.setText("10000000009");
		Screens.settleRequests();
		ask.findViewById(R.id.find_pwd_code_btn).performClick();
		Screens.settleRequests();
		// A number the server does not know gets a dialog instead of a code.
		assertTrue(Screens.dialog().toString(), Screens.dialog().contains("该手机号尚未注册"));
		phone.setText(number);
		ask.findViewById(R.id.find_pwd_code_btn).performClick();
		Screens.settleRequests();
		Intent request = Screens.started().get(0);
		// With the registered number, the code is sent and the reset screen is started with the
		// phone as an extra.
		assertEquals(number, request.getStringExtra("phone"));
		Activity reset = Screens.open(request);
		assertTrue(Screens.texts(reset.getWindow().getDecorView()).contains(number));
		// The reset screen opens with the code button already counting down.
		assertTrue(((Button) reset.findViewById(R.id.find_pwd_code_btn)).getText().toString().endsWith("秒"));

		((EditText) reset.findViewById(R.id.find_pwd_code_ev)).setText("1");
		((EditText) reset.findViewById(R.id.find_pwd_pwd)).setText("newpass");
		((EditText) reset.findViewById(R.id.find_pwd_pwd_2)).setText("newpas");
		Screens.settleRequests();
		reset.findViewById(R.id.find_pwd_confirm).performClick();
		// The two new passwords differ by one letter, so confirm fails locally before any request.
		assertEquals("新密码不一致！", ShadowToast.getTextOfLatestToast());
		((EditText) reset.findViewById(R.id.find_pwd_pwd_2)).setText("newpass");
		Screens.settleRequests();
		reset.findViewById(R.id.find_pwd_confirm).performClick();
		Screens.settleRequests();
		// Code 1 is refused by the server with a dialog.
		assertTrue(Screens.dialog().contains("验证码错误"));
		((EditText) reset.findViewById(R.id.find_pwd_code_ev)).setText(backend.BackendServer.lastCode(number));
		// With the code the server last sent to that number, confirm succeeds.
		reset.findViewById(R.id.find_pwd_confirm).performClick();
		Screens.settleRequests();
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		// The reset screen's result goes back to the ask screen, which finishes.
		Screens.returnResult(ask, request, reset);
		assertTrue(ask.isFinishing());

		// The old password no longer logs in.
		assertFalse(logsIn(number, "123456"));
		((EditText) login.findViewById(R.id.phone_login_name)).setText(number);
		((EditText) login.findViewById(R.id.phone_login_pwd)).setText("newpass");
		login.findViewById(R.id.phone_login_btn).performClick();
		Screens.settleRequests();
		// The new password logs in through the screen, which finishes and stores the user's login.
		assertTrue(login.isFinishing());
		assertEquals("忘记妈", ComUtilities.getLoginConfig(app).getUserName());
	}

	@Test
	public void setupChangesThePasswordOfAPhoneAccountOnly() throws Exception {
		LoginConfig me = Requests.register(app, "改密妈");
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
		Screens.settleRequests();
		setup.findViewById(R.id.setup_account_modify_pwd).performClick();
		Activity change = Screens.open(Screens.started().get(0));
		EditText old = (EditText) change.findViewById(R.id.change_pw_old);
		EditText again = (EditText) change.findViewById(R.id.change_pw_new_again);
		old.setText("654321");
		((EditText) change.findViewById(R.id.change_pw_new)).setText("abcdef");
		again.setText("abcdeg");
		Screens.settleRequests();
		change.findViewById(R.id.title_head_save).performClick();
		// The old password is also wrong here, but the mismatch is caught first, locally.
		assertEquals("新密码不一致！", ShadowToast.getTextOfLatestToast());
		again.setText("abcdef");
		Screens.settleRequests();
		change.findViewById(R.id.title_head_save).performClick();
		Screens.settleRequests();
		// Once the new ones match, the server refuses the wrong old password with a dialog.
		assertTrue(Screens.dialog().toString(), Screens.dialog().contains("原密码错误"));
		old.setText("123456");
		change.findViewById(R.id.title_head_save).performClick();
		Screens.settleRequests();
		assertEquals("密码修改成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(change.isFinishing());
		assertTrue(logsIn(me.getPhone(), "abcdef"));
		// Both checks are needed: the new password works and the old one is gone.
		assertFalse(logsIn(me.getPhone(), "123456"));

		me.setAccountType(3);
		// The stored login is switched to type 3 so the setup screen reads it on the next tap.
		ComUtilities.saveLoginConfig(me, app);
		Screens.settleRequests();
		setup.findViewById(R.id.setup_account_modify_pwd).performClick();
		assertEquals("三方账户无法修改密码！", ShadowToast.getTextOfLatestToast());
		// The refusal starts no screen.
		assertTrue(Screens.started().isEmpty());
	}

	/** Whether the stand-in takes the phone and password. */
	private boolean logsIn(String phone, String password) throws Exception {
		LoginAppBean bean = new LoginAppBean();
		bean.setPhone(phone);
		// Sent as ComUtilities.MD5 of the plain password.
		bean.setPassword(ComUtilities.MD5(password));
		bean.setAccountType("1");
		// A returnCode of 0 in generalResult counts as logged in; any other code counts as
		// refused.
		return new JSONObject(Requests.send(new LoginAppAction(bean, null))).getJSONObject("generalResult").getInt("returnCode") == 0;
	}
}
