/*
 * Stand-in for TuSDK (org.lasque.tusdk, the TuSDK image SDK, not served on Maven Central):
 * org.lasque.tusdk.core.struct.TuSdkSize, a width and a height.
 */
package org.lasque.tusdk.core.struct;

import android.graphics.Bitmap;

public class TuSdkSize
{
	public int width;
	public int height;

	public TuSdkSize(int width, int height)
	{
		this.width = width;
		this.height = height;
	}

	/** The bitmap's size, null for no bitmap. */
	public static TuSdkSize create(Bitmap bitmap)
	{
		if (bitmap == null) return null;
		return new TuSdkSize(bitmap.getWidth(), bitmap.getHeight());
	}
}
