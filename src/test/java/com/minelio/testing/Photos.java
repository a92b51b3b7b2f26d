package com.minelio.testing;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's pictures for a run: JPEG files on external storage and the media store that the app's pickers
 * query (host part: Robolectric has no media provider, so {@link Store} holds the rows).
 */
public final class Photos {

	/** Writes a solid-colour JPEG of the size under external storage (folder/name) and lists it in the media store. */
	public static String add(String folder, String name, int width, int height, int color) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), folder);
		dir.mkdirs();
		File file = new File(dir, name);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		store().rows.add(new Object[] {(long) store().rows.size() + 1, file.getAbsolutePath(), System.nanoTime()});
		return file.getAbsolutePath();
	}

	/** A red, green, blue ... picture: distinct colours for distinct pictures. */
	public static int color(int i) {
		int[] colors = {Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW, Color.CYAN, Color.MAGENTA};
		return colors[i % colors.length];
	}

	private static Store store;

	private static Store store() {
		if (store == null) {
			store = Robolectric.setupContentProvider(Store.class, MediaStore.AUTHORITY);
		}
		return store;
	}

	/** Starts every test with an empty media store. */
	public static void reset() {
		store = null;
		store();
	}

	/** The media store's picture rows (_id, _data, date_modified), the newest answered first. */
	public static class Store extends ContentProvider {
		final List<Object[]> rows = new ArrayList<Object[]>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			String[] columns = projection != null ? projection
					: new String[] {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
			MatrixCursor cursor = new MatrixCursor(columns);
			for (int i = rows.size() - 1; i >= 0; i--) {
				Object[] row = new Object[columns.length];
				for (int c = 0; c < columns.length; c++) {
					row[c] = MediaStore.Images.Media.DATA.equals(columns[c]) ? rows.get(i)[1]
							: MediaStore.Images.Media._ID.equals(columns[c]) ? rows.get(i)[0] : rows.get(i)[2];
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			rows.add(new Object[] {(long) rows.size() + 1, values.getAsString(MediaStore.Images.Media.DATA), System.nanoTime()});
			return ContentUris.withAppendedId(uri, rows.size());
		}

		@Override
		public String getType(Uri uri) {
			return "image/jpeg";
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/**
	 * Host part: Robolectric's ImageDecoder cannot read a picture file, which MediaStore.Images.Media.insertImage
	 * does first; this lists the picture in the media store as the media provider does, and refuses a missing one.
	 */
	@Implements(MediaStore.Images.Media.class)
	public static class ShadowMedia {
		@Implementation
		protected static String insertImage(ContentResolver resolver, String path, String name, String description)
				throws FileNotFoundException {
			if (!new File(path).isFile()) {
				throw new FileNotFoundException(path);
			}
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DATA, path);
			return resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values).toString();
		}
	}
}
