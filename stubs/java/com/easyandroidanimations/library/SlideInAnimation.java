/*
 * Stand-in for EasyAndroidAnimations (com.easyandroidanimations.library.SlideInAnimation), which
 * Maven Central does not serve. A small working replacement on the platform's animators.
 */
package com.easyandroidanimations.library;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows the view sliding into its place from beyond its parent's edge on the given side.
 */
public class SlideInAnimation extends Animation {

	private int direction = DIRECTION_LEFT;

	public SlideInAnimation(View view) {
		super(view);
	}

	public SlideInAnimation setDirection(int direction) {
		this.direction = direction;
		return this;
	}

	@Override
	public void animate() {
		ViewGroup parent = (ViewGroup) view.getParent();
		ObjectAnimator animator;
		switch (direction) {
		case DIRECTION_RIGHT:
			animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, parent.getWidth() - view.getLeft(), 0f);
			break;
		case DIRECTION_UP:
			animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, -view.getBottom(), 0f);
			break;
		case DIRECTION_DOWN:
			animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, parent.getHeight() - view.getTop(), 0f);
			break;
		default:
			animator = ObjectAnimator.ofFloat(view, View.TRANSLATION_X, -view.getRight(), 0f);
			break;
		}
		view.setVisibility(View.VISIBLE);
		animator.setInterpolator(interpolator);
		animator.setDuration(duration);
		animator.start();
	}
}
