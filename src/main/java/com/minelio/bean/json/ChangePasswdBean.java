/*
 * Holds an old and a new password string as two separate properties on a BaseJsonBean subclass;
 * neither value is checked or compared here.
 */
package com.minelio.bean.json;

public class ChangePasswdBean extends BaseJsonBean {
	
	private String oldPassWD;
	
	private String newPassWD;

	public String getOldPassWD() {
		return oldPassWD;
	}

	public void setOldPassWD(String oldPassWD) {
		this.oldPassWD = oldPassWD;
	}

	public String getNewPassWD() {
		return newPassWD;
	}

	public void setNewPassWD(String newPassWD) {
		this.newPassWD = newPassWD;
	}

}
