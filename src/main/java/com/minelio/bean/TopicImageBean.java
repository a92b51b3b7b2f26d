package com.minelio.bean;

/**
 * A topic tile. last marks the trailing "more" tile, noMore that nothing more can be loaded.
 */
public class TopicImageBean {

	private String image;

	private String imageSize;

	private String littleTitle;

	private boolean last;

	private boolean noMore;

	private boolean reflush;

	public String getImage() {
		return image;
	}

	public String getImageSize() {
		return imageSize;
	}

	public String getLittleTitle() {
		return littleTitle;
	}

	public boolean isLast() {
		return last;
	}

	public boolean isNoMore() {
		return noMore;
	}

	public boolean isReflush() {
		return reflush;
	}
}
