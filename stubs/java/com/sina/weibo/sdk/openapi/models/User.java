/*
 * Stand-in for the Sina Weibo SDK's user model (com.sina.weibo.sdk.openapi.models.User), which
 * Maven Central does not serve. A plain stand-in that parses a user's JSON.
 */
package com.sina.weibo.sdk.openapi.models;

import org.json.JSONException;
import org.json.JSONObject;

public class User {

	public String id;
	public String screen_name;
	public String profile_image_url;

	/** The user in the JSON text, or null when the text is not a JSON object. */
	public static User parse(String jsonString) {
		try {
			JSONObject json = new JSONObject(jsonString);
			User user = new User();
			user.id = json.optString("id", "");
			user.screen_name = json.optString("screen_name", "");
			user.profile_image_url = json.optString("profile_image_url", "");
			return user;
		} catch (JSONException e) {
			return null;
		}
	}
}
