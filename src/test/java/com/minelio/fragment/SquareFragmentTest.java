/*
 * Tests the square tab's default fragment against the test backend. In the first test a registered
 * user posts one picture. The test checks the topic, event and post texts the fragment shows, the
 * gallery's two adapter items, and the more-topics link. It then checks the goods grid item for
 * that post: its image opens the detail, and its button changes label after use and then opens
 * comments. The second test taps the button with no login and expects a login dialog. square()
 * builds the tabs, and goodsAt() finds the post's grid position by id.
 */
package com.minelio.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.minelio.bean.LoginConfig;
import com.minelio.bean.SquareGoodsBean;
import com.minelio.bean.json.AddUserImageListBean;
import com.minelio.bean.json.WebMultiUserImageBean;
import com.minelio.http.action.AddUserImageListAction;
import com.minelio.mami.ActivityAllEvent;
import com.minelio.mami.DetailInfoActivity;
import com.minelio.mami.MainTabsActivity;
import com.minelio.mami.R;
import com.minelio.mami.SquareAndFindActivity;
import com.minelio.testing.Requests;
import com.minelio.testing.Screens;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The square (SquareFragment, the square tab's default). */
@RunWith(RobolectricTestRunner.class)
public class SquareFragmentTest {
	private Application app;

	@Before
	public void startBackend() {
		backend.BackendServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void theListsShowAndTheirItemsOpenOrPraise() throws Exception {
		LoginConfig me = Requests.register(app, "广场妈妈");
		AddUserImageListBean post = new AddUserImageListBean();
		WebMultiUserImageBean picture = new WebMultiUserImageBean();
		picture.setImage("teal.png");
		post.setWebMultiUserImage(Collections.singletonList(picture));
		post.setComment("广场上的第一张");
		// The send result is a JSONObject; its id is kept as a string to compare with the grid
		// item's id and the imageId extras.
		String id = String.valueOf(((org.json.JSONObject) Requests.result(Requests.send(
				new AddUserImageListAction(post, me.getUserId(), me.getToken())))).get("id"));

		View square = square();
		List<String> shown = Screens.texts(square);
		assertTrue(shown.toString(), shown.containsAll(java.util.Arrays.asList("晒晒宝宝的笑脸", "我家的小吃货", "新手妈妈育儿讲座",
				"查看更多话题", "宝宝的笑脸", "辅食日记", "亲子出游", "安安第一次笑出声", "广场上的第一张")));
		// This event title must not appear on the square, even though the other listed texts must.
		assertTrue(shown.toString(), !shown.contains("亲子运动会"));
		assertEquals(2, ((android.widget.Gallery) square.findViewById(R.id.square_gallery)).getAdapter().getCount());

		// Called once so that the intent started by the next tap is element 0 of the following
		// call.
		Screens.started();
		assertTrue(Screens.tap(square, "查看更多话题"));
		assertEquals(ActivityAllEvent.class.getName(), Screens.started().get(0).getComponent().getClassName());

		GridView goods = (GridView) square.findViewById(R.id.square_goods_gv);
		// The position comes from goodsAt by id, not a fixed index, and a new item view is built
		// from the adapter at that position.
		View mine = goods.getAdapter().getView(goodsAt(goods.getAdapter(), id), null, goods);
		mine.findViewById(R.id.image).performClick();
		Intent detail = Screens.started().get(0);
		assertEquals(DetailInfoActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(id, detail.getStringExtra("imageId"));
		// Before use the button reads 用过. Tapping it starts no activity, and a view rebuilt
		// afterwards reads 聊聊吧.
		assertEquals("用过", ((TextView) mine.findViewById(R.id.button)).getText().toString());
		mine.findViewById(R.id.button).performClick();
		Screens.settle();
		assertTrue(Screens.started().isEmpty());
		// The view is rebuilt from the adapter, so the label is the one the adapter renders after
		// the tap.
		mine = goods.getAdapter().getView(goodsAt(goods.getAdapter(), id), null, goods);
		assertEquals("聊聊吧", ((TextView) mine.findViewById(R.id.button)).getText().toString());
		mine.findViewById(R.id.button).performClick();
		Intent comments = Screens.started().get(0);
		assertEquals(id, comments.getStringExtra("imageId"));
		// The comments screen gets the same imageId plus isComments set to true.
		assertTrue(comments.getBooleanExtra("isComments", false));
	}

	@Test
	public void withoutALoginUsedAsksToLogIn() throws Exception {
		Requests.anonymous(app);
		View square = square();
		GridView goods = (GridView) square.findViewById(R.id.square_goods_gv);
		// Uses the button of whatever item sits at position 0, since there is no logged-in post to
		// look up.
		goods.getAdapter().getView(0, null, goods).findViewById(R.id.button).performClick();
		Screens.settle();
		assertTrue(Screens.dialog().contains("登录后才能继续，现在去登录吗？"));
	}

	/**
	 * Builds the main tabs activity, whose current child activity at start is cast to
	 * SquareAndFindActivity, and returns the view of the fragment in its id_content container.
	 */
	private View square() throws Exception {
		MainTabsActivity main = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		Screens.settle();
		SquareAndFindActivity tab = (SquareAndFindActivity) main.getLocalActivityManager().getCurrentActivity();
		return tab.getSupportFragmentManager().findFragmentById(R.id.id_content).getView();
	}

	/**
	 * Linear search on SquareGoodsBean ids. It returns the first match, or -1 when the id is
	 * absent; callers pass that value to getView unchecked.
	 */
	private static int goodsAt(ListAdapter goods, String id) {
		for (int i = 0; i < goods.getCount(); i++) {
			if (id.equals(((SquareGoodsBean) goods.getItem(i)).getId())) {
				return i;
			}
		}
		return -1;
	}
}
