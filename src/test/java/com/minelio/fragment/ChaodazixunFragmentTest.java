/*
 * Drives the knowledge page inside the square tab of the main activity, against the backend
 * server. It checks paging of the news list and category and sub-category switches on the article
 * side. It also checks that opening an article raises that article's read count on the server.
 * Paging is triggered by calling the list's own scroll listener and then settling. pageView reads
 * the count through a direct list request, outside the UI.
 */
package com.minelio.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.minelio.bean.LoginConfig;
import com.minelio.bean.json.GetSubNewsBean;
import com.minelio.http.action.GetAction;
import com.minelio.mami.MainTabsActivity;
import com.minelio.mami.R;
import com.minelio.mami.SquareAndFindActivity;
import com.minelio.mami.WebShowActivity;
import com.minelio.testing.Requests;
import com.minelio.testing.Screens;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Parenting news and parenting knowledge (ChaodazixunFragment, the square tab's 知识). */
@RunWith(RobolectricTestRunner.class)
public class ChaodazixunFragmentTest {
	private Application app;

	@Before
	public void startBackend() {
		backend.BackendServer.start();
		app = RuntimeEnvironment.getApplication();
	}

	@Test
	public void newsPagesAndKnowledgeGoesByCategoryToAnArticleThatCountsTheRead() throws Exception {
		LoginConfig me = Requests.login(app, "13800000004");
		MainTabsActivity main = Robolectric.buildActivity(MainTabsActivity.class).setup().get();
		Screens.settle();
		SquareAndFindActivity square = (SquareAndFindActivity) main.getLocalActivityManager().getCurrentActivity();
		square.findViewById(R.id.main_find_tab).performClick();
		Screens.settle();
		View knowledge = square.getSupportFragmentManager().findFragmentById(R.id.id_content).getView();
		ListView news = (ListView) knowledge.findViewById(R.id.cd_zx_chaodalist_left);
		// One adapter row is not a news item, hence the minus one: the first page holds 10 items.
		assertEquals(10, news.getAdapter().getCount() - 1);
		assertEquals(0, Screens.row(news, "天气干燥，宝宝皮肤需要特别呵护"));
		assertEquals("上拉加载更多", text(knowledge, R.id.no_more_re_text));
		AbsListView.OnScrollListener scroll = shadowOf(news).getOnScrollListener();
		// Passes firstVisible 8, visibleCount 3 and totalCount 11, so the last row is in view,
		// then an idle state. After settling, the second page is present.
		scroll.onScroll(news, 8, 3, 11);
		scroll.onScrollStateChanged(news, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.settle();
		assertEquals(11, news.getAdapter().getCount() - 1);
		assertEquals(10, Screens.row(news, "多喝水多运动"));
		// The second page adds only one item, and the footer switches to the no-more text.
		assertEquals("没有更多了", text(knowledge, R.id.no_more_re_text));
		Screens.started();
		Screens.tapRow(news, 0);
		// The first row opens with its link in the urlfrom extra.
		assertEquals("http://app.example/news/601.htm", Screens.started().get(0).getStringExtra("urlfrom"));

		Thread.sleep(500);
		knowledge.findViewById(R.id.cd_zx_head_right_rl).performClick();
		Screens.settle();
		assertEquals("育儿（孕期）", text(knowledge, R.id.cd_zx_head_right));
		GridView subs = (GridView) knowledge.findViewById(R.id.sub_news_right_gv);
		ListView articles = (ListView) knowledge.findViewById(R.id.cd_zx_chaodalist_right);
		// The 孕期 category has two sub-categories in the grid.
		assertEquals(2, subs.getAdapter().getCount());
		assertEquals(1, Screens.row(articles, "孕早期要注意什么"));

		Thread.sleep(500);
		knowledge.findViewById(R.id.cd_zx_head_right_rl).performClick();
		// A second header tap opens the category drop-down.
		ListView dropDown = (ListView) knowledge.findViewById(R.id.cd_zx_rightwindow_list);
		assertEquals(View.VISIBLE, knowledge.findViewById(R.id.cd_zx_rightwindow_down).getVisibility());
		Screens.tapRow(dropDown, Screens.row(dropDown, "0-1岁"));
		Screens.settle();
		// Picking a row closes the drop-down and renames the header after the chosen category.
		assertEquals(View.GONE, knowledge.findViewById(R.id.cd_zx_rightwindow_down).getVisibility());
		assertEquals("育儿（0-1岁）", text(knowledge, R.id.cd_zx_head_right));
		assertEquals(1, Screens.row(articles, "新生儿洗澡步骤"));
		Screens.tapRow(subs, Screens.row(subs, "辅食添加"));
		Screens.settle();
		assertEquals(1, Screens.row(articles, "第一口辅食吃什么"));
		// The chosen sub-category holds two rows, and the article is at position 1.
		assertEquals(2, articles.getAdapter().getCount());

		// The count is read before the tap, so the check is relative and not tied to the seeded
		// value.
		long before = pageView(me, "122", "504");
		Screens.tapRow(articles, 0);
		// A tap on row 0 starts no screen; only row 1 opens an article.
		assertTrue(Screens.started().isEmpty());
		Screens.tapRow(articles, 1);
		Intent article = Screens.started().get(0);
		assertEquals(WebShowActivity.class.getName(), article.getComponent().getClassName());
		assertEquals("http://app.example/parenting/text/504.htm", article.getStringExtra("urlfrom"));
		Screens.settle();
		// Settling lets the read-count request finish; the count must rise by exactly one.
		assertEquals(before + 1, pageView(me, "122", "504"));
	}

	/** The read count the stand-in keeps for an article, as its list request answers it. */
	private static long pageView(LoginConfig me, String category, String id) throws Exception {
		// Asks the category's article list the same way the app does and finds the article by id.
		GetSubNewsBean bean = new GetSubNewsBean();
		bean.setParentId(category);
		JSONArray texts = (JSONArray) Requests.result(Requests.send(new GetAction(bean, me.getUserId(), me.getToken(),
				"http://api.example/parenting/parenting/getParentingText.json")));
		for (int i = 0; i < texts.length(); i++) {
			if (id.equals(texts.getJSONObject(i).getString("id"))) {
				return texts.getJSONObject(i).getLong("pageView");
			}
		}
		// -1 when the id is absent. The before + 1 comparison then fails rather than passing by
		// chance.
		return -1;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
