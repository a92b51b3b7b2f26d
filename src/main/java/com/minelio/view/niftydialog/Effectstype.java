/*
 * Names the dialog effects, and toLibType maps each one to the library constant with the same
 * name.
 */
package com.minelio.view.niftydialog;

/**
 * 对话框出现的动画效果，对应 NiftyDialogEffects 库中同名的效果
 */
public enum Effectstype {
	Fadein, Fall, RotateBottom, Shake;

	com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype toLibType() {
		return com.gitonway.lee.niftymodaldialogeffects.lib.Effectstype.valueOf(name());
	}
}
