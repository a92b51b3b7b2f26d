/*
 * Stand-in for EasyAndroidAnimations (com.easyandroidanimations.library.Animation), which Maven
 * Central does not serve. A small working replacement on the platform's animators.
 */
package com.easyandroidanimations.library;

import android.animation.TimeInterpolator;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

/**
 * The parent of the animations: the view they move, the directions a slide can come from and the
 * default duration.
 */
public abstract class Animation {

	public static final int DIRECTION_LEFT = 1;
	public static final int DIRECTION_RIGHT = 2;
	public static final int DIRECTION_UP = 3;
	public static final int DIRECTION_DOWN = 4;

	public static final int DURATION_LONG = 500;

	final View view;
	final TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();
	long duration = DURATION_LONG;

	Animation(View view) {
		this.view = view;
	}

	/** Starts the animation on the view. */
	public abstract void animate();
}
