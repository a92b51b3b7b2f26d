/*
 * Opens TagActivity for tag 4 and checks that its list pages to the end, opens its rows and
 * refreshes, using the backend's seeded data. Paging is driven by calling the list's scroll
 * listener directly: first a position at the end, then the idle state.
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

/** The pictures of one tag (TagActivity), paged like the hot feed. */
@RunWith(RobolectricTestRunner.class)
public class TagActivityTest {
	private Application app;

	@Before
	public void startBackend() {
		backend.BackendServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void aTagPagesToTheEndRefreshesAndOpensItsRows() throws Exception {
		Requests.login(app, "13800000004");
		TagActivity tag = Robolectric.buildActivity(TagActivity.class, new Intent(app, TagActivity.class)
				.putExtra("tagDetailId", "4").putExtra("tagDetailName", "亲子游")).setup().get();
		Screens.settle();
		assertEquals("亲子游", text(tag, R.id.title_head_text));
		ListView rows = (ListView) tag.findViewById(R.id.hot_fragment_lv);
		// The adapter holds one entry more than the pictures, so the first page has 10 pictures.
		assertEquals(10, rows.getAdapter().getCount() - 1);
		assertEquals(0, Screens.row(rows, "周末带豆豆去公园"));
		assertEquals("上拉加载更多", text(tag, R.id.no_more_re_text));
		AbsListView.OnScrollListener scroll = shadowOf(rows).getOnScrollListener();
		// First visible 6, 3 visible, 11 in total: the last entry is in view, so going idle loads
		// the next page. That page adds one picture and reaches the end.
		scroll.onScroll(rows, 6, 3, 11);
		scroll.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.settle();
		assertEquals(11, rows.getAdapter().getCount() - 1);
		assertEquals(10, Screens.row(rows, "农场摘草莓"));
		assertEquals("没有更多了", text(tag, R.id.no_more_re_text));

		Screens.started();
		// A row with a web address opens WebShowActivity; a picture row opens DetailInfoActivity
		// with its image id.
		Screens.tapRow(rows, Screens.row(rows, "亲子游攻略：城市周边好去处"));
		Intent web = Screens.started().get(0);
		assertEquals(WebShowActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("http://app.example/trip/guide.htm", web.getStringExtra("urlfrom"));
		Screens.tapRow(rows, Screens.row(rows, "农场摘草莓"));
		Intent detail = Screens.started().get(0);
		assertEquals(DetailInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("215", detail.getStringExtra("imageId"));

		// Refresh reloads only the first page, which brings back 10 pictures and the load-more
		// footer text.
		tag.onRefresh();
		Screens.settle();
		assertEquals(10, rows.getAdapter().getCount() - 1);
		assertEquals("上拉加载更多", text(tag, R.id.no_more_re_text));
	}

	private static String text(TagActivity tag, int id) {
		return ((TextView) tag.findViewById(id)).getText().toString();
	}
}
