/*
 * Subclasses the library's PhotoView with only the three standard view constructors. It adds no
 * behaviour and lets layouts refer to the view by this package's name.
 */
package com.minelio.view.photoview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可双指缩放、拖动的 ImageView，即 uk.co.senab.photoview.PhotoView。
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attr) {
		super(context, attr);
	}

	public PhotoView(Context context, AttributeSet attr, int defStyle) {
		super(context, attr, defStyle);
	}
}
