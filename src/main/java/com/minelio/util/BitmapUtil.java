package com.minelio.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.minelio.app.MamiApplication;
import com.minelio.view.MoodTv;
import com.minelio.view.MySinglePointImageView;
import com.minelio.view.MySinglePointTextView2;
import com.minelio.view.MyTvS;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class BitmapUtil {

	/**
	 * Downloads and decodes a picture. Null when the body is not a picture; IOException when the
	 * request fails (including an HTTP error status).
	 */
	public static Bitmap getUrlBitmap(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setDoInput(true);
		InputStream in = null;
		try {
			in = conn.getInputStream();
			return BitmapFactory.decodeStream(in);
		} finally {
			if (in != null) {
				in.close();
			}
			conn.disconnect();
		}
	}

	/**
	 * Decodes the picture at any URL Java can open (http, file, ...). Null when it is not a picture.
	 */
	public static Bitmap loadImageFromUrl(String url) throws IOException {
		InputStream in = new URL(url).openStream();
		try {
			return BitmapFactory.decodeStream(in);
		} finally {
			in.close();
		}
	}

	/**
	 * Decodes a local file; null when it is missing or not a picture.
	 */
	public static Bitmap getLoacalBitmap(String path) {
		return BitmapFactory.decodeFile(path);
	}

	/**
	 * What the view shows, at its laid-out size; null while it has no size.
	 */
	public static Bitmap createViewBitmap(View view) {
		if (view.getWidth() <= 0 || view.getHeight() <= 0) {
			return null;
		}
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	/**
	 * Scales the picture, keeping its ratio, to fit the editor's picture area
	 * (MamiApplication.zoomViewWidth x zoomViewHeight). Before the editor has measured that area,
	 * a square of the screen width is used. Null for null.
	 */
	public static Bitmap createScaledBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int boxW = MamiApplication.zoomViewWidth;
		int boxH = MamiApplication.zoomViewHeight;
		if (boxW <= 0 || boxH <= 0) {
			boxW = Resources.getSystem().getDisplayMetrics().widthPixels;
			boxH = boxW;
		}
		float scale = Math.min((float) boxW / bitmap.getWidth(), (float) boxH / bitmap.getHeight());
		int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
		int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
		if (w == bitmap.getWidth() && h == bitmap.getHeight()) {
			return bitmap;
		}
		return Bitmap.createScaledBitmap(bitmap, w, h, true);
	}

	/**
	 * The picture to share: the brand and mood layers (snapshots of the overlays shown over the
	 * picture, so the picture's ratio) are stretched over the whole picture, and the watermark goes
	 * in the bottom-right corner at the size it has on a screen-wide picture. Any layer may be
	 * null. Null when img is null.
	 */
	public static Bitmap createBitmapShare(Bitmap img, Bitmap brand, Bitmap watermark, Bitmap mood) {
		if (img == null) {
			return null;
		}
		int w = img.getWidth();
		int h = img.getHeight();
		Bitmap result = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(img, 0, 0, paint);
		Rect whole = new Rect(0, 0, w, h);
		if (brand != null) {
			canvas.drawBitmap(brand, null, whole, paint);
		}
		if (mood != null) {
			canvas.drawBitmap(mood, null, whole, paint);
		}
		if (watermark != null) {
			float scale = (float) w / Resources.getSystem().getDisplayMetrics().widthPixels;
			int ww = Math.round(watermark.getWidth() * scale);
			int wh = Math.round(watermark.getHeight() * scale);
			canvas.drawBitmap(watermark, null, new Rect(w - ww, h - wh, w, h), paint);
		}
		return result;
	}

	/**
	 * Picture in picture: the frame picture, with the masked photo (already placed in the frame's
	 * coordinates, transparent outside its window) drawn over it. Frame size. Null without a
	 * frame.
	 */
	public static Bitmap createBitmapPip(Bitmap photo, Bitmap frame) {
		if (frame == null) {
			return null;
		}
		Bitmap result = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
		canvas.drawBitmap(frame, 0, 0, paint);
		if (photo != null) {
			canvas.drawBitmap(photo, 0, 0, paint);
		}
		return result;
	}

	/**
	 * The picture with the text sticker drawn where it sits (its coordL/coordT in the editor, whose
	 * picture area has the picture's size). The picture itself when there is no sticker.
	 */
	public static Bitmap createBitmap(Bitmap src, MySinglePointTextView2 textView) {
		if (src == null || textView == null) {
			return src;
		}
		Bitmap result = copy(src);
		drawView(new Canvas(result), textView, textView.getCoordL(), textView.getCoordT());
		return result;
	}

	/**
	 * The picture with every sticker drawn where it sits. A sticker that is not VISIBLE is left
	 * out. The picture itself when the list is empty.
	 */
	public static Bitmap createBitmap(Bitmap src, List<MySinglePointImageView> stickers) {
		if (src == null || stickers == null || stickers.isEmpty()) {
			return src;
		}
		Bitmap result = copy(src);
		Canvas canvas = new Canvas(result);
		for (int i = 0; i < stickers.size(); i++) {
			MySinglePointImageView sticker = stickers.get(i);
			if (sticker.getVisibility() == View.VISIBLE) {
				drawView(canvas, sticker, sticker.getLeft(), sticker.getTop());
			}
		}
		return result;
	}

	/**
	 * The picture with the brand tags and the mood tags still shown (isShow()) drawn where they
	 * sit, on a copy of the picture.
	 */
	public static Bitmap createBitmap1(Bitmap src, List<MyTvS> brandTags, List<MoodTv> moodTags) {
		if (src == null) {
			return null;
		}
		Bitmap result = copy(src);
		Canvas canvas = new Canvas(result);
		if (brandTags != null) {
			for (int i = 0; i < brandTags.size(); i++) {
				MyTvS tag = brandTags.get(i);
				if (tag.isShow()) {
					drawView(canvas, tag, tag.getLeft(), tag.getTop());
				}
			}
		}
		if (moodTags != null) {
			for (int i = 0; i < moodTags.size(); i++) {
				MoodTv tag = moodTags.get(i);
				if (tag.isShow()) {
					drawView(canvas, tag, tag.getLeft(), tag.getTop());
				}
			}
		}
		return result;
	}

	private static Bitmap copy(Bitmap src) {
		Bitmap result = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
		new Canvas(result).drawBitmap(src, 0, 0, new Paint(Paint.FILTER_BITMAP_FLAG));
		return result;
	}

	/**
	 * Draws the view as its parent would: at (left, top), with its own translation, rotation and
	 * scale.
	 */
	private static void drawView(Canvas canvas, View view, int left, int top) {
		canvas.save();
		canvas.translate(left, top);
		canvas.concat(view.getMatrix());
		view.draw(canvas);
		canvas.restore();
	}
}
