/*
 * Edits the profile introduction text and returns it to the caller. The current text comes in the
 * "content" extra, is shown with the cursor at its end, and the field takes focus. Finishing
 * passes the trimmed text back with result code 9003 under the same key, only when the field is
 * not empty.
 */
package com.minelio.mami;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.minelio.util.ValidateUtil;

/**
 * 修改简介
 */
public class EditMyInfoContentActivity extends BaseActivity implements View.OnClickListener {
	private EditText editmyinfo_introduction_content_ev;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_my_info_content);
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
		title_head_text.setText(getResources().getString(R.string.title_activity_edit_my_info_content));
	}

	private void initview() {
		editmyinfo_introduction_content_ev = (EditText) findViewById(R.id.editmyinfo_introduction_content_ev);
		editmyinfo_introduction_content_ev.setText(getIntent().getStringExtra("content"));
		// The "content" extra must be present, since its length is read here without a null check.
		editmyinfo_introduction_content_ev.setSelection(getIntent().getStringExtra("content").length());
		editmyinfo_introduction_content_ev.setFocusable(true);
		editmyinfo_introduction_content_ev.setFocusableInTouchMode(true);
		editmyinfo_introduction_content_ev.requestFocus();
	}

	@Override
	public void onClick(View v) {
		if (!Utils.isFastDoubleClick()) {
			switch (v.getId()) {
			case R.id.title_head_back:
				finish();
				break;
			case R.id.title_head_finish:
				// Continues only when ValidateUtil.isEmpty returns false for the field, labelled
				// "简介" for that check.
				if (!ValidateUtil.isEmpty(editmyinfo_introduction_content_ev, "简介")) {
					Intent intent = new Intent();
					intent.putExtra("content", editmyinfo_introduction_content_ev.getText().toString().trim());
					// The caller tells this result apart by the code 9003.
					setResult(9003, intent);
					finish();
				}
				break;
			default:
				break;
			}
		}
	}
}
