/*
 * Stand-in for TuSDK (org.lasque.tusdk, the TuSDK image SDK, not served on Maven Central):
 * org.lasque.tusdk.core.TuSdkContext, the SDK's context: resources looked up by name in the
 * app's package, and the cache folders.
 */
package org.lasque.tusdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

public class TuSdkContext
{
	private static Context context;
	private static boolean enableLog;

	static void init(Context appContext)
	{
		context = appContext.getApplicationContext();
	}

	static void setEnableLog(boolean enable)
	{
		enableLog = enable;
	}

	/** Whether the app turned the SDK's logging on. */
	public static boolean isEnableLog()
	{
		return enableLog;
	}

	/** Resource id of the given type and name in the app's package; 0 when there is none. */
	private static int resId(String name, String type)
	{
		if (context == null || name == null) return 0;
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** Layout id by name, 0 when missing. */
	public static int getLayoutResId(String name)
	{
		return resId(name, "layout");
	}

	/** String by name, null when missing. */
	public static String getString(String name)
	{
		int id = resId(name, "string");
		if (id == 0) return null;
		return context.getString(id);
	}

	/** Colour by name, 0 (transparent) when missing. */
	@SuppressWarnings("deprecation")
	public static int getColor(String name)
	{
		int id = resId(name, "color");
		if (id == 0) return 0;
		return context.getResources().getColor(id);
	}

	/** Picture from res/raw by name, null when missing. */
	public static Bitmap getRawBitmap(String rawName)
	{
		int id = resId(rawName, "raw");
		if (id == 0) return null;
		return BitmapFactory.decodeResource(context.getResources(), id);
	}

	/**
	 * A folder of the app's cache, made if missing.
	 *
	 * @param external the external cache when there is one, else the internal one
	 */
	public static File getAppCacheDir(String name, boolean external)
	{
		File root = null;
		if (external) root = context.getExternalCacheDir();
		if (root == null) root = context.getCacheDir();
		File dir = new File(root, name);
		dir.mkdirs();
		return dir;
	}
}
