/*
 * HListView under another name, adding only the three standard view constructors so that it can be
 * used by this name in layouts.
 */
package com.minelio.view;

import android.content.Context;
import android.util.AttributeSet;

import com.minelio.view.Hllistview.HListView;

/**
 * 横向滚动的列表，做法同 HListView
 */
public class HorizontialListView extends HListView {

	public HorizontialListView(Context context) {
		super(context);
	}

	public HorizontialListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontialListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
