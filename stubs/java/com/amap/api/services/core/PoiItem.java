/*
 * Stand-in for the AMap search SDK (com.amap.api.services.core.PoiItem), which Maven Central does
 * not serve. A plain stand-in: a place with what it is given.
 */
package com.amap.api.services.core;

public class PoiItem {

	private final String poiId;
	private final LatLonPoint latLonPoint;
	private final String title;
	private final String snippet;
	private final String direction;

	public PoiItem(String poiId, LatLonPoint latLonPoint, String title, String snippet, String direction) {
		this.poiId = poiId;
		this.latLonPoint = latLonPoint;
		this.title = title;
		this.snippet = snippet;
		this.direction = direction;
	}

	public LatLonPoint getLatLonPoint() {
		return latLonPoint;
	}

	public String getTitle() {
		return title;
	}

	/** The place's address line. */
	public String getSnippet() {
		return snippet;
	}

	/** Which way the place lies from the search centre. */
	public String getDirection() {
		return direction;
	}
}
