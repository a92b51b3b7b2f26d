/*
 * Shows a message and a "+"-prefixed amount from the intent extras in an asset font, animates
 * both, then closes itself after 3000 ms. The Timer thread cannot touch views, so it posts message
 * 1 to vHandler, which finishes the activity on the main thread with a fade transition.
 */
package com.minelio.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.TextView;

import com.minelio.mami.R;
import com.minelio.util.AnimUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 积分增加提示
 */
public class IntegralAddView extends Activity {

	String integra = "";
	String integraMessage = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_integral_add);

		final Intent vIntent = getIntent(); // 获取传递过来的值
		integraMessage = vIntent.getStringExtra("integraMessage");
		integra = vIntent.getStringExtra("integra");

		String fontPath = "fonts/FZKANGJW--GB1-0.TTF";
		// 载入assets字体库
		Typeface font = Typeface.createFromAsset(getAssets(), fontPath);

		TextView msg = (TextView) findViewById(R.id.textView_msg);
		TextView integral = (TextView) findViewById(R.id.textView_integral);

		msg.setTypeface(font);
		msg.setText(integraMessage);
        AnimUtil.setShowAnimation(msg, 1500);  
  
		integral.setTypeface(font);
		integral.setText("+" + integra);
        AnimUtil.setShowAnimation(integral, 2000);  

		// The timer cancels itself after its single run, so its thread does not linger.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message vMessage = new Message();
				vMessage.what = 1;
				vHandler.sendMessage(vMessage);
				timer.cancel();
			}
		}, 3000);
		
	}

	/**
	 * The Handler is created during construction on the main thread, so it handles messages there.
	 */
	Handler vHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				finish();
				overridePendingTransition(R.anim.fade, R.anim.hold);
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Returns false for every key without calling super, so keys get no default Activity handling
	 * while the screen is up.
	 */
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        return false;
    }
}
