/*
 * Wraps the library's dialog builder so chained setters return this subclass and effects come from
 * this package's enum. Each override calls the library setter and returns this. getInstance builds
 * a new builder on every call, using the library's dialog_untran style.
 */
package com.minelio.view.niftydialog;

import android.content.Context;
import android.view.View;

/**
 * 带动画效果的提示对话框（标题、消息、两个按钮），即 NiftyDialogEffects 库的对话框；
 * 链式方法返回本类，效果取本包的 Effectstype。
 */
public class NiftyDialogBuilder extends com.gitonway.lee.niftymodaldialogeffects.lib.NiftyDialogBuilder {

	public NiftyDialogBuilder(Context context, int theme) {
		super(context, theme);
	}

	public static NiftyDialogBuilder getInstance(Context context) {
		return new NiftyDialogBuilder(context, com.gitonway.lee.niftymodaldialogeffects.lib.R.style.dialog_untran);
	}

	/**
	 * An overload rather than an override, because the parameter type differs. The enum is
	 * converted by name, and Enum.valueOf throws if no library constant matches.
	 */
	public NiftyDialogBuilder withEffect(Effectstype type) {
		super.withEffect(type.toLibType());
		return this;
	}

	/**
	 * The covariant return types keep a chain of calls on this type.
	 */
	@Override
	public NiftyDialogBuilder withTitle(CharSequence title) {
		super.withTitle(title);
		return this;
	}

	@Override
	public NiftyDialogBuilder withMessage(CharSequence msg) {
		super.withMessage(msg);
		return this;
	}

	@Override
	public NiftyDialogBuilder withDuration(int duration) {
		super.withDuration(duration);
		return this;
	}

	@Override
	public NiftyDialogBuilder withButton1Text(CharSequence text) {
		super.withButton1Text(text);
		return this;
	}

	@Override
	public NiftyDialogBuilder withButton2Text(CharSequence text) {
		super.withButton2Text(text);
		return this;
	}

	@Override
	public NiftyDialogBuilder setButton1Click(View.OnClickListener click) {
		super.setButton1Click(click);
		return this;
	}

	@Override
	public NiftyDialogBuilder setButton2Click(View.OnClickListener click) {
		super.setButton2Click(click);
		return this;
	}

	@Override
	public NiftyDialogBuilder isCancelableOnTouchOutside(boolean cancelable) {
		super.isCancelableOnTouchOutside(cancelable);
		return this;
	}

	@Override
	public NiftyDialogBuilder isCancelable(boolean cancelable) {
		super.isCancelable(cancelable);
		return this;
	}
}
