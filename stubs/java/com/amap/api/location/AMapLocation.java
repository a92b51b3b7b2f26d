/*
 * Stand-in for the AMap location SDK (com.amap.api.location.AMapLocation), which Maven Central does
 * not serve. A plain stand-in: a fix with the address and city it was given.
 */
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private final String address;
	private final String city;

	public AMapLocation(Location location, String address, String city) {
		super(location);
		this.address = address;
		this.city = city;
	}

	public String getAddress() {
		return address;
	}

	public String getCity() {
		return city;
	}
}
