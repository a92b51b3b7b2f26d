package com.minelio.bean.json;

/**
 * Request body of ChangeScoreAction: code names the scoring event, targetId what it is about.
 */
public class ChangeScoreBean extends BaseJsonBean {

	private String code;

	private String targetId;

	public void setCode(String code) {
		this.code = code;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}
}
