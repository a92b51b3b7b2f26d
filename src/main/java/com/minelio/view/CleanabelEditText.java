/*
 * An EditText with a clear icon in its right compound-drawable slot. A text watcher and focus
 * changes show the icon only while the field is focused and not empty, and a touch released over
 * the icon area empties the text. The icon is the drawableRight set in XML, if there is one, or
 * else a bundled drawable.
 */
package com.minelio.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.minelio.mami.R;

/**
 * 带清除按钮的输入框：有文字且有焦点时右边显示清除图标，点它清空文字。
 */
public class CleanabelEditText extends EditText {
	private Drawable clearDrawable;

	public CleanabelEditText(Context context) {
		super(context);
		init();
	}

	public CleanabelEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CleanabelEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Index 2 is the right drawable. It is kept in this field because updateClearIcon takes it
		// off the view while hidden.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(R.drawable.cleanable_edit_clear);
		}
		// The icon is sized to 1.2 times the text size so it scales with the font; 20px text gives
		// a 24px icon.
		int size = (int) (getTextSize() * 1.2f);
		clearDrawable.setBounds(0, 0, size, size);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateClearIcon();
			}
		});
		updateClearIcon();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	private void updateClearIcon() {
		if (clearDrawable == null) {
			return;
		}
		boolean visible = hasFocus() && length() > 0;
		Drawable[] drawables = getCompoundDrawables();
		// The left, top and bottom drawables are passed back unchanged, so only the right slot
		// toggles.
		setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The total right padding includes the icon width and its padding, so the icon area
			// starts here.
			int iconLeft = getWidth() - getTotalPaddingRight();
			if (event.getX() >= iconLeft && event.getX() <= getWidth() - getPaddingRight()) {
				setText("");
			}
		}
		// The event still reaches EditText, so normal touch handling carries on after a clear.
		return super.onTouchEvent(event);
	}
}
