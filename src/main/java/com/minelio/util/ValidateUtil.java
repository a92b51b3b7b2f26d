package com.minelio.util;

import android.widget.EditText;
import android.widget.Toast;

/**
 * Checks on input fields. Each check shows its own message (a Toast) and focuses the field when
 * the input fails, so callers only branch on the result. Input is trimmed first.
 */
public class ValidateUtil {
	/** Mainland China mobile numbers: 11 digits starting with 1. */
	private static final String MOBILE_REGEX = "^1\\d{10}$";
	private static final int NICKNAME_MIN = 2;
	private static final int NICKNAME_MAX = 16;
	private static final int PASSWORD_MIN = 6;
	private static final int PASSWORD_MAX = 16;

	/**
	 * True when the field is empty; then it says "请输入" + label, e.g. "请输入验证码".
	 */
	public static boolean isEmpty(EditText et, String label) {
		if (text(et).length() == 0) {
			fail(et, "请输入" + label);
			return true;
		}
		return false;
	}

	public static boolean isMobileNumber(EditText et) {
		String phone = text(et);
		if (phone.length() == 0) {
			fail(et, "请输入手机号");
			return false;
		}
		if (!phone.matches(MOBILE_REGEX)) {
			fail(et, "请输入正确的11位手机号");
			return false;
		}
		return true;
	}

	/**
	 * 2 to 16 characters.
	 */
	public static boolean isNickName(EditText et) {
		String name = text(et);
		if (name.length() == 0) {
			fail(et, "请输入昵称");
			return false;
		}
		if (name.length() < NICKNAME_MIN || name.length() > NICKNAME_MAX) {
			fail(et, "昵称长度为" + NICKNAME_MIN + "-" + NICKNAME_MAX + "个字符");
			return false;
		}
		return true;
	}

	/**
	 * 6 to 16 characters.
	 */
	public static boolean isPassword(EditText et) {
		String pwd = text(et);
		if (pwd.length() == 0) {
			fail(et, "请输入密码");
			return false;
		}
		if (pwd.length() < PASSWORD_MIN || pwd.length() > PASSWORD_MAX) {
			fail(et, "密码长度为" + PASSWORD_MIN + "-" + PASSWORD_MAX + "位");
			return false;
		}
		return true;
	}

	private static String text(EditText et) {
		return et.getText().toString().trim();
	}

	private static void fail(EditText et, String message) {
		et.requestFocus();
		Toast.makeText(et.getContext(), message, Toast.LENGTH_SHORT).show();
	}
}
