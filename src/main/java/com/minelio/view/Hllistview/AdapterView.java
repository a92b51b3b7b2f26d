/*
 * Adds a second item click listener, of this package's type, to android.widget.AdapterView, so
 * callers get this class as the parent. performItemClick runs the framework listener first and
 * then this one.
 */
package com.minelio.view.Hllistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.widget.Adapter;

/**
 * 横向列表的 AdapterView：在 android.widget.AdapterView 之外另有本包的点击回调，
 * 回调里的 parent 是本类。
 */
public abstract class AdapterView<T extends Adapter> extends android.widget.AdapterView<T> {

	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> parent, View view, int position, long id);
	}

	private OnItemClickListener onItemClickListener;

	public AdapterView(Context context) {
		super(context);
	}

	public AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		onItemClickListener = listener;
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		boolean handled = super.performItemClick(view, position, id);
		if (onItemClickListener != null) {
			// The framework plays the click sound itself when its own listener takes the click.
			// The sound is played here only when it did not, so a click never sounds twice.
			if (!handled) {
				playSoundEffect(SoundEffectConstants.CLICK);
			}
			onItemClickListener.onItemClick(this, view, position, id);
			handled = true;
		}
		return handled;
	}
}
