package com.minelio.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {
	/**
	 * Root of the app's files on external storage ("/mamicache/", "/mamiImage/" live below it).
	 */
	public static String SDCARD_PAHT = Environment.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * Folder for camera shots; callers append the file name directly.
	 */
	public static String fileCamera = SDCARD_PAHT + "/mamiImage/camera/";

	/**
	 * Deletes the file if it exists.
	 */
	public static void deleteFile(String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Writes the bitmap to path, creating its folders: PNG when the name ends in ".png", JPEG at
	 * the given quality otherwise. Returns false when the bitmap is null or the write fails.
	 */
	public static boolean writeImage(Bitmap bitmap, String path, int quality) {
		if (bitmap == null) {
			return false;
		}
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG
				: Bitmap.CompressFormat.JPEG;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			return bitmap.compress(format, quality, out);
		} catch (IOException e) {
			LogUtil.e(e);
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					LogUtil.e(e);
				}
			}
		}
	}
}
