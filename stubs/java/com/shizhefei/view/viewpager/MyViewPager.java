/*
 * Stand-in for the shizhefei ViewPagerIndicator library (com.shizhefei.view.viewpager.MyViewPager),
 * which Maven Central does not serve: a plain support-library ViewPager under the library's name.
 */
package com.shizhefei.view.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class MyViewPager extends ViewPager {

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
