/*
 * On startup, turns on TuSDK logging, initializes the SDK preloader with an app key, and sets up
 * the default camera filter sample task with the listed filter group names.
 */
package com.minelio.mami;

import org.lasque.tusdk.core.TuSdk;
import org.lasque.tusdk.core.TuSdkApplication;

public class TuApplication extends TuSdkApplication {

	@Override
	public void onCreate() {
		super.onCreate();
		setEnableLog(true);
		
		// 配置密钥
	    initPreLoader(this.getApplicationContext(), "YOUR_TUSDK_APP_KEY");
		
		// 配置自定义滤镜组
	    String groups[] = new String[]{"Normal","SkinTwiceMixedSigma", "SkinTwiceMixed", "Fade", "Clear", "Gloss", "Lightup", "Rough", "Newborn",
				"Brilliant", "Morning", "Relaxed", "Artistic", "Instant", "Harmony", "Noir", "Vintage", "Cheerful" , "Forest"};
		TuSdk.filterManager().configSampleTask("lsq_style_default_camera_filter_sample", 0.1f, groups);
	}
}
