/*
 * Runs the whole camera route with the test backend and a shadowed media store. The picker's
 * camera button starts a capture intent, and a 480 by 360 picture written to that intent's output
 * path comes back as the camera result. The crop screen must produce a square bitmap. The sticker
 * editor offers only the text sets. The post editor receives the edited square file, and releasing
 * starts UploadPicService. Results are then passed back screen by screen with
 * Screens.returnResult, and the service is run so the friends feed shows its upload panel.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import com.minelio.app.MamiApplication;
import com.minelio.bitmaps.BitmapArrayList;
import com.minelio.bitmaps.ImageItem;
import com.minelio.service.UploadPicService;
import com.minelio.testing.Photos;
import com.minelio.testing.Requests;
import com.minelio.testing.Screens;
import com.minelio.util.BitmapUtil;
import com.minelio.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;

/** The camera route: a shot, its square crop, a text sticker on it, the post editor, then the friends feed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Photos.ShadowMedia.class)
public class CameraRouteTest {
	private MamiApplication app;

	@Before
	public void setUp() throws Exception {
		backend.BackendServer.start();
		app = (MamiApplication) RuntimeEnvironment.getApplication();
		// Clears the photo state kept in Photos and marks external storage as mounted, so the
		// route can write its files.
		Photos.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// tempSelectBitmap is a static list shared across screens, so it is replaced before each
		// test; the single entry checked later then comes from this run alone.
		BitmapArrayList.tempSelectBitmap = new ArrayList<ImageItem>();
		BaseActivity.Utils.isFastDoubleClick();
		Screens.newProcess();
		Screens.settle();
		Requests.register(app, "拍照妈妈");
	}

	@Test
	public void aShotIsCroppedSquareGetsItsTextAndIsPublished() throws Exception {
		MainTabsActivity main = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		Screens.settle();
		Screens.started();
		Screens.click(main.findViewById(R.id.main_tabs_camera_rl));
		Activity picker = Screens.open(Screens.started(EditSelectPhotoActivity.class));
		Screens.settle();
		picker.findViewById(R.id.top_camera_tv).performClick();
		Intent camera = Screens.started().get(0);
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// Moves a generated non-square picture to the path the capture intent named; renameTo must
		// succeed, or the test stops.
		assertTrue(new File(Photos.add("tmp", "shot.jpg", 480, 360, Photos.color(1))).renameTo(shot));
		// Delivers RESULT_OK with a null data intent for the camera request the picker started.
		shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
		Intent cropping = Screens.started(CropImageActivity.class);

		Activity crop = Screens.open(cropping);
		Screens.settle();
		crop.findViewById(R.id.crop_next).performClick();
		// The crop result is read from the application's cropBitmap field and must be square.
		Bitmap square = app.cropBitmap;
		assertEquals(square.getWidth(), square.getHeight());
		Intent editing = Screens.started(EditPicActivity.class);

		Activity edit = Screens.open(editing);
		Screens.settleRequests();
		AdapterView<?> sets = (AdapterView<?>) edit.findViewById(R.id.edit_pic_theme);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < sets.getCount(); i++) {
			names.addAll(Screens.texts(sets.getAdapter().getView(i, null, sets)));
		}
		// Only the text sticker sets.
		assertEquals("[文字, 水印]", names.toString());
		sets.performItemClick(null, 1, 1);
		AdapterView<?> stickers = (AdapterView<?>) edit.findViewById(R.id.edit_pic_theme_content);
		assertEquals(1, stickers.getCount());
		stickers.performItemClick(null, 0, 0);
		Screens.settleRequests();
		Screens.settle();
		edit.findViewById(R.id.edit_pic_title_next).performClick();
		Screens.settleRequests();
		Intent editor = Screens.started(EditMoodActivity2.class);
		// The editor gets text style "1", and its paster beans string must contain 321.
		assertEquals("1", editor.getStringExtra("textStyle"));
		assertTrue(editor.getStringExtra("webImagePasterBeans").contains("321"));
		// The picture with its text, as the editor gets it.
		File edited = new File(FileUtil.SDCARD_PAHT + "/mamiImage/editPic");
		// The file at that path is decoded again and is still square once the text is drawn on it.
		Bitmap picture = BitmapUtil.getLoacalBitmap(edited.getPath());
		assertEquals(picture.getWidth(), picture.getHeight());

		EditMoodActivity2 mood = (EditMoodActivity2) Screens.open(editor);
		Screens.settleRequests();
		// The post editor puts exactly one entry in the shared list, pointing at the edited file
		// and marked legal.
		assertEquals(1, BitmapArrayList.tempSelectBitmap.size());
		assertEquals(edited.getPath(), BitmapArrayList.tempSelectBitmap.get(0).getImagePath());
		assertTrue(BitmapArrayList.tempSelectBitmap.get(0).getIsLegal());

		// Once the post is released each screen of the route closes and the picker reports it.
		Screens.click(mood.findViewById(R.id.title_textview_right));
		Screens.settleRequests();
		Intent releasing = Screens.started(EditReleaseActivity.class);
		Activity release = Screens.open(releasing);
		((EditText) release.findViewById(R.id.release_content_ev)).setText("刚拍的");
		Screens.click(release.findViewById(R.id.title_head_next));
		// Started services queue up on the application shadow; the loop skips the others until it
		// reaches the upload service's intent.
		Intent uploading = shadowOf(app).getNextStartedService();
		while (!UploadPicService.class.getName().equals(uploading.getComponent().getClassName())) {
			uploading = shadowOf(app).getNextStartedService();
		}
		// Each call follows the pattern of caller, the intent it started, and the screen opened
		// from that intent, working back from the release screen to the picker.
		Screens.returnResult(mood, releasing, release);
		Screens.returnResult(edit, editor, mood);
		// The edit screen's code is 3000, the crop screen's is 8001, and the picker ends with 3000
		// again.
		assertEquals(3000, shadowOf(edit).getResultCode());
		Screens.returnResult(crop, editing, edit);
		assertEquals(8001, shadowOf(crop).getResultCode());
		Screens.returnResult(picker, cropping, crop);
		assertEquals(3000, shadowOf(picker).getResultCode());
		assertTrue(picker.isFinishing() && crop.isFinishing() && edit.isFinishing());
		// The friends feed, with the upload's panel.
		Screens.settle();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomePage1Activity);
		// The service is only started after the route has closed and the feed is current, so the
		// upload panel is checked on the feed.
		Robolectric.buildService(UploadPicService.class, uploading).create().startCommand(0, 1);
		Screens.settle();
		View panel = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.view_upload_share);
		assertEquals(View.VISIBLE, panel.getVisibility());
	}
}
