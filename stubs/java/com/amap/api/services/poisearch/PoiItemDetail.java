/*
 * Stand-in for the AMap search SDK (com.amap.api.services.poisearch.PoiItemDetail), which Maven
 * Central does not serve. A plain stand-in: a place's details, as a PoiItem.
 */
package com.amap.api.services.poisearch;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

public class PoiItemDetail extends PoiItem {

	public PoiItemDetail(String poiId, LatLonPoint latLonPoint, String title, String snippet, String direction) {
		super(poiId, latLonPoint, title, snippet, direction);
	}
}
