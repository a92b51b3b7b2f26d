package com.minelio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.minelio.bean.LoginConfig;
import com.minelio.bean.SystemConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ComUtilitiesTest {

	@Test
	public void keepsTheLoginAndTheSystemConfigForEveryContext() {
		Context app = RuntimeEnvironment.getApplication();
		LoginConfig empty = ComUtilities.getLoginConfig(app);
		assertNull(empty.getToken());
		assertTrue(ComUtilities.getSystemConfig(app).isFirstLogin());

		LoginConfig login = new LoginConfig();
		login.setUserId("7");
		login.setToken("tk");
		login.setAdvatar("a.png");
		ComUtilities.saveLoginConfig(login, app);
		SystemConfig system = new SystemConfig();
		system.setWelcomeVersion("3");
		ComUtilities.saveSystemConfig(system, app);

		Context other = Robolectric.buildActivity(Activity.class).create().get();
		LoginConfig read = ComUtilities.getLoginConfig(other);
		assertEquals("7", read.getUserId());
		assertEquals("tk", read.getToken());
		assertEquals("a.png", read.getAdvatar());
		assertEquals("3", ComUtilities.getSystemConfig(other).getWelcomeVersion());
	}

	@Test
	public void md5IsTheLowerCaseHexDigest() {
		assertEquals("e10adc3949ba59abbe56e057f20f883e", ComUtilities.MD5("123456"));
	}
}
