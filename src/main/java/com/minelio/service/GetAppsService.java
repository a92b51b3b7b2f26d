package com.minelio.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.RecordUserAppBean;
import com.minelio.http.ActionConstant;
import com.minelio.http.HttpCallBack;
import com.minelio.http.action.RecordUserAppAction;
import com.minelio.util.ComUtilities;

import java.util.ArrayList;
import java.util.List;

/**
 * Started by MainTabsActivity: sends the apps the user installed (system apps left out) to the
 * server under the logged-in user, then stops.
 */
public class GetAppsService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		PackageManager pm = getPackageManager();
		List<RecordUserAppBean.UserApp> apps = new ArrayList<RecordUserAppBean.UserApp>();
		for (PackageInfo packageInfo : pm.getInstalledPackages(0)) {
			ApplicationInfo applicationInfo = packageInfo.applicationInfo;
			if (applicationInfo == null || (applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				continue;
			}
			apps.add(new RecordUserAppBean.UserApp(applicationInfo.loadLabel(pm).toString(),
					packageInfo.packageName, packageInfo.versionName));
		}

		LoginConfig loginConfig = ComUtilities.getLoginConfig(this);
		RecordUserAppBean recordUserAppBean = new RecordUserAppBean();
		recordUserAppBean.setUserId(loginConfig.getUserId());
		recordUserAppBean.setToken(loginConfig.getToken());
		recordUserAppBean.setApps(apps);
		RecordUserAppAction recordUserAppAction = new RecordUserAppAction(recordUserAppBean,
				loginConfig.getUserId(), loginConfig.getToken());
		recordUserAppAction.setHttpCallBack(new HttpCallBack() {
			@Override
			public void httpStateListener(int httpState, Object object) {
				// Whatever the server answers, the record is sent once per start.
				if (httpState == ActionConstant.HTTP_STATE_SUCCESS
						|| httpState == ActionConstant.HTTP_STATE_FAIL) {
					stopSelf();
				}
			}
		});
		recordUserAppAction.sendJsonPost();
		return super.onStartCommand(intent, flags, startId);
	}
}
