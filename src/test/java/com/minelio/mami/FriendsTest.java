/*
 * Drives the add-friend, following and followers screens against a backend started before each
 * test, checking both the rows shown and what the backend then reports. Users get a time-derived
 * nickname prefix so one search targets only a test's own users. Follow links are made and read
 * through the relationship and user-info actions, not through the screens. Each tap or text change
 * is settled before rows are read.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.AddRelationshipBean;
import com.minelio.bean.json.GetOtherUserInfoBean;
import com.minelio.http.action.AddRelationshipAction;
import com.minelio.http.action.GetOtherUserInfoAction;
import com.minelio.testing.Requests;
import com.minelio.testing.Screens;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Finding friends, inviting WeChat friends, and the lists of whom one follows and who follows one. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
	private Application app;

	@Before
	public void startBackend() {
		backend.BackendServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void friendsAreSuggestedFoundByNicknameInPagesFollowedAndOpened() throws Exception {
		// The nanoTime remainder gives each run its own prefix (a nanoTime ending in 1234567 puts
		// 34567 between the two characters), so the search matches only the twelve users made
		// here.
		String name = "寻" + System.nanoTime() % 100000 + "妈";
		List<LoginConfig> found = users(name, 12);
		// Registered last; its follows are what attentioType checks, and its own name must not be
		// suggested.
		LoginConfig me = Requests.register(app, "找友妈妈");
		Activity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		Screens.settle();
		ListView list = (ListView) add.findViewById(R.id.add_friend_content_list);
		assertFalse(Screens.rows(list).isEmpty());
		assertFalse(Screens.rows(list).toString().contains("找友妈妈"));
		assertEquals(View.VISIBLE, add.findViewById(R.id.add_friend_content).getVisibility());

		((EditText) add.findViewById(R.id.add_friend_search_ev)).setText(name);
		Screens.settle();
		// A search hides the suggestions; the first page holds 10 of the 12 matches, with the
		// footer hidden.
		assertEquals(View.GONE, add.findViewById(R.id.add_friend_content).getVisibility());
		assertEquals(10, Screens.rows(list).size());
		assertEquals(View.GONE, footer(list).getVisibility());
		// Scrolling to the end loads the other 2, and the footer then shows, as no further page
		// exists.
		Screens.scrollToEnd(list);
		Screens.settle();
		assertEquals(12, Screens.rows(list).size());
		assertEquals("[" + name + "12]", Screens.rows(list).get(11).toString());
		assertEquals(View.VISIBLE, footer(list).getVisibility());

		// The follow tap must switch row 1's icon and make the backend report attentioType 2, a
		// one-way follow.
		Screens.click(list.getAdapter().getView(1, null, list).findViewById(R.id.item_attention_iv));
		Screens.settle();
		assertEquals(R.drawable.hot_item_attentioned, icon(list, 1));
		assertEquals(2, attentioType(me, found.get(1).getUserId()));
		// Drains the intents started so far, so the lookup after the next tap sees only what that
		// tap starts.
		Screens.started();
		Screens.click(list.getAdapter().getView(0, null, list).findViewById(R.id.item_attention_ll));
		ShadowLooper.idleMainLooper();
		assertEquals(found.get(0).getUserId(), Screens.started(OtherUserInfoActivity.class).getStringExtra("otherId"));

		((EditText) add.findViewById(R.id.add_friend_search_ev)).setText("无此人" + name);
		Screens.settle();
		// A search that no nickname contains leaves no rows, and clearing the text brings the
		// suggestions back.
		assertTrue(Screens.rows(list).isEmpty());
		assertEquals(View.GONE, footer(list).getVisibility());
		((EditText) add.findViewById(R.id.add_friend_search_ev)).setText("");
		Screens.settle();
		assertEquals(View.VISIBLE, add.findViewById(R.id.add_friend_content).getVisibility());
	}

	@Test
	public void theWeChatInviteSharesTheInviteTemplate() throws Exception {
		Requests.register(app, "邀请妈妈");
		Activity add = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		Screens.settle();
		Screens.click(add.findViewById(R.id.add_friend_content_wechat));
		Screens.settle();
		assertEquals("WEIXIN平台分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myFollowingAndFollowersPageAndToggleAndHerListSaysTA() throws Exception {
		List<LoginConfig> them = users("列" + System.nanoTime() % 100000 + "妈", 12);
		LoginConfig me = Requests.register(app, "列表妈妈");
		// The viewer follows all twelve and only the first follows back, so one row per list is
		// mutual.
		for (LoginConfig one : them) {
			follow(me, one.getUserId());
		}
		follow(them.get(0), me.getUserId());

		// Type 1 with the viewer's own id is the viewer's following list, newest first: row 0 is
		// the twelfth user and row 11 is the first user, who is mutual.
		Activity following = list(AttentionActivity.class, "1", me.getUserId());
		assertEquals("我的关注", ((TextView) following.findViewById(R.id.title_head_text)).getText().toString());
		ListView list = (ListView) following.findViewById(R.id.f_and_a_list);
		assertEquals(10, Screens.rows(list).size());
		Screens.scrollToEnd(list);
		Screens.settle();
		assertEquals(12, Screens.rows(list).size());
		assertEquals(View.VISIBLE, footer(list).getVisibility());
		assertEquals(R.drawable.hot_item_attention_eachother, icon(list, 11));
		// Tapping row 0's icon unfollows the twelfth user, and the backend then reports
		// attentioType 1.
		Screens.click(list.getAdapter().getView(0, null, list).findViewById(R.id.item_attention_iv));
		Screens.settle();
		assertEquals(R.drawable.hot_item_attention, icon(list, 0));
		assertEquals(1, attentioType(me, them.get(11).getUserId()));
		Screens.started();
		Screens.click(list.getAdapter().getView(0, null, list).findViewById(R.id.item_attention_head));
		ShadowLooper.idleMainLooper();
		assertEquals(them.get(11).getUserId(), Screens.started(OtherUserInfoActivity.class).getStringExtra("otherId"));

		Activity followers = list(FansActivity.class, "2", me.getUserId());
		assertEquals("我的粉丝", ((TextView) followers.findViewById(R.id.title_head_text)).getText().toString());
		list = (ListView) followers.findViewById(R.id.f_and_a_list);
		assertEquals(1, Screens.rows(list).size());
		assertEquals(R.drawable.hot_item_attention_eachother, icon(list, 0));
		Screens.click(list.getAdapter().getView(0, null, list).findViewById(R.id.item_attention_ll));
		ShadowLooper.idleMainLooper();
		assertEquals(them.get(0).getUserId(), Screens.started(OtherUserInfoActivity.class).getStringExtra("otherId"));

		// Seen by the viewer, the first user's following list has its own title and hides the
		// follow icon on the viewer's row.
		Activity hers = list(AttentionActivity.class, "1", them.get(0).getUserId());
		assertEquals("TA的关注", ((TextView) hers.findViewById(R.id.title_head_text)).getText().toString());
		list = (ListView) hers.findViewById(R.id.f_and_a_list);
		assertEquals("[[列表妈妈]]", Screens.rows(list).toString());
		assertEquals(View.INVISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.item_attention_iv).getVisibility());
	}

	/** New users named prefix1, prefix2, ... in that order. */
	private List<LoginConfig> users(String prefix, int count) throws Exception {
		List<LoginConfig> out = new ArrayList<LoginConfig>();
		for (int i = 1; i <= count; i++) {
			out.add(Requests.register(app, prefix + i));
		}
		return out;
	}

	/**
	 * Builds the list screen with its type and owner extras and settles, so the first page is
	 * loaded.
	 */
	private Activity list(Class<? extends Activity> cls, String type, String userGetId) throws Exception {
		Activity screen = Robolectric.buildActivity(cls, new Intent(app, cls).putExtra("type", type)
				.putExtra("userGetId", userGetId)).setup().get();
		Screens.settle();
		return screen;
	}

	/**
	 * Makes by follow userId straight through the backend, signed with by's id and token.
	 */
	private static void follow(LoginConfig by, String userId) throws Exception {
		AddRelationshipBean bean = new AddRelationshipBean();
		bean.setRelationUserId(userId);
		Requests.send(new AddRelationshipAction(bean, by.getUserId(), by.getToken()));
	}

	private static int attentioType(LoginConfig viewer, String otherId) throws Exception {
		GetOtherUserInfoBean bean = new GetOtherUserInfoBean();
		bean.setOtherId(otherId);
		return ((JSONObject) Requests.result(Requests.send(new GetOtherUserInfoAction(bean, viewer.getUserId(),
				viewer.getToken())))).getInt("attentioType");
	}

	/**
	 * Builds a fresh row view, so the result follows the adapter's current data, and returns the
	 * resource id its drawable came from, for comparison with R.drawable values.
	 */
	private static int icon(ListView list, int row) {
		ImageView icon = (ImageView) list.getAdapter().getView(row, null, list).findViewById(R.id.item_attention_iv);
		return shadowOf(icon.getDrawable()).getCreatedFromResId();
	}

	/**
	 * The adapter's last position is the footer, so the count stays at least 1 even when no row
	 * matches.
	 */
	private static View footer(ListView list) {
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}
}
