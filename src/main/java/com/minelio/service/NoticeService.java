package com.minelio.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by MainTabsActivity when it is created. Nothing in the app binds to it or sends it
 * work, so it only runs.
 */
public class NoticeService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
