/*
 * Registers users and posts images through Requests, then drives the detail screen, the friends
 * feed, a tag list and the praisers list. On each it checks the heart icon and count, then checks
 * them against what the backend reports. praise and attentioType call the backend directly. text
 * and drawn read a view's text and the drawable resource an ImageView was built from. open builds
 * a detail screen for an image id and lets it settle. The user registered last is the one whose
 * taps are checked, through me, so the order of registrations decides who acts.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.AddRelationshipBean;
import com.minelio.bean.json.GetOtherUserInfoBean;
import com.minelio.bean.json.GetUserImageDetailBean;
import com.minelio.http.action.AddImagePraiseAction;
import com.minelio.http.action.AddRelationshipAction;
import com.minelio.http.action.GetOtherUserInfoAction;
import com.minelio.testing.Requests;
import com.minelio.testing.Screens;
import com.minelio.view.HorizontialListView;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Praising an image from the detail and the lists, and who praised it, with follow buttons. */
@RunWith(RobolectricTestRunner.class)
public class PraiseTest {
	private Application app;

	@Before
	public void startBackend() {
		backend.BackendServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void theDetailsHeartAndCountFollowTheAnswer() throws Exception {
		LoginConfig poster = Requests.register(app, "晒娃妈妈");
		String image = Requests.post(poster, "小手小脚", "pink.png");
		LoginConfig me = Requests.register(app, "点赞妈妈");
		DetailInfoActivity detail = open(image);
		// Both screens on the same image open before any tap, so the second still shows the image
		// as not praised after the first praises it.
		DetailInfoActivity stale = open(image);
		assertEquals("0", text(detail, R.id.del_info_body_praise_num));

		// click, then settle, lets the praise request finish before the count, the icon and the
		// praiser strip are read.
		Screens.click(detail.findViewById(R.id.del_info_good_btn1));
		Screens.settle();
		assertEquals("1", text(detail, R.id.del_info_body_praise_num));
		assertEquals(R.drawable.miyou_praise_press, drawn(detail, R.id.del_info_good_btn1));
		assertEquals(1, ((HorizontialListView) detail.findViewById(R.id.del_info_body_praise)).getAdapter().getCount());
		// Requests.detail asks the backend, as me, whether the image is praised.
		assertTrue(Requests.detail(me, image).getBoolean("praiseStatus"));

		// A screen opened before still shows no praise; its tap takes the praise back, as the stand-in answers.
		Screens.click(stale.findViewById(R.id.del_info_good_btn1));
		Screens.settle();
		assertEquals(R.drawable.miyou_praise_normal, drawn(stale, R.id.del_info_good_btn1));
		assertEquals("0", text(stale, R.id.del_info_body_praise_num));
		assertFalse(Requests.detail(me, image).getBoolean("praiseStatus"));
		assertEquals(0, Requests.detail(me, image).getInt("praiseCount"));
	}

	@Test
	public void theFriendsFeedAndATagListPraiseARow() throws Exception {
		LoginConfig poster = Requests.register(app, "好友妈妈");
		String image = Requests.post(poster, "今天去公园", "green.png");
		LoginConfig me = Requests.register(app, "蜜友点赞");
		AddRelationshipBean follow = new AddRelationshipBean();
		follow.setRelationUserId(poster.getUserId());
		// Following the poster puts her post in my friends feed.
		Requests.send(new AddRelationshipAction(follow, me.getUserId(), me.getToken()));
		MainTabsActivity main = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		Screens.settle();
		main.findViewById(R.id.main_tabs_pic_rl).performClick();
		Screens.settle();
		// The home tab is an activity embedded through LocalActivityManager, so its views are
		// found via getCurrentActivity.
		Activity home = main.getLocalActivityManager().getCurrentActivity();
		home.findViewById(R.id.main_find_tab).performClick();
		Screens.settle();
		ListView friends = (ListView) home.findViewById(R.id.fragment_my_relationship_lv);
		// Screens.row finds the row by its text; getView is called again after the tap so the
		// checks read the rebuilt row rather than the clicked view.
		int row = Screens.row(friends, "好友妈妈");
		friends.getAdapter().getView(row, null, friends).findViewById(R.id.item_myrelationship_mypraise_iv).performClick();
		Screens.settle();
		View shown = friends.getAdapter().getView(row, null, friends);
		assertEquals("1", ((TextView) shown.findViewById(R.id.item_myrelationship_browse_count)).getText().toString());
		assertEquals(R.drawable.miyou_praise_press, drawn(shown, R.id.item_myrelationship_mypraise_iv));
		assertTrue(Requests.detail(me, image).getBoolean("praiseStatus"));

		Intent toTag = new Intent(app, TagActivity.class).putExtra("tagDetailId", "1").putExtra("tagDetailName", "精选");
		TagActivity tag = Robolectric.buildActivity(TagActivity.class, toTag).setup().get();
		Screens.settle();
		ListView rows = (ListView) tag.findViewById(R.id.hot_fragment_lv);
		row = Screens.row(rows, "新玩具");
		// The count before the tap is read so that the check is relative to whatever image 205
		// already had.
		String before = ((TextView) rows.getAdapter().getView(row, null, rows).findViewById(R.id.hot_item_bottom_praise_num)).getText().toString();
		rows.getAdapter().getView(row, null, rows).findViewById(R.id.hot_item_bottom_praise).performClick();
		Screens.settle();
		shown = rows.getAdapter().getView(row, null, rows);
		try {
			assertEquals(Integer.parseInt(before) + 1, Integer.parseInt(((TextView) shown.findViewById(R.id.hot_item_bottom_praise_num)).getText().toString()));
			assertEquals(R.drawable.hot_item_praise_press, drawn(shown, R.id.hot_item_bottom_praise_iv));
			assertTrue(Requests.detail(me, "205").getBoolean("praiseStatus"));
		} finally {
			// Praising the same image again takes the praise back, as the first test shows, so
			// image 205 is left unpraised for later tests even when an assertion fails.
			GetUserImageDetailBean undo = new GetUserImageDetailBean();
			undo.setImageId("205");
			Requests.send(new AddImagePraiseAction(undo, me.getUserId(), me.getToken()));
		}
	}

	@Test
	public void thePraiseCountListsWhoPraisedWithFollowButtons() throws Exception {
		LoginConfig poster = Requests.register(app, "被赞妈妈");
		String image = Requests.post(poster, "第一次坐", "teal.png");
		LoginConfig first = Requests.register(app, "先赞妈妈");
		// Three users praise in turn; the list shows them newest first, so the viewer's own row
		// comes first and its follow button is hidden.
		praise(first, image);
		LoginConfig second = Requests.register(app, "后赞妈妈");
		praise(second, image);
		LoginConfig me = Requests.register(app, "我也赞");
		praise(me, image);
		DetailInfoActivity detail = open(image);
		Screens.started();
		Screens.click(detail.findViewById(R.id.del_info_body_praise_num));
		Activity praisers = Screens.open(Screens.started().get(0));
		Screens.settle();
		ListView list = (ListView) praisers.findViewById(R.id.f_and_a_list);
		List<List<String>> rows = Screens.rows(list);
		assertEquals(3, rows.size());
		assertEquals(Arrays.asList("我也赞", "后赞妈妈", "先赞妈妈"), Arrays.asList(rows.get(0).get(0), rows.get(1).get(0), rows.get(2).get(0)));
		assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.item_attention_iv).getVisibility());

