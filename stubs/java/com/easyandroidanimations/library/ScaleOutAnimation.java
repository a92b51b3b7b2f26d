/*
 * Stand-in for EasyAndroidAnimations (com.easyandroidanimations.library.ScaleOutAnimation), which
 * Maven Central does not serve. A small working replacement on the platform's animators.
 */
package com.easyandroidanimations.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;

/**
 * Shrinks the view to nothing, then hides it and gives it back its size.
 */
public class ScaleOutAnimation extends Animation {

	public ScaleOutAnimation(View view) {
		super(view);
	}

	@Override
	public void animate() {
		ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view,
				PropertyValuesHolder.ofFloat(View.SCALE_X, view.getScaleX(), 0f),
				PropertyValuesHolder.ofFloat(View.SCALE_Y, view.getScaleY(), 0f));
		animator.setInterpolator(interpolator);
		animator.setDuration(duration);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				view.setVisibility(View.INVISIBLE);
				view.setScaleX(1f);
				view.setScaleY(1f);
			}
		});
		animator.start();
	}
}
