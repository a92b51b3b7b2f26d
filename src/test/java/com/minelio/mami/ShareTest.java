/*
 * Opens DetailInfoActivity for an image id, taps share and follows the intent that share starts.
 * It checks the extras, the server's share count, the bitmap stored on MamiApplication and the
 * platform result. The shareImage flag in the saved system config decides whether ShareImgActivity
 * or ShareActivity opens; the second test sets it to false before opening the detail. The open and
 * share helpers settle the looper so that requests and picture drawing finish before anything is
 * asserted.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.minelio.app.MamiApplication;
import com.minelio.bean.LoginConfig;
import com.minelio.testing.Requests;
import com.minelio.testing.Screens;
import com.minelio.util.BitmapUtil;
import com.minelio.util.ComUtilities;
import com.minelio.view.HorizontialListView;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sharing an image from its detail, the picture with its watermark, the report and the share screens. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private Application app;

	@Before
	public void startBackend() {
		backend.BackendServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void theShownPictureIsSharedWithTheWatermarkAsAPicture() throws Exception {
		Requests.register(app, "分享图妈妈");
		// Read before sharing, so the assert below can require exactly one more share recorded on
		// the server.
		int shares = backend.BackendServer.shareCount("202");
		DetailInfoActivity detail = open("202");
		((HorizontialListView) detail.findViewById(R.id.del_info_head_pic_list)).performItemClick(null, 1, 1);
		Intent share = share(detail);
		assertEquals(ShareImgActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(Arrays.asList("202", "orange.png", "果果妈", "http://img.photoshare.example/green.png"),
				Arrays.asList(share.getStringExtra("imageId"), share.getStringExtra("image"), share.getStringExtra("username"),
						share.getStringExtra("userHead")));
		assertEquals(shares + 1, backend.BackendServer.shareCount("202"));
		Bitmap picture = ((MamiApplication) app).shareBitmap;
		// The expected colour comes from the seed image as BitmapUtil downloads it, so the check
		// holds no fixed colour value.
		assertEquals(seedColour("red.png"), picture.getPixel(0, 0));
		// The watermark (120 px) goes in the bottom-right corner at its size on a screen-wide picture; Robolectric's
		// legacy canvas records a scaled drawing instead of painting it.
		int mark = Math.round(120f * picture.getWidth() / Resources.getSystem().getDisplayMetrics().widthPixels);
		int at = picture.getWidth() - mark;
		assertTrue(shadowOf(picture).getDescription().endsWith("at (" + at + "," + at + ") with height=" + mark + " and width=" + mark));

		Activity screen = Screens.open(share);
		assertTrue(Screens.texts(screen.getWindow().getDecorView()).containsAll(Arrays.asList("果果妈", "微信好友", "新浪微博")));
		// assertSame requires the share screen to show the very bitmap object stored on the
		// application.
		assertSame(picture, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.share_img)).getDrawable()).getBitmap());
		Screens.click(screen.findViewById(R.id.share_wechat));
		Screens.settle();
		assertEquals("WEIXIN平台分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals(10021, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void withoutPictureSharingTheTemplateLinksTheImage() throws Exception {
		LoginConfig me = Requests.register(app, "分享链接妈妈");
		// Edits the stored system-config JSON text so that shareImage is false; the detail opened
		// after this must then start ShareActivity.
		me.setSystemConfigBean(me.getSystemConfigBean().replace("\"shareImage\":true", "\"shareImage\":false"));
		ComUtilities.saveLoginConfig(me, app);
		DetailInfoActivity detail = open("203");
		Intent share = share(detail);
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		Activity screen = Screens.open(share);
		Screens.click(screen.findViewById(R.id.share_cancel));
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());

		// A fresh screen from the same intent, since the first one finished on cancel.
		screen = Screens.open(share);
		Screens.click(screen.findViewById(R.id.share_qq));
		Screens.settle();
		assertEquals("QQ平台分享成功", ShadowToast.getTextOfLatestToast());
		assertEquals(10021, shadowOf(screen).getResultCode());
	}

	/** The colour of a seed picture as the image host serves it. */
	private static int seedColour(String name) throws Exception {
		return BitmapUtil.getUrlBitmap("http://img.photoshare.example/" + name).getPixel(0, 0);
	}

	private DetailInfoActivity open(String image) throws Exception {
		Intent intent = new Intent(app, DetailInfoActivity.class).putExtra("imageId", image);
		DetailInfoActivity detail = Robolectric.buildActivity(DetailInfoActivity.class, intent).setup().get();
		Screens.settle();
		return detail;
	}

	/** Taps share and waits for the picture to be made; the share screen it opened. */
	private static Intent share(DetailInfoActivity detail) throws Exception {
		// Empties the record of started activities so the loop returns only what the share tap
		// starts.
		Screens.started();
		Screens.click(detail.findViewById(R.id.del_info_share_btn1));
		// Polls up to 10 settles, because the intent starts only once the picture is made. The
		// first started intent is returned; none after 10 rounds fails the test.
		for (int i = 0; i < 10; i++) {
			Screens.settle();
			List<Intent> started = Screens.started();
			if (!started.isEmpty()) {
				return started.get(0);
			}
		}
		throw new AssertionError("no share screen");
	}
}
