/*
 * Stand-in for TuSDK (org.lasque.tusdk, the TuSDK image SDK, not served on Maven Central):
 * org.lasque.tusdk.core.view.TuSdkViewHelper, view helpers.
 */
package org.lasque.tusdk.core.view;

import android.os.SystemClock;
import android.view.View;

public class TuSdkViewHelper
{
	/** A click listener that drops a click coming within 500 ms of the one before. */
	public static abstract class OnSafeClickListener implements View.OnClickListener
	{
		private static final long SAFE_INTERVAL_MS = 500;
		private long lastClickTime = -SAFE_INTERVAL_MS;

		@Override
		public final void onClick(View v)
		{
			long now = SystemClock.uptimeMillis();
			if (now - lastClickTime < SAFE_INTERVAL_MS) return;
			lastClickTime = now;
			onSafeClick(v);
		}

		public abstract void onSafeClick(View v);
	}
}
