/*
 * Opens the image detail screen in Robolectric against the test backend from several starting
 * points: the home feed, another user's profile grid, or an intent carrying only an image id. It
 * then checks what the screen shows and what it starts. Tests read texts from the window's decor
 * view, look at started intents through Screens.started, and read the result the detail sets when
 * it is closed with the back key. Some cases rely on posts the backend already holds under fixed
 * ids such as 201, 202 and 203, others on posts the test makes first. Zoom views for pictures and
 * for an avatar are covered, as is handing a place to an installed map app through the shadow
 * package manager.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.minelio.bean.HotUserImageBean;
import com.minelio.bean.LoginConfig;
import com.minelio.testing.Requests;
import com.minelio.testing.Screens;
import com.minelio.util.ComUtilities;
import com.minelio.view.HorizontialListView;
import com.minelio.view.Hllistview.HListView;
import com.minelio.view.photoview.PhotoView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The image detail, the zoom views of its pictures and of an avatar, and its place in a map app. */
@RunWith(RobolectricTestRunner.class)
public class DetailInfoTest {
	private Application app;

	@Before
	public void startBackend() {
		backend.BackendServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void aFeedRowShowsAtOnceThenTheFullDetail() throws Exception {
		Requests.register(app, "看图妈妈");
		MainTabsActivity main = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		Screens.settle();
		main.findViewById(R.id.main_tabs_pic_rl).performClick();
		Screens.settle();
		Activity home = main.getLocalActivityManager().getCurrentActivity();
		ListView feed = (ListView) home.findViewById(R.id.hot_fragment_lv);
		Screens.started();
		Screens.tapRow(feed, Screens.row(feed, "安安第一次笑出声"));
		Intent open = Screens.started().get(0);
		DetailInfoActivity detail = (DetailInfoActivity) Screens.open(open);
		// These texts are asserted before the screen is settled, so they must be shown straight
		// from the feed row's tap, before the detail request answers.
		assertTrue(Screens.texts(screen(detail)).containsAll(
				Arrays.asList("安安妈", "Aptamil", "开心", "晒晒宝宝的笑脸安安第一次笑出声", "上海市徐汇区")));

		// After settling comes the full detail: two praises, three comments with the reply
		// prefixed by its target, and six guessed images.
		Screens.settle();
		assertEquals("2", text(detail, R.id.del_info_body_praise_num));
		assertEquals(2, ((HorizontialListView) detail.findViewById(R.id.del_info_body_praise)).getAdapter().getCount());
		List<List<String>> comments = Screens.rows((ListView) detail.findViewById(R.id.del_info_comment_list));
		assertEquals(3, comments.size());
		assertTrue(comments.get(0).containsAll(Arrays.asList("果果妈", "好可爱！")));
		assertTrue(comments.get(1).containsAll(Arrays.asList("安安妈", "回复果果妈谢谢~")));
		assertEquals("豆豆妈", comments.get(2).get(0));
		HListView guess = (HListView) detail.findViewById(R.id.del_info_gv);
		assertEquals(6, guess.getAdapter().getCount());
		Screens.started();
		// Item 2 of the guess list opens the detail of that item's image id.
		guess.performItemClick(null, 2, 2);
		assertEquals(((HotUserImageBean) guess.getAdapter().getItem(2)).getId(), Screens.started().get(0).getStringExtra("imageId"));
		Spanned content = (Spanned) ((TextView) detail.findViewById(R.id.del_info_content)).getText();
		// The first clickable span in the content starts another detail screen.
		content.getSpans(0, content.length(), ClickableSpan.class)[0].onClick(null);
		assertEquals(DetailInfoActivity.class.getName(), Screens.started().get(0).getComponent().getClassName());

		// The back key finishes the screen with result code 10011 and the image's current state:
		// id 201, not praised by this user, two praises, attentioType 1, and poster id 2.
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(detail.isFinishing());
		assertEquals(10011, shadowOf(detail).getResultCode());
		Intent result = shadowOf(detail).getResultIntent();
		assertEquals("201", result.getStringExtra("imageId"));
		assertFalse(result.getBooleanExtra("isPraise", true));
		assertEquals(2, result.getIntExtra("praiseNum", 0));
		assertEquals(1, result.getIntExtra("attentioType", 0));
		assertEquals("2", result.getStringExtra("userLoginId"));
	}

	@Test
	public void aProfileGridSwipesToTheNeighboursAndTakesBackPraiseAndFollow() throws Exception {
		LoginConfig poster = Requests.register(app, "晒图妈妈");
		Requests.post(poster, "宝宝第一天", "red.png");
		Requests.post(poster, "宝宝第二天", "blue.png");
		Requests.register(app, "路过妈妈");
		Intent toProfile = new Intent(app, OtherUserInfoActivity.class).putExtra("otherId", poster.getUserId());
		OtherUserInfoActivity profile = Robolectric.buildActivity(OtherUserInfoActivity.class, toProfile).setup().get();
		Screens.settle();
		AdapterView<?> grid = (AdapterView<?>) profile.findViewById(R.id.activity_other_user_info_lv);
		Screens.started();
		// Grid position 1 is the newer post, 宝宝第二天, which is the one the detail opens on.
		grid.performItemClick(null, 1, 0);
		Intent open = Screens.started().get(0);
		DetailInfoActivity detail = (DetailInfoActivity) Screens.open(open);
		Screens.settle();
		assertTrue(Screens.texts(screen(detail)).contains("宝宝第二天"));

		View picture = detail.findViewById(R.id.vPager_imageView);
		// Dragging left from x 300 to x 100 moves to the older post. A second left drag stays
		// there because the poster has no further post, and a right drag returns to the newer one.
		swipe(picture, 300, 100);
		assertTrue(Screens.texts(screen(detail)).contains("宝宝第一天"));
		swipe(picture, 300, 100);
		assertTrue(Screens.texts(screen(detail)).contains("宝宝第一天"));
		swipe(picture, 100, 300);
		assertTrue(Screens.texts(screen(detail)).contains("宝宝第二天"));

		// Praise and follow are applied to the newer post: the praise count becomes 1, and the
		// follow icon switches to the followed drawable.
		Screens.click(detail.findViewById(R.id.del_info_good_btn1));
		Screens.settle();
		Screens.click(detail.findViewById(R.id.del_info_attention_iv));
		Screens.settle();
		assertEquals("1", text(detail, R.id.del_info_body_praise_num));
		assertEquals(R.drawable.hot_item_attentioned, drawn(detail, R.id.del_info_attention_iv));
		detail.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Handing the detail's result to the profile updates its grid and header: item 1, the
		// newer post, becomes praised, item 2 does not, and the profile's follow icon shows
		// followed.
		Screens.returnResult(profile, open, detail);
		assertTrue(((HotUserImageBean) grid.getAdapter().getItem(1)).isPraiseStatus());
		assertFalse(((HotUserImageBean) grid.getAdapter().getItem(2)).isPraiseStatus());
		assertEquals(R.drawable.gerenzhuye_yiguanzhu_all, drawn(profile, R.id.activity_other_user_info_attention_iv));
	}

	@Test
	public void aTagLinksToItsListAndAPostWithoutWordsOrTagsStillShowsItsTimeAndPicture() throws Exception {
		// A post with empty words, made first so that the detail can be opened by its id.
		String bareImage = Requests.post(Requests.register(app, "只发图妈妈"), "", "purple.png");
		Requests.register(app, "看标签妈妈");
		// Image 203 is one of the backend's fixed posts, and its text begins with a tag.
		DetailInfoActivity tagged = open("203");
		Spanned content = (Spanned) ((TextView) tagged.findViewById(R.id.del_info_content)).getText();
		assertEquals("#亲子游#周末带豆豆去公园", content.toString());
		Screens.started();
		// The tag span opens TagActivity with the tag's id and name.
		content.getSpans(0, content.length(), ClickableSpan.class)[0].onClick(null);
		Intent tagList = Screens.started().get(0);
		assertEquals(TagActivity.class.getName(), tagList.getComponent().getClassName());
		assertEquals(Arrays.asList("4", "亲子游"), Arrays.asList(tagList.getStringExtra("tagDetailId"), tagList.getStringExtra("tagDetailName")));

		DetailInfoActivity bare = open(bareImage);
		// With no words and no tags the content is empty, yet the time, picture and follow button
		// still show; the just-made post gets the newest time text.
		assertEquals("", text(bare, R.id.del_info_content));
		assertEquals("刚刚", text(bare, R.id.del_info_time));
		assertEquals(View.VISIBLE, bare.findViewById(R.id.vPager_imageView).getVisibility());
		assertEquals(View.VISIBLE, bare.findViewById(R.id.del_info_attention_iv).getVisibility());
	}

	@Test
	public void aDeletedImageAndAnExpiredLoginShowTheirDialogs() throws Exception {
		LoginConfig me = Requests.register(app, "迟到妈妈");
		// An id with no image behind it gives the deleted-image dialog.
		open("999999");
		assertTrue(Screens.dialog().toString(), Screens.dialog().contains("图片不存在或已删除"));
		// A stored token that the backend does not accept gives the login-expired dialog instead
		// of the detail.
		me.setToken("expired");
		ComUtilities.saveLoginConfig(me, app);
		open("201");
		assertTrue(Screens.dialog().toString(), Screens.dialog().contains(app.getString(R.string.login_token_error)));
	}

	@Test
	public void thePicturesAndAnAvatarOpenFullScreen() throws Exception {
		Requests.register(app, "放大妈妈");
		// Image 202 has two pictures, so the pager and the thumbnail strip each hold two items.
		DetailInfoActivity detail = open("202");
		ViewPager pager = (ViewPager) detail.findViewById(R.id.vPager);
		HorizontialListView thumbnails = (HorizontialListView) detail.findViewById(R.id.del_info_head_pic_list);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(2, thumbnails.getAdapter().getCount());
		// Tapping thumbnail 1 moves the pager to page 1. Tapping that page starts the zoom view
		// with imagePosition 1, where the zoom pager opens on page 1 of 2.
		thumbnails.performItemClick(null, 1, 1);
		assertEquals(1, pager.getCurrentItem());
		Screens.started();
		pager.getChildAt(1).performClick();
		ShadowLooper.idleMainLooper();
		Intent zoom = Screens.started().get(0);
		assertEquals(1, zoom.getIntExtra("imagePosition", 0));
		Activity photos = Screens.open(zoom);
		ViewPager photoPager = (ViewPager) photos.findViewById(R.id.view_pager);
		assertEquals(2, photoPager.getAdapter().getCount());
		assertEquals(1, photoPager.getCurrentItem());
		// A tap on the photo closes the zoom view.
		tapPhoto(photoPager);
		assertTrue(photos.isFinishing());

		Intent toProfile = new Intent(app, OtherUserInfoActivity.class).putExtra("otherId", "3");
		Activity profile = Robolectric.buildActivity(OtherUserInfoActivity.class, toProfile).setup().get();
		Screens.settle();
		Screens.started();
		// The avatar on a profile opens DragImageActivity2 with the user's picture as the single
		// URL, shown in a one-page pager.
		Screens.click(profile.findViewById(R.id.activity_other_user_info_head_pic));
		Intent avatar = Screens.started().get(0);
		assertEquals(DragImageActivity2.class.getName(), avatar.getComponent().getClassName());
		assertTrue(avatar.getStringExtra("imageUrls").contains("http://img.photoshare.example/green.png"));
		Activity big = Screens.open(avatar);
		ViewPager one = (ViewPager) big.findViewById(R.id.view_pager);
		assertEquals(1, one.getAdapter().getCount());
		tapPhoto(one);
		assertTrue(big.isFinishing());
	}

	@Test
	public void thePlaceOpensTheMapAppThatIsInstalled() throws Exception {
		Requests.register(app, "找地方妈妈");
		// Image 203 carries a place; with no map app installed, clicking it starts nothing.
		DetailInfoActivity detail = open("203");
		View place = detail.findViewById(R.id.del_info_detailLocation);
		Screens.started();
		Screens.click(place);
		assertTrue(Screens.started().isEmpty());

		// Once the first map package is installed, the click starts that app with a marker URI
		// holding latitude 39.93, longitude 116.45, and the place name as both title and content.
		install("com.baidu.BaiduMap");
		Screens.click(place);
		Intent baidu = Screens.started().get(0);
		assertEquals("com.baidu.BaiduMap", baidu.getPackage());
		assertEquals("bdapp://map/marker?location=39.93,116.45&title=北京市朝阳区&content=北京市朝阳区&src=com.minelio.mami",
				baidu.getData().toString());

		// With the second package installed as well, the click uses that app's URI instead, so it
		// is chosen over the first when both are present.
		install("com.autonavi.minimap");
		Screens.click(place);
		assertEquals("androidamap://viewMap?sourceApplication=com.minelio.mami&poiname=北京市朝阳区&lat=39.93&lon=116.45&dev=1",
				Screens.started().get(0).getData().toString());
	}

	/** The detail as a notice or a push opens it: the image id alone. */
	private DetailInfoActivity open(String image) throws Exception {
		Intent intent = new Intent(app, DetailInfoActivity.class).putExtra("imageId", image);
		DetailInfoActivity detail = Robolectric.buildActivity(DetailInfoActivity.class, intent).setup().get();
		// Settling lets the detail request answer before the screen is handed back.
		Screens.settle();
		return detail;
	}

	/**
	 * Adds a package with a versionName to the shadow package manager, so queries for it find it
	 * installed.
	 */
	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.versionName = "1.0";
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** A finger moving across the picture from x to x. */
	private static void swipe(View view, float from, float to) throws InterruptedException {
		// A down event at from and an up event at to, 100 ms later on the same y of 100, with no
		// moves in between. Afterwards started() is read, so intents from the swipe do not reach
		// the next get(0).
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, from, 100, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, to, 100, 0));
		Screens.settle();
		Screens.started();
	}

	/** Taps the photo on the shown page of a zoom view. */
	private static void tapPhoto(ViewPager pager) {
		// The tap goes straight to the PhotoView's listener at its centre, on child 0 of the
		// pager, and the main looper is then run so that what the tap posts takes effect.
		PhotoView photo = (PhotoView) pager.getChildAt(0);
		photo.getOnPhotoTapListener().onPhotoTap(photo, 0.5f, 0.5f);
		ShadowLooper.idleMainLooper();
	}

	private static View screen(Activity activity) {
		return activity.getWindow().getDecorView();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int drawn(Activity activity, int id) {
		// Gives the resource id the ImageView's drawable was made from, for comparison with
		// R.drawable ids.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
