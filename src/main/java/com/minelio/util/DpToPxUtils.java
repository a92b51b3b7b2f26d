package com.minelio.util;

import android.content.Context;

public class DpToPxUtils {

	/**
	 * dp to whole pixels at the screen density, rounded.
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
