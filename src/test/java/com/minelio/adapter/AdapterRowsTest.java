/*
 * Robolectric tests that feed real beans to list adapters and check the row views they build. The
 * beans are parsed with Gson from a hot-list reply, fetched after the backend server starts and a
 * user logs in. Each adapter gets the shared handler, which records every message it receives as
 * what@position in sent. The tests click row views, drain the main looper with
 * ShadowLooper.idleMainLooper, then compare sent in order. The sticker test builds its beans from
 * an inline JSON string instead.
 */
package com.minelio.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.minelio.app.MamiApplication;
import com.minelio.bean.HotUserImageBean;
import com.minelio.bean.ImageCommentBean;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.PasterTypeBean;
import com.minelio.bean.json.GetHotUserImageBean;
import com.minelio.http.action.GetHotUserImageByTagAction;
import com.minelio.mami.R;
import com.minelio.testing.Requests;
import com.minelio.util.DateUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** List rows bind the beans that the app parses from the backend stand-in's replies. */
@RunWith(RobolectricTestRunner.class)
public class AdapterRowsTest {
	private Application app;
	private LoginConfig login;
	private List<HotUserImageBean> rows;
	/** The messages the rows send to their screen's handler, as "what@position". */
	private final List<String> sent = new ArrayList<String>();
	/**
	 * Bound to the main looper, so messages from clicks reach sent only when the test idles that
	 * looper.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Position is read from the message's data bundle; a message without that key records
			// 0.
			sent.add(msg.what + "@" + msg.getData().getInt("position"));
		}
	};

	/** The hot list as HotFragment loads and parses it, seen by 豆豆妈 (user 4). */
	@Before
	public void loadTheHotList() throws Exception {
		// Started first, since the login and the list request below are sent to it.
		backend.BackendServer.start();
		app = RuntimeEnvironment.getApplication();
		login = Requests.login(app, "13800000003");
		GetHotUserImageBean page = new GetHotUserImageBean();
		page.setUserId(login.getUserId());
		page.setToken(login.getToken());
		// One page of size 100, so a single request is meant to hold every post that indexOf
		// searches for.
		page.setPageNumber("1");
		page.setPageSize("100");
		page.setTagDetailId("");
		page.setLastImageTime("");
		JSONObject result = (JSONObject) Requests.result(Requests.send(
				new GetHotUserImageByTagAction(page, login.getUserId(), login.getToken())));
		// Only the rows array is parsed. The TypeToken keeps the generic List<HotUserImageBean>
		// type that Gson needs at runtime.
		rows = new Gson().fromJson(result.getJSONArray("rows").toString(), new TypeToken<List<HotUserImageBean>>() {
		}.getType());
	}

