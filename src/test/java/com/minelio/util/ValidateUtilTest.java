package com.minelio.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ValidateUtilTest {

	private EditText field(String text) {
		EditText et = new EditText(RuntimeEnvironment.getApplication());
		et.setText(text);
		return et;
	}

	@Test
	public void aMobileNumberIsElevenDigitsFromOneAndAFailureIsToldToTheUser() {
		assertTrue(ValidateUtil.isMobileNumber(field(" 13800138000 ")));
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(ValidateUtil.isMobileNumber(field("23800138000")));
		assertEquals("请输入正确的11位手机号", ShadowToast.getTextOfLatestToast());
		assertFalse(ValidateUtil.isMobileNumber(field("1380013800")));
	}

	@Test
	public void passwordNicknameAndEmptyRules() {
		assertFalse(ValidateUtil.isPassword(field("12345")));
		assertTrue(ValidateUtil.isPassword(field("123456")));
		assertFalse(ValidateUtil.isPassword(field("12345678901234567")));
		assertFalse(ValidateUtil.isNickName(field("a")));
		assertTrue(ValidateUtil.isNickName(field("妈咪")));
		assertTrue(ValidateUtil.isEmpty(field("  "), "验证码"));
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		assertFalse(ValidateUtil.isEmpty(field("1234"), "验证码"));
	}
}
