package com.minelio.util;

public class StringUtil {

	/**
	 * True for any object whose text is neither blank nor the word "null" (what org.json gives
	 * for a JSON null read with getString). Beans count as not empty, since their text is never
	 * blank.
	 */
	public static boolean notEmpty(Object obj) {
		if (obj == null) {
			return false;
		}
		String str = obj.toString().trim();
		return str.length() > 0 && !"null".equals(str);
	}

	/**
	 * The opposite of notEmpty.
	 */
	public static boolean empty(String str) {
		return !notEmpty(str);
	}

	/**
	 * Takes the user id (fmbg) and token (hkju) parameters out of a web page URL before it is
	 * shared, keeping every other parameter and the fragment.
	 */
	public static String StringSplit(String url) {
		if (url == null) {
			return null;
		}
		int q = url.indexOf('?');
		if (q < 0) {
			return url;
		}
		String fragment = "";
		String query = url.substring(q + 1);
		int h = query.indexOf('#');
		if (h >= 0) {
			fragment = query.substring(h);
			query = query.substring(0, h);
		}
		StringBuilder kept = new StringBuilder();
		String[] params = query.split("&");
		for (int i = 0; i < params.length; i++) {
			if (params[i].length() == 0 || params[i].startsWith("fmbg=") || params[i].startsWith("hkju=")) {
				continue;
			}
			kept.append(kept.length() == 0 ? "?" : "&").append(params[i]);
		}
		return url.substring(0, q) + kept + fragment;
	}
}
