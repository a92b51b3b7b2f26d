/*
 * Robolectric tests of the brand picker, run against the backend server, each with a newly
 * registered user. They type into the filter box, let Screens settle the work that follows, and
 * read the brand rows below any header. One test picks a brand and reopens the screen to find it
 * offered in the chosen-before header grid. The other searches for an unlisted brand, confirms the
 * feedback dialog, and checks what the server recorded for that user.
 */
package com.minelio.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.minelio.mami.R;
import com.minelio.testing.Requests;
import com.minelio.testing.Screens;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Finding the brand to tag on a photo, the brands chosen before, and asking for a missing brand. */
@RunWith(RobolectricTestRunner.class)
public class BrandSearchTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		backend.BackendServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	/** The brand screen as the editor's tag dialog opens it. */
	private Activity open() throws Exception {
		Activity screen = Screens.open(new Intent(app, BrandTypeDetailListActivity.class));
		// Robolectric keeps the activity's focused view apart from its window's: hand it the window's.
		shadowOf(screen).setCurrentFocus(screen.getWindow().getDecorView().findFocus());
		// Waits for the requests the screen opens, so the list is filled before the test reads it.
		Screens.settleRequests();
		return screen;
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Starts after the header views, so only brand rows are cast to SortModel and read.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			names.add(((SortModel) list.getItemAtPosition(i)).getName());
		}
		return names;
	}

	private static void search(Activity screen, String text) throws Exception {
		((EditText) screen.findViewById(R.id.filter_edit)).setText(text);
		// Lets the filtering triggered by the text change finish before the list is read.
		Screens.settle();
	}

	@Test
	public void aSearchFindsTheBrandAndTheChosenBrandIsOfferedNextTime() throws Exception {
		Requests.register(app, "品牌妈妈");
		Activity screen = open();
		ListView list = (ListView) screen.findViewById(R.id.country_lvcountry);
		TextView button = (TextView) screen.findViewById(R.id.crop_next);
		// No header yet, because this new user has not chosen a brand.
		assertEquals(0, list.getHeaderViewsCount());
		// By the name, or by the first letters of its pinyin.
		search(screen, "因美");
		assertEquals(Arrays.asList("贝因美"), names(list));
		// While the search box holds text the top button reads 取消; once the box is cleared it
		// reads 确定 again, as the feedback test checks.
		assertEquals("取消", button.getText().toString());
		search(screen, "hua");
		assertEquals(Arrays.asList("花王"), names(list));
		Screens.tapRow(list, 0);
		// The pick finishes the screen with result code 3004 and returns the brand's name and id
		// as extras.
		assertEquals(3004, shadowOf(screen).getResultCode());
		assertEquals("花王", shadowOf(screen).getResultIntent().getStringExtra("brandName"));
		assertEquals("4", shadowOf(screen).getResultIntent().getStringExtra("brandId"));

		// Reopening the screen shows one header, holding the brand just picked.
		screen = open();
		list = (ListView) screen.findViewById(R.id.country_lvcountry);
		assertEquals(1, list.getHeaderViewsCount());
		assertEquals(Arrays.asList("Aptamil", "贝因美", "花王", "Pampers"), names(list));
		// The header itself is no brand: a tap on it chooses none.
		list.performItemClick(null, 0, 0);
		assertFalse(screen.isFinishing());
		GridView chosenBefore = (GridView) screen.findViewById(R.id.brand_listview_head_gridView);
		assertEquals(Arrays.asList("花王"), Screens.texts(chosenBefore.getAdapter().getView(0, null, chosenBefore)));
		// A pick from the header grid returns the same result code and id as a pick from the list.
		chosenBefore.performItemClick(null, 0, 0);
		assertEquals(3004, shadowOf(screen).getResultCode());
		assertEquals("4", shadowOf(screen).getResultIntent().getStringExtra("brandId"));
	}

	@Test
	public void aBrandThatIsNotListedIsSentAsFeedback() throws Exception {
		String me = Requests.register(app, "反馈妈妈").getUserId();
		Activity screen = open();
		ListView list = (ListView) screen.findViewById(R.id.country_lvcountry);
		// A search with no match leaves the list empty and opens the feedback dialog.
		search(screen, "好奇");
		assertEquals(0, names(list).size());
		assertTrue(Screens.dialog().toString(), Screens.dialog().contains("品牌暂未收录\n小编审核后马上呈现"));
		Screens.tapDialog("确定");
		Screens.settleRequests();
		// After confirming, the server holds the typed name as this user's brand feedback.
		assertEquals(Arrays.asList("好奇"), backend.BackendServer.brandFeedback(me));
		// The search box is cleared and the whole list is back.
		assertEquals("", ((EditText) screen.findViewById(R.id.filter_edit)).getText().toString());
		assertEquals(4, names(list).size());
		assertEquals("确定", ((TextView) screen.findViewById(R.id.crop_next)).getText().toString());
	}
}
