/*
 * Stand-in for the Qiniu Android SDK's com.qiniu.android.http.ResponseInfo (written from the
 * app's callers; see com.qiniu.android.storage.UploadManager in stubs/).
 */
package com.qiniu.android.http;

/**
 * The outcome of one upload: the HTTP status (-1 when no answer came, for example a refused
 * connection or an unreadable file) and the error message, null on success.
 */
public final class ResponseInfo {
	public final int statusCode;
	public final String error;

	public ResponseInfo(int statusCode, String error) {
		this.statusCode = statusCode;
		this.error = error;
	}

	public boolean isOK() {
		return statusCode == 200 && error == null;
	}

	@Override
	public String toString() {
		return "{ResponseInfo statusCode:" + statusCode + ", error:" + error + "}";
	}
}
