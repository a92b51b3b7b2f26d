/*
 * Stand-in for the shizhefei ViewPagerIndicator library (com.shizhefei.view.indicator.slidebar.ScrollBar),
 * which Maven Central does not serve. A small working replacement.
 */
package com.shizhefei.view.indicator.slidebar;

import android.graphics.Canvas;

/**
 * The bar drawn under the selected tab of an indicator.
 */
public interface ScrollBar {

	int getWidth(int tabWidth);

	int getHeight(int tabHeight);

	void draw(Canvas canvas, int left, int top, int right, int bottom);
}
