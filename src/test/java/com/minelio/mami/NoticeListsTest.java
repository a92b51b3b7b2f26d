/*
 * Tests the praise, comment and new-follower fragments inside MessageMainActivity against the
 * backend started before each test. Data is seeded as other users through praise, comment and
 * MessagesTabTest.follow. The test user's login is then saved back before any screen opens. open
 * builds the messages screen for a newMessageType and finds the fragment of the asked class
 * through SystemNoticeTest.fragment. list and tapInRow then read its rows and the intents started
 * by taps. praise and comment are package-visible, so MessageScreensTest seeds its data the same
 * way.
 */
package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.minelio.bean.AttentionUserBean;
import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.AddImageCommentBean;
import com.minelio.bean.json.GetUserImageDetailBean;
import com.minelio.fragment.AttentionFragment;
import com.minelio.fragment.CommentFragment;
import com.minelio.fragment.PraiseFragment;
import com.minelio.http.action.AddImageCommentAction;
import com.minelio.http.action.AddImagePraiseAction;
import com.minelio.testing.Requests;
import com.minelio.testing.Screens;
import com.minelio.util.ComUtilities;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The praise, comment and new-follower tabs of the messages screen. */
@RunWith(RobolectricTestRunner.class)
public class NoticeListsTest {
	private Application app;

	@Before
	public void startBackend() {
		backend.BackendServer.start();
		app = RuntimeEnvironment.getApplication();
		Screens.newProcess();
	}

	/** Others praise, comment and follow; each tab lists them, opens the photo or the profile, and follows back. */
	@Test
	public void praisesCommentsAndFollowersListAndOpen() throws Exception {
		LoginConfig me = Requests.register(app, "通知妈");
		String photo = Requests.post(me, "宝宝的第一张", "yellow.png");
		LoginConfig guo = Requests.login(app, "13800000002");
		praise(guo, photo);
		comment(guo, photo, "真可爱");
		MessagesTabTest.follow("13800000002", me);
		praise(Requests.login(app, "13800000003"), photo);
		// The helper logins above replaced the stored login; it is saved back so the screens load
		// my notices.
		ComUtilities.saveLoginConfig(me, app);

		ListView praises = list(open(2, PraiseFragment.class));
		List<List<String>> rows = Screens.rows(praises);
		assertEquals(rows.toString(), 2, rows.size());
		// The praise sent last heads the list, so rows run newest first.
		assertTrue(rows.toString(), rows.get(0).contains("豆豆妈") && rows.get(1).contains("果果妈"));
		// Tapping a row opens the photo, while tapping the head in the same row opens the praising
		// user's profile.
		shadowOf(praises).performItemClick(0);
		assertEquals(photo, Screens.started().get(0).getStringExtra("imageId"));
		assertEquals("4", tapInRow(praises, 0, R.id.item_praise_head).getStringExtra("otherId"));

		ListView comments = list(open(3, CommentFragment.class));
		assertTrue(Screens.rows(comments).toString(), Screens.rows(comments).get(0).containsAll(Arrays.asList("果果妈", "真可爱")));
		shadowOf(comments).performItemClick(0);
		assertEquals(photo, Screens.started().get(0).getStringExtra("imageId"));
		assertEquals("3", tapInRow(comments, 0, R.id.item_comments_head).getStringExtra("otherId"));

		AttentionFragment followers = open(5, AttentionFragment.class);
		ListView fans = list(followers);
		assertTrue(Screens.rows(fans).get(0).contains("果果妈"));
		// Before following back, the follower row reads type 1.
		assertEquals(1, ((AttentionUserBean) fans.getAdapter().getItem(0)).getAttentioType());
		fans.getAdapter().getView(0, null, fans).findViewById(R.id.item_attention_iv).performClick();
		Screens.settle();
		// The list is reloaded through onRefresh before the type is read again, so the 3 below
		// comes from reloaded data, not from the clicked item.
		followers.onRefresh();
		Screens.settle();
		assertEquals(3, ((AttentionUserBean) fans.getAdapter().getItem(0)).getAttentioType());
		assertEquals("3", tapInRow(fans, 0, R.id.item_attention_ll).getStringExtra("otherId"));
	}

