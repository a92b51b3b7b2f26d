/*
 * A MyTvS that draws one of twelve expression icons before its text and changes the click and
 * long-click message codes to its own.
 */
package com.minelio.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import com.minelio.mami.R;

/**
 * 贴在图片上的心情标签：文字前带所选表情（1-12）。拖动同 MyTvS；单击发 3301、长按发 3302。
 */
public class MoodTv extends MyTvS {
	private static final int[] EXPRESSIONS = { R.drawable.expression1, R.drawable.expression2,
			R.drawable.expression3, R.drawable.expression4, R.drawable.expression5, R.drawable.expression6,
			R.drawable.expression7, R.drawable.expression8, R.drawable.expression9, R.drawable.expression10,
			R.drawable.expression11, R.drawable.expression12 };

	private int expression;

	public MoodTv(Context context, String mood, boolean isShow, int len, int imageNumber, Handler handler, int index, int expression) {
		super(context, mood, null, isShow, len, imageNumber, handler, index);
		this.expression = expression;
		clickWhat = 3301;
		longClickWhat = 3302;
		// Values outside 1 to 12, including 0, fall back to the first icon, while getExpression
		// still returns the raw value; 13 shows expression1.
		int icon = expression >= 1 && expression <= EXPRESSIONS.length ? EXPRESSIONS[expression - 1] : EXPRESSIONS[0];
		Drawable drawable = getResources().getDrawable(icon);
		// The icon is 1.3 times the text size, with a quarter of that as the gap; 40px text gives
		// a 52px icon and a 13px gap.
		int size = (int) (getTextSize() * 1.3f);
		drawable.setBounds(0, 0, size, size);
		setCompoundDrawables(drawable, null, null, null);
		setCompoundDrawablePadding(size / 4);
	}

	/**
	 * 所选表情，1-12
	 */
	public int getExpression() {
		return expression;
	}
}
