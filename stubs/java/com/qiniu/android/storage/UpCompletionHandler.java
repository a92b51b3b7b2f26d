/*
 * Stand-in for the Qiniu Android SDK's com.qiniu.android.storage.UpCompletionHandler (written
 * from the app's callers; see UploadManager in stubs/).
 */
package com.qiniu.android.storage;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONObject;

/** Told the outcome of UploadManager.put(...), on the main thread. */
public interface UpCompletionHandler {
	/** response is the service's JSON answer ({"key":..,"hash":..}) on success, else null. */
	void complete(String key, ResponseInfo info, JSONObject response);
}
