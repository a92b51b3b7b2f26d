package com.minelio.bean.json;

/**
 * Request body of DoReportAction: the reported user and the kind of report.
 */
public class DoReportBean extends BaseJsonBean {

	private String toUserId;

	private String type;

	public void setToUserId(String toUserId) {
		this.toUserId = toUserId;
	}

	public void setType(String type) {
		this.type = type;
	}
}
