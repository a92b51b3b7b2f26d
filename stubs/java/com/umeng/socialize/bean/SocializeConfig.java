/*
 * Stand-in for the Umeng social SDK (com.umeng.socialize.bean.SocializeConfig), which Maven Central
 * does not serve. A plain stand-in: sign-in here opens no platform screen, so no handler waits for
 * an activity result.
 */
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

public class SocializeConfig {

	/** Sign-in needs no handler in this stand-in; the handler is not kept. */
	public void setSsoHandler(UMSsoHandler handler) {
	}

	/** The handler whose sign-in screen answers with requestCode: none, as none is opened. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
