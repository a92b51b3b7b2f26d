package com.minelio.bitmaps;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The photos of the post being made, shared by the picker, the editor and the publish form.
 */
public class BitmapArrayList {

	/**
	 * Most photos one post can hold; the picker and the thumbnail strip keep to it.
	 */
	public static int countSize = 4;

	/**
	 * The selected photos, in order. Callers replace the whole list to start again.
	 */
	public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();

	/**
	 * Set when the camera has just taken a photo that the editor must still save.
	 */
	public static boolean isCamera = false;

	/**
	 * Longest side, in pixels, of a bitmap decoded by revitionImageSize.
	 */
	private static final int MAX_SIDE = 1000;

	/**
	 * Decodes the file at path, halving its size (inSampleSize 1, 2, 4, ...) until neither side
	 * is longer than MAX_SIDE. Null when the file is no picture.
	 */
	public static Bitmap revitionImageSize(String path) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = new FileInputStream(path);
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		int sample = 1;
		while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		in = new FileInputStream(path);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}
}
