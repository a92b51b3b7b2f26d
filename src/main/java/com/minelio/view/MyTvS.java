/*
 * A draggable tag label whose two constructors share init for text, style, handler and index. One
 * gesture shares the down, last, moved and longPressed fields: a delayed runnable decides a long
 * press, passing the touch slop cancels it, and a release with neither sends a click. Every
 * position change goes through moveTo, which clamps the tag to the parent and stores the spot in
 * its margins.
 */
package com.minelio.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * 贴在图片上的标签（品牌或心情文字）。手指拖动移动位置；单击向 handler 发 3201、长按发 3202，
 * msg.obj 为标签的序号 index，msg.arg1 为所在图片的序号。新标签摆在父布局中间。
 */
public class MyTvS extends android.widget.TextView {
	protected int clickWhat = 3201;
	protected int longClickWhat = 3202;

	private Handler handler;
	private int index;
	private int imageNumber;
	private String brandId;
	private int moodType;
	private boolean isLeft = true;
	private boolean isShow;
	private boolean placed;

	private final int touchSlop;
	private float downX, downY, lastX, lastY;
	private boolean moved;
	private boolean longPressed;

	/**
	 * Posted on each down after the system long-press timeout; once it runs, later moves no longer
	 * drag and the release sends no click.
	 */
	private final Runnable longPressRunnable = new Runnable() {
		@Override
		public void run() {
			longPressed = true;
			send(longClickWhat);
		}
	};

	/**
	 * 品牌标签
	 *
	 * @param len 文字长度（宽度随文字，不另用）
	 */
	public MyTvS(Context context, String brandName, String brandId, boolean isShow, int len, int imageNumber, Handler handler, int index) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init(brandName, isShow, handler, index);
		this.brandId = brandId;
		this.imageNumber = imageNumber;
	}

	/**
	 * 心情标签
	 *
	 * @param width 文字所需宽度（像素，宽度由调用者的布局参数定，不另用）
	 * @param moodType 心情类型
	 */
	public MyTvS(Context context, String text, boolean isShow, int width, int moodType, Handler handler, int index) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		init(text, isShow, handler, index);
		this.moodType = moodType;
	}

	private void init(String text, boolean isShow, Handler handler, int index) {
		this.handler = handler;
		this.index = index;
		this.isShow = isShow;
		setText(text);
		setSingleLine(true);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		// Gives 10dp padding at the sides and half that at the top and bottom.
		int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
		setPadding(padding, padding / 2, padding, padding / 2);
	}

	/**
	 * 标签文字
	 */
	@Override
	public String getText() {
		CharSequence text = super.getText();
		return text == null ? "" : text.toString();
	}

	public String getBrandId() {
		return brandId;
	}

	public int getMoodType() {
		return moodType;
	}

	/**
	 * 是否用左边的气泡背景（以左边为定位点），否则用右边的
	 */
	public boolean isLeft() {
		return isLeft;
	}

	public void setLeft(boolean isLeft) {
		this.isLeft = isLeft;
	}

	/**
	 * 是否还显示（删除的标签不再显示，也不上传）
	 */
	public boolean isShow() {
		return isShow;
	}

	public void setShow(boolean isShow) {
		this.isShow = isShow;
	}

	/**
	 * 删除标签：不再显示
	 */
	public void SetShow() {
		setShow(false);
		setVisibility(View.GONE);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// placed is set before posting, so centring runs once even if layout repeats, and the post
		// waits until the parent knows its size. Example: a parent 500 wide and a tag 100 wide
		// give left (500 - 100) / 2 = 200.
		if (!placed && getParent() != null) {
			placed = true;
			post(new Runnable() {
				@Override
				public void run() {
					View parent = (View) getParent();
					if (parent != null) {
						moveTo((parent.getWidth() - getWidth()) / 2, (parent.getHeight() - getHeight()) / 2);
					}
				}
			});
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Uses screen coordinates because the view itself moves while dragging, and coordinates
		// relative to it would shift under the finger.
		float x = event.getRawX();
		float y = event.getRawY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			moved = false;
			longPressed = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
			return true;
		case MotionEvent.ACTION_MOVE:
			// Only the first crossing of the slop sets moved and cancels the pending long press.
			if (!moved && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
				moved = true;
				removeCallbacks(longPressRunnable);
			}
			if (moved && !longPressed) {
				// Moves by the change since the previous event, and that event's point then
				// becomes the base for the next change.
				moveTo(getLeft() + (int) (x - lastX), getTop() + (int) (y - lastY));
				lastX = x;
				lastY = y;
			}
			return true;
		case MotionEvent.ACTION_UP:
			removeCallbacks(longPressRunnable);
			if (!moved && !longPressed) {
				send(clickWhat);
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPressRunnable);
			return true;
		}
		return true;
	}

	/**
	 * 移到父布局中的 (left, top)，不超出父布局；用外边距记住位置
	 */
	private void moveTo(int left, int top) {
		View parent = (View) getParent();
		// Without a parent or margin params the spot can't be kept, so nothing moves.
		if (parent == null || !(getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
			return;
		}
		int minLeft = parent.getPaddingLeft();
		int minTop = parent.getPaddingTop();
		// Clamps to the parent's padded interior. Example: a parent 500 wide with 10 padding on
		// each side and a tag 100 wide allow 10 to 390, so 420 becomes 390. A tag wider than the
		// interior sits at minLeft.
		left = Math.max(minLeft, Math.min(left, parent.getWidth() - parent.getPaddingRight() - getWidth()));
		top = Math.max(minTop, Math.min(top, parent.getHeight() - parent.getPaddingBottom() - getHeight()));
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
		// Margins count from the padded edge, so a left of 390 stores 380. The params keep the
		// spot across later layouts, while layout() moves the view now.
		params.leftMargin = left - minLeft;
		params.topMargin = top - minTop;
		setLayoutParams(params);
		layout(left, top, left + getWidth(), top + getHeight());
	}

	private void send(int what) {
		if (handler != null) {
			// obj is the boxed tag index, and arg1 is the image number, which the mood constructor
			// leaves at 0.
			Message msg = handler.obtainMessage(what, index);
			msg.arg1 = imageNumber;
			handler.sendMessage(msg);
		}
	}
}