	/** Ten rows a page: scrolling to the end loads the next page, and the last page shows the end of the list. */
	@Test
	public void theListsLoadTheNextPageAtTheEnd() throws Exception {
		LoginConfig me = Requests.register(app, "翻页妈");
		String photo = Requests.post(me, "宝宝的第一张", "yellow.png");
		LoginConfig guo = Requests.login(app, "13800000002");
		// Eleven comments make one full page of ten plus a second page of one.
		for (int i = 1; i <= 11; i++) {
			comment(guo, photo, "第" + i + "条");
		}
		ComUtilities.saveLoginConfig(me, app);
		ListView comments = list(open(3, CommentFragment.class));
		// The list's first footer is the end-of-list marker, hidden while more pages may follow.
		View end = shadowOf(comments).getFooterViews().get(0);
		assertEquals(10, Screens.rows(comments).size());
		assertEquals(View.GONE, end.getVisibility());
		Screens.scrollToEnd(comments);
		Screens.settle();
		List<List<String>> rows = Screens.rows(comments);
		assertEquals(11, rows.size());
		// Rows run newest first, so the oldest comment is row index 10, the only row on the second
		// page.
		assertTrue(rows.get(10).toString(), rows.get(10).contains("第1条"));
		// The short second page makes the end marker visible.
		assertEquals(View.VISIBLE, end.getVisibility());
	}

	/** With nothing yet, praises and comments offer the camera, new followers the search for friends. */
	@Test
	public void theEmptyListsOfferTheCameraAndFriends() throws Exception {
		Requests.register(app, "空空妈");
		// Each fragment is opened on its own message type: 2 for praises, 3 for comments, 5 for
		// followers, as in the tests above.
		for (Class<? extends Fragment> type : Arrays.asList(PraiseFragment.class, CommentFragment.class, AttentionFragment.class)) {
			View empty = open(type == PraiseFragment.class ? 2 : type == CommentFragment.class ? 3 : 5, type)
					.getView().findViewById(R.id.loadingLay);
			assertEquals(type.getSimpleName(), View.VISIBLE, empty.getVisibility());
			empty.performClick();
			Intent next = Screens.started().get(0);
			// Praises and comments lead to the TuSDK fragment activity, the follower list to
			// AddFriendActivity.
			String expected = type == AttentionFragment.class ? AddFriendActivity.class.getName()
					: org.lasque.tusdk.impl.activity.TuFragmentActivity.class.getName();
			assertEquals(expected, next.getComponent().getClassName());
		}
		// The follower screen is opened once more to read its empty-view text.
		assertEquals("快去发现蜜友吧！", ((TextView) open(5, AttentionFragment.class).getView().findViewById(R.id.loadingLay_tv)).getText());
	}

	/** Opens the messages screen on a message type; its fragment of that class, loaded. */
	private <T extends Fragment> T open(int newMessageType, Class<T> type) throws Exception {
		Intent intent = new Intent(app, MessageMainActivity.class).putExtra("newMessageType", newMessageType);
		MessageMainActivity messages = Robolectric.buildActivity(MessageMainActivity.class, intent).setup().get();
		Screens.settle();
		// Its result is not used; the tests read started() again after a tap and take element 0.
		Screens.started();
		return SystemNoticeTest.fragment(messages, type);
	}

	private static ListView list(Fragment fragment) {
		// The praise, comment and follower fragments all show their rows in fragment_message_lv.
		return (ListView) fragment.getView().findViewById(R.id.fragment_message_lv);
	}

	/** Taps the view with that id in a row of the list; the screen it opened. */
	private static Intent tapInRow(ListView list, int row, int id) throws Exception {
		// Builds a fresh row view from the adapter and clicks the view with that id through the
		// listener the adapter set.
		list.getAdapter().getView(row, null, list).findViewById(id).performClick();
		Screens.settle();
		// The first intent started once the click has settled.
		return Screens.started().get(0);
	}

	/**
	 * Sends a praise signed by the given user; the image id travels in a GetUserImageDetailBean.
	 */
	static void praise(LoginConfig by, String photo) throws Exception {
		GetUserImageDetailBean bean = new GetUserImageDetailBean();
		bean.setImageId(photo);
		Requests.send(new AddImagePraiseAction(bean, by.getUserId(), by.getToken()));
	}

	static void comment(LoginConfig by, String photo, String text) throws Exception {
		AddImageCommentBean bean = new AddImageCommentBean();
		bean.setImageId(photo);
		bean.setContent(text);
		// Media type and type are both set to 1 for every comment these tests add.
		bean.setMediaType(1);
		bean.setType(1);
		Requests.send(new AddImageCommentAction(bean, by.getUserId(), by.getToken()));
	}
}
