/*
 * Tests ActivityEventDetail along two paths. The first is an advert intent on MainTabsActivity
 * (isGuanggao true, type 3, target 105) that leads to the event screen. There the test checks the
 * texts, opens a posted picture's detail, and checks that join opens the photo picker and stores
 * 105 as the application's activityId. The second starts the screen directly with an id the
 * backend has no event for, then expects the missing-event dialog and a login prompt on join.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.minelio.app.MamiApplication;
import com.minelio.testing.Requests;
import com.minelio.testing.Screens;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An event or advert in ActivityEventDetail, with the pictures posted to it. */
@RunWith(RobolectricTestRunner.class)
public class ActivityEventDetailTest {
	private Application app;

	@Before
	public void startBackend() {
		backend.BackendServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void anAdvertOpensItsEventWithItsPicturesAndTheJoinButton() throws Exception {
		Requests.login(app, "13800000004");
		Intent advert = new Intent(app, MainTabsActivity.class).putExtra("isGuanggao", true).putExtra("type", 3)
				.putExtra("target", "105");
		Robolectric.buildActivity(MainTabsActivity.class, advert).setup();
		Screens.settle();
		Intent opened = null;
		// Scans every intent MainTabsActivity started and keeps the last one aimed at
		// ActivityEventDetail.
		for (Intent i : Screens.started()) {
			if (ActivityEventDetail.class.getName().equals(i.getComponent().getClassName())) {
				opened = i;
			}
		}
		ActivityEventDetail event = (ActivityEventDetail) Screens.open(opened);
		Screens.settle();
		List<String> shown = Screens.texts(event.getWindow().getDecorView());
		assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("亲子运动会", "报名参加亲子运动会",
				"亲子运动会：拔河比赛", "亲子运动会：颁奖", "没有更多了")));
		RecyclerView pictures = (RecyclerView) event.findViewById(R.id.event_detail_rv);
		// Looks only at the RecyclerView's attached children and clicks the image of the one that
		// shows the given caption.
		for (int i = 0; i < pictures.getChildCount(); i++) {
			if (Screens.texts(pictures.getChildAt(i)).contains("亲子运动会：拔河比赛")) {
				pictures.getChildAt(i).findViewById(R.id.find_item_iv).performClick();
			}
		}
		assertEquals("208", Screens.started().get(0).getStringExtra("imageId"));
		// Both tests let 500 ms of real time pass before tapping join.
		Thread.sleep(500);
		event.findViewById(R.id.event_detail_join).performClick();
		assertEquals(EditSelectPhotoActivity.class.getName(), Screens.started().get(0).getComponent().getClassName());
		// Join stores the event id on the application singleton, where the picker's later steps
		// can read it.
		assertEquals("105", MamiApplication.getInstance().activityId);
	}

	@Test
	public void anUnknownEventSaysSoAndJoiningWithoutALoginAsksToLogIn() throws Exception {
		Requests.anonymous(app);
		ActivityEventDetail event = Robolectric.buildActivity(ActivityEventDetail.class,
				new Intent(app, ActivityEventDetail.class).putExtra("AdvertId", "999")).setup().get();
		Screens.settle();
		assertTrue(Screens.dialog().toString(), Screens.dialog().contains("活动不存在"));
		Thread.sleep(500);
		event.findViewById(R.id.event_detail_join).performClick();
		assertTrue(Screens.dialog().contains("登录后才能继续，现在去登录吗？"));
		// Without a login, join only raises the dialog and starts no activity.
		assertTrue(Screens.started().isEmpty());
	}
}
