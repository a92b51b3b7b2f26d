/*
 * A ViewPager that can be locked against page swipes. An IllegalArgumentException thrown by its
 * own intercept handling is turned into a non-intercept instead of being thrown. While locked, the
 * pager neither intercepts nor consumes touches, so they are left to the child views.
 */
package com.minelio.view.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 放 PhotoView 的 ViewPager：吞掉多指缩放时 ViewPager 抛出的 IllegalArgumentException，
 * 并可锁定（锁定后不能左右翻页）。
 */
public class HackyViewPager extends ViewPager {
	private boolean isLocked;

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isLocked) {
			return false;
		}
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Short-circuits when locked, so the base pager never sees the event.
		return !isLocked && super.onTouchEvent(event);
	}

	public boolean isLocked() {
		return isLocked;
	}

	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
	}
}
