package com.minelio.mami.pip;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * Cuts a photo to the window of a picture-in-picture frame: only the part of the photo under the
 * window's mask stays, the rest turns transparent, so that the frame can be drawn over it.
 */
public class Bitmap1Filter {

	/**
	 * @param photo the photo, already the size of the frame
	 * @param mask the window's shape: opaque inside, transparent outside; null keeps the whole photo
	 * @param frameLeft where the window starts in the frame, from the left
	 * @param frameTop where the window starts in the frame, from the top
	 * @return a new bitmap of the photo's size
	 */
	public Bitmap overlay(Bitmap photo, Bitmap mask, int frameLeft, int frameTop) {
		if (photo == null || mask == null) {
			return photo;
		}
		Bitmap result = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		canvas.drawBitmap(mask, frameLeft, frameTop, paint);
		// The photo is kept only where the mask left alpha.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(photo, 0, 0, paint);
		return result;
	}
}
