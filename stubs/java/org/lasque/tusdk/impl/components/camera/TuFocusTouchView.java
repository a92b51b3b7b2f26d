/*
 * Stand-in for TuSDK (org.lasque.tusdk, the TuSDK image SDK, not served on Maven Central):
 * org.lasque.tusdk.impl.components.camera.TuFocusTouchView, the focus layer laid over a camera
 * preview.
 */
package org.lasque.tusdk.impl.components.camera;

import org.lasque.tusdk.core.TuSdkContext;

public class TuFocusTouchView
{
	/** The focus layer's layout, tusdk_impl_component_camera_focus_touch_view; 0 when the app has none. */
	public static int getLayoutId()
	{
		return TuSdkContext.getLayoutResId("tusdk_impl_component_camera_focus_touch_view");
	}
}
