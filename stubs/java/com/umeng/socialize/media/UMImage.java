/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.media.UMImage), which Maven Central does
 * not serve. A plain stand-in: it holds the picture it is given.
 */
package com.umeng.socialize.media;

import android.content.Context;
import android.graphics.Bitmap;

public class UMImage {

	private final Bitmap bitmap;

	public UMImage(Context context, Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
