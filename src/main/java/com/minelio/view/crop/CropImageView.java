/*
 * Shows a drawable under a fixed, centred crop frame and lets the user move and zoom it.
 * resetImage places the frame and sets a starting matrix whenever the size or the drawable
 * changes. Every drag and pinch then post-multiplies the same matrix and calls fitImage to keep
 * the frame covered. getCropImage replays that matrix onto a bitmap of the requested crop size.
 */
package com.minelio.view.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * 裁剪图片：中间是固定大小的裁剪框，手指拖动、双指缩放框下的图片，图片始终盖满裁剪框；
 * getCropImage() 取出框内的图片。
 */
public class CropImageView extends View {
	private Drawable drawable;
	private int cropWidth;
	private int cropHeight;
	private final RectF cropRect = new RectF();
	private final Matrix matrix = new Matrix();
	private float minScale;
	private final Paint shadePaint = new Paint();
	private final Paint framePaint = new Paint();
	private final ScaleGestureDetector scaleDetector;
	private float lastX, lastY;
	/**
	 * Holds the pointer id followed for dragging, and -1 while no finger is down.
	 */
	private int activePointerId = -1;

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		shadePaint.setColor(0x99000000);
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				fitImage();
				invalidate();
				return true;
			}
		});
	}

	/**
	 * 设置要裁剪的图片和裁剪出的尺寸（像素）。裁剪框比视图大时按比例缩小显示。
	 */
	public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
		this.drawable = drawable;
		this.cropWidth = cropWidth;
		this.cropHeight = cropHeight;
		// Bounds are set at the intrinsic size, so the matrix alone maps image pixels to the
		// screen.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		resetImage();
		invalidate();
	}

	/**
	 * 裁剪框内的图片，尺寸为 setDrawable 给的裁剪尺寸
	 */
	public Bitmap getCropImage() {
		// createBitmap needs both crop sizes above zero; with no drawable the result stays blank.
		Bitmap bitmap = Bitmap.createBitmap(cropWidth, cropHeight, Bitmap.Config.ARGB_8888);
		if (drawable == null || cropRect.isEmpty()) {
			return bitmap;
		}
		Canvas canvas = new Canvas(bitmap);
		// Scales frame-sized screen space up to the output size, then shifts the frame's corner to
		// the origin. Example: a frame 300 wide for a 600 crop draws at factor 2.
		canvas.scale(cropWidth / cropRect.width(), cropHeight / cropRect.height());
		canvas.translate(-cropRect.left, -cropRect.top);
		canvas.concat(matrix);
		drawable.draw(canvas);
		return bitmap;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetImage();
	}

	/**
	 * 裁剪框居中；图片按能盖满裁剪框的最小比例缩放并居中
	 */
	private void resetImage() {
		int width = getWidth();
		int height = getHeight();
		if (drawable == null || width == 0 || height == 0 || cropWidth <= 0 || cropHeight <= 0) {
			return;
		}
		// Shrinks the frame only when it doesn't fit. Example: a view 1000 by 800 with a 600 by
		// 600 crop keeps scale 1 and frame (200, 100, 800, 700), while a 1600 by 1600 crop gives
		// scale 0.5 and an 800 frame.
		float frameScale = Math.min(1f, Math.min((float) width / cropWidth, (float) height / cropHeight));
		float frameWidth = cropWidth * frameScale;
		float frameHeight = cropHeight * frameScale;
		cropRect.set((width - frameWidth) / 2, (height - frameHeight) / 2, (width + frameWidth) / 2, (height + frameHeight) / 2);

		int imageWidth = Math.max(drawable.getIntrinsicWidth(), 1);
		int imageHeight = Math.max(drawable.getIntrinsicHeight(), 1);
		// The larger ratio makes the image cover both sides of the frame. Example: an image 1200
		// by 900 in a 600 frame gives max(0.5, 0.667) = 0.667 and shows 800 by 600, offset by 100
		// and 100 to centre on (500, 400).
		minScale = Math.max(frameWidth / imageWidth, frameHeight / imageHeight);
		matrix.reset();
		matrix.postScale(minScale, minScale);
		matrix.postTranslate(cropRect.centerX() - imageWidth * minScale / 2, cropRect.centerY() - imageHeight * minScale / 2);
	}

	/**
	 * 不让图片缩得比裁剪框小，也不让图片边缘移进裁剪框
	 */
	private void fitImage() {
		RectF image = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
		matrix.mapRect(image);
		// Reads the current scale from the mapped width, which holds only while the matrix scales
		// evenly.
		float scale = image.width() / Math.max(drawable.getIntrinsicWidth(), 1);
		if (scale < minScale) {
			float fix = minScale / scale;
			matrix.postScale(fix, fix, cropRect.centerX(), cropRect.centerY());
			image.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			matrix.mapRect(image);
		}
		float dx = 0, dy = 0;
		// After the scale fix the image is at least as large as the frame, so only one side per
		// axis can leave a gap. Example: an image left edge at 220 with the frame's left edge at
		// 200 shifts the image by -20.
		if (image.left > cropRect.left) {
			dx = cropRect.left - image.left;
		} else if (image.right < cropRect.right) {
			dx = cropRect.right - image.right;
		}
		if (image.top > cropRect.top) {
			dy = cropRect.top - image.top;
		} else if (image.bottom < cropRect.bottom) {
			dy = cropRect.bottom - image.bottom;
		}
		matrix.postTranslate(dx, dy);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawable == null) {
			return;
		}
		canvas.save();
		canvas.concat(matrix);
		drawable.draw(canvas);
		canvas.restore();
		// Draws four bands around the frame: full width above and below, then the two sides
		// between them.
		canvas.drawRect(0, 0, getWidth(), cropRect.top, shadePaint);
		canvas.drawRect(0, cropRect.bottom, getWidth(), getHeight(), shadePaint);
		canvas.drawRect(0, cropRect.top, cropRect.left, cropRect.bottom, shadePaint);
		canvas.drawRect(cropRect.right, cropRect.top, getWidth(), cropRect.bottom, shadePaint);
		canvas.drawRect(cropRect, framePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (drawable == null) {
			return false;
		}
		// The detector sees every event first, so isInProgress is current below.
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			activePointerId = event.getPointerId(0);
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// 抬起的是正在跟踪的手指时，改跟另一根
			if (event.getPointerId(event.getActionIndex()) == activePointerId) {
				// With two fingers, the other one is index 1 when index 0 lifts, and index 0
				// otherwise.
				int other = event.getActionIndex() == 0 ? 1 : 0;
				activePointerId = event.getPointerId(other);
				lastX = event.getX(other);
				lastY = event.getY(other);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			int index = event.findPointerIndex(activePointerId);
			// A move event that doesn't contain the tracked pointer is skipped.
			if (index < 0) {
				break;
			}
			float x = event.getX(index);
			float y = event.getY(index);
			if (!scaleDetector.isInProgress()) {
				matrix.postTranslate(x - lastX, y - lastY);
				fitImage();
				invalidate();
			}
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			activePointerId = -1;
			break;
		}
		return true;
	}
}
