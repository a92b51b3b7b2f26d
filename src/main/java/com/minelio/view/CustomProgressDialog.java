/*
 * A loading dialog whose message, when it ends in three dots, animates those dots while the dialog
 * is started. setMessage, onStart and onStop all go through startJumping and stopJumping, and the
 * jumping flag keeps only one runnable posted at a time.
 */
package com.minelio.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.minelio.mami.R;

/**
 * 加载中对话框：转圈加消息文字，消息末尾的 "..." 逐个跳动，直到 stopJumping() 或对话框关闭。
 */
public class CustomProgressDialog extends Dialog {
	private static final String DOTS = "...";
	private static final long JUMP_DELAY = 300;

	private TextView messageView;
	private String message = "";
	private int dotCount = DOTS.length();
	private boolean jumping;

	private final Runnable jumpRunnable = new Runnable() {
		@Override
		public void run() {
			// Cycles through 1, 2, 3, 1 and so on; since startJumping sets 3, the first tick shows
			// one dot.
			dotCount = dotCount % DOTS.length() + 1;
			// Strips the full "..." from the message and appends dotCount dots; "Loading..." with
			// a count of 2 shows "Loading..".
			messageView.setText(message.substring(0, message.length() - DOTS.length()) + DOTS.substring(0, dotCount));
			messageView.postDelayed(this, JUMP_DELAY);
		}
	};

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.custom_progress_dialog);
		messageView = (TextView) findViewById(R.id.custom_progress_msg);
	}

	public static CustomProgressDialog createDialog(Context context) {
		return new CustomProgressDialog(context, R.style.CustomProgressDialog);
	}

	public void setMessage(String strMessage) {
		// Stops the old animation first, so its runnable never writes dots onto the new message.
		stopJumping();
		message = strMessage == null ? "" : strMessage;
		messageView.setText(message);
		if (isShowing()) {
			startJumping();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		startJumping();
	}

	@Override
	protected void onStop() {
		stopJumping();
		super.onStop();
	}

	private void startJumping() {
		// The flag keeps onStart and setMessage from posting a second runnable.
		if (!jumping && message.endsWith(DOTS)) {
			jumping = true;
			dotCount = DOTS.length();
			messageView.postDelayed(jumpRunnable, JUMP_DELAY);
		}
	}

	/**
	 * 停止末尾点的跳动，恢复完整的消息文字
	 */
	public void stopJumping() {
		jumping = false;
		messageView.removeCallbacks(jumpRunnable);
		messageView.setText(message);
	}
}
