/*
 * Drives SetupActivity and SetupMessageActivity under Robolectric and checks each switch on screen
 * and in the login config that ComUtilities saves. Each test starts from a reset process and a
 * newly registered user. The cache test fills the afinalCache directory through FinalBitmap and
 * then walks the clear-cache dialog. The notification test reads JPush's static builder map to see
 * the defaults each tap leaves. It then runs LoadingActivity to show that the splash rebuilds the
 * builder from the saved settings.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.minelio.testing.Requests;
import com.minelio.testing.Screens;
import com.minelio.util.ComUtilities;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The save-photos switch, clearing the picture cache, and the notification settings. */
@RunWith(RobolectricTestRunner.class)
public class SetupTest {
	private Application app;

	@Before
	public void startBackend() throws Exception {
		backend.BackendServer.start();
		Screens.newProcess();
		app = RuntimeEnvironment.getApplication();
		Requests.register(app, "设置妈妈");
	}

	@Test
	public void theSavePhotosSwitchIsKept() throws Exception {
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
		CheckBox save = (CheckBox) setup.findViewById(R.id.setup_account_savepic_cb);
		assertFalse(save.isChecked());
		save.performClick();
		assertTrue(ComUtilities.getLoginConfig(app).isSavePic());
		// A second activity instance reads the stored value, so a checked box here shows that the
		// setting outlived the view that set it.
		setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
		save = (CheckBox) setup.findViewById(R.id.setup_account_savepic_cb);
		assertTrue(save.isChecked());
		save.performClick();
		assertFalse(ComUtilities.getLoginConfig(app).isSavePic());
	}

	@Test
	public void clearingTheCacheEmptiesThePictureCacheOnlyWhenConfirmed() throws Exception {
		FinalBitmap.create(app).display(new ImageView(app), "http://img.photoshare.example/pink.png");
		File cache = new File(app.getCacheDir(), "afinalCache");
		// The download and the disk write are asynchronous, so this settles up to 10 times until
		// one file appears.
		for (int i = 0; i < 10 && cached(cache) == 0; i++) {
			Screens.settle();
		}
		assertEquals(1, cached(cache));
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();

		Screens.click(setup.findViewById(R.id.setup_local_setup_piccache));
		assertTrue(Screens.dialog().contains("是否确定清除缓存？"));
		// The first dialog path must leave the cached file in place; only the second path below
		// removes it.
		Screens.tapDialog("取消");
		assertEquals(1, cached(cache));

		Screens.click(setup.findViewById(R.id.setup_local_setup_piccache));
		Screens.tapDialog("确定");
		// The progress dialog must still show right after confirming; two settles let the clearing
		// finish, after which no dialog remains and the directory holds 0 files.
		assertTrue(Screens.dialog().toString(), Screens.dialog().contains("正在清除"));
		Screens.settle();
		Screens.settle();
		assertTrue(Screens.dialog().isEmpty());
		assertEquals(0, cached(cache));
	}

	@Test
	public void soundVibrationAndQuietTimeAreKeptAndSetUpJPush() throws Exception {
		SetupActivity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
		// Drains earlier intents, so the started call below sees only what the notice item opens.
		Screens.started();
		Screens.click(setup.findViewById(R.id.setup_local_setup_notic));
		Intent open = Screens.started(SetupMessageActivity.class);
		Activity screen = Screens.open(open);
		assertFalse(box(screen, R.id.setup_message_sound_cb).isChecked());

		box(screen, R.id.setup_message_sound_cb).performClick();
		// Each click rebuilds builder 1: sound on gives DEFAULT_SOUND, and zd then ORs in
		// DEFAULT_VIBRATE. Turning sound off and time on leaves only DEFAULT_VIBRATE, so the time
		// box does not change the defaults.
		assertEquals(Notification.DEFAULT_SOUND, builder().notificationDefaults);
		box(screen, R.id.setup_message_zd_cb).performClick();
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, builder().notificationDefaults);
		box(screen, R.id.setup_message_sound_cb).performClick();
		box(screen, R.id.setup_message_time_cb).performClick();
		assertEquals(Notification.DEFAULT_VIBRATE, builder().notificationDefaults);
		assertFalse(ComUtilities.getLoginConfig(app).isPushSound());
		assertTrue(ComUtilities.getLoginConfig(app).isPushZD() && ComUtilities.getLoginConfig(app).isPushTime());

		screen = Screens.open(open);
		assertFalse(box(screen, R.id.setup_message_sound_cb).isChecked());
		assertTrue(box(screen, R.id.setup_message_zd_cb).isChecked() && box(screen, R.id.setup_message_time_cb).isChecked());

		// The splash screen's JPush set-up reads the same settings.
		BasicPushNotificationBuilder before = builder();
		Robolectric.buildActivity(LoadingActivity.class).setup();
		// The identity check detects a new builder, because the defaults already equal
		// DEFAULT_VIBRATE before the splash runs.
		for (int i = 0; i < 10 && builder() == before; i++) {
			Screens.settle();
		}
		assertNotSame(before, builder());
		assertEquals(Notification.DEFAULT_VIBRATE, builder().notificationDefaults);
	}

	private static int cached(File dir) {
		// File.list returns null when the directory does not exist yet, which counts here as 0
		// files.
		String[] names = dir.list();
		return names == null ? 0 : names.length;
	}

	private static CheckBox box(Activity screen, int id) {
		return (CheckBox) screen.findViewById(id);
	}

	/** The notification style the JPush stand-in was given last (id 1). */
	private static BasicPushNotificationBuilder builder() {
		// get(1) is null until a builder with id 1 has been set.
		Map<Integer, BasicPushNotificationBuilder> builders = ReflectionHelpers.getStaticField(JPushInterface.class, "notificationBuilders");
		return builders.get(1);
	}
}
