/*
 * Callback base where subclasses handle either a byte-array response or an exception.
 */
package com.minelio.util.qiniu;

public abstract class CallRet {
	  public abstract void onSuccess(byte[] response);
	  public void onSuccess() {};
	  public abstract void onFailure(Exception ex);
}
