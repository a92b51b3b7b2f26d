/*
 * One sticker bitmap drawn through a Matrix on a layer the size of its parent. onSizeChanged
 * places it once. onDraw draws the bitmap and, unless cut, the frame and the two corner handles at
 * the mapped corners. onTouchEvent picks a mode on press (delete handle, scale handle, sticker
 * body, or pass through) and applies the following moves to the matrix. Each step is reported to
 * the handler as a message code.
 */
package com.minelio.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 可拖动的贴图：与父布局同大小的一层，贴图开始时在中间，宽为这一层的三分之一。
 * 选中时（未 SetCut）显示边框、左上角的删除钮和右下角的缩放旋转钮。
 * 发给 handler 的消息（msg.obj 为贴图序号 index）：按下 801、抬起 802；按住贴图 3106、
 * 按住缩放钮 3105，松开 3107；点删除钮 3101。
 */
public class MySinglePointImageView extends View {
	private static final int MODE_NONE = 0;
	private static final int MODE_DRAG = 1;
	private static final int MODE_SCALE = 2;
	private static final int MODE_DELETE = 3;

	private Bitmap bitmap;
	private Handler handler;
	private int index;
	private String pasterDetailId;
	private int imageNumber;
	private boolean isCut;
	private boolean isShow = true;

	/**
	 * Maps bitmap pixels to layer coordinates; every draw and hit test goes through it.
	 */
	private final Matrix matrix = new Matrix();
	/**
	 * The matrix as it was when the scale handle was pressed. Each move starts again from it, so
	 * scale and rotation are measured from the press and do not compound.
	 */
	private final Matrix startMatrix = new Matrix();
	/**
	 * Keeps later size changes from placing the sticker again.
	 */
	private boolean placed;
	/**
	 * 12dp in pixels; the hit areas reach 1.5 times this radius.
	 */
	private final float handleRadius;
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint scalePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int mode = MODE_NONE;
	private float lastX, lastY;
	private float startDistance, startAngle;

