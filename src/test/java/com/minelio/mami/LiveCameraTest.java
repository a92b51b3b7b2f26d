/*
 * Follows a new user from the empty praise list of the message screen into the live-filter camera.
 * It then checks a filter swipe, the shot handed to the post editor, and the camera's album
 * button. The editor's images are read from the static BitmapArrayList.tempSelectBitmap list,
 * which setUp replaces with an empty one so the single item checked comes from this test.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.minelio.fragment.PraiseFragment;
import com.minelio.testing.Photos;
import com.minelio.bitmaps.BitmapArrayList;
import com.minelio.bitmaps.ImageItem;
import com.minelio.testing.Requests;
import com.minelio.testing.Screens;
import com.minelio.util.FileUtil;

import java.io.File;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lasque.tusdk.impl.activity.TuFragmentActivity;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The live-filter camera the praise list offers while it is empty; its shot opens in the post editor. */
@RunWith(RobolectricTestRunner.class)
public class LiveCameraTest {

	@Before
	public void setUp() throws Exception {
		backend.BackendServer.start();
		// The shot's file is checked on disk under FileUtil.fileCamera, so external storage is
		// reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BitmapArrayList.tempSelectBitmap = new ArrayList<ImageItem>();
		Requests.register(RuntimeEnvironment.getApplication(), "镜头妈妈");
	}

	/**
	 * A horizontal drag at y 100 over 40 ms, with one move at the midpoint; the call below goes
	 * 300, 160, 20, a swipe to the left.
	 */
	private static void fling(View view, float fromX, float toX) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, toX, 100, 0));
	}

	@Test
	public void theEmptyPraiseListOpensTheCameraAndTheShotGoesToTheEditor() throws Exception {
		// Opened with the extra 2, which this test relies on to show the praise list.
		MessageMainActivity messages = (MessageMainActivity) Screens.open(
				new Intent(RuntimeEnvironment.getApplication(), MessageMainActivity.class).putExtra("newMessageType", 2));
		Screens.settleRequests();
		// Keeps the last PraiseFragment among the attached fragments; if none is found, the
		// getView call below throws.
		PraiseFragment praises = null;
		for (Fragment fragment : messages.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof PraiseFragment) {
				praises = (PraiseFragment) fragment;
			}
		}
		// loadingLay shows because the freshly registered user has no praises, and tapping it
		// starts the camera.
		View empty = praises.getView().findViewById(R.id.loadingLay);
		assertEquals(View.VISIBLE, empty.getVisibility());
		empty.performClick();
		Activity camera = Screens.open(Screens.started(TuFragmentActivity.class));
		Screens.settle();

		// A swipe to the left moves to the next filter.
		TextView filter = (TextView) camera.findViewById(R.id.simple_camera_filter_name_textview);
		String first = filter.getText().toString();
		fling(camera.findViewById(R.id.layout_gestures), 300, 20);
		assertTrue(!first.equals(filter.getText().toString()));

		camera.findViewById(R.id.simple_camera_layout_camera_rl).performClick();
		Screens.settleRequests();
		Intent editor = Screens.started(EditMoodActivity2.class);
		// The shot reaches the editor with save set to true, and the editor then holds exactly one
		// square image with a non-empty file.
		assertTrue(editor.getBooleanExtra("save", false));
		Screens.open(editor);
		Screens.settleRequests();
		assertEquals(1, BitmapArrayList.tempSelectBitmap.size());
		ImageItem shot = BitmapArrayList.tempSelectBitmap.get(0);
		assertEquals(shot.getbWidth(), shot.getbHeight());
		assertTrue(shot.getImagePath().startsWith(FileUtil.fileCamera));
		assertTrue(new File(shot.getImagePath()).length() > 0);

		// The camera's picture button opens the albums.
		camera.findViewById(R.id.simple_camera_image_photo).performClick();
		assertTrue(Screens.started(EditSelectPhotoActivity.class).getBooleanExtra("isCameraGo", false));
	}
}
