/*
 * A full-size overlay that draws one bitmap through a matrix. The first nonzero size sets the
 * starting matrix. After that, the scale detector scales about the fingers' focus and
 * single-finger moves translate, both by post-multiplying the same matrix. A touch that starts off
 * the drawn image is declined, so views below can get it.
 */
package com.minelio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 画中画里的小图：与父布局同大小的一层，图片开始时在中间、宽为一半；单指拖动，双指缩放。
 * 只接收落在图片上的触摸。
 */
public class PipImageView extends View {
	private Bitmap bitmap;
	private int imageNumber;
	private final Matrix matrix = new Matrix();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final ScaleGestureDetector scaleDetector;
	private boolean placed;
	private float lastX, lastY;

	public PipImageView(Context context, Bitmap bitmap, int imageNumber) {
		super(context);
		this.bitmap = bitmap;
		this.imageNumber = imageNumber;
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				invalidate();
				return true;
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!placed && w > 0 && h > 0 && bitmap != null) {
			placed = true;
			// Example: a view 800 by 1000 and a bitmap 200 by 100 give scale 2 and a drawn size of
			// 400 by 200. The offsets are (800 - 400) / 2 = 200 and (1000 - 200) / 2 = 400.
			float scale = w / 2f / bitmap.getWidth();
			matrix.setScale(scale, scale);
			matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap != null) {
			canvas.drawBitmap(bitmap, matrix, paint);
		}
	}

	private boolean onImage(float x, float y) {
		// Maps the touch back into bitmap coordinates with the inverse matrix; a matrix that can't
		// be inverted counts as a miss.
		Matrix inverse = new Matrix();
		if (bitmap == null || !matrix.invert(inverse)) {
			return false;
		}
		float[] point = { x, y };
		inverse.mapPoints(point);
		return point[0] >= 0 && point[0] <= bitmap.getWidth() && point[1] >= 0 && point[1] <= bitmap.getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !onImage(event.getX(), event.getY())) {
			return false;
		}
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// 手指数变了，从当前的第一根手指重新算拖动
			int keep = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0 ? 1 : 0;
			lastX = event.getX(keep);
			lastY = event.getY(keep);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!scaleDetector.isInProgress() && event.getPointerCount() == 1) {
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				invalidate();
			}
			// The base is updated even while scaling, so dragging resumes without a jump.
			lastX = event.getX();
			lastY = event.getY();
			break;
		}
		return true;
	}
}
