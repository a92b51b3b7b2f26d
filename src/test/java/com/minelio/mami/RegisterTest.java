/*
 * Walks registration screen by screen. Each click's started intent is opened with Screens.open and
 * its result passed back with Screens.returnResult, so the test itself chains the activities. The
 * first test picks an avatar from fake gallery photos, crops it, and checks a verification code
 * against the one the backend last issued. It then follows the chain back to the recommended
 * users. The second drives RegisterCodeActivity from a serialized form, and the third follows
 * users and checks that a later login stops offering recommendations.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.GetCodeBean;
import com.minelio.bean.json.LoginAppBean;
import com.minelio.bean.json.RegisterBean;
import com.minelio.http.action.GetCodeAction;
import com.minelio.http.action.LoginAppAction;
import com.minelio.testing.Photos;
import com.minelio.testing.Requests;
import com.minelio.testing.Screens;
import com.minelio.util.ComUtilities;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Registering (also through RegisterCodeActivity), with an avatar, and following the recommended users. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
	private Application app;

	@Before
	public void startBackend() {
		backend.BackendServer.start();
		app = RuntimeEnvironment.getApplication();
		Screens.newProcess();
		// Clears the fake gallery photos so each test sees only those it adds.
		Photos.reset();
	}

	@After
	public void processEnds() {
		Screens.newProcess();
	}

	@Test
	public void registeringWithACodeAndAnAvatarLogsTheNewMotherIn() throws Exception {
		// Two photos in one folder, so the folder list shows a single Camera row counting 2.
		Photos.add("DCIM/Camera", "a.jpg", 64, 48, Photos.color(0));
		Photos.add("DCIM/Camera", "b.jpg", 48, 64, Photos.color(1));
		Requests.login(app, "13800000004");
		LoginAccountActivity account = Robolectric.buildActivity(LoginAccountActivity.class,
				new Intent(app, LoginAccountActivity.class).putExtra("isLogin", true)).setup().get();
		account.findViewById(R.id.account_login_btn).performClick();
		Intent toPhone = Screens.started().get(0);
		Activity phone = Screens.open(toPhone);
		Screens.settleRequests();
		phone.findViewById(R.id.title_head_register).performClick();
		Intent toRegister = Screens.started().get(0);
		RegisterActivity register = (RegisterActivity) Screens.open(toRegister);
		Screens.settleRequests();

		register.findViewById(R.id.register_head_pic).performClick();
		Intent toSelect = Screens.started().get(0);
		Activity select = Screens.open(toSelect);
		Screens.settleRequests();
		ListView folders = (ListView) select.findViewById(R.id.photo_folder_listview);
		assertEquals("[[Camera, 2张]]", Screens.rows(folders).toString());
		folders.performItemClick(null, 0, 0);
		Screens.settleRequests();
		((GridView) select.findViewById(R.id.photo_gridview)).performItemClick(null, 1, 1);
		// Picking grid position 1 titles the screen 已选择. That position holds a.jpg, as the crop
		// intent's photoName shows below.
		assertEquals("已选择", ((TextView) select.findViewById(R.id.title_head_text)).getText().toString());
		select.findViewById(R.id.title_head_next).performClick();
		Intent toCrop = Screens.started().get(0);
		assertTrue(toCrop.getStringExtra("photoName").endsWith("a.jpg"));
		Activity crop = Screens.open(toCrop);
		Screens.settleRequests();
		crop.findViewById(R.id.crop_next).performClick();
		// The crop screen finishes on its own after the click. This polls in real time, up to 100
		// × 20 ms = 2 s, before its result is passed back.
		for (int i = 0; i < 100 && !crop.isFinishing(); i++) {
			Thread.sleep(20);
		}
		// Results go back innermost first: crop to the photo picker, then the picker to the
		// register form.
		Screens.returnResult(select, toCrop, crop);
		Screens.returnResult(register, toSelect, select);

		Button code = (Button) register.findViewById(R.id.register_code_btn);
		String number = fresh();
		Screens.settleRequests();
		register.findViewById(R.id.register_botton).performClick();
		// Submitting before the nickname is filled stops at the first check, with a toast.
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		((EditText) register.findViewById(R.id.register_name)).setText("小满妈");
		((EditText) register.findViewById(R.id.register_pwd)).setText("abc123");
		((EditText) register.findViewById(R.id.register_phone)).setText(number);
		Screens.settleRequests();
		code.performClick();
		Screens.settleRequests();
		assertEquals("验证码已发送到手机", ShadowToast.getTextOfLatestToast());
		// The countdown shows 60 or 59 depending on whether a tick ran while settling. Idling the
		// main looper 60 s runs it out and restores the label.
		assertTrue(code.getText().toString(), code.getText().toString().matches("(60|59)秒"));
		assertFalse(code.isClickable());
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertEquals("获取验证码", code.getText().toString());

		((EditText) register.findViewById(R.id.register_code_ev)).setText("1");
		// A wrong code brings the error dialog; the code the backend last issued for this number
		// then registers.
		register.findViewById(R.id.register_botton).performClick();
		Screens.settleRequests();
		assertTrue(Screens.dialog().toString(), Screens.dialog().contains("验证码错误"));
		((EditText) register.findViewById(R.id.register_code_ev)).setText(backend.BackendServer.lastCode(number));
		register.findViewById(R.id.register_botton).performClick();
		Screens.settleRequests();
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		// Result code 1003 is what the phone screen receives when the register result is passed
		// back below.
		assertEquals(1003, shadowOf(register).getResultCode());
		LoginConfig login = ComUtilities.getLoginConfig(app);
		assertEquals("小满妈", login.getUserName());
		// The uploaded avatar's URL starts with the new user id and an underscore. Reading one
		// byte proves the image is served.
		assertTrue(login.getAdvatarUrl(), login.getAdvatarUrl().startsWith("http://img.photoshare.example/" + login.getUserId() + "_"));
		try (InputStream avatar = new URL(login.getAdvatarUrl()).openStream()) {
			assertTrue(avatar.read() >= 0);
		}

		// Passing results back up the chain is what makes the phone and account screens start the
		// next screens.
		Screens.returnResult(phone, toRegister, register);
		Screens.returnResult(account, toPhone, phone);
		List<Intent> opened = Screens.started();
		// newest first: the recommended users on top of the main tabs
		assertEquals(RecommendActivity.class.getName(), opened.get(0).getComponent().getClassName());
		assertEquals(MainTabsActivity.class.getName(), opened.get(1).getComponent().getClassName());
		// The tabs are told through isReg that this is a fresh registration.
		assertTrue(opened.get(1).getBooleanExtra("isReg", false));
	}

	/** RegisterCodeActivity, which nothing starts: the form as RegisterActivity holds it, the code already sent. */
	@Test
	public void theSeparateCodeScreenRegistersWhenStartedWithTheForm() throws Exception {
		// The code is requested directly with type 1, so the screen opens with a code already
		// outstanding.
		String number = fresh();
		GetCodeBean send = new GetCodeBean();
		send.setPhone(number);
		send.setType("1");
		Requests.send(new GetCodeAction(send, null));
		RegisterBean form = new RegisterBean();
		form.setPhone(number);
		form.setNickname("码上妈");
		// The password goes in hashed. headPic is whatever Photos.add returns for the new photo.
		form.setPassword(ComUtilities.MD5("123456"));
		form.setAccountType("1");
		Intent start = new Intent(app, RegisterCodeActivity.class).putExtra("registerBean", new Gson().toJson(form))
				.putExtra("headPic", Photos.add("DCIM", "me.jpg", 40, 40, Photos.color(2)));
		Activity screen = Robolectric.buildActivity(RegisterCodeActivity.class, start).setup().get();
		assertTrue(Screens.texts(screen.getWindow().getDecorView()).contains("已将验证码发至手机" + number));
		Screens.settleRequests();
		screen.findViewById(R.id.title_head_finish).performClick();
		// Finishing with the code field empty stops at a toast.
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

		// The first code is kept, then 60 s are idled so the countdown ends and resending works
		// again. After the resend, that first code is refused.
		String first = backend.BackendServer.lastCode(number);
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		Screens.settleRequests();
		screen.findViewById(R.id.register_code_btn).performClick();
		Screens.settleRequests();
		assertEquals("获取验证码成功", ShadowToast.getTextOfLatestToast());
		EditText code = (EditText) screen.findViewById(R.id.register_code_ev);
		code.setText(first);
		screen.findViewById(R.id.title_head_finish).performClick();
		Screens.settleRequests();
		assertTrue(Screens.dialog().contains("验证码错误"));

		code.setText(backend.BackendServer.lastCode(number));
		screen.findViewById(R.id.title_head_finish).performClick();
		Screens.settleRequests();
		// The latest code registers: result 4002, a PNG avatar, and a login by this number returns
		// the nickname.
		assertEquals(4002, shadowOf(screen).getResultCode());
		assertTrue(ComUtilities.getLoginConfig(app).getAdvatarUrl().endsWith(".png"));
		assertEquals("码上妈", Requests.login(app, number).getUserName());
	}

	@Test
	public void aNewMotherFollowsTheRecommendedUsers() throws Exception {
		LoginConfig me = Requests.register(app, "关注妈");
		RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		Screens.settleRequests();
		ListView list = (ListView) recommend.findViewById(R.id.recommendAct_listview);
		List<List<String>> rows = Screens.rows(list);
		assertTrue(rows.toString(), rows.size() >= 4 && rows.get(0).contains("安安妈"));

		// A fresh row view for position 0 is taken from the adapter and its follow image clicked.
		// After one follow, the next button reads 完成.
		list.getAdapter().getView(0, null, list).findViewById(R.id.recommendAdp_image_attention).performClick();
		Screens.settleRequests();
		assertEquals("完成", ((TextView) recommend.findViewById(R.id.recommendAct_textView_next)).getText().toString());
		// Following all shows 成功 and closes the screen.
		recommend.findViewById(R.id.recommendAct_textView_attention_all).performClick();
		Screens.settleRequests();
		assertEquals("成功", ShadowToast.getTextOfLatestToast());
		assertTrue(recommend.isFinishing());

		// On a second login with the same phone and hashed password, showRecomendUser comes back
		// false.
		LoginAppBean again = new LoginAppBean();
		again.setPhone(me.getPhone());
		again.setPassword(ComUtilities.MD5("123456"));
		again.setAccountType("1");
		assertFalse(((JSONObject) Requests.result(Requests.send(new LoginAppAction(again, null)))).getBoolean("showRecomendUser"));
	}

	/**
	 * Returns 137 followed by eight digits. nextInt(90000000) gives 0 to 89999999, so the sum runs
	 * 10000000 to 99999999: 0 gives 13710000000, and 89999999 gives 13799999999.
	 */
	private static String fresh() {
		return "137" + (10000000 + new Random().nextInt(90000000));
	}
}
