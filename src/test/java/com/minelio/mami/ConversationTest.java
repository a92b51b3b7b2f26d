package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.AddRelationshipBean;
import com.minelio.http.action.AddRelationshipAction;
import com.minelio.testing.Requests;
import com.minelio.testing.Screens;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Private chat through the RongCloud kit's rong:// intent, with the check whether one may type and the report. */
@RunWith(RobolectricTestRunner.class)
public class ConversationTest {
	private Application app;

	@Before
	public void startBackend() {
		backend.BackendServer.start();
		app = RuntimeEnvironment.getApplication();
		Screens.newProcess();
	}

	/** Friends may type; the portrait opens the profile; a report closes the chat and she may write no more. */
	@Test
	public void aChatWithAFriendLetsHerTypeAndAReportClosesIt() throws Exception {
		LoginConfig me = Requests.register(app, "聊天妈");
		MessagesTabTest.follow("13800000002", me);
		AddRelationshipBean bean = new AddRelationshipBean();
		bean.setRelationUserId("3");
		Requests.send(new AddRelationshipAction(bean, me.getUserId(), me.getToken()));

		ConversationActivity chat = chat("3", "果果妈");
		assertEquals("true", chat.getIntent().getData().getQueryParameter("displayInput"));
		View bar = chat.findViewById(R.id.rc_actionbar);
		assertTrue(Screens.texts(bar).contains("果果妈"));
		RongIM.ConversationBehaviorListener taps = ReflectionHelpers.getStaticField(RongIM.class, "conversationBehaviorListener");
		taps.onClickUserPortrait(chat, RongIMClient.ConversationType.PRIVATE, new RongIMClient.UserInfo("3", "果果妈"));
		assertEquals("3", Screens.started().get(0).getStringExtra("otherId"));

		assertTrue(Screens.tap(bar, app.getString(R.string.talk_report_btn)));
		assertTrue(Screens.tapDialog(app.getString(R.string.talk_close)));
		Screens.settle();
		assertEquals("操作完成", ShadowToast.getTextOfLatestToast());
		assertTrue(chat.isFinishing());

		Requests.login(app, "13800000002");
		assertEquals("false", chat(me.getUserId(), "聊天妈").getIntent().getData().getQueryParameter("displayInput"));
	}

	/** A stranger may not type but may be reported; 小蜜, from the conversation list, may be written to and not reported. */
	@Test
	public void strangersAndTheServiceAccount() throws Exception {
		Requests.register(app, "私信妈");
		ConversationActivity chat = chat("4", "豆豆妈");
		assertEquals("false", chat.getIntent().getData().getQueryParameter("displayInput"));
		assertTrue(Screens.tap(chat.findViewById(R.id.rc_actionbar), app.getString(R.string.talk_report_btn)));
		assertTrue(Screens.tapDialog(app.getString(R.string.talk_jubao)));
		Screens.settle();
		assertTrue(chat.isFinishing());

		ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
		assertTrue(Screens.tap(list.findViewById(R.id.rc_actionbar), app.getString(R.string.talk_xiaomi_btn)));
		ConversationActivity xiaomi = open(Screens.started().get(0));
		assertEquals("1", xiaomi.getIntent().getData().getQueryParameter("targetId"));
		assertEquals("true", xiaomi.getIntent().getData().getQueryParameter("displayInput"));
		assertFalse(Screens.texts(xiaomi.findViewById(R.id.rc_actionbar)).contains(app.getString(R.string.talk_report_btn)));

		ConversationActivity nobody = chat("999999", "谁");
		assertTrue(Screens.dialog().contains("用户不存在"));
		assertTrue(nobody.isFinishing());
	}

	/** Opens a private chat as the kit's conversation list does; the conversation screen, once the check has answered. */
	private ConversationActivity chat(String targetId, String title) throws Exception {
		ConversationListActivity list = Robolectric.buildActivity(ConversationListActivity.class).setup().get();
		Screens.started();
		RongIM.getInstance().startPrivateChat(list, targetId, title);
		return open(Screens.started().get(0));
	}

	/** The screen the manifest gives the kit's intent, started with it. */
	private ConversationActivity open(Intent kit) throws Exception {
		assertEquals(ConversationActivity.class.getName(), app.getPackageManager().resolveActivity(kit, 0).activityInfo.name);
		ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class, kit).setup().get();
		Screens.settle();
		return chat;
	}
}
