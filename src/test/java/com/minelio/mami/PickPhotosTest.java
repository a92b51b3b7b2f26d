/*
 * Drives the photo picker under Robolectric, using photos placed by the Photos helper and its
 * media shadow. It checks the album list, each album's photo grid with its selection count, and
 * how the chosen photos reach the editor. It also checks the camera button: its capture intent,
 * how each result is handled, and the storage check. setUp resets the shared selection list and
 * the storage state, then registers a user, so each test starts with nothing chosen. picker()
 * opens the screen as the camera tab does and lets it settle before any view is read.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.minelio.bean.PhotoInfo;
import com.minelio.bitmaps.BitmapArrayList;
import com.minelio.bitmaps.ImageItem;
import com.minelio.testing.Photos;
import com.minelio.testing.Requests;
import com.minelio.testing.Screens;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Picking a post's photos from the device's albums, or taking one with the camera. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Photos.ShadowMedia.class)
public class PickPhotosTest {
	/**
	 * Set in setUp; used to build intents and to reach the content resolver.
	 */
	private Application app;

	@Before
	public void setUp() throws Exception {
		backend.BackendServer.start();
		app = RuntimeEnvironment.getApplication();
		Photos.reset();
		// The picker and the camera button both look at external storage; the camera test switches
		// it to removed near its end.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A fresh start: no post under way.
		BitmapArrayList.tempSelectBitmap = new ArrayList<ImageItem>();
		// A tap in an earlier test counts in the app's guard against double taps: let it pass.
		BaseActivity.Utils.isFastDoubleClick();
		Screens.settle();
		Requests.register(app, "相册妈妈");
	}

	/** The picker as the camera tab opens it. */
	private Activity picker() throws Exception {
		// isCameraGo is false because the tests read the album list and press the camera button by
		// hand.
		Activity picker = Screens.open(new Intent(app, EditSelectPhotoActivity.class).putExtra("isCameraGo", false));
		Screens.settle();
		return picker;
	}

	@Test
	public void theAlbumsOpenTheirPhotosAndNextTakesTheChosenOnesToTheEditor() throws Exception {
		// Five photos in two folders, added in order, so the Kids folder holds the two newest and
		// lists first; only the returned paths d and e are kept, for the editor's check.
		Photos.add("DCIM/Camera", "a.jpg", 300, 400, Photos.color(0));
		Photos.add("DCIM/Camera", "b.jpg", 400, 300, Photos.color(1));
		Photos.add("DCIM/Camera", "c.jpg", 300, 300, Photos.color(2));
		String d = Photos.add("Pictures/Kids", "d.jpg", 320, 300, Photos.color(3));
		String e = Photos.add("Pictures/Kids", "e.jpg", 300, 320, Photos.color(4));
		Activity picker = picker();
		TextView title = (TextView) picker.findViewById(R.id.title_head_text);
		ListView albums = (ListView) picker.findViewById(R.id.photo_folder_listview);
		// The album of the newest photo first.
		assertEquals(Arrays.asList(Arrays.asList("Kids", "2张"), Arrays.asList("Camera", "3张")), Screens.rows(albums));

		// Row 1 is the Camera album with its three photos; the title's count reads 0 of 4.
		Screens.tapRow(albums, 1);
		Screens.settle();
		assertEquals("已选择(0/4)", title.getText().toString());
		assertEquals(3, ((GridView) picker.findViewById(R.id.photo_gridview)).getCount());
		// Next with nothing chosen only toasts, and starts no screen.
		picker.findViewById(R.id.title_head_next).performClick();
		assertEquals("请选择一张图片", ShadowToast.getTextOfLatestToast());
		assertTrue(Screens.started().isEmpty());
		// Back to the albums.
		Screens.settle();
		picker.findViewById(R.id.title_head_back).performClick();
		Screens.settle();
		assertEquals("请选择相册", title.getText().toString());

		// Row 0 is the Kids album, so the grid holds just d and e.
		Screens.tapRow(albums, 0);
		Screens.settle();
		GridView photos = (GridView) picker.findViewById(R.id.photo_gridview);
		assertEquals(2, photos.getCount());
		// Each tap selects one photo, so after both the title counts 2 of 4.
		photos.performItemClick(null, 1, 1);
		photos.performItemClick(null, 0, 0);
		assertEquals("已选择(2/4)", title.getText().toString());
		Screens.settle();
		picker.findViewById(R.id.title_head_next).performClick();
		// Screens.started(EditMoodActivity2.class) gives the intent that Next started; its
		// photoNames extra is a list of PhotoInfo whose absolute paths must equal those Photos.add
		// returned.
		Intent editor = Screens.started(EditMoodActivity2.class);
		List<?> chosen = (List<?>) editor.getSerializableExtra("photoNames");
		assertEquals(d, ((PhotoInfo) chosen.get(0)).getPath_absolute());
		assertEquals(e, ((PhotoInfo) chosen.get(1)).getPath_absolute());

		// Opening the editor fills the shared tempSelectBitmap from that list in the same order,
		// with d first.
		Screens.open(editor);
		Screens.settleRequests();
		assertEquals(2, BitmapArrayList.tempSelectBitmap.size());
		assertEquals(d, BitmapArrayList.tempSelectBitmap.get(0).getImagePath());
		ImageItem shown = BitmapArrayList.tempSelectBitmap.get(0);
		// Only the ratio is checked, with 0.02 slack, so it holds at whatever size the image is
		// loaded: 320/300 ≈ 1.067, so anything from 1.047 to 1.087 passes.
		assertEquals(320 / 300.0, (double) shown.getbWidth() / shown.getbHeight(), 0.02);
	}

	@Test
	public void theCameraButtonSendsTheShotToTheCropScreen() throws Exception {
		Activity picker = picker();
		// The button starts an ACTION_IMAGE_CAPTURE intent whose EXTRA_OUTPUT is the file
		// mamiImage/mamiimage under external storage.
		picker.findViewById(R.id.top_camera_tv).performClick();
		Intent camera = Screens.started().get(0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		File shot = new File(Environment.getExternalStorageDirectory(), "mamiImage/mamiimage");
		assertEquals(shot.getAbsolutePath(), output.getPath());

		// Leaving the camera without a shot keeps the picker.
		shadowOf(picker).receiveResult(camera, Activity.RESULT_CANCELED, null);
		assertTrue(Screens.started().isEmpty());
		// The camera writes its shot where it was asked to.
		assertTrue(new File(Photos.add("tmp", "shot.jpg", 480, 360, Photos.color(5))).renameTo(shot));
		// With the file in place, RESULT_OK starts the crop screen with that path and adds the
		// shot to the media store; the query's first row shows this.
		shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = Screens.started(CropImageActivity.class);
		assertEquals(shot.getAbsolutePath(), crop.getStringExtra("photoName"));
		try (Cursor media = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
			assertTrue(media.moveToFirst());
			assertEquals(shot.getAbsolutePath(), media.getString(0));
		}

		// A shot that was not written leaves the picker as it is.
		assertTrue(shot.delete());
		shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
		// Screens.started(CropImageActivity.class) returns null when no such screen was started.
		assertNull(Screens.started(CropImageActivity.class));

		// With storage removed, the button toasts instead of starting the camera.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Screens.settle();
		picker.findViewById(R.id.top_camera_tv).performClick();
		assertEquals("没有储存卡", ShadowToast.getTextOfLatestToast());
		assertTrue(Screens.started().isEmpty());
	}
}
