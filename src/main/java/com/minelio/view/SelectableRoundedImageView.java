/*
 * A thin subclass of the library's SelectableRoundedImageView that keeps its three constructors
 * and adds one renamed setter.
 */
package com.minelio.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可分别设置四个圆角的 ImageView，即 com.joooonho 的 SelectableRoundedImageView。
 */
public class SelectableRoundedImageView extends com.joooonho.SelectableRoundedImageView {

	public SelectableRoundedImageView(Context context) {
		super(context);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SelectableRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 四个圆角的半径（dp）：左上、右上、左下、右下
	 */
	public void setCornerRadiusesDP(float leftTop, float rightTop, float leftBottom, float rightBottom) {
		// Passes the four radii through in the same order.
		setCornerRadiiDP(leftTop, rightTop, leftBottom, rightBottom);
	}
}
