/*
 * Checks that the main tabs send a location log only when a location is available. A first user
 * gets none even after the wait runs out. A second user, whose screen opens after a GPS location
 * is simulated, gets exactly one entry, with coordinates the backend stores as strings.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.minelio.testing.Requests;
import com.minelio.testing.Screens;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The main tabs take one fix through the AMap stand-in and send it with addLocationLog. */
@RunWith(RobolectricTestRunner.class)
public class LocationReportTest {
	private Application app;

	@Before
	public void startBackend() {
		backend.BackendServer.start();
		Screens.newProcess();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void theMainTabsReportTheFixAndNothingWithoutOne() throws Exception {
		String without = Requests.register(app, "无定位妈妈").getUserId();
		Robolectric.buildActivity(MainTabsActivity.class).setup();
		ShadowLooper.idleMainLooper(13, TimeUnit.SECONDS); // past the 12 s timeout
		Screens.settle();
		assertTrue(backend.BackendServer.locations(without).isEmpty());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.23);
		fix.setLongitude(121.47);
		fix.setTime(System.currentTimeMillis());
		// The location is set before the second screen is built, so its location request can
		// receive it; the first screen ran with none.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		String with = Requests.register(app, "定位妈妈").getUserId();
		Robolectric.buildActivity(MainTabsActivity.class).setup();
		// The report can take several rounds of pending work to arrive, so the backend is polled
		// for up to 10 settles until an entry appears.
		for (int i = 0; i < 10 && backend.BackendServer.locations(with).isEmpty(); i++) {
			Screens.settle();
		}
		List<Map<String, Object>> sent = backend.BackendServer.locations(with);
		assertEquals(1, sent.size());
		assertEquals("31.23", sent.get(0).get("latitude"));
		assertEquals("121.47", sent.get(0).get("longitude"));
	}
}
