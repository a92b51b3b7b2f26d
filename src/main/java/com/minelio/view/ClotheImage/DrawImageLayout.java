/*
 * A plain FrameLayout with only the Context constructor, so it can be created only in code.
 */
package com.minelio.view.ClotheImage;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * 盖在编辑图片上的一层，与图片同大小；不处理触摸，触摸落到下面的图片上。
 */
public class DrawImageLayout extends FrameLayout {

	public DrawImageLayout(Context context) {
		super(context);
	}
}
