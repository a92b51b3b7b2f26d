/*
 * Opens older posting screens directly from intents and checks what each passes on: the mood
 * editor and release screen, the single-photo picker, the cropper, the TuSDK camera and the
 * activity prompt. Before each test the backend starts, the Photos shadow's media is reset, and
 * external storage is reported mounted. The static BitmapArrayList.tempSelectBitmap is replaced by
 * an empty list, and a user is registered. State moves between screens through intent extras, that
 * static selection list and fields on MamiApplication such as vWebMultiUserImageBeans, cropBitmap
 * and webImageActivityInfoBean. Outcomes are read as result codes and result intents on the
 * Robolectric shadows.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minelio.app.MamiApplication;
import com.minelio.bean.WebImageActivityInfoBean;
import com.minelio.bean.json.WebMultiUserImageBean;
import com.minelio.bitmaps.BitmapArrayList;
import com.minelio.bitmaps.ImageItem;
import com.minelio.testing.Photos;
import com.minelio.testing.Requests;
import com.minelio.testing.Screens;
import com.minelio.util.BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The older posting screens that nothing starts, started by the intents their callers would send. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Photos.ShadowMedia.class)
public class OtherVersionsTest {
	/**
	 * Kept as MamiApplication because the tests read and set its shared fields.
	 */
	private MamiApplication app;

	@Before
	public void setUp() throws Exception {
		backend.BackendServer.start();
		app = (MamiApplication) RuntimeEnvironment.getApplication();
		Photos.reset();
		// Reported mounted so screens that use external storage go ahead.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A static list shared by screens; replaced so the cropper test's item is the only one, at
		// index 0.
		BitmapArrayList.tempSelectBitmap = new ArrayList<ImageItem>();
		Screens.newProcess();
		Requests.register(app, "旧版妈妈");
	}

	@Test
	public void theOlderEditorPutsMoodsOnThePictureAndPublishesIt() throws Exception {
		// A 300 by 300 picture; its path is the editPic the editor gets.
		String picture = Photos.add("mamiImage", "editPic", 300, 300, Photos.color(2));
		Intent editing = new Intent(app, EditMoodActivity.class).putExtra("editPic", picture).putExtra("filterType", "Lomo")
				.putExtra("webImagePasterBeans", "[{\"pasterDetailId\":\"311\"}]");
		Activity editor = Screens.open(editing);
		Screens.settle();
		Screens.click(editor.findViewById(R.id.edit_mood_content_add));
		// The first add has no text yet, so it is expected to toast instead of adding a mood.
		assertEquals("请输入心情", ShadowToast.getTextOfLatestToast());
		Screens.click(editor.findViewById(R.id.edit_mood_smile_img));
		((EditText) editor.findViewById(R.id.edit_mood_content_ev)).setText("好开心");
		Screens.click(editor.findViewById(R.id.edit_mood_content_add));
		Screens.settle();
		Screens.click(editor.findViewById(R.id.edit_mood_title_next));
		// started(Class) picks out the intent for EditReleaseActivity; the picture path travels on
		// as editPic.
		Intent releasing = Screens.started(EditReleaseActivity.class);
		assertEquals(picture, releasing.getStringExtra("editPic"));

		Activity release = Screens.open(releasing);
		Screens.settle();
		// The release screen puts the built upload bean in the application's list, with the filter
		// from the intent, the paster id from the JSON extra and the typed mood.
		WebMultiUserImageBean built = app.vWebMultiUserImageBeans.get(0).getWebMultiUserImageBean();
		assertEquals("Lomo", built.getFilterType());
		assertEquals("311", built.getWebImagePaster().get(0).getPasterDetailId());
		assertEquals("好开心", built.getWebImageMood().get(0).getMoodContent());
		// About 1.0 because the picture is 300 by 300.
		assertEquals(1.0, built.getImageRatio(), 0.01);
		Screens.click(release.findViewById(R.id.title_head_next));
		// Next sets 3002 on the release screen; returning that to the editor makes it set 3001 and
		// finish.
		assertEquals(3002, shadowOf(release).getResultCode());
		Screens.returnResult(editor, releasing, release);
		assertEquals(3001, shadowOf(editor).getResultCode());
		assertTrue(editor.isFinishing());
	}

	@Test
	public void theSinglePhotoPickerReturnsOnePhotoOrAShot() throws Exception {
		String photo = Photos.add("DCIM", "a.jpg", 300, 400, Photos.color(0));
		Activity picker = Screens.open(new Intent(app, EditSelectPhotoActivity1.class));
		Screens.settle();
		// Opening the picker shows this prompt before any folder is chosen.
		assertEquals("请选择一张照片", ShadowToast.getTextOfLatestToast());
		Screens.tapRow((ListView) picker.findViewById(R.id.photo_folder_listview), 0);
		Screens.settle();
		TextView title = (TextView) picker.findViewById(R.id.title_head_text);
		assertEquals("未选择", title.getText().toString());
		((GridView) picker.findViewById(R.id.photo_gridview)).performItemClick(null, 0, 0);
		assertEquals("已选择", title.getText().toString());
		Screens.click(picker.findViewById(R.id.title_head_next));
		assertEquals(2001, shadowOf(picker).getResultCode());
		assertEquals(photo, shadowOf(picker).getResultIntent().getStringExtra("photoName"));

		picker = Screens.open(new Intent(app, EditSelectPhotoActivity1.class));
		Screens.click(picker.findViewById(R.id.top_camera_tv));
		Intent camera = Screens.started().get(0);
		// The camera intent names its output file through EXTRA_OUTPUT, and the test places a real
		// picture at that path before delivering RESULT_OK.
		File shot = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The rename must succeed, or no file would exist at the output path the picker returns.
		assertTrue(new File(Photos.add("tmp", "shot.jpg", 400, 400, Photos.color(3))).renameTo(shot));
		shadowOf(picker).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(2001, shadowOf(picker).getResultCode());
		assertEquals(shot.getAbsolutePath(), shadowOf(picker).getResultIntent().getStringExtra("photoName"));
	}

	@Test
	public void theOlderCropperCutsThePostPhotoToTheChosenShape() throws Exception {
		String photo = Photos.add("DCIM", "a.jpg", 400, 400, Photos.color(1));
		ImageItem item = new ImageItem();
		item.setImagePath(photo);
		item.setBitmap(BitmapUtil.getLoacalBitmap(photo));
		// imageNumber 0 points the cropper at this item, so it is put in the list first.
		BitmapArrayList.tempSelectBitmap.add(item);
		Activity crop = Screens.open(new Intent(app, CropImageActivity2.class).putExtra("photoName", photo).putExtra("imageNumber", 0));
		Screens.settle();
		// button2 picks the shape, and crop_next cuts the photo and sets result code 8.
		Screens.click(crop.findViewById(R.id.button2));
		Screens.click(crop.findViewById(R.id.crop_next));
		assertEquals(8, shadowOf(crop).getResultCode());
		// Cut from a 400 by 400 source, height over width should be about 1.333, within 0.02.
		assertEquals(4 / 3.0, (double) item.getbHeight() / item.getbWidth(), 0.02);
		assertTrue(item.getIsLegal());
	}

	@Test
	public void theTuSdkCameraSendsASquareShotToTheStickers() throws Exception {
		Activity camera = Screens.open(new Intent(app, SimpleTu.class));
		Screens.settle();
		Screens.click(camera.findViewById(R.id.simple_camera_layout_camera_rl));
		Screens.settleRequests();
		Intent stickers = Screens.started(EditPicActivity.class);
		assertEquals("Normal", stickers.getStringExtra("filterType"));
		// The capture kept on the application is square.
		assertEquals(app.cropBitmap.getWidth(), app.cropBitmap.getHeight());
		Activity edit = Screens.open(stickers);
		Screens.settleRequests();
		assertTrue(Screens.texts(edit.getWindow().getDecorView()).containsAll(Arrays.asList("文字", "水印")));
	}

	@Test
	public void theActivityPromptShowsTheTopicAndOffersItsShare() throws Exception {
		// What the upload's reply says of the post's topic, as its caller would keep it.
		app.webImageActivityInfoBean = new Gson().fromJson(
				"{\"isShow\":true,\"callBackUrl\":\"\",\"activityTitle\":\"周末去哪儿玩\",\"activityContent\":\"晒出周末的出行照片\"}",
				WebImageActivityInfoBean.class);
		// The prompt reads its title and content from the application field set above.
		Activity prompt = Screens.open(new Intent(app, WebImageActivityActivity.class));
		assertTrue(Screens.texts(prompt.getWindow().getDecorView()).containsAll(Arrays.asList("周末去哪儿玩", "晒出周末的出行照片")));
		Screens.click(prompt.findViewById(R.id.web_activity_activity_btn));
		// Tapping the button starts the share screen and finishes the prompt.
		assertTrue(Screens.started(ShareActivityActivity.class) != null);
		assertTrue(prompt.isFinishing());
	}
}
