package com.minelio.brand;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.minelio.mami.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The brand list of BrandTypeDetailListActivity: A-Z by pinyin, and the side bar's jump to a letter. */
@RunWith(RobolectricTestRunner.class)
public class BrandListTest {

	/** On a short screen the list shows less than a row, so the row a jump puts at the top is the first visible. */
	@Test
	@Config(qualifiers = "h200dp")
	public void theScreenListsBrandsByPinyinAndTheSideBarJumpsToALetter() throws Exception {
		backend.BackendServer.start();
		BrandTypeDetailListActivity screen = Robolectric.buildActivity(BrandTypeDetailListActivity.class).setup().get();
		// Robolectric keeps the activity's focused view apart from its window's: hand it the window's.
		shadowOf(screen).setCurrentFocus(screen.getWindow().getDecorView().findFocus());
		ListView list = (ListView) screen.findViewById(R.id.country_lvcountry);
		for (int i = 0; i < 250 && list.getAdapter() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		}
		ListAdapter adapter = list.getAdapter();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++) {
			names.add(((SortModel) adapter.getItem(i)).getName());
		}
		assertEquals(Arrays.asList("Aptamil", "贝因美", "花王", "Pampers"), names);
		TextView heading = (TextView) adapter.getView(2, null, list).findViewById(R.id.catalog);
		assertEquals("H", heading.getText().toString());
		assertEquals(View.VISIBLE, heading.getVisibility());

		SideBar sideBar = (SideBar) screen.findViewById(R.id.sidrbar);
		assertTrue(sideBar.getHeight() > 0);
		TextView letter = (TextView) screen.findViewById(R.id.dialog);
		touch(sideBar, MotionEvent.ACTION_DOWN, 'H');
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals("H", letter.getText().toString());
		assertEquals(View.VISIBLE, letter.getVisibility());
		// The first H brand, with its heading (no history header above the list).
		assertEquals(2, list.getFirstVisiblePosition());
		// No brand under Z: the list stays.
		touch(sideBar, MotionEvent.ACTION_MOVE, 'Z');
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertEquals(2, list.getFirstVisiblePosition());
		touch(sideBar, MotionEvent.ACTION_UP, 'Z');
		assertEquals(View.GONE, letter.getVisibility());
	}

	@Test
	public void lettersComeFromThePinyinAndOtherNamesGoLast() {
		CharacterParser parser = CharacterParser.getInstance();
		assertEquals("beiyinmei", parser.getSelling("贝因美"));
		assertEquals("Aptamil", parser.getSelling("Aptamil"));
		List<SortModel> brands = new ArrayList<SortModel>();
		for (String name : new String[] {"3M", "喜宝", "nuk", "惠氏", "爱他美", "好奇"}) {
			SortModel brand = new SortModel();
			brand.setName(name);
			// As the screen tags each brand.
			String first = parser.getSelling(name).substring(0, 1).toUpperCase();
			brand.setSortLetters(first.matches("[A-Z]") ? first : "#");
			brands.add(brand);
		}
		Collections.sort(brands, new PinyinComparator());
		StringBuilder order = new StringBuilder();
		for (SortModel brand : brands) {
			order.append(brand.getSortLetters()).append(brand.getName()).append(' ');
		}
		assertEquals("A爱他美 H惠氏 H好奇 Nnuk X喜宝 #3M ", order.toString());
	}

	/** A touch on the side bar at the middle of the letter's row. */
	private static void touch(SideBar sideBar, int action, char letter) {
		int row = letter == '#' ? 26 : letter - 'A';
		float y = (row + 0.5f) * sideBar.getHeight() / 27;
		long now = SystemClock.uptimeMillis();
		sideBar.dispatchTouchEvent(MotionEvent.obtain(now, now, action, sideBar.getWidth() / 2f, y, 0));
	}
}
