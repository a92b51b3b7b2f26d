/*
 * Checks the selection limit of EditSelectPhotoActivity's grid. With a count of 1 already in the
 * post, the title starts at 1 of 4. A tap past the limit raises a toast and leaves that photo
 * unmarked. Next hands EditMoodActivity2 the chosen photos in the order they were chosen. A folder
 * of five PhotoInfo items with made-up paths is passed straight to onPageLodingClickListener.
 */
package com.minelio.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.minelio.bean.PhotoInfo;
import com.minelio.mami.EditMoodActivity2;
import com.minelio.mami.EditSelectPhotoActivity;
import com.minelio.mami.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The photo picker's grid in EditSelectPhotoActivity keeps a post to the four pictures an upload takes. */
@RunWith(RobolectricTestRunner.class)
public class PhotoFragmentTest {

	@Test
	public void theGridMarksNoMoreThanAPostHolds() {
		Application app = RuntimeEnvironment.getApplication();
		// One picture is already in the post.
		Intent intent = new Intent(app, EditSelectPhotoActivity.class).putExtra("count", 1);
		EditSelectPhotoActivity picker = Robolectric.buildActivity(EditSelectPhotoActivity.class, intent).setup().get();
		List<PhotoInfo> folder = new ArrayList<PhotoInfo>();
		for (int i = 0; i < 5; i++) {
			PhotoInfo photo = new PhotoInfo();
			photo.setPath_absolute("/sdcard/DCIM/p" + i + ".jpg");
			folder.add(photo);
		}
		// What a tap on a folder of PhotoFolderFragment calls.
		picker.onPageLodingClickListener(folder);
		// Runs what the picker posted to the main looper, so the grid and title are filled before
		// they are read.
		ShadowLooper.idleMainLooper();
		GridView grid = (GridView) picker.findViewById(R.id.photo_gridview);
		TextView title = (TextView) picker.findViewById(R.id.title_head_text);
		assertEquals("已选择(1/4)", title.getText().toString());

		// Taps on 2, 0 and 1 reach 4 of 4 (one already in the post plus three). The tap on 4 goes
		// past the limit, so it shows the toast and p4 stays unmarked.
		for (int position : new int[] {2, 0, 1, 4}) {
			grid.performItemClick(null, position, position);
		}
		assertEquals("最多只能选择4张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("已选择(4/4)", title.getText().toString());
		assertEquals(false, folder.get(4).isChoose());
		// Unmarking one makes room for another, which comes last in the order of choice.
		grid.performItemClick(null, 0, 0);
		assertEquals("已选择(3/4)", title.getText().toString());
		// At 3 of 4 the tap on 4 is accepted, leaving p2, p1 and p4 in that order.
		grid.performItemClick(null, 4, 4);

		picker.findViewById(R.id.title_head_next).performClick();
		Intent editor = shadowOf(picker).getNextStartedActivity();
		assertEquals(EditMoodActivity2.class.getName(), editor.getComponent().getClassName());
		// photoNames holds PhotoInfo objects rather than strings, so each entry is cast to read
		// its path.
		List<?> chosen = (List<?>) editor.getSerializableExtra("photoNames");
		// Only the three picked in the grid are passed on; the count of 1 given in the intent adds
		// no entry.
		assertEquals(3, chosen.size());
		String[] order = {"/sdcard/DCIM/p2.jpg", "/sdcard/DCIM/p1.jpg", "/sdcard/DCIM/p4.jpg"};
		for (int i = 0; i < 3; i++) {
			assertEquals(order[i], ((PhotoInfo) chosen.get(i)).getPath_absolute());
		}
	}
}
