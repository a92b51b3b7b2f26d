/*
 * Checks that following a user from one place updates every row and screen that shows her, and
 * that the backend records it as attentioType, read through GetOtherUserInfoAction. The first test
 * works inside the main tab host, where a tab's fragment starts the profile for a result.
 * TabRequest finds that intent and later sends the profile's result back through the host. The
 * second test switches the saved login to the other user, so that she follows back from her fans
 * list. drawn reads which drawable resource an ImageView was built from, and icons collects those
 * for one nickname's rows.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ComponentCaller;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.GetOtherUserInfoBean;
import com.minelio.fragment.HotFragment;
import com.minelio.http.action.GetOtherUserInfoAction;
import com.minelio.testing.Requests;
import com.minelio.testing.Screens;
import com.minelio.util.ComUtilities;
import com.minelio.view.HorizontialListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** One call follows or unfollows a user, and every row of hers shows the new state. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {
	private Application app;

	@Before
	public void startBackend() {
		backend.BackendServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void aFollowInTheHotFeedMarksEveryRowOfHersAndHerProfileUnfollowsOnTheWayBack() throws Exception {
		LoginConfig me = Requests.register(app, "关注妈妈");
		MainTabsActivity main = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		Screens.settle();
		main.findViewById(R.id.main_tabs_pic_rl).performClick();
		Screens.settle();
		// The tab's content is an embedded activity taken from the host's local activity manager;
		// its hot fragment holds the tag strip and the rows.
		HomePage1Activity home = (HomePage1Activity) main.getLocalActivityManager().getCurrentActivity();
		HotFragment hot = (HotFragment) home.getSupportFragmentManager().findFragmentById(R.id.id_content);
		((HorizontialListView) hot.getView().findViewById(R.id.hot_fragment_tags)).performItemClick(null, 1, 1);
		Screens.settle();
		ListView rows = (ListView) hot.getView().findViewById(R.id.hot_fragment_lv);
		// 萌宝 holds two posts of 安安妈 (user 2).
		assertEquals("[" + R.drawable.hot_item_attention + ", " + R.drawable.hot_item_attention + "]", icons(rows, "安安妈").toString());

		// Row 0's follow icon is tapped on a freshly built row view. Both of her rows then show
		// the followed icon, and the backend gives 2.
		Screens.click(rows.getAdapter().getView(0, null, rows).findViewById(R.id.hot_item_attention));
		Screens.settle();
		assertEquals("[" + R.drawable.hot_item_attentioned + ", " + R.drawable.hot_item_attentioned + "]", icons(rows, "安安妈").toString());
		assertEquals(2, attentioType(me, "2"));

		Screens.click(rows.getAdapter().getView(0, null, rows).findViewById(R.id.hot_item_ll));
		ShadowLooper.idleMainLooper();
		// The profile was started for a result through the host, so TabRequest reads the intent
		// there; it carries her id.
		TabRequest request = new TabRequest(main, OtherUserInfoActivity.class);
		assertEquals("2", request.intent.getStringExtra("otherId"));
		Activity profile = Screens.open(request.intent);
		Screens.settle();
		assertEquals(R.drawable.gerenzhuye_yiguanzhu_all, drawn(profile, R.id.activity_other_user_info_attention_iv));
		Screens.click(profile.findViewById(R.id.activity_other_user_info_attention_iv));
		Screens.settle();
		// The unfollow changes the icon and changes the backend's value to 1.
		assertEquals(R.drawable.tarenzhuye_guanzhu_all, drawn(profile, R.id.activity_other_user_info_attention_iv));
		assertEquals(1, attentioType(me, "2"));
		Screens.click(profile.findViewById(R.id.activity_other_user_info_back));
		// The back tap sets the profile's result; delivering it to the host brings both feed rows
		// back to the plain follow icon.
		request.deliver(profile);
		assertEquals("[" + R.drawable.hot_item_attention + ", " + R.drawable.hot_item_attention + "]", icons(rows, "安安妈").toString());
	}

	@Test
	public void herFollowBackFromHerFollowersMakesItMutualAndAProfileThatIsGoneIsRefused() throws Exception {
		LoginConfig her = Requests.register(app, "回关妈妈");
		LoginConfig me = Requests.register(app, "先关妈妈");
		Activity profile = Robolectric.buildActivity(OtherUserInfoActivity.class,
				new Intent(app, OtherUserInfoActivity.class).putExtra("otherId", her.getUserId())).setup().get();
		Screens.settle();
		// The follow counts for me, the second user registered, as the attentioType check below
		// shows.
		Screens.click(profile.findViewById(R.id.activity_other_user_info_attention_iv));
		Screens.settle();
		assertEquals(R.drawable.gerenzhuye_yiguanzhu_all, drawn(profile, R.id.activity_other_user_info_attention_iv));
		assertEquals(2, attentioType(me, her.getUserId()));

		// Saving her login config makes her the app's user, so the fans list and its follow tap
		// act for her.
		ComUtilities.saveLoginConfig(her, app);
		Activity fans = Robolectric.buildActivity(FansActivity.class, new Intent(app, FansActivity.class)
				.putExtra("type", "2").putExtra("userGetId", her.getUserId())).setup().get();
		Screens.settle();
		ListView list = (ListView) fans.findViewById(R.id.f_and_a_list);
		assertEquals("[[先关妈妈]]", Screens.rows(list).toString());
		// The row for me starts with the plain follow icon. After her tap it shows the mutual
		// icon, and my attentioType toward her becomes 3.
		assertEquals(R.drawable.hot_item_attention, drawn(list.getAdapter().getView(0, null, list), R.id.item_attention_iv));
		Screens.click(list.getAdapter().getView(0, null, list).findViewById(R.id.item_attention_iv));
		Screens.settle();
		assertEquals(R.drawable.hot_item_attention_eachother, drawn(list.getAdapter().getView(0, null, list), R.id.item_attention_iv));
		assertEquals(3, attentioType(me, her.getUserId()));

		// An id the backend does not know ends in a dialog carrying the not-found text.
		Robolectric.buildActivity(OtherUserInfoActivity.class,
				new Intent(app, OtherUserInfoActivity.class).putExtra("otherId", "999999")).setup();
		Screens.settle();
		assertTrue(Screens.dialog().toString(), Screens.dialog().contains("用户不存在"));
	}

	/** The attention type the stand-in gives the viewer for the user. */
	private static int attentioType(LoginConfig viewer, String otherId) throws Exception {
		GetOtherUserInfoBean bean = new GetOtherUserInfoBean();
		bean.setOtherId(otherId);
		String reply = Requests.send(new GetOtherUserInfoAction(bean, viewer.getUserId(), viewer.getToken()));
		return ((JSONObject) Requests.result(reply)).getInt("attentioType");
	}

	/** The follow icons of the rows by the nickname, top to bottom. */
	private static List<Integer> icons(ListView rows, String nickname) {
		List<Integer> out = new ArrayList<Integer>();
		// Footer views are left out of the count. Each row is built fresh with no recycled view,
		// so rows off the screen are read too.
		for (int i = 0; i < rows.getAdapter().getCount() - rows.getFooterViewsCount(); i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			if (Screens.texts(row).contains(nickname)) {
				out.add(drawn(row, R.id.hot_item_attention));
			}
		}
		return out;
	}

	private static int drawn(Activity activity, int id) {
		return drawn(activity.getWindow().getDecorView(), id);
	}

	private static int drawn(View root, int id) {
		// getCreatedFromResId gives the resource id the drawable was loaded from, so icons are
		// compared as drawable ids.
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * A screen that a tab's fragment started for a result, and the result's way back as the system takes it:
	 * through the tab host to the tab's activity (its embedded id) and on to the fragment.
	 */
	private static class TabRequest {
		/**
		 * The tab host that started the screen and that receives its result.
		 */
		final Activity host;
		final Intent intent;
		/**
		 * The request code the result is sent back with.
		 */
		final int code;

		/** The last screen of the class the host started for a result. */
		TabRequest(Activity host, Class<? extends Activity> cls) {
			this.host = host;
			IntentForResult last = null;
			// All started-for-result intents are drained from the host, and the last one for cls
			// is kept.
			for (IntentForResult next; (next = shadowOf(host).getNextStartedActivityForResult()) != null;) {
				if (cls.getName().equals(next.intent.getComponent().getClassName())) {
					last = next;
				}
			}
			intent = last.intent;
			code = last.requestCode;
		}

		void deliver(Activity child) {
			// Calls Activity.dispatchActivityResult by reflection with these arguments: the tab's
			// current embedded id as the target, the saved request code, the child's result code
			// and intent, no caller, and a reason string.
			ReflectionHelpers.callInstanceMethod(Activity.class, host, "dispatchActivityResult",
					ClassParameter.from(String.class, ((ActivityGroup) host).getLocalActivityManager().getCurrentId()), ClassParameter.from(int.class, code),
					ClassParameter.from(int.class, shadowOf(child).getResultCode()),
					ClassParameter.from(Intent.class, shadowOf(child).getResultIntent()),
					ClassParameter.from(ComponentCaller.class, null), ClassParameter.from(String.class, "ACTIVITY_RESULT"));
		}
	}
}
