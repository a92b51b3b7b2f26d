/*
 * A ListView whose rows each hold a fixed number of cells; AsymmetricGridViewAdapter reads
 * getNumColumns to group its items into rows and to lay each row out.
 */
package com.minelio.view.AsymmetricGridView.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 以行显示格子的列表：AsymmetricGridViewAdapter 把每 getNumColumns() 个格子排成一行。
 */
public class AsymmetricGridView extends ListView {
	/**
	 * The adapter reads this on every count and bind, so changing it changes every row.
	 */
	private static final int NUM_COLUMNS = 2;

	public AsymmetricGridView(Context context) {
		super(context);
	}

	public AsymmetricGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AsymmetricGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getNumColumns() {
		return NUM_COLUMNS;
	}
}
