/*
 * Shows an activity title, its text and the first image, all read from fields kept on the
 * application object. The title bar hides the back control and shows a jump control, which simply
 * closes the screen. The action button opens the share screen and closes this one.
 */
package com.minelio.mami;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelio.app.MamiApplication;
import com.minelio.util.AnimUtil;
import com.minelio.util.StringUtil;

public class WebImageActivityActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView web_activity_activity_title,
			web_activity_activity_content;
	private ImageView web_activity_img;
	private RelativeLayout web_activity_activity_btn;
	private MamiApplication mamiApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_image_activity);
		mamiApplication = (MamiApplication) this.getApplicationContext();
		initTitle();
		initview();
		initdata();
	}

	private void initdata() {
		// Nothing is filled unless the info bean exists and has a non-empty title; the image also
		// needs at least one entry in the image list, and only the first bitmap is shown.
		if (mamiApplication.webImageActivityInfoBean != null
				&& StringUtil.notEmpty(mamiApplication.webImageActivityInfoBean
						.getActivityTitle())) {
			web_activity_activity_title.setText(mamiApplication.webImageActivityInfoBean
					.getActivityTitle());
			web_activity_activity_content.setText(mamiApplication.webImageActivityInfoBean
					.getActivityContent());
			if (mamiApplication.vWebMultiUserImageBeans != null
					&& mamiApplication.vWebMultiUserImageBeans.size() > 0) {
				web_activity_img.setImageBitmap(mamiApplication.vWebMultiUserImageBeans
						.get(0).getBitmap());
			}
		}
	}

	private void initview() {
		web_activity_img = (ImageView) findViewById(R.id.web_activity_img);

		web_activity_activity_btn = (RelativeLayout) findViewById(R.id.web_activity_activity_btn);
		web_activity_activity_btn.setOnClickListener(this);

		web_activity_activity_title = (TextView) findViewById(R.id.web_activity_activity_title);
		web_activity_activity_content = (TextView) findViewById(R.id.web_activity_activity_content);
	}

	private void initTitle() {
		LinearLayout title_head_back = (LinearLayout) findViewById(R.id.title_head_back);
		// The back control is hidden and the jump control is shown in its place, so leaving
		// happens only through onClick.
		title_head_back.setVisibility(View.INVISIBLE);
		TextView title_head_jump = (TextView) findViewById(R.id.title_head_jump);
		title_head_jump.setVisibility(View.VISIBLE);
		title_head_jump.setOnClickListener(this);
		TextView title_head_text = (TextView) findViewById(R.id.title_head_text);
		title_head_text.setText(getResources().getString(
				R.string.title_activity_web_image_activity));

	}

	@Override
	public void onClick(View v) {
		if (Utils.isFastDoubleClick()) {
			return;
		}
		Intent intent;
		switch (v.getId()) {
		case R.id.title_head_jump:
			finish();
			break;
		case R.id.web_activity_activity_btn:
			intent = new Intent(WebImageActivityActivity.this,
					ShareActivityActivity.class);
			startActivity(intent);
			overridePendingTransition(AnimUtil.goUpActivity1(),
					AnimUtil.goUpActivity2());
			// Finishing after starting the share screen removes this screen from the back stack,
			// so back from the share screen does not return here.
			finish();
			break;
		default:
			break;
		}
	}
}
