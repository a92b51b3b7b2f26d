/*
 * Stand-in for the shizhefei ViewPagerIndicator library
 * (com.shizhefei.view.indicator.transition.OnTransitionTextListener), which Maven Central does not
 * serve. A small working replacement.
 */
package com.shizhefei.view.indicator.transition;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.shizhefei.view.indicator.Indicator;

/**
 * Blends a tab's text size (sp) and colour between the unselected and the selected values as the
 * tab becomes selected.
 */
public class OnTransitionTextListener implements Indicator.OnTransitionListener {

	private final float selectSize;
	private final float unSelectSize;
	private final int selectColor;
	private final int unSelectColor;

	public OnTransitionTextListener(float selectSize, float unSelectSize, int selectColor, int unSelectColor) {
		this.selectSize = selectSize;
		this.unSelectSize = unSelectSize;
		this.selectColor = selectColor;
		this.unSelectColor = unSelectColor;
	}

	@Override
	public void onTransition(View view, int position, float selectPercent) {
		TextView textView = findTextView(view);
		if (textView == null) {
			return;
		}
		textView.setTextColor(blend(unSelectColor, selectColor, selectPercent));
		textView.setTextSize(unSelectSize + (selectSize - unSelectSize) * selectPercent);
	}

	/** The tab itself when it is a TextView, else the first TextView inside it. */
	private static TextView findTextView(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView textView = findTextView(group.getChildAt(i));
				if (textView != null) {
					return textView;
				}
			}
		}
		return null;
	}

	/** Each ARGB channel moved percent of the way from one colour to the other. */
	private static int blend(int from, int to, float percent) {
		int result = 0;
		for (int shift = 0; shift < 32; shift += 8) {
			int a = (from >>> shift) & 0xff;
			int b = (to >>> shift) & 0xff;
			result |= (Math.round(a + (b - a) * percent) & 0xff) << shift;
		}
		return result;
	}
}
