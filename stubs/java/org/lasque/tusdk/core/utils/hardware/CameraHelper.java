/*
 * Stand-in for TuSDK (org.lasque.tusdk, the TuSDK image SDK, not served on Maven Central):
 * org.lasque.tusdk.core.utils.hardware.CameraHelper, camera facts from android.hardware.Camera.
 */
package org.lasque.tusdk.core.utils.hardware;

import android.hardware.Camera;
import android.util.Log;

import org.lasque.tusdk.core.TuSdkContext;

@SuppressWarnings("deprecation")
public class CameraHelper
{
	private static final String TAG = "TuSdkCamera";

	/** How many cameras the device has. */
	public static int cameraCounts()
	{
		return Camera.getNumberOfCameras();
	}

	/** Logs the camera's parameters when the SDK's logging is on. */
	public static void logParameters(Camera.Parameters parameters)
	{
		if (parameters == null || !TuSdkContext.isEnableLog()) return;
		Log.d(TAG, parameters.flatten());
	}
}
