/*
 * Stand-in for TuSDK (org.lasque.tusdk, the TuSDK image SDK, not served on Maven Central):
 * org.lasque.tusdk.core.TuSdkResult, what a camera or component hands back.
 */
package org.lasque.tusdk.core;

import android.graphics.Bitmap;

public class TuSdkResult
{
	/** The picture. */
	public Bitmap image;
}
