/*
 * Edits the user's nickname and returns it to the caller. The current name comes in the "nickname"
 * extra, is shown with the cursor at its end, and the field takes focus. Finishing passes the
 * trimmed name back with result code 9002 under the same key, only when ValidateUtil.isNickName
 * accepts it.
 */
package com.minelio.mami;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minelio.util.StringUtil;
import com.minelio.util.ValidateUtil;

public class EditMyInfoNickNameActivity extends BaseActivity implements View.OnClickListener {
	private EditText editmyinfo_nickname_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_my_info_nick_name);
		initTitle();
		initview();
	}

	private void initTitle() {
		LinearLayout title_head_back = (LinearLayout) findViewById(R.id.title_head_back);
		title_head_back.setOnClickListener(this);
		TextView title_head_text = (TextView) findViewById(R.id.title_head_text);
		TextView title_head_finish = (TextView) findViewById(R.id.title_head_finish);
		title_head_finish.setVisibility(View.VISIBLE);
		title_head_finish.setOnClickListener(this);
		title_head_text.setText(getResources().getString(R.string.title_activity_edit_my_info_nick_name));
	}

	private void initview() {
		editmyinfo_nickname_name = (EditText) findViewById(R.id.editmyinfo_nickname_name);
		editmyinfo_nickname_name.setText(getIntent().getStringExtra("nickname"));
		try {
			// The cursor is moved only for a non-empty nickname, and any error here is ignored, so
			// a missing extra leaves the field as it is.
			if(StringUtil.notEmpty(getIntent().getStringExtra("nickname"))){
				editmyinfo_nickname_name.setSelection(getIntent().getStringExtra("nickname").length());
			}
		} catch (Exception e) {
		}
		// Errors while giving the field focus are ignored and do not stop the screen from opening.
		try {
			editmyinfo_nickname_name.setFocusable(true);
			editmyinfo_nickname_name.setFocusableInTouchMode(true);
			editmyinfo_nickname_name.requestFocus();
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		if (!Utils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.title_head_back:
				finish();
				break;
			case R.id.title_head_finish:
				// When the name is rejected the screen stays open and nothing is returned.
				if (ValidateUtil.isNickName(editmyinfo_nickname_name)) {
					Intent intent = new Intent();
					intent.putExtra("nickname", editmyinfo_nickname_name.getText().toString().trim());
					// The caller tells this result apart by the code 9002.
					setResult(9002, intent);
					finish();
				}
				break;
			default:
				break;
			}
		}
	}
}
