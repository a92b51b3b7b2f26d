/*
 * Stand-in for the shizhefei ViewPagerIndicator library (com.shizhefei.view.indicator.FixedIndicatorView),
 * which Maven Central does not serve. A small working replacement.
 */
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

/**
 * Tabs side by side in equal shares of the width. The selected tab is marked selected, the
 * transition listener styles every tab by how selected it is, and the scroll bar is drawn at the
 * bottom under the selected tab, sliding along while a pager moves between pages.
 */
public class FixedIndicatorView extends LinearLayout implements Indicator {

	private IndicatorAdapter adapter;
	private OnItemSelectedListener onItemSelectedListener;
	private OnTransitionListener onTransitionListener;
	private ScrollBar scrollBar;
	private int selectedItem;
	private int scrollPosition;
	private float scrollOffset;

	public FixedIndicatorView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public FixedIndicatorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	@Override
	public void setAdapter(IndicatorAdapter adapter) {
		this.adapter = adapter;
		View[] oldTabs = new View[getChildCount()];
		for (int i = 0; i < oldTabs.length; i++) {
			oldTabs[i] = getChildAt(i);
		}
		removeAllViews();
		int count = adapter.getCount();
		for (int i = 0; i < count; i++) {
			View tab = adapter.getView(i, i < oldTabs.length ? oldTabs[i] : null, this);
			final int position = i;
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int preSelect = selectedItem;
					setCurrentItem(position, true);
					if (onItemSelectedListener != null) {
						onItemSelectedListener.onItemSelected(v, position, preSelect);
					}
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		setCurrentItem(Math.max(0, Math.min(selectedItem, count - 1)), false);
	}

	@Override
	public void setOnItemSelectListener(OnItemSelectedListener listener) {
		onItemSelectedListener = listener;
	}

	@Override
	public void setCurrentItem(int item, boolean anim) {
		selectedItem = item;
		scrollPosition = item;
		scrollOffset = 0;
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == item);
		}
		updateTabs();
	}

	@Override
	public int getCurrentItem() {
		return selectedItem;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		scrollPosition = position;
		scrollOffset = positionOffset;
		updateTabs();
	}

	@Override
	public void setScrollBar(ScrollBar scrollBar) {
		this.scrollBar = scrollBar;
		invalidate();
	}

	@Override
	public void setOnTransitionListener(OnTransitionListener listener) {
		onTransitionListener = listener;
		updateTabs();
	}

	/** Gives each tab its share of selection and redraws the bar. */
	private void updateTabs() {
		if (onTransitionListener != null) {
			for (int i = 0; i < getChildCount(); i++) {
				float percent = 0;
				if (i == scrollPosition) {
					percent = 1 - scrollOffset;
				} else if (i == scrollPosition + 1) {
					percent = scrollOffset;
				}
				onTransitionListener.onTransition(getChildAt(i), i, percent);
			}
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The bar is always drawn along the bottom edge here, whereas the library's scroll bar
		// declares a gravity that can place it at the top or centre.
		if (scrollBar == null || scrollPosition < 0 || scrollPosition >= getChildCount()) {
			return;
		}
		View tab = getChildAt(scrollPosition);
		float left = tab.getLeft();
		float tabWidth = tab.getWidth();
		if (scrollOffset > 0 && scrollPosition + 1 < getChildCount()) {
			View next = getChildAt(scrollPosition + 1);
			left += (next.getLeft() - tab.getLeft()) * scrollOffset;
			tabWidth += (next.getWidth() - tab.getWidth()) * scrollOffset;
		}
		int barWidth = scrollBar.getWidth((int) tabWidth);
		int barHeight = scrollBar.getHeight(tab.getHeight());
		int barLeft = (int) (left + (tabWidth - barWidth) / 2);
		int bottom = getHeight() - getPaddingBottom();
		scrollBar.draw(canvas, barLeft, bottom - barHeight, barLeft + barWidth, bottom);
	}
}
