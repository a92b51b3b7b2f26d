/*
 * Builds profile screens for users created through Requests. It checks their header texts, counts,
 * paged image grid and footer, and where each button or count leads. profile opens
 * OtherUserInfoActivity for an id and settles it. opens drops the started list, clicks a view and
 * loads the class of the first screen started. footer reads the texts of the grid's last adapter
 * item. drag sends a swipe so the grid loads its next page. The me-tab and MyInfoActivity tests
 * also compare the screens with answers fetched through info and images.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.GetInfoBean;
import com.minelio.bean.json.GetUserImageOtherBean;
import com.minelio.bean.json.UpdateUserInfoBean;
import com.minelio.http.action.GetInfoAction;
import com.minelio.http.action.GetUserImageOtherAction;
import com.minelio.http.action.UpdateUserInfoAction;
import com.minelio.testing.Requests;
import com.minelio.testing.Screens;
import com.minelio.util.ComUtilities;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A user's profile, one's own (also on the older "me" page MyInfoActivity), and their shortcuts. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	private Application app;

	@Before
	public void startBackend() {
		backend.BackendServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void herProfileShowsHerHeaderPagesHerGridAndHerCountsOpenHerLists() throws Exception {
		LoginConfig her = Requests.register(app, "十二图妈妈");
		// Twelve posts are more than one page of ten, so the grid needs a second load.
		for (int i = 1; i <= 12; i++) {
			Requests.post(her, "第" + i + "张", "pink.png");
		}
		// A second user is registered, so the profile is seen by someone else: no points, no
		// settings and no upload button.
		Requests.register(app, "看客妈妈");
		Activity profile = profile(her.getUserId());
		List<String> texts = Screens.texts(profile.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("十二图妈妈", "12", "图片", "0", "赞", "关注", "粉丝")));
		assertFalse(texts.toString(), texts.toString().contains("积分"));
		assertEquals(View.GONE, profile.findViewById(R.id.activity_other_user_info_setup).getVisibility());
		assertEquals(View.GONE, profile.findViewById(R.id.activity_other_user_info_iv).getVisibility());
		AbsListView grid = (AbsListView) profile.findViewById(R.id.activity_other_user_info_lv);
		// The adapter holds two items besides the images, the last being the footer, so 12 items
		// mean the first page of 10 images.
		assertEquals(10, grid.getAdapter().getCount() - 2);
		assertEquals("[上拉加载更多]", footer(grid));

		Screens.started();
		Screens.click(profile.findViewById(R.id.other_info_content_detail_attention));
		Intent following = Screens.started().get(0);
		assertEquals(AttentionActivity.class.getName(), following.getComponent().getClassName());
		// The following count opens AttentionActivity with type 1 and her id; the follower count
		// opens FansActivity with type 2.
		assertEquals("1", following.getStringExtra("type"));
		assertEquals(her.getUserId(), following.getStringExtra("userGetId"));
		Screens.click(profile.findViewById(R.id.other_info_content_detail_follower));
		Intent followers = Screens.started().get(0);
		assertEquals(FansActivity.class.getName(), followers.getComponent().getClassName());
		assertEquals("2", followers.getStringExtra("type"));

		// The swipe loads the remaining 2 images, and the footer then says there are no more.
		drag(grid);
		assertEquals(12, grid.getAdapter().getCount() - 2);
		assertEquals("[没有更多了]", footer(grid));
	}

	@Test
	public void anExpertShowsHerBadgeAndAnEmptyGridSaysWhoseItIs() throws Exception {
		LoginConfig her = Requests.register(app, "空图妈妈");
		Requests.register(app, "也空妈妈");
		// The badge image only appears after settleRequests lets its load finish.
		ImageView badge = (ImageView) profile("2").findViewById(R.id.activity_other_user_info_head_pic_chao);
		Screens.settleRequests();
		assertEquals(View.VISIBLE, badge.getVisibility());
		assertNotNull(badge.getDrawable());
		assertEquals(View.GONE, profile(her.getUserId()).findViewById(R.id.activity_other_user_info_head_pic_chao).getVisibility());
		// Another user's empty grid has a footer that names her; one's own empty grid shows a
		// different prompt.
		assertEquals("[对方还没有上传过照片！]", footer(profile(her.getUserId())));

		// The login config holds the last registered user, so this is her own profile: no follow
		// button, and the upload icon opens the picker with isCameraGo false.
		Activity mine = profile(ComUtilities.getLoginConfig(app).getUserId());
		assertEquals("[求小主真容，赶紧发张照片吧!]", footer(mine));
		assertEquals(View.GONE, mine.findViewById(R.id.activity_other_user_info_attention_iv).getVisibility());
		Screens.started();
		Screens.click(mine.findViewById(R.id.activity_other_user_info_iv));
		Intent upload = Screens.started().get(0);
		assertEquals(EditSelectPhotoActivity.class.getName(), upload.getComponent().getClassName());
		assertFalse(upload.getBooleanExtra("isCameraGo", true));
	}

	@Test
	public void theMeTabShowsPointsAndCodeDeletesALongPressedImageAndOpensItsShortcuts() throws Exception {
		LoginConfig me = Requests.register(app, "我的妈妈");
		String kept = Requests.post(me, "留下的", "pink.png");
		Requests.post(me, "删掉的", "blue.png");
		MainTabsActivity main = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		Screens.settle();
		main.findViewById(R.id.main_tabs_personal_rl).performClick();
		Screens.settle();
		Activity tab = main.getLocalActivityManager().getCurrentActivity();
		// Fetched from the backend so that the shown points can be matched against availableScore.
		JSONObject info = info(me);
		List<String> texts = Screens.texts(tab.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("我的妈妈", "积分" + info.getString("availableScore"),
				"蜜令YQ" + me.getUserId(), "长按自己的图片可以删除")));
		// The invitation code shown, YQ plus the user id, is also saved in the login config.
		assertEquals("YQ" + me.getUserId(), ComUtilities.getLoginConfig(app).getInvitationCode());
		assertEquals(View.GONE, tab.findViewById(R.id.activity_other_user_info_back).getVisibility());
		assertEquals(View.GONE, tab.findViewById(R.id.activity_other_user_info_iv).getVisibility());

		AbsListView grid = (AbsListView) tab.findViewById(R.id.activity_other_user_info_lv);
		// Position 1 is the newer post, as the server afterwards keeps only the older one.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
		assertTrue(Screens.dialog().toString(), Screens.dialog().contains("是否确定删除该图片？"));
		Screens.tapDialog("确定");
		Screens.settle();
		assertEquals(1, grid.getAdapter().getCount() - 2);
		JSONArray rows = images(me).getJSONArray("rows");
		assertEquals(1, rows.length());
		assertEquals(kept, rows.getJSONObject(0).getString("id"));

		Screens.started();
		assertEquals(EditMyInfoActivity.class, opens(tab, R.id.activity_other_user_info_head_pic));
		assertEquals(SetupActivity.class, opens(tab, R.id.activity_other_user_info_setup));
		assertEquals(AddFriendActivity.class, opens(tab, R.id.activity_other_user_info_add));
		// On the me tab the following count opens AddFriendActivity, not AttentionActivity as on
		// the older page.
		assertEquals(AddFriendActivity.class, opens(tab, R.id.other_info_content_detail_attention));
		assertEquals(FansActivity.class, opens(tab, R.id.other_info_content_detail_follower));
	}

	@Test
	public void theOlderMePageStartedByIntentShowsItsListOpensItsShortcutsAndReloadsAfterAnEdit() throws Exception {
		LoginConfig me = Requests.register(app, "旧版妈妈");
		Requests.post(me, "旧的", "pink.png");
		String newest = Requests.post(me, "新的", "blue.png");
		MyInfoActivity page = Robolectric.buildActivity(MyInfoActivity.class).setup().get();
		Screens.settle();
		List<String> texts = Screens.texts(page.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("旧版妈妈", "2", "图片", "粉丝", "没有更多")));
		ListView list = (ListView) page.findViewById(R.id.activity_my_info_lv);
		// A plain list with exactly the two posts; row 0 opens the newest.
		assertEquals(2, list.getAdapter().getCount());
		Screens.started();
		Screens.tapRow(list, 0);
		Intent detail = Screens.started().get(0);
		assertEquals(DetailInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(newest, detail.getStringExtra("imageId"));

		assertEquals(AddFriendActivity.class, opens(page, R.id.activity_my_info_add));
		assertEquals(SetupActivity.class, opens(page, R.id.activity_my_info_setup));
		assertEquals(AttentionActivity.class, opens(page, R.id.my_info_content_detail_attention));
		assertEquals(FansActivity.class, opens(page, R.id.my_info_content_detail_follower));
		Screens.click(page.findViewById(R.id.activity_my_info_head_pic));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// The rename is sent straight to the backend while the edit screen is open; the result
		// with code 9001 handed back makes the page reload and show the new name.
		Screens.click(page.findViewById(R.id.activity_my_info_myinfo_edit));
		Intent edit = Screens.started(EditMyInfoActivity.class);
		UpdateUserInfoBean rename = new UpdateUserInfoBean();
		rename.setNickname("改名妈妈");
		Requests.send(new UpdateUserInfoAction(rename, me.getUserId(), me.getToken()));
		org.robolectric.Shadows.shadowOf(page).receiveResult(edit, 9001, null);
		Screens.settle();
		assertEquals("改名妈妈", text(page, R.id.activity_my_info_head_name));
	}

	private Activity profile(String otherId) throws InterruptedException {
		Activity profile = Robolectric.buildActivity(OtherUserInfoActivity.class,
				new Intent(app, OtherUserInfoActivity.class).putExtra("otherId", otherId)).setup().get();
		Screens.settle();
		return profile;
	}

	/** The screen a tap on the view opens. */
	private static Class<?> opens(Activity screen, int id) throws Exception {
		Screens.started();
		Screens.click(screen.findViewById(id));
		return Class.forName(Screens.started().get(0).getComponent().getClassName());
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** The texts of the grid's footer. */
	private static String footer(Activity profile) {
		return footer((AbsListView) profile.findViewById(R.id.activity_other_user_info_lv));
	}

	private static String footer(AbsListView grid) {
		return Screens.texts(grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid)).toString();
	}

	/** A finger drawn up the whole grid and lifted: the grid scrolls to its end and comes to rest. */
	private static void drag(View grid) throws InterruptedException {
		// Down at y 400, then twenty moves of 100 px 10 ms apart, reaching -1600, then up a second
		// after the start; settle lets the next page's load finish.
		long t = SystemClock.uptimeMillis();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		for (int i = 1; i <= 20; i++) {
			grid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, 400 - i * 100, 0));
		}
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, -1600, 0));
		Screens.settle();
	}

	private static JSONObject info(LoginConfig me) throws Exception {
		// Reads the user's info, including availableScore, as the backend holds it.
		return (JSONObject) Requests.result(Requests.send(new GetInfoAction(new GetInfoBean(), me.getUserId(), me.getToken())));
	}

	private static JSONObject images(LoginConfig me) throws Exception {
		// The user's own images as the backend lists them, under rows.
		GetUserImageOtherBean bean = new GetUserImageOtherBean();
		bean.setOtherId(me.getUserId());
		return (JSONObject) Requests.result(Requests.send(new GetUserImageOtherAction(bean, me.getUserId(), me.getToken())));
	}
}
