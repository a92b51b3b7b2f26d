/*
 * Checks ActivityAllEvent against the test backend. The first page holds ten events. One scroll to
 * the end loads an eleventh event and changes the footer text. Rows then open DetailInfoActivity,
 * WebShowActivity or ActivityEventDetail, each with that event's id or URL. tap() finds a row by
 * its title, so these checks do not depend on row positions.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.minelio.testing.Requests;
import com.minelio.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** All events (ActivityAllEvent), paged, each opening by its activity type. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAllEventTest {
	private Application app;

	@Before
	public void startBackend() {
		backend.BackendServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void eventsPageToTheEndAndOpenByType() throws Exception {
		Requests.login(app, "13800000004");
		ActivityAllEvent all = Robolectric.buildActivity(ActivityAllEvent.class).setup().get();
		Screens.settle();
		ListView rows = (ListView) all.findViewById(R.id.activity_all_listview);
		// The adapter count less one is 10 on the first page.
		assertEquals(10, rows.getAdapter().getCount() - 1);
		assertEquals(0, Screens.row(rows, "晒晒宝宝的笑脸"));
		assertEquals("上拉加载更多", ((TextView) all.findViewById(R.id.no_more_re_text)).getText().toString());
		AbsListView.OnScrollListener scroll = shadowOf(rows).getOnScrollListener();
		// Reports a first visible item of 6, three visible items and 11 in total, then an idle
		// state. After this the count less one is 11.
		scroll.onScroll(rows, 6, 3, 11);
		scroll.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.settle();
		assertEquals(11, rows.getAdapter().getCount() - 1);
		// The event loaded by the second page sits at row 10, after the ten first-page rows.
		assertEquals(10, Screens.row(rows, "端午包粽子"));
		assertEquals("没有更多了", ((TextView) all.findViewById(R.id.no_more_re_text)).getText().toString());

		// Called once before the taps; each later call returns the intents started since, read at
		// element 0.
		Screens.started();
		Intent topic = tap(rows, "晒晒宝宝的笑脸");
		assertEquals(DetailInfoActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("201", topic.getStringExtra("imageId"));
		Intent talk = tap(rows, "新手妈妈育儿讲座");
		assertEquals(WebShowActivity.class.getName(), talk.getComponent().getClassName());
		assertEquals("http://app.example/activity/103.htm", talk.getStringExtra("urlfrom"));
		Intent sports = tap(rows, "亲子运动会");
		assertEquals(ActivityEventDetail.class.getName(), sports.getComponent().getClassName());
		assertEquals("105", sports.getStringExtra("AdvertId"));
	}

	/**
	 * Taps the row whose title matches and returns the first intent started after that tap.
	 */
	private static Intent tap(ListView rows, String title) {
		Screens.tapRow(rows, Screens.row(rows, title));
		return Screens.started().get(0);
	}
}
