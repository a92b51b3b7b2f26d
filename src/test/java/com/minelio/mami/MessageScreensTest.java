/*
 * Drives the standalone praise, comment and new-follower screens and the three-tab messages screen
 * with Robolectric, against the backend started before each test. Each test seeds data as other
 * users through the helpers in NoticeListsTest and MessagesTabTest. It then builds a screen, lets
 * pending work settle, and checks rows, started intents and the server's unread count. The unread
 * helper asks with the update flag off, so reading the count before and after opening the screens
 * measures what the screens themselves marked read.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.ListView;

import com.minelio.bean.AttentionUserBean;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.GetUserMessageCountBean;
import com.minelio.http.action.GetUserMessageCountAction;
import com.minelio.testing.Requests;
import com.minelio.testing.Screens;
import com.minelio.util.ComUtilities;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The other versions of the messages screens, which nothing starts, started by intent. */
@RunWith(RobolectricTestRunner.class)
public class MessageScreensTest {
	/**
	 * Set anew before each test; unread hands it to ComUtilities to store the login before asking
	 * the count.
	 */
	private Application app;

	/**
	 * Runs before every test, starting the backend and a fresh Screens process state, so each test
	 * begins from its own registration.
	 */
	@Before
	public void startBackend() {
		backend.BackendServer.start();
		app = RuntimeEnvironment.getApplication();
		Screens.newProcess();
	}

	/** The praise, comment and new-follower screens list, open the photo and the profile, follow back, and mark all read. */
	@Test
	public void theStandaloneListsDoTheirJobs() throws Exception {
		LoginConfig me = Requests.register(app, "单页妈");
		String photo = Requests.post(me, "宝宝的第一张", "yellow.png");
		NoticeListsTest.praise(Requests.login(app, "13800000002"), photo);
		NoticeListsTest.praise(Requests.login(app, "13800000003"), photo);
		NoticeListsTest.comment(Requests.login(app, "13800000004"), photo, "好看");
		MessagesTabTest.follow("13800000002", me);
		// The follow, praise and comment calls must leave unread items, or the final zero check
		// would prove nothing.
		assertTrue(unread(me) > 0);

		ListView praises = list(Robolectric.buildActivity(ActivityPraise.class).setup().get(), "点赞");
		// Two praises came from two different users, so two rows are expected.
		assertEquals(2, Screens.rows(praises).size());
		assertTrue(Screens.rows(praises).get(0).contains("豆豆妈"));
		// Clicking the second row, index 1, must still open the posted photo, since both praises
		// are on that one photo.
		shadowOf(praises).performItemClick(1);
		assertEquals(photo, Screens.started().get(0).getStringExtra("imageId"));

		ListView comments = list(Robolectric.buildActivity(ActivityComment.class).setup().get(), "评论");
		assertTrue(Screens.rows(comments).get(0).containsAll(Arrays.asList("乐乐妈", "好看")));
		// A row view is built fresh from the adapter and its head clicked directly; settle lets
		// the click's start happen before started() is read.
		comments.getAdapter().getView(0, null, comments).findViewById(R.id.item_comments_head).performClick();
		Screens.settle();
		assertEquals("5", Screens.started().get(0).getStringExtra("otherId"));

		ListView fans = list(Robolectric.buildActivity(ActivityAttention.class).setup().get(), "新粉丝");
		assertTrue(Screens.rows(fans).get(0).contains("果果妈"));
		fans.getAdapter().getView(0, null, fans).findViewById(R.id.item_attention_iv).performClick();
		Screens.settle();
		// The same adapter item is read again without a reload, so the follow-back is expected to
		// change the bean in place.
		assertEquals(3, ((AttentionUserBean) fans.getAdapter().getItem(0)).getAttentioType());
		// Zero only after all three screens have been opened, so opening them is what marks the
		// messages read.
		assertEquals(0, unread(me));
	}

	/** With nothing yet, the praise screen offers the photo picker and the follower screen the search for friends. */
	@Test
	public void theEmptyStandaloneListsOfferPostingAndFriends() throws Exception {
		Requests.register(app, "空页妈");
		Activity praises = Robolectric.buildActivity(ActivityPraise.class).setup().get();
		Activity fans = Robolectric.buildActivity(ActivityAttention.class).setup().get();
		Screens.settle();
		// Its result is not used here; the later reads take element 0 after each click.
		Screens.started();
		// On an empty list the loading layout serves as the empty view, and tapping it on the
		// praise screen starts the photo picker.
		praises.findViewById(R.id.loadingLay).performClick();
		assertEquals(EditSelectPhotoActivity.class.getName(), Screens.started().get(0).getComponent().getClassName());
		assertTrue(Screens.texts(fans.findViewById(R.id.loadingLay)).contains("快去发现蜜友吧！"));
		fans.findViewById(R.id.loadingLay).performClick();
		assertEquals(AddFriendActivity.class.getName(), Screens.started().get(0).getComponent().getClassName());
	}

	/** The three-tab messages screen shows its tabs and marks the messages read. */
	@Test
	public void theThreeTabMessagesScreenShowsItsTabs() throws Exception {
		LoginConfig me = Requests.register(app, "三页妈");
		MessagesTabTest.follow("13800000003", me);
		// The follow above gives an unread item, so the final zero shows that the three-tab screen
		// marked it read.
		assertTrue(unread(me) > 0);
		Activity messages = Robolectric.buildActivity(Message1Activity.class).setup().get();
		Screens.settle();
		List<String> texts = Screens.texts(messages.findViewById(R.id.viewpager_indicator_view));
		// texts.toString() is the assert message, so a failure shows the titles actually found.
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("通知", "赞", "评论")));
		assertEquals(0, unread(me));
	}

	/** The list of a standalone screen, loaded, after checking its title. */
	private static ListView list(Activity screen, String title) throws Exception {
		// Settles pending loads first, so the title and rows are in place before the check and
		// before the caller reads the list.
		Screens.settle();
		Screens.started();
		assertTrue(Screens.texts(screen.findViewById(R.id.title_head_text)).contains(title));
		return (ListView) screen.findViewById(R.id.fragment_message_lv);
	}

	/** The user's unread count as the main tabs ask it (without marking anything read). */
	private int unread(LoginConfig me) throws Exception {
		// Saves this login first, because the helpers log in as other users before this is called.
		ComUtilities.saveLoginConfig(me, app);
		GetUserMessageCountBean bean = new GetUserMessageCountBean();
		// With update false only the count is asked, so the check itself leaves unread items as
		// they are.
		bean.setUpdate(false);
		String reply = Requests.send(new GetUserMessageCountAction(bean, me.getUserId(), me.getToken()));
		return ((JSONObject) Requests.result(reply)).getInt("count");
	}
}