	public MySinglePointImageView(Context context, Bitmap bitmap, Handler handler, int index, String pasterDetailId, int imageNumber) {
		super(context);
		this.bitmap = bitmap;
		this.handler = handler;
		this.index = index;
		this.pasterDetailId = pasterDetailId;
		this.imageNumber = imageNumber;
		handleRadius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2);
		deletePaint.setColor(Color.rgb(0xE7, 0x4C, 0x3C));
		scalePaint.setColor(Color.rgb(0x34, 0x98, 0xDB));
		markPaint.setColor(Color.WHITE);
		markPaint.setStrokeWidth(3);
	}

	/**
	 * true 时隐去边框和按钮（合成图片前或选中别的贴图时）
	 */
	public void SetCut(boolean isCut) {
		this.isCut = isCut;
		invalidate();
	}

	/**
	 * 删除贴图：不再显示
	 */
	public void SetShow() {
		isShow = false;
		setVisibility(View.GONE);
	}

	public void setImageNumber(int imageNumber) {
		this.imageNumber = imageNumber;
	}

	public String getPasterDetailId() {
		return pasterDetailId;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (!placed && w > 0 && h > 0) {
			placed = true;
			// A 900px layer and a 600px-wide bitmap give a scale of 0.5, so the sticker is 300px
			// wide and starts 300px from the left.
			float scale = w / 3f / bitmap.getWidth();
			matrix.setScale(scale, scale);
			matrix.postTranslate((w - bitmap.getWidth() * scale) / 2, (h - bitmap.getHeight() * scale) / 2);
		}
	}

	/**
	 * 贴图四角在本层中的坐标：左上、右上、右下、左下
	 */
	private float[] corners() {
		// Flat x, y pairs, so mapPoints moves all four corners at once; c[0] and c[1] are the
		// delete handle, c[4] and c[5] the scale handle.
		float[] points = { 0, 0, bitmap.getWidth(), 0, bitmap.getWidth(), bitmap.getHeight(), 0, bitmap.getHeight() };
		matrix.mapPoints(points);
		return points;
	}

	private float[] center() {
		float[] point = { bitmap.getWidth() / 2f, bitmap.getHeight() / 2f };
		matrix.mapPoints(point);
		return point;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!isShow) {
			return;
		}
		// The bitmap is drawn even when cut, so a composited image still includes the sticker.
		canvas.drawBitmap(bitmap, matrix, bitmapPaint);
		if (isCut) {
			return;
		}
		float[] c = corners();
		// Joins each corner to the next, wrapping from 3 to 0, so the frame follows any rotation.
		for (int i = 0; i < 4; i++) {
			int j = (i + 1) % 4;
			canvas.drawLine(c[i * 2], c[i * 2 + 1], c[j * 2], c[j * 2 + 1], framePaint);
		}
		float mark = handleRadius / 2;
		canvas.drawCircle(c[0], c[1], handleRadius, deletePaint);
		canvas.drawLine(c[0] - mark, c[1] - mark, c[0] + mark, c[1] + mark, markPaint);
		canvas.drawLine(c[0] - mark, c[1] + mark, c[0] + mark, c[1] - mark, markPaint);
		canvas.drawCircle(c[4], c[5], handleRadius, scalePaint);
		canvas.drawLine(c[4] - mark, c[5] - mark, c[4] + mark, c[5] + mark, markPaint);
	}

	private boolean nearPoint(float x, float y, float px, float py) {
		return Math.hypot(x - px, y - py) <= handleRadius * 1.5f;
	}

	private boolean onSticker(float x, float y) {
		Matrix inverse = new Matrix();
		// A matrix with zero scale cannot be inverted, and that counts as a miss.
		if (!matrix.invert(inverse)) {
			return false;
		}
		float[] point = { x, y };
		// Maps the touch back into bitmap pixels, so a rotated or scaled sticker is hit-tested by
		// its real shape.
		inverse.mapPoints(point);
		return point[0] >= 0 && point[0] <= bitmap.getWidth() && point[1] >= 0 && point[1] <= bitmap.getHeight();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			float[] c = corners();
			// The handles are checked before the body and only while the sticker is selected;
			// where both handles overlap, delete wins.
			if (!isCut && nearPoint(x, y, c[0], c[1])) {
				mode = MODE_DELETE;
			} else if (!isCut && nearPoint(x, y, c[4], c[5])) {
				mode = MODE_SCALE;
				float[] center = center();
				// The distance and angle from the sticker center at the press are the baseline for
				// the whole gesture.
				startDistance = (float) Math.hypot(x - center[0], y - center[1]);
				startAngle = (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0]));
				startMatrix.set(matrix);
				send(3105);
			} else if (onSticker(x, y)) {
				mode = MODE_DRAG;
				send(3106);
			} else {
				// 不在贴图上，交给下面的视图
				return false;
			}
			// Keeps parent views from taking the gesture once the sticker owns it.
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			handler.sendEmptyMessage(801);
			lastX = x;
			lastY = y;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mode == MODE_DRAG) {
				float[] center = center();
				// The center is clamped to the layer, so the sticker can hang over an edge but not
				// leave the layer; center x 890 in a 900px layer moved by +30 stops at 900.
				float dx = Math.max(0, Math.min(getWidth(), center[0] + x - lastX)) - center[0];
				float dy = Math.max(0, Math.min(getHeight(), center[1] + y - lastY)) - center[1];
				matrix.postTranslate(dx, dy);
				invalidate();
			} else if (mode == MODE_SCALE && startDistance > 0) {
				matrix.set(startMatrix);
				float[] center = center();
				// A press 100px from the center, with the finger now 150px away and 30 degrees
				// further round, gives a scale of 1.5 and a 30-degree rotation about the center.
				float distance = (float) Math.hypot(x - center[0], y - center[1]);
				float angle = (float) Math.toDegrees(Math.atan2(y - center[1], x - center[0]));
				// 贴图不小于两个按钮的大小
				float minScale = handleRadius * 4 / (float) Math.hypot(bitmap.getWidth(), bitmap.getHeight())
						/ matrixScale(startMatrix);
				// minScale is the factor at which the bitmap's diagonal would equal four handle
				// radii, given the starting scale, so the sticker never shrinks below about two
				// handles across.
				float scale = Math.max(distance / startDistance, minScale);
				matrix.postScale(scale, scale, center[0], center[1]);
				matrix.postRotate(angle - startAngle, center[0], center[1]);
				invalidate();
			}
			lastX = x;
			lastY = y;
			return true;
		case MotionEvent.ACTION_UP:
			// A delete counts only if the finger is still over the delete handle on release;
			// sliding off sends 802 without 3107.
			if (mode == MODE_DELETE) {
				float[] corner = corners();
				if (nearPoint(x, y, corner[0], corner[1])) {
					// 删除后由宿主发 802
					send(3101);
					mode = MODE_NONE;
					return true;
				}
			} else {
				// Sent when a drag or a scale ends.
				send(3107);
			}
			handler.sendEmptyMessage(802);
			mode = MODE_NONE;
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancel sends only 802, with no 3107.
			handler.sendEmptyMessage(802);
			mode = MODE_NONE;
			return true;
		}
		return true;
	}

	private static float matrixScale(Matrix m) {
		float[] values = new float[9];
		m.getValues(values);
		// For a scaled, rotated matrix scaleX is s·cos and skewY is s·sin, so their hypotenuse
		// gives the scale s.
		return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
	}

	private void send(int what) {
		// Carries the sticker index as obj and the image number as arg1.
		Message msg = handler.obtainMessage(what, index);
		msg.arg1 = imageNumber;
		handler.sendMessage(msg);
	}
}
