/*
 * Stand-in for the AMap location SDK (com.amap.api.location.LocationManagerProxy), which Maven
 * Central does not serve. A plain stand-in that lets the app's code run: the fix is the newest last
 * known location of Android's own LocationManager, where there is one; otherwise no fix comes.
 * There is no address look-up, so a fix carries no address or city.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationManagerProxy {

	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<AMapLocationListener> listeners = new ArrayList<AMapLocationListener>();

	private LocationManagerProxy(Context context) {
		this.context = context;
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	/**
	 * Delivers the newest last known location, if any, on the main thread, unless the listener is
	 * removed first. The provider name and the time and distance limits change nothing here.
	 */
	public void requestLocationUpdates(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		listeners.add(listener);
		final Location last = lastKnownLocation();
		if (last == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (listeners.contains(listener)) {
					listener.onLocationChanged(new AMapLocation(last, null, null));
				}
			}
		});
	}

	public void removeUpdates(AMapLocationListener listener) {
		listeners.remove(listener);
	}

	public void destory() {
		listeners.clear();
	}

	private Location lastKnownLocation() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location newest = null;
		for (String name : manager.getAllProviders()) {
			Location location;
			try {
				location = manager.getLastKnownLocation(name);
			} catch (SecurityException e) {
				// Without the location permission Android gives no fix.
				continue;
			}
			if (location != null && (newest == null || location.getTime() > newest.getTime())) {
				newest = location;
			}
		}
		return newest;
	}
}
