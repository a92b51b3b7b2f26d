/*
 * Draws its drawable through an image matrix, scaled so the image covers the whole view. After
 * startPanning, an endless back-and-forth animation slides the image across whatever part
 * overflows the view. The panning flag records the request. A call made before layout, or any
 * later size change, therefore rebuilds the animation from onSizeChanged. The current animator is
 * cancelled before each rebuild and on detach, so at most one runs at a time.
 */
package com.minelio.view.panningview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * 缓慢来回平移图片的 ImageView（登录、注册页的背景）：图片按高度（或宽度）铺满，
 * startPanning() 后沿多出的方向来回移动。
 */
public class PanningView extends ImageView {
	/**
	 * Length of one pass in milliseconds. With REVERSE repeat, a full there-and-back cycle takes
	 * twice this.
	 */
	private static final long PANNING_DURATION = 20000;

	private ValueAnimator animator;
	private boolean panning;

	public PanningView(Context context) {
		super(context);
		setScaleType(ScaleType.MATRIX);
	}

	public PanningView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	public PanningView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setScaleType(ScaleType.MATRIX);
	}

	public void startPanning() {
		panning = true;
		if (getWidth() == 0 || getHeight() == 0) {
			// 还没有尺寸，等摆放后再开始
			return;
		}
		// Cancels any running animator so the new one is built for the current size alone.
		stopAnimator();
		Drawable drawable = getDrawable();
		// With no drawable or intrinsic size there is nothing to scale, and the ratios below would
		// divide by zero. The panning flag stays set, so a later size change tries again.
		if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
			return;
		}
		// The larger ratio makes the image cover both sides. Example: a 1080x1920 view and a
		// 1000x1000 image give scale 1.92, overflowX = 1920 - 1080 = 840 and overflowY = 0, so the
		// image slides only horizontally.
		final float scale = Math.max((float) getWidth() / drawable.getIntrinsicWidth(), (float) getHeight() / drawable.getIntrinsicHeight());
		final float overflowX = drawable.getIntrinsicWidth() * scale - getWidth();
		final float overflowY = drawable.getIntrinsicHeight() * scale - getHeight();
		animator = ValueAnimator.ofFloat(0f, 1f);
		animator.setDuration(PANNING_DURATION);
		animator.setInterpolator(new LinearInterpolator());
		animator.setRepeatMode(ValueAnimator.REVERSE);
		animator.setRepeatCount(ValueAnimator.INFINITE);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float fraction = (Float) animation.getAnimatedValue();
				Matrix matrix = new Matrix();
				matrix.setScale(scale, scale);
				// Translation runs from 0 to minus the overflow. At fraction 1 the image's far
				// edge lines up with the view's edge: with overflowX 840, the image spans -840 to
				// 1080.
				matrix.postTranslate(-overflowX * fraction, -overflowY * fraction);
				setImageMatrix(matrix);
			}
		});
		animator.start();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Rebuilds the animation for the new size only if panning was requested.
		if (panning) {
			startPanning();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops matrix updates once the view leaves the window. The panning flag is not cleared,
		// so a later size change starts panning again.
		stopAnimator();
		super.onDetachedFromWindow();
	}

	private void stopAnimator() {
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}
}
