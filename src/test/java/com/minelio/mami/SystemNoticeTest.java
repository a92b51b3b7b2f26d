package com.minelio.mami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.minelio.bean.LoginConfig;
import com.minelio.fragment.SystemNoticeFrament;
import com.minelio.testing.Requests;
import com.minelio.testing.Screens;
import com.minelio.util.ComUtilities;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The system notices, on their own screen and on the first tab of the messages screen. */
@RunWith(RobolectricTestRunner.class)
public class SystemNoticeTest {
	private static final String WELCOME = "http://app.example/docs/welcome.htm";
	private Application app;

	@Before
	public void logIn() throws Exception {
		backend.BackendServer.start();
		app = RuntimeEnvironment.getApplication();
		Screens.newProcess();
		Requests.login(app, "13800000004");
	}

	/** The notices list; a tap opens the event, the image or the web page its target type names. */
	@Test
	public void theNoticesOpenTheirTargets() throws Exception {
		SystemNoticeActivity notices = Robolectric.buildActivity(SystemNoticeActivity.class).setup().get();
		Screens.settle();
		ListView list = (ListView) notices.findViewById(R.id.system_notic_lv);
		List<List<String>> rows = Screens.rows(list);
		assertEquals(rows.toString(), 3, rows.size());
		assertTrue(rows.toString(), rows.get(0).contains("“晒晒宝宝的笑脸”活动开始啦"));
		Screens.started();

		String[][] opens = {{ActivityEventDetail.class.getName(), "AdvertId", "101"},
				{DetailInfoActivity.class.getName(), "imageId", "201"}, {WebShowActivity.class.getName(), "urlfrom", WELCOME}};
		for (int i = 0; i < opens.length; i++) {
			shadowOf(list).performItemClick(i);
			Intent opened = Screens.started().get(0);
			assertEquals(opens[i][0], opened.getComponent().getClassName());
			assertEquals(opens[i][2], opened.getStringExtra(opens[i][1]));
		}
		shadowOf(list).performItemClick(3);
		assertEquals(0, Screens.started().size());
	}

	/** On the messages screen only a notice with a web address opens, in the web page. */
	@Test
	public void theNoticesTabOpensOnlyWebNotices() throws Exception {
		MessageMainActivity messages = Robolectric.buildActivity(MessageMainActivity.class).setup().get();
		Screens.settle();
		ListView list = (ListView) fragment(messages, SystemNoticeFrament.class).getView().findViewById(R.id.fragment_message_lv);
		assertEquals(3, Screens.rows(list).size());
		Screens.started();
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(1);
		assertEquals(0, Screens.started().size());
		shadowOf(list).performItemClick(2);
		assertEquals(WELCOME, Screens.started().get(0).getStringExtra("urlfrom"));
	}

	/** A login that is no longer valid asks to log in again. */
	@Test
	public void aStaleLoginAsksToLogInAgain() throws Exception {
		LoginConfig stale = ComUtilities.getLoginConfig(app);
		stale.setToken("stale");
		ComUtilities.saveLoginConfig(stale, app);
		Robolectric.buildActivity(SystemNoticeActivity.class).setup();
		Screens.settle();
		assertTrue(Screens.dialog().toString(), Screens.dialog().contains(app.getString(R.string.login_token_error)));
	}

	/** The fragment of that class the messages screen holds. */
	static <T> T fragment(MessageMainActivity messages, Class<T> type) {
		for (Object f : messages.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return type.cast(f);
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}
}
