/*
 * Walks a whole post from the main tabs' camera through the picker, the mood editor and the
 * publish screen. It then runs UploadPicService by hand and checks the home feed, the profile and
 * the share banner. The fields hold each screen and the intent that started it, so
 * Screens.returnResult can pass results back up the chain. openRelease reaches the publish screen
 * with two album photos and the given words. publish taps publish, finds the upload service
 * intent, closes the screens, and runs the service until it stops itself or five rounds pass.
 * Words carry System.nanoTime, so post() finds this run's post among any others the backend holds.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.minelio.app.MamiApplication;
import com.minelio.bean.HotUserImageBean;
import com.minelio.bean.SystemConfig;
import com.minelio.bitmaps.BitmapArrayList;
import com.minelio.bitmaps.ImageItem;
import com.minelio.service.UploadPicService;
import com.minelio.testing.Photos;
import com.minelio.testing.Requests;
import com.minelio.testing.Screens;
import com.minelio.util.ComUtilities;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.SinaShareContent;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Publishing a post: its words, topic and place, the upload, and the feeds that show it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Photos.ShadowMedia.class)
public class PublishTest {
	/**
	 * MamiApplication keeps what the upload sent, such as addUserImageListBean, imageId and
	 * vWebMultiUserImageBeans, for the checks.
	 */
	private MamiApplication app;
	private MainTabsActivity main;
	private Activity picker, editor, release;
	/**
	 * Each intent started the screen of the same rank on the line above; returnResult needs both.
	 */
	private Intent picking, editing, releasing;

	@Before
	public void setUp() throws Exception {
		backend.BackendServer.start();
		app = (MamiApplication) RuntimeEnvironment.getApplication();
		Photos.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BitmapArrayList.tempSelectBitmap = new ArrayList<ImageItem>();
		Screens.newProcess();
		Requests.register(app, "发布妈妈");
		// Both photos sit in one folder, so the picker lists a single album at row 0.
		Photos.add("DCIM", "a.jpg", 300, 400, Photos.color(0));
		Photos.add("DCIM", "b.jpg", 400, 300, Photos.color(1));
	}

	/** The main tabs' camera, two album photos, the editor's "next": the publish screen, with these words. */
	private void openRelease(String words) throws Exception {
		main = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		Screens.settle();
		// Drops earlier starts, so that the picker intent is the one read next.
		Screens.started();
		Screens.click(main.findViewById(R.id.main_tabs_camera_rl));
		picking = Screens.started(EditSelectPhotoActivity.class);
		picker = Screens.open(picking);
		Screens.settle();
		Screens.tapRow((ListView) picker.findViewById(R.id.photo_folder_listview), 0);
		Screens.settle();
		GridView photos = (GridView) picker.findViewById(R.id.photo_gridview);
		photos.performItemClick(null, 0, 0);
		photos.performItemClick(null, 1, 1);
		Screens.click(picker.findViewById(R.id.title_head_next));
		editing = Screens.started(EditMoodActivity2.class);
		editor = Screens.open(editing);
		// Lets the editor load the chosen photos before its right-hand title button is tapped.
		Screens.settleRequests();
		Screens.click(editor.findViewById(R.id.title_textview_right));
		Screens.settleRequests();
		releasing = Screens.started(EditReleaseActivity.class);
		release = Screens.open(releasing);
		((EditText) release.findViewById(R.id.release_content_ev)).setText(words);
	}

	/** Taps "publish"; the screens close back to the main tabs, and the upload service runs until it stops. */
	private void publish() throws Exception {
		Screens.click(release.findViewById(R.id.title_head_next));
		// Other services may be started first; the loop skips them until it reaches the upload
		// service.
		Intent uploading = shadowOf(app).getNextStartedService();
		while (!UploadPicService.class.getName().equals(uploading.getComponent().getClassName())) {
			uploading = shadowOf(app).getNextStartedService();
		}
		assertTrue(release.isFinishing());
		// Results go back from the publish screen to the editor, then from the editor to the
		// picker, so each screen closes in turn.
		Screens.returnResult(editor, releasing, release);
		Screens.returnResult(picker, editing, editor);
		Screens.settle();
		// The captured intent is delivered with startCommand, since no service runs on its own
		// here.
		UploadPicService service = Robolectric.buildService(UploadPicService.class, uploading).create().startCommand(0, 1).get();
		// Up to five rounds of requests, ending early once the service has stopped itself.
		for (int i = 0; i < 5 && !shadowOf(service).isStoppedBySelf(); i++) {
			Screens.settleRequests();
		}
		Screens.settle();
	}

	private View tab() {
		return main.getLocalActivityManager().getCurrentActivity().getWindow().getDecorView();
	}

	@Test
	public void aPostWithWordsAndATopicGoesUpAndShowsInTheFeeds() throws Exception {
		// nanoTime makes the words unique to this run.
		String words = "周末的早餐 " + System.nanoTime();
		openRelease(words);
		Screens.click(release.findViewById(R.id.release_label));
		Intent choosing = Screens.started(ActivityLabel.class);
		Activity topics = Screens.open(choosing);
		Screens.settleRequests();
		GridView labels = (GridView) topics.findViewById(R.id.labelAct_listview);
		// Item 1 of the topic grid is the topic that gets picked.
		assertEquals(Arrays.asList("周末去哪儿玩"), Screens.texts(labels.getAdapter().getView(1, null, labels)));
		labels.getAdapter().getView(1, null, labels).findViewById(R.id.item_layout).performClick();
		Screens.settle();
		Screens.returnResult(release, choosing, topics);
		assertEquals("周末去哪儿玩", ((TextView) release.findViewById(R.id.release_label_tv)).getText().toString());

		publish();
		// The friends feed of the home tab, with the upload's banner and the new post first.
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomePage1Activity);
		List<String> shown = Screens.texts(tab());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("发布成功，分享到", "微博", "微信", "朋友圈", "空间")));
		assertEquals(View.GONE, tab().findViewById(R.id.view_upload_share_pll).getVisibility());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("发布妈妈", "刚刚", "周末去哪儿玩")));
		// Her profile lists it.
		Screens.click(main.findViewById(R.id.main_tabs_personal_rl));
		Screens.settleRequests();
		HotUserImageBean post = post((AdapterView<?>) tab().findViewById(R.id.activity_other_user_info_lv), words);
		// The listed post has the id that the app kept after the upload, and both photos.
		assertEquals(app.imageId, post.getId());
		assertEquals(2, post.getWebMultiUserImageList().size());
	}

	@Test
	public void thePlaceIsTheOneChosenBeforeOrNone() throws Exception {
		// The phone knows where it is; the place search finds nothing near it.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(30.25);
		here.setLongitude(120.16);
		here.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		// The place of her last post.
		SystemConfig kept = ComUtilities.getSystemConfig(app);
		kept.setLatitude(30.26);
		kept.setLongitude(120.15);
		kept.setAddress("杭州市西湖区");
		kept.setDetailLocation("西湖公园");
		ComUtilities.saveSystemConfig(kept, app);
		String words = "湖边散步 " + System.nanoTime();
		openRelease(words);
		TextView place = (TextView) release.findViewById(R.id.release_location_tv);

		Screens.click(release.findViewById(R.id.release_location));
		Intent locating = Screens.started(LocationActivity.class);
		Activity where = Screens.open(locating);
		Screens.settle();
		// Nothing is found near the simulated location, so the screen toasts no_result and shows
		// the kept place.
		assertEquals(where.getString(R.string.no_result), ShadowToast.getTextOfLatestToast());
		assertTrue(Screens.texts(where.getWindow().getDecorView()).containsAll(Arrays.asList("西湖公园", "杭州市西湖区")));
		// The no-place option hands back a result that shows release_location_none.
		Screens.click(where.findViewById(R.id.location_no));
		Screens.returnResult(release, locating, where);
		assertEquals(where.getString(R.string.release_location_none), place.getText().toString());

		Screens.click(release.findViewById(R.id.release_location));
		locating = Screens.started(LocationActivity.class);
		where = Screens.open(locating);
		Screens.settle();
		// Choosing the kept place and then the only-self option of its dialog sets the place; the
		// post is sent with showLocation 2 for that choice.
		Screens.click(where.findViewById(R.id.location_history));
		assertTrue(Screens.tapDialog(where.getString(R.string.location_only_self)));
		Screens.returnResult(release, locating, where);
		assertEquals("西湖公园", place.getText().toString());

		publish();
		// As the post was sent.
		String sent = new Gson().toJson(app.addUserImageListBean);
		assertTrue(sent, sent.contains("\"detailLocation\":\"西湖公园\"") && sent.contains("\"showLocation\":2"));
		// Her profile has it with its place.
		Screens.click(main.findViewById(R.id.main_tabs_personal_rl));
		Screens.settleRequests();
		HotUserImageBean post = post((AdapterView<?>) tab().findViewById(R.id.activity_other_user_info_lv), words);
		assertEquals("西湖公园", post.getDetailLocation());
	}

	/** The upload banner shares the new post through the share template. */
	@Test
	public void theBannerSharesTheNewPost() throws Exception {
		openRelease("分享一下 " + System.nanoTime());
		publish();
		// Fetched with the app's package name; its shareContent field is read after each tap to
		// see which content type was handed over.
		Object platforms = UMServiceFactory.getUMSocialService("com.minelio.mami");
		tab().findViewById(R.id.view_upload_share_sina).performClick();
		Screens.settleRequests();
		// What the share stand-in was handed.
		Object shared = ReflectionHelpers.getField(platforms, "shareContent");
		assertTrue(shared instanceof SinaShareContent);
		assertEquals("我晒了宝宝的新照片，快来看看吧", ReflectionHelpers.getField(shared, "shareContent"));
		Bitmap picture = ReflectionHelpers.getField(ReflectionHelpers.getField(shared, "image"), "bitmap");
		// The shared image has the width of the first uploaded photo's bitmap.
		assertEquals(app.vWebMultiUserImageBeans.get(0).getBitmapShow().getWidth(), picture.getWidth());

		tab().findViewById(R.id.view_upload_share_qzone).performClick();
		Screens.settleRequests();
		shared = ReflectionHelpers.getField(platforms, "shareContent");
		assertTrue(shared instanceof QZoneShareContent);
		assertEquals("来看看我晒的宝宝", ReflectionHelpers.getField(shared, "title"));
		// The target link carries the new post's imageId.
		assertEquals("http://app.example/share/image.htm?imageId=" + app.imageId, ReflectionHelpers.getField(shared, "targetUrl"));
		tab().findViewById(R.id.view_upload_share_wechat).performClick();
		Screens.settleRequests();
		assertTrue(ReflectionHelpers.getField(platforms, "shareContent") instanceof WeiXinShareContent);
		tab().findViewById(R.id.view_upload_share_wechat_friend).performClick();
		Screens.settleRequests();
		assertTrue(ReflectionHelpers.getField(platforms, "shareContent") instanceof CircleShareContent);
		assertTrue(Screens.dialog().isEmpty());

		tab().findViewById(R.id.view_upload_share_close).performClick();
		Screens.settle();
		// The close button hides the whole banner.
		assertEquals(View.GONE, tab().findViewById(R.id.view_upload_share).getVisibility());
	}

	/** The row of the list that shows the post with these words. */
	private static HotUserImageBean post(AdapterView<?> list, String words) {
		// Rows that are not HotUserImageBean are skipped; with no match the search ends in an
		// AssertionError naming the words.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object row = list.getAdapter().getItem(i);
			if (row instanceof HotUserImageBean && words.equals(((HotUserImageBean) row).getComment())) {
				return (HotUserImageBean) row;
			}
		}
		throw new AssertionError("no post " + words);
	}
}
