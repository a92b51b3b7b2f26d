/*
 * Builds the location log body. Latitude and longitude are boxed Doubles, so a position left unset
 * stays null and is not sent, instead of going out as 0.0.
 */
package com.minelio.bean.json;

/**
 * Request body of AddLocationLogAction: where the user is.
 */
public class AddLocationLogBean extends BaseJsonBean {

	private Double latitude;

	private Double longitude;

	private String detailLocation;

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public void setDetailLocation(String detailLocation) {
		this.detailLocation = detailLocation;
	}
}
