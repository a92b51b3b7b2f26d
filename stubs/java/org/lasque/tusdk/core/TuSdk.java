/*
 * Stand-in for TuSDK (org.lasque.tusdk, the TuSDK image SDK, not served on Maven Central):
 * org.lasque.tusdk.core.TuSdk, the SDK's entry point. Plain stand-in: no key check, no key.
 */
package org.lasque.tusdk.core;

import android.content.Context;
import android.widget.RelativeLayout;

import org.lasque.tusdk.core.gpuimage.extend.FilterManager;
import org.lasque.tusdk.core.utils.hardware.TuSdkCamera;

public class TuSdk
{
	/** The shared filter manager. */
	public static FilterManager filterManager()
	{
		return FilterManager.shared;
	}

	/**
	 * A camera that shows its preview in holderView.
	 *
	 * @param facing android.hardware.Camera.CameraInfo facing (0 back, 1 front)
	 */
	public static TuSdkCamera camera(Context context, int facing, RelativeLayout holderView)
	{
		return new TuSdkCamera(context, facing, holderView);
	}
}
