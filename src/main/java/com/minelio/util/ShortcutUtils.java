package com.minelio.util;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Parcelable;

/**
 * Home-screen shortcuts through the launcher's INSTALL_SHORTCUT broadcast and its favorites
 * table.
 */
public class ShortcutUtils {
	private static final String ACTION_INSTALL_SHORTCUT = "com.android.launcher.action.INSTALL_SHORTCUT";

	/**
	 * True when the launcher lists a shortcut with this title. A launcher that does not share its
	 * favorites table counts as having none.
	 */
	public static boolean hasShortcut(Context context, String name) {
		String authority;
		if (Build.VERSION.SDK_INT < 8) {
			authority = "com.android.launcher.settings";
		} else if (Build.VERSION.SDK_INT < 19) {
			authority = "com.android.launcher2.settings";
		} else {
			authority = "com.android.launcher3.settings";
		}
		Uri uri = Uri.parse("content://" + authority + "/favorites?notify=true");
		ContentResolver resolver = context.getContentResolver();
		Cursor c = null;
		try {
			c = resolver.query(uri, new String[] { "title" }, "title=?", new String[] { name }, null);
			return c != null && c.getCount() > 0;
		} catch (Exception e) {
			// no such provider, or no permission to read it
			LogUtil.e(e);
			return false;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}

	/**
	 * Asks the launcher for a shortcut named name that starts this app. icon is a Bitmap or an
	 * Intent.ShortcutIconResource.
	 */
	public static void addShortcut(Context context, String name, Parcelable icon) {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		if (launch == null) {
			return;
		}
		Intent shortcut = new Intent(ACTION_INSTALL_SHORTCUT);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		if (icon instanceof Bitmap) {
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		} else {
			shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
		}
		context.sendBroadcast(shortcut);
	}
}
