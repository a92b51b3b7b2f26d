/*
 * Lets the user edit text passed in the "result" extra and send it back. The send button hides the
 * keyboard and returns result code 3103 with the edited text under the same key. A touch that no
 * view consumes, or the back key, closes the screen without setting a result, so the caller sees a
 * cancelled result.
 */
package com.minelio.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.minelio.mami.R;

public class InputActivity extends Activity {
	EditText vEditText;	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_input);
		vEditText = (EditText) findViewById(R.id.edittext);
		// The launching intent must carry extras, or getExtras() returns null and this line
		// throws.
		String result = getIntent().getExtras().getString("result");
		vEditText.setText(result);
		vEditText.setSelection(vEditText.length());//将光标移至文字末尾		
		findViewById(R.id.button_send).setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				Intent intent = new Intent();	
				intent.putExtra("result", vEditText.getText().toString());
				// The caller must match result code 3103 to read the edited text.
				setResult(3103, intent);
				finish();
			}
		});
	}
	 @Override    
	    public boolean onTouchEvent(MotionEvent event) {    
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);    
	        finish();    
	        return super.onTouchEvent(event);    
	    }
	 @Override   
	    public boolean onKeyDown(int keyCode, KeyEvent event) {    
	        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {  
	            finish();  
	        }    
	        return false;    
	    }    
}
