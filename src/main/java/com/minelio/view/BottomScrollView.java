/*
 * A ScrollView that, on every scroll change, tells its one listener whether the visible area has
 * reached the bottom of its first child.
 */
package com.minelio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 滚动时告诉监听者是否已滚到底部的 ScrollView
 */
public class BottomScrollView extends ScrollView {

	public interface OnScrollToBottomListener {
		void onScrollBottomListener(boolean isBottom);
	}

	private OnScrollToBottomListener onScrollToBottomListener;

	public BottomScrollView(Context context) {
		super(context);
	}

	public BottomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BottomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnScrollToBottomLintener(OnScrollToBottomListener listener) {
		onScrollToBottomListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollToBottomListener != null && getChildCount() > 0) {
			View content = getChildAt(0);
			// t is the scroll offset, so t plus the height minus the bottom padding is the content
			// y at the visible bottom edge; t = 600, height 800 and padding 0 against a child
			// bottom of 1400 reports true.
			boolean isBottom = t + getHeight() - getPaddingBottom() >= content.getBottom();
			onScrollToBottomListener.onScrollBottomListener(isBottom);
		}
	}
}
