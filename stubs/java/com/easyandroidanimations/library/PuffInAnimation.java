/*
 * Stand-in for EasyAndroidAnimations (com.easyandroidanimations.library.PuffInAnimation), which
 * Maven Central does not serve. A small working replacement on the platform's animators.
 */
package com.easyandroidanimations.library;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Shows the view shrinking from four times its size to its own while it fades in.
 */
public class PuffInAnimation extends Animation {

	public PuffInAnimation(View view) {
		super(view);
	}

	public PuffInAnimation setDuration(long duration) {
		this.duration = duration;
		return this;
	}

	@Override
	public void animate() {
		view.setScaleX(4f);
		view.setScaleY(4f);
		view.setAlpha(0f);
		view.setVisibility(View.VISIBLE);
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
				PropertyValuesHolder.ofFloat(View.SCALE_X, 4f, 1f),
				PropertyValuesHolder.ofFloat(View.SCALE_Y, 4f, 1f),
				PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f));
		animator.setInterpolator(interpolator);
		animator.setDuration(duration);
		animator.start();
	}
}
