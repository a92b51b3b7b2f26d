/*
 * Walks from Setup to About to the user agreement and checks the URL the web view last loaded.
 * Each step clicks a view, takes the started intent for the expected activity class, and opens it
 * with Screens.open.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.webkit.WebView;

import com.minelio.testing.Requests;
import com.minelio.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** About, from Setup, opens the user agreement in WebShowActivity (its update check is PointsAndUpdateTest's). */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {
	private Application app;

	@Before
	public void startBackend() {
		backend.BackendServer.start();
		Screens.newProcess();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void aboutOpensTheUserAgreement() throws Exception {
		Requests.register(app, "关于妈妈");
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
		// Called once before the click so that the About intent is taken from what the click
		// started.
		Screens.started();
		Screens.click(setup.findViewById(R.id.setup_local_setup_about));
		AboutActivity about = (AboutActivity) Screens.open(Screens.started(AboutActivity.class));
		Screens.click(about.findViewById(R.id.about_xieyi));
		WebShowActivity web = (WebShowActivity) Screens.open(Screens.started(WebShowActivity.class));
		WebView page = (WebView) web.findViewById(R.id.web_show_wv);
		// The shadow reports the last URL passed to loadUrl on the agreement's WebView.
		assertEquals("http://app.example/docs/agreement.htm", shadowOf(page).getLastLoadedUrl());
	}
}
