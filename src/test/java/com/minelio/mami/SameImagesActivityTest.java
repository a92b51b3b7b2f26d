/*
 * Opens SameImagesActivity with an intent that is either flagged isSamePlace or carries a picture
 * id. The activity loads from the backend, and the test reads its list rows by their text. The
 * same-city list is checked for which captions it holds, its closing row, and where tapping a link
 * or a picture leads. The same-age list is checked by picture id, including an id that yields no
 * picture.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.TextView;

import com.minelio.testing.Requests;
import com.minelio.testing.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Same-city and same-age pictures (SameImagesActivity), started by intent. */
@RunWith(RobolectricTestRunner.class)
public class SameImagesActivityTest {
	private Application app;

	@Before
	public void startBackend() {
		backend.BackendServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void sameCityShowsTheCitysPicturesAndOpensThem() throws Exception {
		Requests.login(app, "13800000002");
		SameImagesActivity city = open(new Intent(app, SameImagesActivity.class).putExtra("isSamePlace", true));
		assertEquals("附近的人", ((TextView) city.findViewById(R.id.title_head_text)).getText().toString());
		AbsListView rows = (AbsListView) city.findViewById(R.id.find_fragment_lv);
		assertTrue(Screens.row(rows, "果果的第一口米粉") >= 0);
		assertTrue(Screens.row(rows, "午睡中") >= 0);
		assertEquals(-1, Screens.row(rows, "周末带豆豆去公园"));
		// The last row is the end-of-list marker.
		assertEquals(rows.getAdapter().getCount() - 1, Screens.row(rows, "没有更多了"));

		Screens.started();
		// A link row opens a web page with its address as urlfrom; a picture row opens the detail
		// screen with its id. Discarding earlier started screens first lets get(0) be the tapped
		// row's screen.
		Screens.tapRow(rows, Screens.row(rows, "亲子游攻略：城市周边好去处"));
		assertEquals("http://app.example/trip/guide.htm", Screens.started().get(0).getStringExtra("urlfrom"));
		Screens.tapRow(rows, Screens.row(rows, "果果的第一口米粉"));
		Intent detail = Screens.started().get(0);
		assertEquals(DetailInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("202", detail.getStringExtra("imageId"));
	}

	@Test
	public void sameAgeGoesByThePicturesMotherAndAMissingPictureIsRefused() throws Exception {
		Requests.login(app, "13800000002");
		SameImagesActivity age = open(new Intent(app, SameImagesActivity.class).putExtra("id", "203"));
		assertEquals("同龄", ((TextView) age.findViewById(R.id.title_head_text)).getText().toString());
		AbsListView rows = (AbsListView) age.findViewById(R.id.find_fragment_lv);
		// Id 203 puts 周末带豆豆去公园 first and leaves out the same-city picture.
		assertEquals(0, Screens.row(rows, "周末带豆豆去公园"));
		assertEquals(-1, Screens.row(rows, "果果的第一口米粉"));

		open(new Intent(app, SameImagesActivity.class).putExtra("id", "999"));
		// Id 999 has no picture, so the screen shows the refusal dialog instead of rows.
		assertTrue(Screens.dialog().toString(), Screens.dialog().contains("图片不存在或已删除"));
	}

	private static SameImagesActivity open(Intent intent) throws InterruptedException {
		SameImagesActivity screen = Robolectric.buildActivity(SameImagesActivity.class, intent).setup().get();
		// Settling after setup lets the loaded rows appear before the tests read them.
		Screens.settle();
		return screen;
	}
}
