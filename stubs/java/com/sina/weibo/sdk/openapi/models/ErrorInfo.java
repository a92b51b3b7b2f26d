/*
 * Stand-in for the Sina Weibo SDK's error model (com.sina.weibo.sdk.openapi.models.ErrorInfo),
 * which Maven Central does not serve. A plain stand-in that parses an error reply's JSON.
 */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorInfo {

	public String error;
	public String error_code;
	public String request;

	/** The error in the JSON text, or null when the text is not a JSON object. */
	public static ErrorInfo parse(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			ErrorInfo info = new ErrorInfo();
			info.error = json.optString("error");
			info.error_code = json.optString("error_code");
			info.request = json.optString("request");
			return info;
		} catch (JSONException e) {
			return null;
		}
	}

	@Override
	public String toString() {
		return "error: " + error + ", error_code: " + error_code + ", request: " + request;
	}
}
