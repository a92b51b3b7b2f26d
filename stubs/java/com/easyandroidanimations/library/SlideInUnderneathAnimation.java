/*
 * Stand-in for EasyAndroidAnimations (com.easyandroidanimations.library.SlideInUnderneathAnimation),
 * which Maven Central does not serve. A small working replacement on the platform's animators.
 */
package com.easyandroidanimations.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.view.View;

/**
 * Shows the view sliding out from under its own edge on the given side: it moves into place while
 * only the part inside its own bounds is drawn.
 */
public class SlideInUnderneathAnimation extends Animation {

	private int direction = DIRECTION_LEFT;

	public SlideInUnderneathAnimation(View view) {
		super(view);
	}

	public SlideInUnderneathAnimation setDirection(int direction) {
		this.direction = direction;
		return this;
	}

	@Override
	public void animate() {
		final int width = view.getWidth();
		final int height = view.getHeight();
		final float startX;
		final float startY;
		switch (direction) {
		case DIRECTION_RIGHT:
			startX = width;
			startY = 0;
			break;
		case DIRECTION_UP:
			startX = 0;
			startY = -height;
			break;
		case DIRECTION_DOWN:
			startX = 0;
			startY = height;
			break;
		default:
			startX = -width;
			startY = 0;
			break;
		}
		ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float left = (Float) animation.getAnimatedValue();
				int dx = Math.round(startX * left);
				int dy = Math.round(startY * left);
				view.setTranslationX(dx);
				view.setTranslationY(dy);
				// The clip is in the view's own coordinates, so it is moved back by the translation
				// to stay over the view's place.
				view.setClipBounds(new Rect(-dx, -dy, width - dx, height - dy));
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationStart(Animator animation) {
				view.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				view.setTranslationX(0f);
				view.setTranslationY(0f);
				view.setClipBounds(null);
			}
		});
		animator.setInterpolator(interpolator);
		animator.setDuration(duration);
		animator.start();
	}
}
