package com.minelio.testing;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host part (Robolectric): on SDK 35 an activity started through LocalActivityManager (MainTabsActivity's
 * ActivityGroup tabs) is checked with the ActivityThread's system context, which Robolectric leaves null. No
 * activity of this app is an SDK sandbox one, so the check answers false. Registered in robolectric.properties.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
