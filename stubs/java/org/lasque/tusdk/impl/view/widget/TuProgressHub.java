/*
 * Stand-in for TuSDK (org.lasque.tusdk, the TuSDK image SDK, not served on Maven Central):
 * org.lasque.tusdk.impl.view.widget.TuProgressHub, the SDK's progress overlay.
 */
package org.lasque.tusdk.impl.view.widget;

public class TuProgressHub
{
	/**
	 * Hides the overlay. The app never shows one (it has its own progress dialog), so there is
	 * never one to hide.
	 */
	public static void dismiss()
	{
	}
}
