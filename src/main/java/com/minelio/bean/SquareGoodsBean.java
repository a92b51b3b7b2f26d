package com.minelio.bean;

/**
 * An image tile of the square's goods grid.
 */
public class SquareGoodsBean {

	private String id;

	private String image;

	private String comment;

	private boolean praiseStatus;

	public String getId() {
		return id;
	}

	public String getImage() {
		return image;
	}

	public String getComment() {
		return comment;
	}

	public boolean getPraiseStatus() {
		return praiseStatus;
	}
}
