/*
 * Stand-in for TuSDK (org.lasque.tusdk, the TuSDK image SDK, not served on Maven Central):
 * org.lasque.tusdk.impl.components.base.TuSdkHelperComponent, which presents the SDK's fragments.
 * (Not the project's own org.lasque.tusdk.impl.components.TuSdkHelperComponent.)
 */
package org.lasque.tusdk.impl.components.base;

import android.app.Activity;

import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.activity.TuFragmentActivity;

public class TuSdkHelperComponent
{
	private final Activity activity;

	public TuSdkHelperComponent(Activity activity)
	{
		this.activity = activity;
	}

	/** Shows the fragment full screen in a new activity. */
	public void presentModalNavigationActivity(TuFragment fragment, boolean animated)
	{
		TuFragmentActivity.present(activity, fragment, animated);
	}
}