	@Test
	public void aHotRowShowsItsPost() {
		HotAdapter adapter = new HotAdapter(app, rows, handler);
		ListView parent = new ListView(app);
		// Image heights below are checked against the display width, so the width must be positive
		// for those checks to mean anything.
		int width = MamiApplication.getDisplayMetrics().widthPixels;
		int smile = indexOf("201"), twoPictures = indexOf("202"), own = indexOf("203");
		HotUserImageBean post = rows.get(smile);

		View row = adapter.getView(smile, null, parent);
		assertEquals("安安妈", text(row, R.id.hot_item_name));
		assertEquals("安安第一次笑出声", text(row, R.id.hot_item_content));
		assertEquals("晒晒宝宝的笑脸", text(row, R.id.hot_item_topic));
		assertEquals(DateUtil.long2date(post.getCreateTime()), text(row, R.id.hot_item_time));
		assertEquals(String.valueOf(post.getCommentCount()), text(row, R.id.hot_item_bottom_comment_num));
		assertEquals(String.valueOf(post.getPraiseCount()), text(row, R.id.hot_item_bottom_praise_num));
		// The praise count shows in the red base colour because this post is praised.
		assertTrue(post.isPraiseStatus() && post.getPraiseCount() >= 2);
		assertEquals(app.getResources().getColor(R.color.base_bg_red),
				((TextView) row.findViewById(R.id.hot_item_bottom_praise_num)).getCurrentTextColor());
		assertEquals("Aptamil", text(((ViewGroup) row.findViewById(R.id.hot_item_brand_rl)).getChildAt(0), R.id.mood_text_tv));
		assertEquals("开心", text(((ViewGroup) row.findViewById(R.id.hot_item_mood_rl)).getChildAt(0), R.id.mood_text_tv));
		assertEquals(View.VISIBLE, row.findViewById(R.id.hot_item_attention).getVisibility());
		assertEquals(View.GONE, row.findViewById(R.id.hot_item_duotu_icon).getVisibility());
		assertTrue(width > 0);
		// For this post, the image's layout height equals the screen width.
		assertEquals(width, row.findViewById(R.id.hot_item_iv).getLayoutParams().height);

		// A recycled row takes the next post: two pictures, the first 3:4.
		assertSame(row, adapter.getView(twoPictures, row, parent));
		assertEquals("果果妈", text(row, R.id.hot_item_name));
		assertEquals(View.VISIBLE, row.findViewById(R.id.hot_item_duotu_icon).getVisibility());
		// A first picture of width/height 0.75 gives height width / 0.75. For a 1080-pixel width
		// that is 1440.
		assertEquals((int) (width / 0.75), row.findViewById(R.id.hot_item_iv).getLayoutParams().height);
		// The logged-in user's own post hides the follow button.
		assertEquals(View.GONE, adapter.getView(own, null, parent).findViewById(R.id.hot_item_attention).getVisibility());

		// Clicks go to the recycled row, which now holds the twoPictures post, so both messages
		// carry that position.
		row.findViewById(R.id.hot_item_bottom_comment).performClick();
		row.findViewById(R.id.hot_item_ll).performClick();
		// Delivers the queued handler messages so sent is filled before the check.
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("7002@" + twoPictures, "7005@" + twoPictures), sent);
	}

	@Test
	public void commentRowsTellHerOwnFromOthers() {
		// Takes comments 402, 403 and 404 from the first post's time-ordered list, in that order,
		// so adapter positions 0, 1 and 2 map to them.
		List<ImageCommentBean> comments = new ArrayList<ImageCommentBean>();
		for (String id : new String[] {"402", "403", "404"}) {
			for (ImageCommentBean c : rows.get(indexOf("201")).getImageCommentListBytime()) {
				if (c.getId().equals(id)) {
					comments.add(c);
				}
			}
		}
		// The logged-in user's id is how the adapter tells her comments from others'.
		DelInfoCommentAdapter adapter = new DelInfoCommentAdapter(app, comments, handler, login.getUserId());
		ListView parent = new ListView(app);

		View other = adapter.getView(0, null, parent);
		assertEquals(View.GONE, other.findViewById(R.id.item_del_info_comment_g_my).getVisibility());
		assertEquals("果果妈", text(other, R.id.item_del_info_comment_g_name));
		assertEquals("好可爱！", text(other, R.id.item_del_info_comment_g_content));
		assertEquals(DateUtil.long2date(comments.get(0).getCreateTime()), text(other, R.id.item_del_info_comment_g_time));

		View reply = adapter.getView(1, null, parent);
		assertEquals("安安妈", text(reply, R.id.item_del_info_comment_g_name));
		// A reply's content starts with 回复 and the target's name, then the text.
		assertEquals("回复果果妈谢谢~", text(reply, R.id.item_del_info_comment_g_content));

		View mine = adapter.getView(2, null, parent);
		assertEquals(View.GONE, mine.findViewById(R.id.item_del_info_comment_g_other).getVisibility());
		assertEquals(View.VISIBLE, mine.findViewById(R.id.item_del_info_comment_g_my).getVisibility());
		assertEquals("我", text(mine, R.id.item_del_info_comment_g_my_name));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.item_del_info_comment_g_my_img_bg).getVisibility());
		assertEquals(View.GONE, mine.findViewById(R.id.item_del_info_comment_g_my_content).getVisibility());
		// Her picture sent as a reply, with no reply name known, keeps the 我 line.
		comments.get(2).setType(2);
		assertEquals("我", text(adapter.getView(2, null, parent), R.id.item_del_info_comment_g_my_name));

		// A head tap on row 1 and an image tap on row 2 each send one message. They are checked as
		// their what values at those positions.
		reply.findViewById(R.id.item_del_info_comment_g_head).performClick();
		mine.findViewById(R.id.item_del_info_comment_g_my_img).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList("7005@1", "7008@2"), sent);
	}

	@Test
	public void aStickerSetNamedAsTheOneBeforeShowsItsOwnStickers() {
		// Both sets have the same name. The second row must hide its title and still list only its
		// own single sticker.
		List<PasterTypeBean> sets = new Gson().fromJson("[{\"name\":\"萌宠\",\"pasterDetaillist\":[{\"id\":\"301\"},{\"id\":\"302\"}]},"
				+ "{\"name\":\"萌宠\",\"pasterDetaillist\":[{\"id\":\"303\"}]}]", new TypeToken<List<PasterTypeBean>>() {
		}.getType());
		EditPicThemeAdapter adapter = new EditPicThemeAdapter(app, sets, handler);
		ListView parent = new ListView(app);

		// Row 0's view is passed back as convertView for row 1. This checks that a recycled row
		// drops the title and rebinds its grid.
		View row = adapter.getView(1, adapter.getView(0, null, parent), parent);
		assertEquals(View.GONE, row.findViewById(R.id.title).getVisibility());
		assertEquals(1, ((GridView) row.findViewById(R.id.editPicThemeAdp_gridview)).getAdapter().getCount());
	}

	/**
	 * Linear search by post id. A missing id fails the test with an AssertionError rather than
	 * returning -1.
	 */
	private int indexOf(String id) {
		for (int i = 0; i < rows.size(); i++) {
			if (rows.get(i).getId().equals(id)) {
				return i;
			}
		}
		throw new AssertionError("no post " + id + " in the hot list");
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
