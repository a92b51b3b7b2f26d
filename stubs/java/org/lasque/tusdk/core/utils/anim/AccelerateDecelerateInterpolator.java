/*
 * Stand-in for TuSDK (org.lasque.tusdk, the TuSDK image SDK, not served on Maven Central):
 * org.lasque.tusdk.core.utils.anim.AccelerateDecelerateInterpolator, slow at both ends and fast
 * in the middle.
 */
package org.lasque.tusdk.core.utils.anim;

import android.view.animation.Interpolator;

public class AccelerateDecelerateInterpolator implements Interpolator
{
	public AccelerateDecelerateInterpolator()
	{
	}

	@Override
	public float getInterpolation(float input)
	{
		return (float) (Math.cos((input + 1) * Math.PI) / 2.0) + 0.5f;
	}
}
