/*
 * Stand-in for TuSDK (org.lasque.tusdk, the TuSDK image SDK, not served on Maven Central):
 * org.lasque.tusdk.core.TuSdkApplication. Plain stand-in: the app key is taken and ignored;
 * there is no key check and no key is made.
 */
package org.lasque.tusdk.core;

import android.app.Application;
import android.content.Context;

public class TuSdkApplication extends Application
{
	/** Turns the SDK's own logging on or off. */
	public void setEnableLog(boolean enableLog)
	{
		TuSdkContext.setEnableLog(enableLog);
	}

	/**
	 * Sets the SDK up for this context, so that resources can be looked up by name.
	 *
	 * @param appKey accepted for the caller's sake; not checked
	 */
	public void initPreLoader(Context context, String appKey)
	{
		TuSdkContext.init(context);
	}
}
