package com.minelio.mami;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.minelio.bean.SystemConfig;
import com.minelio.util.ComUtilities;

/**
 * 启动欢迎页：LoadingActivity 在保存的欢迎页版本与当前版本不同时打开，离开时记下当前版本，之后不再显示。
 */
public class WelcomeActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		findViewById(R.id.welcome_in).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.welcome_in:
			leave();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			leave();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** 保存欢迎页版本为当前版本并关闭 */
	private void leave() {
		SystemConfig systemConfig = ComUtilities.getSystemConfig(this);
		systemConfig.setWelcomeVersion(ComUtilities.getAppVersionName(this));
		ComUtilities.saveSystemConfig(systemConfig, this);
		finish();
	}
}
