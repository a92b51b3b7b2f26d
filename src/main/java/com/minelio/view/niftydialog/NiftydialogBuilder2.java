/*
 * Keeps every behaviour of NiftydialogBuilder1. It only adds its own constructor and a getInstance
 * that builds this type with the same library theme.
 */
package com.minelio.view.niftydialog;

import android.content.Context;

/**
 * 会话页用的多按钮对话框，与 NiftydialogBuilder1 相同（只用到第一、二、四个按钮）。
 */
public class NiftydialogBuilder2 extends NiftydialogBuilder1 {

	public NiftydialogBuilder2(Context context, int theme) {
		super(context, theme);
	}

	public static NiftydialogBuilder2 getInstance(Context context) {
		return new NiftydialogBuilder2(context, com.gitonway.lee.niftymodaldialogeffects.lib.R.style.dialog_untran);
	}
}
