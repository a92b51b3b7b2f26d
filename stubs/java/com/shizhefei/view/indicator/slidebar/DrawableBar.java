/*
 * Stand-in for the shizhefei ViewPagerIndicator library (com.shizhefei.view.indicator.slidebar.DrawableBar),
 * which Maven Central does not serve. A small working replacement.
 */
package com.shizhefei.view.indicator.slidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

/**
 * A bar drawn with a drawable at its own size; a drawable without a size of its own takes the
 * tab's.
 */
public class DrawableBar implements ScrollBar {

	private final Drawable drawable;

	public DrawableBar(Context context, Drawable drawable) {
		this.drawable = drawable;
	}

	@Override
	public int getWidth(int tabWidth) {
		int width = drawable.getIntrinsicWidth();
		return width > 0 ? width : tabWidth;
	}

	@Override
	public int getHeight(int tabHeight) {
		int height = drawable.getIntrinsicHeight();
		return height > 0 ? height : tabHeight;
	}

	@Override
	public void draw(Canvas canvas, int left, int top, int right, int bottom) {
		drawable.setBounds(left, top, right, bottom);
		drawable.draw(canvas);
	}
}
