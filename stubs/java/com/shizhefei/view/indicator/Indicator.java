/*
 * Stand-in for the shizhefei ViewPagerIndicator library (com.shizhefei.view.indicator.Indicator),
 * which Maven Central does not serve. A small working replacement: only what IndicatorViewPager and
 * FixedIndicatorView need.
 */
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

import com.shizhefei.view.indicator.slidebar.ScrollBar;

/**
 * A row of tabs with one selected tab and a bar under it.
 */
public interface Indicator {

	void setAdapter(IndicatorAdapter adapter);

	void setOnItemSelectListener(OnItemSelectedListener listener);

	void setCurrentItem(int item, boolean anim);

	int getCurrentItem();

	/** Follows a pager that is between pages: offset 0..1 from position towards position + 1. */
	void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

	void setScrollBar(ScrollBar scrollBar);

	void setOnTransitionListener(OnTransitionListener listener);

	/** Makes the tab views. */
	interface IndicatorAdapter {
		int getCount();

		View getView(int position, View convertView, ViewGroup parent);
	}

	/** Told when the user picks a tab. */
	interface OnItemSelectedListener {
		void onItemSelected(View selectItemView, int select, int preSelect);
	}

	/** Told how selected each tab is, from 0 (not) to 1 (fully), as the selection moves. */
	interface OnTransitionListener {
		void onTransition(View view, int position, float selectPercent);
	}
}
