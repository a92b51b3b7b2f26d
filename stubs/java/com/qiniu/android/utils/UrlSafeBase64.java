/*
 * Stand-in for the Qiniu Android SDK's com.qiniu.android.utils.UrlSafeBase64 (written from the
 * app's callers).
 */
package com.qiniu.android.utils;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/** URL-safe Base64 ('-' and '_' for '+' and '/'), padded, on one line. */
public final class UrlSafeBase64 {

	private UrlSafeBase64() {
	}

	/** Encodes the string's UTF-8 bytes. */
	public static String encodeToString(String data) {
		try {
			return Base64.encodeToString(data.getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
