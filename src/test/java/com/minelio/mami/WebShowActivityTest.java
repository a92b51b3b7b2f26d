/*
 * Opens WebShowActivity with a urlfrom extra and inspects its ShadowWebView. It checks the loaded
 * URL and headers, the title callback, link handling, back navigation and the retry view. The
 * WebViewClient and WebChromeClient callbacks are called by hand, because the Robolectric WebView
 * loads nothing.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.minelio.testing.Requests;
import com.minelio.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** A web page in WebShowActivity for the URL its caller gives. */
@RunWith(RobolectricTestRunner.class)
public class WebShowActivityTest {
	private Application app;

	@Before
	public void startBackend() {
		backend.BackendServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void thePageLoadsWithItsTitleAndLinksStayInside() throws Exception {
		Requests.login(app, "13800000004");
		WebShowActivity web = open("http://app.example/news/601.htm");
		WebView page = (WebView) web.findViewById(R.id.web_show_wv);
		ShadowWebView shadow = shadowOf(page);
		assertEquals("http://app.example/news/601.htm", shadow.getLastLoadedUrl());
		// The activity passes a header map when it loads the page; its User-Agent must begin with
		// MaMi/.
		assertTrue(shadow.getLastAdditionalHttpHeaders().get("User-Agent").startsWith("MaMi/"));
		shadow.getWebChromeClient().onReceivedTitle(page, "秋冬季宝宝护肤指南");
		assertEquals("秋冬季宝宝护肤指南", ((TextView) web.findViewById(R.id.title_head_text)).getText().toString());

		// Returning true means the activity loaded the link itself in the same view, so the last
		// loaded URL changes to the link.
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(page, "http://app.example/news/601-1.htm"));
		assertEquals("http://app.example/news/601-1.htm", shadow.getLastLoadedUrl());
		// Two history entries give the page somewhere to go back to, so the first back tap goes
		// back in the page instead of finishing.
		shadow.pushEntryToHistory("http://app.example/news/601.htm");
		shadow.pushEntryToHistory("http://app.example/news/601-1.htm");
		Thread.sleep(500);
		web.findViewById(R.id.title_head_back).performClick();
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(web.isFinishing());
		Thread.sleep(500);
		web.findViewById(R.id.title_head_back).performClick();
		assertTrue(web.isFinishing());
	}

	@Test
	public void noAddressOrAFailedPageShowsTheRetryView() throws Exception {
		Requests.login(app, "13800000004");
		// An empty urlfrom loads nothing and shows the retry view at once.
		WebShowActivity empty = open("");
		assertEquals(View.VISIBLE, empty.findViewById(R.id.web_show_noview).getVisibility());
		assertEquals(null, shadowOf((WebView) empty.findViewById(R.id.web_show_wv)).getLastLoadedUrl());

		WebShowActivity web = open("http://app.example/activity/103.htm");
		WebView page = (WebView) web.findViewById(R.id.web_show_wv);
		// Simulates a failed load with error code -2. The page must become INVISIBLE and the retry
		// view VISIBLE.
		shadowOf(page).getWebViewClient().onReceivedError(page, -2, "host lookup", "http://app.example/activity/103.htm");
		assertEquals(View.VISIBLE, web.findViewById(R.id.web_show_noview).getVisibility());
		assertEquals(View.INVISIBLE, page.getVisibility());
		Thread.sleep(500);
		// Loading another address first shows that the retry tap reloads the failed URL, not
		// merely the last one loaded.
		page.loadUrl("about:blank");
		web.findViewById(R.id.web_show_noview).performClick();
		assertEquals("http://app.example/activity/103.htm", shadowOf(page).getLastLoadedUrl());
	}

	private WebShowActivity open(String url) throws InterruptedException {
		WebShowActivity web = Robolectric.buildActivity(WebShowActivity.class,
				new Intent(app, WebShowActivity.class).putExtra("urlfrom", url)).setup().get();
		Screens.settle();
		return web;
	}
}
