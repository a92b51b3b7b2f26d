package com.minelio.mami;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.minelio.util.ComUtilities;
import com.minelio.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 网页展示：加载 "urlfrom" 的地址，标题取网页标题。
 */
public class WebShowActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "WebShowActivityTAG";
	private WebView web_show_wv;
	private RelativeLayout web_show_noview;
	private TextView title_head_text;
	private String webUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_show);
		webUrl = getIntent().getStringExtra("urlfrom");
		logi(TAG, "urlfrom " + webUrl);
		initTitle();
		initview();
		initweb();
	}

	private void initTitle() {
		LinearLayout title_head_back = (LinearLayout) findViewById(R.id.title_head_back);
		title_head_back.setOnClickListener(this);
		title_head_text = (TextView) findViewById(R.id.title_head_text);
	}

	private void initview() {
		web_show_wv = (WebView) findViewById(R.id.web_show_wv);
		web_show_noview = (RelativeLayout) findViewById(R.id.web_show_noview);
		web_show_noview.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initweb() {
		// 让网页支持js代码
		web_show_wv.getSettings().setJavaScriptEnabled(true);
		web_show_wv.getSettings().setUserAgentString(userAgent());
		web_show_wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				web_show_noview.setVisibility(View.GONE);
				web_show_wv.setVisibility(View.VISIBLE);
				super.onPageStarted(view, url, favicon);
			}

			@SuppressWarnings("deprecation")
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 页面内的链接在本页打开
				view.loadUrl(url, header());
				return true;
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				web_show_wv.setVisibility(View.INVISIBLE);
				web_show_noview.setVisibility(View.VISIBLE);
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
		});
		web_show_wv.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				title_head_text.setText(title);
			}
		});
		if (StringUtil.notEmpty(webUrl)) {
			web_show_wv.loadUrl(webUrl, header());
		} else {
			web_show_wv.setVisibility(View.INVISIBLE);
			web_show_noview.setVisibility(View.VISIBLE);
		}
	}

	private String userAgent() {
		return "MaMi/" + ComUtilities.getAppVersionName(this) + " (" + ComUtilities.getOsVersionName() + ")";
	}

	private Map<String, String> header() {
		Map<String, String> map = new HashMap<String, String>();
		map.put("User-Agent", userAgent());
		return map;
	}

	@Override
	public void onClick(View v) {
		if (Utils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.title_head_back:
			if (web_show_wv.canGoBack()) {
				web_show_wv.goBack();
			} else {
				finish();
			}
			break;
		case R.id.web_show_noview:
			if (StringUtil.notEmpty(webUrl)) {
				web_show_wv.loadUrl(webUrl, header());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && web_show_wv.canGoBack()) {
			web_show_wv.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		web_show_wv.destroy();
		super.onDestroy();
	}
}
