/*
 * Stand-in for TuSDK (org.lasque.tusdk, the TuSDK image SDK, not served on Maven Central):
 * org.lasque.tusdk.impl.activity.TuFragmentActivity, the activity in which the SDK presents a
 * TuFragment full screen. It must be declared in the app's manifest.
 */
package org.lasque.tusdk.impl.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

public class TuFragmentActivity extends FragmentActivity
{
	/** The fragment the next start of this activity shows (a fragment cannot travel in an Intent). */
	private static TuFragment pendingFragment;

	/** Starts this activity showing the fragment. */
	public static void present(Activity from, TuFragment fragment, boolean animated)
	{
		pendingFragment = fragment;
		from.startActivity(new Intent(from, TuFragmentActivity.class));
		if (animated) from.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		FrameLayout container = new FrameLayout(this);
		container.setId(View.generateViewId());
		setContentView(container);
		// After a restart the fragment manager brings the fragment back itself.
		if (savedInstanceState == null && pendingFragment != null)
		{
			getSupportFragmentManager().beginTransaction().add(container.getId(), pendingFragment).commit();
			pendingFragment = null;
		}
	}
}
