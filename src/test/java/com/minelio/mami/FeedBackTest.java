/*
 * Sends feedback from the Setup screen and checks that the same entries appear when feedback is
 * opened from About. open taps an entry row, takes the FeedBackActivity intent it started,
 * requires a non-empty conversation_id and opens that screen. rows reads the feedback list's texts
 * in order.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import com.minelio.testing.Requests;
import com.minelio.testing.Screens;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Feedback through the Umeng feedback stand-in, from Setup and from About. */
@RunWith(RobolectricTestRunner.class)
public class FeedBackTest {
	private Application app;

	@Before
	public void startBackend() {
		backend.BackendServer.start();
		Screens.newProcess();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void feedbackSentFromSetupIsListedFromAbout() throws Exception {
		Requests.register(app, "反馈妈妈");
		Activity screen = open(Robolectric.buildActivity(SetupActivity.class).setup().get(), R.id.setup_cheer_feedback);
		EditText content = (EditText) screen.findViewById(R.id.feedback_content_ev);
		Screens.click(screen.findViewById(R.id.feedback_send_btn));
		// An empty send only shows a toast and adds no row.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());

		for (String text : new String[] {"图片加载有点慢", "希望多些滤镜"}) {
			content.setText(text);
			Screens.click(screen.findViewById(R.id.feedback_send_btn));
		}
		Screens.settle();
		// Each send clears the field, and both messages are listed with the same prefix, in the
		// order sent.
		assertEquals("", content.getText().toString());
		assertEquals(Arrays.asList("我：图片加载有点慢", "我：希望多些滤镜"), rows(screen));

		screen = open(Robolectric.buildActivity(AboutActivity.class).setup().get(), R.id.about_feedback);
		Screens.settle();
		// A new feedback screen opened from About lists the same two rows.
		assertEquals(Arrays.asList("我：图片加载有点慢", "我：希望多些滤镜"), rows(screen));
	}

	/** Taps the entry and starts the feedback screen it asked for. */
	private static Activity open(Activity from, int entry) throws Exception {
		Screens.started();
		Screens.click(from.findViewById(entry));
		Intent intent = Screens.started(FeedBackActivity.class);
		assertTrue(intent.getStringExtra("conversation_id").length() > 0);
		return Screens.open(intent);
	}

	private static List<String> rows(Activity screen) {
		return Screens.texts(screen.findViewById(R.id.feedback_lv));
	}
}
