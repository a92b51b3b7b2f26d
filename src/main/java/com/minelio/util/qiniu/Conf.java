package com.minelio.util.qiniu;

import java.util.UUID;

public class Conf {
	/**
	 * Placeholders only. Uploads use the token the server issues; these are read only by
	 * DigestAuth when it is given no Mac.
	 */
	public static String ACCESS_KEY = "<ACCESS_KEY>";
	public static String SECRET_KEY = "<SECRET_KEY>";

	/**
	 * A new unique name on every call (32 hex digits); callers build the key as
	 * userId + "_" + name + ".png".
	 */
	public static String getUploadFileName() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
