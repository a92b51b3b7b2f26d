/*
 * Stand-in for the shizhefei ViewPagerIndicator library (com.shizhefei.view.indicator.slidebar.ColorBar),
 * which Maven Central does not serve. A small working replacement.
 */
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * A bar of one colour, as wide as the tab and height pixels high.
 */
public class ColorBar implements ScrollBar {

	private final Paint paint = new Paint();
	private final int height;

	public ColorBar(Context context, int color, int height) {
		this.height = height;
		paint.setColor(color);
		paint.setStyle(Paint.Style.FILL);
	}

	@Override
	public int getWidth(int tabWidth) {
		return tabWidth;
	}

	@Override
	public int getHeight(int tabHeight) {
		return height;
	}

	@Override
	public void draw(Canvas canvas, int left, int top, int right, int bottom) {
		canvas.drawRect(left, top, right, bottom, paint);
	}
}
