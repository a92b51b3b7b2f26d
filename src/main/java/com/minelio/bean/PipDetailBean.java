package com.minelio.bean;

/**
 * A picture-in-picture frame (result of getPipDetailList): its icon, frame and mask pictures.
 * frameLeft and frameTop are the pixel offsets handed to Bitmap1Filter.overlay.
 */
public class PipDetailBean {

	private String iconUrl;

	private String frameUrl;

	private String maskUrl;

	private int frameLeft;

	private int frameTop;

	public String getIconUrl() {
		return iconUrl;
	}

	public String getFrameUrl() {
		return frameUrl;
	}

	public String getMaskUrl() {
		return maskUrl;
	}

	public int getFrameLeft() {
		return frameLeft;
	}

	public int getFrameTop() {
		return frameTop;
	}
}
