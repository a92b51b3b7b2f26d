package com.minelio.util;

import android.content.Context;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * One UUID per installation, kept in preferences: made from ANDROID_ID when the device has a
 * usable one, random otherwise. Stands in for the IMEI as the phone id.
 */
public class DeviceUuidFactory {
	private static final String PREFS_FILE = "device_id";
	private static final String PREFS_DEVICE_ID = "device_id";
	/** The ANDROID_ID that many devices of one old model share. */
	private static final String SHARED_ANDROID_ID = "9774d56d682e549c";

	private static UUID uuid;

	public DeviceUuidFactory(Context context) {
		if (uuid == null) {
			synchronized (DeviceUuidFactory.class) {
				if (uuid == null) {
					SharedPreferencesDispose prefs = new SharedPreferencesDispose(context);
					String id = prefs.getData(PREFS_FILE, PREFS_DEVICE_ID);
					if (id != null) {
						uuid = UUID.fromString(id);
					} else {
						String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
						if (androidId != null && !SHARED_ANDROID_ID.equals(androidId)) {
							uuid = UUID.nameUUIDFromBytes(androidId.getBytes(StandardCharsets.UTF_8));
						} else {
							uuid = UUID.randomUUID();
						}
						prefs.setData(PREFS_FILE, PREFS_DEVICE_ID, uuid.toString());
					}
				}
			}
		}
	}

	public UUID getDeviceUuid() {
		return uuid;
	}
}
