/*
 * Drives the post editor through Robolectric with photos the test writes itself, and checks what
 * publishing leaves in the application's list of upload beans. setUp starts the local backend,
 * resets the photos, mounts external storage, empties the static BitmapArrayList.tempSelectBitmap
 * and registers a user before each test. The editor fills that static list with one ImageItem per
 * photo, and every edit lands on those items. The tests read the edits back from the items first,
 * then from the published beans. The helpers tap stickers, tag buttons and touches the way a user
 * would, and call the screen helpers' settle steps between taps.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.minelio.app.MamiApplication;
import com.minelio.bean.PhotoInfo;
import com.minelio.bean.json.WebMultiUserImageBean;
import com.minelio.bitmaps.BitmapArrayList;
import com.minelio.bitmaps.ImageItem;
import com.minelio.brand.BrandTypeDetailListActivity;
import com.minelio.testing.Photos;
import com.minelio.testing.Requests;
import com.minelio.testing.Screens;
import com.minelio.view.InputActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The post editor, EditMoodActivity2, and what publishing builds for the upload. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Photos.ShadowMedia.class)
public class EditPhotosTest {
	/**
	 * The Robolectric application cast to the app's own class, whose vWebMultiUserImageBeans list
	 * is where publishing puts one entry per photo.
	 */
	private MamiApplication app;

	@Before
	public void setUp() throws Exception {
		backend.BackendServer.start();
		app = (MamiApplication) RuntimeEnvironment.getApplication();
		// Photos are reset before storage is mounted and the user registered, so each test sees
		// only the photos it adds itself.
		Photos.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A fresh start: no post under way.
		BitmapArrayList.tempSelectBitmap = new ArrayList<ImageItem>();
		// A tap in an earlier test counts in the app's guard against double taps: let it pass.
		BaseActivity.Utils.isFastDoubleClick();
		Screens.settle();
		Requests.register(app, "编辑妈妈");
	}

	/** The editor as the picker opens it, with these photos. */
	private EditMoodActivity2 editor(String... paths) throws Exception {
		List<PhotoInfo> photos = new ArrayList<PhotoInfo>();
		for (String path : paths) {
			PhotoInfo photo = new PhotoInfo();
			photo.setPath_absolute(path);
			photos.add(photo);
		}
		// Each path becomes a PhotoInfo with only its absolute path set, and the list goes into
		// the photoNames extra as a Serializable, which ArrayList is.
		EditMoodActivity2 editor = (EditMoodActivity2) Screens.open(
				new Intent(app, EditMoodActivity2.class).putExtra("photoNames", (Serializable) photos));
		Screens.settleRequests();
		return editor;
	}

	/** Taps sticker number position of the panel's row (a sticker set). */
	private static void sticker(Activity editor, int row, int position) throws Exception {
		// row picks a sticker set in the panel's list. Its view is built fresh from the adapter
		// with no recycled view, and the grid inside it gets the click at position, with position
		// also passed as the id.
		ListView sets = (ListView) editor.findViewById(R.id.issue_listview_content_image);
		((GridView) sets.getAdapter().getView(row, null, sets).findViewById(R.id.editPicThemeAdp_gridview))
				.performItemClick(null, position, position);
		Screens.settleRequests();
	}

	/** Taps the photo, then one of the two tag buttons of the dialog it opens. */
	private static void tag(Activity editor, int button) throws Exception {
		editor.findViewById(R.id.ImageView_image).performClick();
		Screens.settle();
		// The dialog is read after settling, so it must be the one the photo tap opened; button is
		// a view id inside it.
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
		Screens.settle();
	}

	/**
	 * Sends a down and an up at (5, 5) in the view's own coordinates with the given event times.
	 * Callers pass a 100 ms gap so the pair reads as a short tap.
	 */
	private static void touch(View view, long down, long up) {
		view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(down, up, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void aFilterStickersTextAndTagsGoIntoThePublishedPictures() throws Exception {
		// The first photo is 300 wide and 400 high, the second 400 by 300; these sizes give the
		// ratios checked at the end.
		String first = Photos.add("DCIM", "a.jpg", 300, 400, Photos.color(0));
		String second = Photos.add("DCIM", "b.jpg", 400, 300, Photos.color(1));
		EditMoodActivity2 editor = editor(first, second);
		assertEquals(2, BitmapArrayList.tempSelectBitmap.size());
		// item is the first photo's entry. All edits below land on it, because the first photo
		// stays current until the thumbnail tap near the end.
		ImageItem item = BitmapArrayList.tempSelectBitmap.get(0);

		// The filter panel's fourth child is tapped. The item then records its filter id and holds
		// a filtered bitmap as wide as the original.
		editor.findViewById(R.id.issue_right_imageview_filter).performClick();
		Screens.settle();
		((ViewGroup) editor.findViewById(R.id.images_layout)).getChildAt(3).performClick();
		assertEquals("Earlybird", item.getFilterId());
		assertEquals(item.getBitmap().getWidth(), item.getFilterBitmap().getWidth());

		Screens.settle();
		editor.findViewById(R.id.issue_right_imageview_image).performClick();
		Screens.settleRequests();
		// Set 0, position 1 adds the image sticker that is published first.
		sticker(editor, 0, 1);
		assertEquals("302", item.getMySinglePointImageView().get(0).getPasterDetailId());
		// A sticker taken off again by its delete handle is not published.
		sticker(editor, 0, 0);
		// The second sticker, index 1 of the item's sticker views, is pressed at x = width / 3 and
		// y = (height - width / 3) / 2, both computed from its own size.
		View removed = item.getMySinglePointImageView().get(1);
		float side = removed.getWidth() / 3f;
		long tap = SystemClock.uptimeMillis();
		removed.dispatchTouchEvent(MotionEvent.obtain(tap, tap, MotionEvent.ACTION_DOWN, side, (removed.getHeight() - side) / 2, 0));
		removed.dispatchTouchEvent(MotionEvent.obtain(tap, tap + 100, MotionEvent.ACTION_UP, side, (removed.getHeight() - side) / 2, 0));
		Screens.settle();
		// Set 1 holds the text sticker; choosing it fills the item's single text view and its text
		// number.
		sticker(editor, 1, 0);
		View text = item.getMySinglePointTextView2();
		assertEquals("311", item.getTextViewNumber());
		// A short tap on the text sticker asks for its words.
		long now = SystemClock.uptimeMillis();
		touch(text, now, now + 100);
		Screens.settle();
		// The input screen is started with the sticker's current words in result. The test opens
		// it, types and sends, then hands its result back to the editor, which stores the new
		// words on the item.
		Intent input = Screens.started(InputActivity.class);
		assertEquals("今天也要开心", input.getStringExtra("result"));
		Activity words = Screens.open(input);
		shadowOf(words).setCurrentFocus(words.getWindow().getDecorView().findFocus());
		((EditText) words.findViewById(R.id.edittext)).setText("宝宝一岁啦");
		words.findViewById(R.id.button_send).performClick();
		Screens.returnResult(editor, input, words);
		Screens.settle();
		assertEquals("宝宝一岁啦", item.getTextResult());

		tag(editor, R.id.labeAllAct_image1);
		// Expression cell 2 is picked in both rounds; only the second round also has text, and
		// only that round yields a mood tag.
		Dialog mood = ShadowDialog.getLatestDialog();
		((GridView) mood.findViewById(R.id.nifty_mood_expressions)).performItemClick(null, 2, 2);
		// An empty mood adds no tag.
		mood.findViewById(com.gitonway.lee.niftymodaldialogeffects.lib.R.id.button1).performClick();
		Screens.settle();
		assertEquals(0, item.getMoodTvS().size());
		tag(editor, R.id.labeAllAct_image1);
		mood = ShadowDialog.getLatestDialog();
		((GridView) mood.findViewById(R.id.nifty_mood_expressions)).performItemClick(null, 2, 2);
		((EditText) mood.findViewById(R.id.nifty_mood_text)).setText("好开心");
		mood.findViewById(com.gitonway.lee.niftymodaldialogeffects.lib.R.id.button1).performClick();
		Screens.settle();
		assertEquals("好开心", item.getMoodTvS().get(0).getText());

		tag(editor, R.id.labeAllAct_image2);
		// The second tag button starts the brand list. Picking the row by its name and returning
		// the result gives the item a brand tag with id 2.
		Intent brands = Screens.started(BrandTypeDetailListActivity.class);
		Activity brandList = Screens.open(brands);
		shadowOf(brandList).setCurrentFocus(brandList.getWindow().getDecorView().findFocus());
		Screens.settleRequests();
		ListView list = (ListView) brandList.findViewById(R.id.country_lvcountry);
		Screens.tapRow(list, Screens.row(list, "贝因美"));
		Screens.returnResult(editor, brands, brandList);
		Screens.settle();
		assertEquals("2", item.getMyTvS().get(0).getBrandId());

		// The second photo keeps its own (no) edits.
		((AdapterView<?>) editor.findViewById(R.id.title_gridView)).performItemClick(null, 1, 1);
		Screens.settle();
		// The right title button publishes: it starts EditReleaseActivity and fills
		// vWebMultiUserImageBeans with one entry per photo, in photo order.
		editor.findViewById(R.id.title_textview_right).performClick();
		Screens.settleRequests();
		assertTrue(Screens.started(EditReleaseActivity.class) != null);
		assertEquals(2, app.vWebMultiUserImageBeans.size());
		WebMultiUserImageBean edited = app.vWebMultiUserImageBeans.get(0).getWebMultiUserImageBean();
		assertEquals("Earlybird", edited.getFilterType());
		assertEquals("302", edited.getWebImagePaster().get(0).getPasterDetailId());
		assertEquals("311", edited.getWebImagePaster().get(1).getPasterDetailId());
		// The sticker removed by its handle is gone, so two pasters remain: the first image
		// sticker and the text sticker.
		assertEquals(2, edited.getWebImagePaster().size());
		// As the post sends it.
		assertTrue(new Gson().toJson(edited.getWebImageBrand()).contains("\"brandDetailId\":\"2\""));
		assertEquals("好开心", edited.getWebImageMood().get(0).getMoodContent());
		// The expression cell at position 2 is published as 3.
		assertEquals(3, edited.getWebImageMood().get(0).getExpression());
		float x = edited.getWebImageMood().get(0).getPercentX();
		// The mood tag's x position must lie between 0 and 100 inclusive.
		assertTrue(String.valueOf(x), x >= 0 && x <= 100);
		// The ratio is width over height: 300 / 400 = 0.75 here, and 400 / 300 ≈ 1.33 for the
		// second photo below.
		assertEquals(0.75, edited.getImageRatio(), 0.01);
		Bitmap upload = app.vWebMultiUserImageBeans.get(0).getBitmap();
		// The upload bitmap and the shown bitmap must have the same width.
		assertEquals(upload.getWidth(), app.vWebMultiUserImageBeans.get(0).getBitmapShow().getWidth());
		WebMultiUserImageBean plain = app.vWebMultiUserImageBeans.get(1).getWebMultiUserImageBean();
		assertEquals("Normal", plain.getFilterType());
		assertEquals(0, plain.getWebImagePaster().size());
		assertEquals(0, plain.getWebImageBrand().size());
		assertEquals(4 / 3.0, plain.getImageRatio(), 0.01);
	}

	@Test
	public void anOversizedPhotoIsCroppedBeforeItCanBeEditedOrPublished() throws Exception {
		// A 200 by 500 photo is beyond what the editor accepts uncropped. Opening it flags the
		// item as not legal and starts the cropper with isMessage set.
		String tall = Photos.add("DCIM", "tall.jpg", 200, 500, Photos.color(2));
		EditMoodActivity2 editor = editor(tall);
		Intent crop = Screens.started(CropImageActivity3.class);
		assertTrue(crop.getBooleanExtra("isMessage", false));
		assertFalse(BitmapArrayList.tempSelectBitmap.get(0).getIsLegal());
		// While the item is not legal, the filter button only shows a toast, and the publish
		// button starts nothing.
		editor.findViewById(R.id.issue_right_imageview_filter).performClick();
		assertEquals("图片尺寸超出范围,请先裁剪~", ShadowToast.getTextOfLatestToast());
		Screens.settle();
		editor.findViewById(R.id.title_textview_right).performClick();
		Screens.settleRequests();
		assertNull(Screens.started(EditReleaseActivity.class));

		Activity cropper = Screens.open(crop);
		Screens.settle();
		// The cropper opens with the 9:16 option checked, and its next button ends it with result
		// code 8. Once that result reaches the editor, the item is legal and its height over width
		// is within 0.02 of 16 / 9.
		assertTrue(((android.widget.RadioButton) cropper.findViewById(R.id.radio_button916)).isChecked());
		cropper.findViewById(R.id.crop_next).performClick();
		assertEquals(8, shadowOf(cropper).getResultCode());
		Screens.returnResult(editor, crop, cropper);
		Screens.settle();
		ImageItem item = BitmapArrayList.tempSelectBitmap.get(0);
		assertTrue(item.getIsLegal());
		assertEquals(16 / 9.0, (double) item.getbHeight() / item.getbWidth(), 0.02);
		editor.findViewById(R.id.title_textview_right).performClick();
		Screens.settleRequests();
		assertTrue(Screens.started(EditReleaseActivity.class) != null);
	}

	@Test
	public void morePhotosComeFromThePickerAndAFrameGoesAroundAPhoto() throws Exception {
		String first = Photos.add("DCIM", "a.jpg", 300, 300, Photos.color(0));
		EditMoodActivity2 editor = editor(first);
		AdapterView<?> thumbnails = (AdapterView<?>) editor.findViewById(R.id.title_gridView);
		// One photo and the add cell; the last photo cannot be removed.
		assertEquals(2, thumbnails.getCount());
		// The listener is called directly with a null view; position 0 is the only photo, so
		// removal is refused with a toast.
		thumbnails.getOnItemLongClickListener().onItemLongClick(thumbnails, null, 0, 0);
		assertEquals("不能删除,至少保留一张图片", ShadowToast.getTextOfLatestToast());

		String second = Photos.add("DCIM", "b.jpg", 400, 300, Photos.color(1));
		// Position 1 is the add cell, which starts EditSelectPhotoActivity with count 1.
		thumbnails.performItemClick(null, 1, 1);
		Intent more = Screens.started(EditSelectPhotoActivity.class);
		assertEquals(1, more.getIntExtra("count", 0));
		Activity picker = Screens.open(more);
		Screens.settle();
		// Choosing the first folder and its first photo, then next, ends the picker with result
		// code 7. Once that result is returned, the new photo is appended after the first and the
		// grid grows to three cells.
		Screens.tapRow((ListView) picker.findViewById(R.id.photo_folder_listview), 0);
		Screens.settle();
		((GridView) picker.findViewById(R.id.photo_gridview)).performItemClick(null, 0, 0);
		Screens.settle();
		picker.findViewById(R.id.title_head_next).performClick();
		assertEquals(7, shadowOf(picker).getResultCode());
		Screens.returnResult(editor, more, picker);
		Screens.settleRequests();
		assertEquals(2, BitmapArrayList.tempSelectBitmap.size());
		assertEquals(second, BitmapArrayList.tempSelectBitmap.get(1).getImagePath());
		assertEquals(3, thumbnails.getCount());

		// The frame button starts PipDetailActivity with imageNumber 1, and its grid offers two
		// frames.
		editor.findViewById(R.id.issue_right_imageview_pip).performClick();
		Intent pip = Screens.started(PipDetailActivity.class);
		assertEquals(1, pip.getIntExtra("imageNumber", -1));
		Activity frames = Screens.open(pip);
		Screens.settleRequests();
		GridView grid = (GridView) frames.findViewById(R.id.pip_gridview);
		assertEquals(2, grid.getCount());
		grid.performItemClick(null, 0, 0);
		Screens.settleRequests();
		Screens.settle();
		// After the first frame is chosen, the shown picture is as wide as that frame's image
		// fetched through BitmapUtil.getUrlBitmap.
		Bitmap framed = ((BitmapDrawable) ((ImageView) frames.findViewById(R.id.pip_iv)).getDrawable()).getBitmap();
		Bitmap frame = com.minelio.util.BitmapUtil.getUrlBitmap("http://img.photoshare.example/white.png");
		assertEquals(frame.getWidth(), framed.getWidth());
	}
}