		// Following the second praiser makes her attentioType 2, while the first praiser stays at
		// 1.
		Screens.click(list.getAdapter().getView(1, null, list).findViewById(R.id.item_attention_iv));
		Screens.settle();
		assertEquals(R.drawable.hot_item_attentioned, drawn(list.getAdapter().getView(1, null, list), R.id.item_attention_iv));
		assertEquals(2, attentioType(me, second));
		assertEquals(1, attentioType(me, first));
		Screens.started();
		// The last row is the first praiser; idleMainLooper runs the posted click, so her profile
		// opens with her id as otherId.
		Screens.click(list.getAdapter().getView(2, null, list).findViewById(R.id.item_attention_ll));
		ShadowLooper.idleMainLooper();
		assertEquals(first.getUserId(), Screens.started().get(0).getStringExtra("otherId"));
	}

	private DetailInfoActivity open(String image) throws Exception {
		Intent intent = new Intent(app, DetailInfoActivity.class).putExtra("imageId", image);
		DetailInfoActivity detail = Robolectric.buildActivity(DetailInfoActivity.class, intent).setup().get();
		Screens.settle();
		return detail;
	}

	/**
	 * One call toggles this user's praise on the image.
	 */
	private static void praise(LoginConfig by, String image) throws Exception {
		GetUserImageDetailBean bean = new GetUserImageDetailBean();
		bean.setImageId(image);
		Requests.send(new AddImagePraiseAction(bean, by.getUserId(), by.getToken()));
	}

	/**
	 * Reads attentioType from the other user's info as the viewer sees it.
	 */
	private static int attentioType(LoginConfig viewer, LoginConfig other) throws Exception {
		GetOtherUserInfoBean bean = new GetOtherUserInfoBean();
		bean.setOtherId(other.getUserId());
		String reply = Requests.send(new GetOtherUserInfoAction(bean, viewer.getUserId(), viewer.getToken()));
		return ((JSONObject) Requests.result(reply)).getInt("attentioType");
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int drawn(Activity activity, int id) {
		return drawn(activity.getWindow().getDecorView(), id);
	}

	/**
	 * getCreatedFromResId gives the resource the drawable was loaded from, so icons compare as
	 * R.drawable ids.
	 */
	private static int drawn(View root, int id) {
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
