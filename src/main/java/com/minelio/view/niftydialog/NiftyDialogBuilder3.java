/*
 * Builds a mood-entry dialog from an inflated layout holding a text field and a grid of expression
 * icons. The grid adapter and its click listener share the expression field. A click stores
 * position + 1 and refreshes the adapter, which then marks the matching cell as selected. Callers
 * read the text and the chosen expression through the getters.
 */
package com.minelio.view.niftydialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.minelio.mami.R;

/**
 * 输入心情的对话框：一行心情文字，加 12 个表情中选一个（1-12，默认 1），第一个按钮为确定。
 */
public class NiftyDialogBuilder3 extends NiftyDialogBuilder {
	private static final int[] EXPRESSIONS = { R.drawable.expression1, R.drawable.expression2,
			R.drawable.expression3, R.drawable.expression4, R.drawable.expression5, R.drawable.expression6,
			R.drawable.expression7, R.drawable.expression8, R.drawable.expression9, R.drawable.expression10,
			R.drawable.expression11, R.drawable.expression12 };

	private EditText moodText;
	/**
	 * Counts from 1, so 1 means the first icon is selected before any click.
	 */
	private int expression = 1;

	public NiftyDialogBuilder3(Context context, int theme) {
		super(context, theme);
		View content = LayoutInflater.from(context).inflate(R.layout.nifty_dialog_mood, null);
		moodText = (EditText) content.findViewById(R.id.nifty_mood_text);
		GridView expressionGrid = (GridView) content.findViewById(R.id.nifty_mood_expressions);
		final ExpressionAdapter adapter = new ExpressionAdapter(context);
		expressionGrid.setAdapter(adapter);
		expressionGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				expression = position + 1;
				// Redraws the cells so the selected state moves to the new choice.
				adapter.notifyDataSetChanged();
			}
		});
		setCustomView(content, context);
		withTitle(context.getString(R.string.nifty_mood_title));
		withButton1Text(context.getString(R.string.nifty_mood_ok));
	}

	public static NiftyDialogBuilder3 getInstance(Context context) {
		return new NiftyDialogBuilder3(context, com.gitonway.lee.niftymodaldialogeffects.lib.R.style.dialog_untran);
	}

	/**
	 * 输入的心情文字（去掉首尾空白）
	 */
	public String getXingQing() {
		// Returns an empty string when only whitespace was typed.
		return moodText.getText().toString().trim();
	}

	/**
	 * 选中的表情，1-12
	 */
	public int getExpression() {
		return expression;
	}

	/**
	 * These overrides only narrow the return type, so chains keep this subclass.
	 */
	@Override
	public NiftyDialogBuilder3 withEffect(Effectstype type) {
		super.withEffect(type);
		return this;
	}

	@Override
	public NiftyDialogBuilder3 withDuration(int duration) {
		super.withDuration(duration);
		return this;
	}

	@Override
	public NiftyDialogBuilder3 setButton1Click(View.OnClickListener click) {
		super.setButton1Click(click);
		return this;
	}

	@Override
	public NiftyDialogBuilder3 isCancelableOnTouchOutside(boolean cancelable) {
		super.isCancelableOnTouchOutside(cancelable);
		return this;
	}

	private class ExpressionAdapter extends BaseAdapter {
		private Context context;

		ExpressionAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return EXPRESSIONS.length;
		}

		@Override
		public Object getItem(int position) {
			// The item is the drawable resource id.
			return EXPRESSIONS[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled cell when one is given; the item layout's root must be an
			// ImageView for the cast.
			ImageView imageView = (ImageView) convertView;
			if (imageView == null) {
				imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.nifty_dialog_mood_item, parent, false);
			}
			imageView.setImageResource(EXPRESSIONS[position]);
			// Cell position 0 holds expression 1, so selection compares position + 1.
			imageView.setSelected(position + 1 == expression);
			return imageView;
		}
	}
}
