package com.minelio.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.minelio.bean.HotTagListBean;
import com.minelio.bean.ParentingCategoryBean;
import com.minelio.bean.WebImageActivityInfoBean;
import com.minelio.bean.json.AddUserImageListBean;
import com.minelio.bean.json.ImgWebMultiUserImageBean;
import com.minelio.mami.MainTabsActivity;
import com.minelio.mami.TuApplication;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The application. It extends TuApplication so that the TuSDK set-up runs first; it keeps the
 * open activities so that they can be closed together, the screen's display metrics, and what
 * screens hand each other.
 */
public class MamiApplication extends TuApplication {

	private static MamiApplication instance;

	/** Screen size, filled when the application starts; MainTabsActivity fills it again from its window. */
	private static DisplayMetrics displayMetrics = new DisplayMetrics();

	/** Size of the mood editor's picture area, measured by EditMoodActivity2. */
	public static int zoomViewWidth;
	public static int zoomViewHeight;

	/** Every open activity (added by BaseActivity and MainTabsActivity; BaseActivity removes it when destroyed). */
	private List<Activity> activityList = new LinkedList<Activity>();

	/** The photo pickers opened from the camera, closed together once a photo is taken. */
	private static List<Activity> vActivities = new LinkedList<Activity>();

	public boolean islogin;

	/** Hot tags shown on the hot tab. */
	public List<HotTagListBean> hotTagListBeans = new ArrayList<HotTagListBean>();

	/** Parenting categories. */
	public List<ParentingCategoryBean> parentingCategoryBeans = new ArrayList<ParentingCategoryBean>();

	/** The pictures of the post being published; null until the editor makes the list. */
	public List<ImgWebMultiUserImageBean> vWebMultiUserImageBeans;

	/** The post being published. */
	public AddUserImageListBean addUserImageListBean;

	/** The activity notice that came back with the last upload, shown on WebImageActivityActivity. */
	public WebImageActivityInfoBean webImageActivityInfoBean;

	public Bitmap shareBitmap;
	public Bitmap editBitmap;
	public Bitmap cropBitmap;

	/** Points the last upload earned, and their message; shown once by MainTabsActivity. */
	public int score;
	public String integraMessage;

	/** Id of the last uploaded image. */
	public String imageId;

	/** Id of the activity a post joins; empty for none. */
	public String activityId;

	/** Whether the editor's sliding drawer has not been opened yet. */
	public boolean first_issue_slidingDrawer_first = true;

	@Override
	public void onCreate() {
		instance = this;
		displayMetrics.setTo(getResources().getDisplayMetrics());
		super.onCreate();
	}

	public static MamiApplication getInstance() {
		return instance;
	}

	public static DisplayMetrics getDisplayMetrics() {
		return displayMetrics;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/** Forgets a destroyed activity, in both lists, so that it can be freed. */
	public void removeActivity(Activity activity) {
		activityList.remove(activity);
		vActivities.remove(activity);
	}

	/** Closes every open activity. */
	public void exit() {
		List<Activity> activities = new ArrayList<Activity>(activityList);
		activityList.clear();
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/** Closes every open activity except the main tabs and the tab screens inside them. */
	public void exitother() {
		List<Activity> activities = new ArrayList<Activity>(activityList);
		for (Activity activity : activities) {
			if (activity instanceof MainTabsActivity || activity.getParent() instanceof MainTabsActivity) {
				continue;
			}
			activityList.remove(activity);
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	public static void addVActivities(Activity activity) {
		vActivities.add(activity);
	}

	/** Closes the activities added with addVActivities. */
	public static void exitActivities() {
		List<Activity> activities = new ArrayList<Activity>(vActivities);
		vActivities.clear();
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
