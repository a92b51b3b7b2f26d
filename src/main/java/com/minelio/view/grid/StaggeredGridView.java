/*
 * A thin subclass of the library's staggered grid view that keeps its three constructors so
 * layouts can use it under this package.
 */
package com.minelio.view.grid;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 瀑布流列表，即 Etsy 的 com.etsy.android.grid.StaggeredGridView。
 */
public class StaggeredGridView extends com.etsy.android.grid.StaggeredGridView {

	public StaggeredGridView(Context context) {
		super(context);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public StaggeredGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
