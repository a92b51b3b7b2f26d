package com.minelio.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * A 3D flip about the vertical axis through (centerX, centerY), lasting DURATION ms. Hiding turns
 * the view from 0 to 180 degrees; showing turns it from -180 to 0, so either way it is edge-on at
 * the half and the listener's caller can swap the views there.
 */
public class RotateAnimationDispose extends Animation {
	public static final long DURATION = 500;

	private final float centerX;
	private final float centerY;
	private final boolean hide;
	private Camera camera;
	private InterpolatedTimeListener listener;

	public RotateAnimationDispose(float centerX, float centerY, boolean hide) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.hide = hide;
		setDuration(DURATION);
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	public void setInterpolatedTimeListener(InterpolatedTimeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (listener != null) {
			listener.interpolatedTime(interpolatedTime);
		}
		float degrees;
		if (hide) {
			degrees = 180.0f * interpolatedTime;
		} else {
			degrees = -180.0f * (1.0f - interpolatedTime);
		}
		Matrix matrix = t.getMatrix();
		camera.save();
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}

	/**
	 * Told the interpolated time (0 to 1) on every frame.
	 */
	public static interface InterpolatedTimeListener {
		public void interpolatedTime(float interpolatedTime);
	}
}
