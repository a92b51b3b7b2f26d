/*
 * Adds two more buttons to the base dialog builder. They come from a separate layout that the
 * constructor inflates and installs as the dialog's custom view. Calling withButton3Text or
 * withButton4Text makes a button visible and sets its text. Click listeners are set on their own,
 * through setButton3Click and setButton4Click. The overridden base setters only narrow the return
 * type, so a chain of calls can still reach the button 3 and 4 methods after any base setter.
 */
package com.minelio.view.niftydialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.minelio.mami.R;

/**
 * 四个按钮的 NiftyDialogBuilder：第三、四个按钮放在对话框的自定义区域，设置文字后才显示。
 */
public class NiftydialogBuilder1 extends NiftyDialogBuilder {
	private Button button3;
	private Button button4;

	public NiftydialogBuilder1(Context context, int theme) {
		super(context, theme);
		// Inflated without a parent. button3 and button4 are looked up in this same tree before it
		// goes to setCustomView, so the later setters act on the views the dialog holds.
		View buttons = LayoutInflater.from(context).inflate(R.layout.nifty_dialog_more_buttons, null);
		button3 = (Button) buttons.findViewById(R.id.nifty_button3);
		button4 = (Button) buttons.findViewById(R.id.nifty_button4);
		setCustomView(buttons, context);
	}

	public static NiftydialogBuilder1 getInstance(Context context) {
		// The theme comes from the dialog-effects library's resources, not from the app's R.
		return new NiftydialogBuilder1(context, com.gitonway.lee.niftymodaldialogeffects.lib.R.style.dialog_untran);
	}

	/**
	 * Visibility is forced on before the text is set, so the button shows even when the text is
	 * empty.
	 */
	public NiftydialogBuilder1 withButton3Text(CharSequence text) {
		button3.setVisibility(View.VISIBLE);
		button3.setText(text);
		return this;
	}

	public NiftydialogBuilder1 withButton4Text(CharSequence text) {
		button4.setVisibility(View.VISIBLE);
		button4.setText(text);
		return this;
	}

	/**
	 * Only replaces the listener; whether the button shows is left to withButton3Text.
	 */
	public NiftydialogBuilder1 setButton3Click(View.OnClickListener click) {
		button3.setOnClickListener(click);
		return this;
	}

	public NiftydialogBuilder1 setButton4Click(View.OnClickListener click) {
		button4.setOnClickListener(click);
		return this;
	}

	/**
	 * This and each override below call the base method and return this typed as
	 * NiftydialogBuilder1. That way a chain such as withTitle(...).withButton3Text(...) still
	 * compiles.
	 */
	@Override
	public NiftydialogBuilder1 withEffect(Effectstype type) {
		super.withEffect(type);
		return this;
	}

	@Override
	public NiftydialogBuilder1 withTitle(CharSequence title) {
		super.withTitle(title);
		return this;
	}

	@Override
	public NiftydialogBuilder1 withDuration(int duration) {
		super.withDuration(duration);
		return this;
	}

	@Override
	public NiftydialogBuilder1 withButton1Text(CharSequence text) {
		super.withButton1Text(text);
		return this;
	}

	@Override
	public NiftydialogBuilder1 withButton2Text(CharSequence text) {
		super.withButton2Text(text);
		return this;
	}

	@Override
	public NiftydialogBuilder1 setButton1Click(View.OnClickListener click) {
		super.setButton1Click(click);
		return this;
	}

	@Override
	public NiftydialogBuilder1 setButton2Click(View.OnClickListener click) {
		super.setButton2Click(click);
		return this;
	}

	@Override
	public NiftydialogBuilder1 isCancelableOnTouchOutside(boolean cancelable) {
		super.isCancelableOnTouchOutside(cancelable);
		return this;
	}
}
