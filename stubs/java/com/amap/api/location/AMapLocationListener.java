/*
 * Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationListener), which Maven
 * Central does not serve. A plain stand-in.
 */
package com.amap.api.location;

import android.location.LocationListener;

/**
 * Told each fix, as an AMapLocation.
 */
public interface AMapLocationListener extends LocationListener {

	void onLocationChanged(AMapLocation location);
}
