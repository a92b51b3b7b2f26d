/*
 * Stand-in for the RongCloud IM kit's title bar (io.rong.imkit.view.ActionBar), which Maven Central
 * does not serve. A small working replacement: a row with a back button, a title that takes the
 * free width, and any buttons the app adds after it.
 */
package io.rong.imkit.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionBar extends LinearLayout {

	private TextView backView;
	private TextView titleView;

	public ActionBar(Context context) {
		super(context);
		init(context);
	}

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		if (getBackground() == null) {
			setBackgroundColor(Color.rgb(0x33, 0x3b, 0x4e));
		}
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);

		backView = new TextView(context);
		backView.setText("返回");
		backView.setTextColor(Color.WHITE);
		backView.setPadding(padding, padding, padding, padding);
		addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(18);
		titleView.setSingleLine(true);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public TextView getTitleTextView() {
		return titleView;
	}

	public void setOnBackClick(OnClickListener listener) {
		backView.setOnClickListener(listener);
	}
}
