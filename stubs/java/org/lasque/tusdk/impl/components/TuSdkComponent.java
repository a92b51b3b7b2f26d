/*
 * Stand-in for TuSDK (org.lasque.tusdk, the TuSDK image SDK, not served on Maven Central):
 * org.lasque.tusdk.impl.components.TuSdkComponent, the base of the SDK's components, each working
 * on one activity.
 */
package org.lasque.tusdk.impl.components;

import android.app.Activity;

public abstract class TuSdkComponent
{
	private final Activity activity;

	public TuSdkComponent(Activity activity)
	{
		this.activity = activity;
	}

	/** The activity the component works on. */
	public Activity getActivity()
	{
		return activity;
	}

	/** Sets the component up and shows it. */
	public TuSdkComponent showComponent()
	{
		initComponent();
		return this;
	}

	/** Sets the component up. */
	protected abstract void initComponent();
}
