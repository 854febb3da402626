/*
 * Opens RoleGuideActivity for a class and finds its GuidePlayFragment among the activity's
 * fragments. It checks the first page of guides from MockServer, then taps a guide and checks that
 * NewsDetailActivity opens with that topic's title in its header web view. Last, it checks that a
 * load-more retry appends the next page. waitForRows does the waiting for list rows.
 */
package com.evvenix.game.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.evvenix.base.RoleFunction;
import com.evvenix.game.R;
import com.evvenix.game.activity.NewsTestSupport;
import com.evvenix.game.activity.RoleGuideActivity;
import com.evvenix.game.databases.DatabaseHelper;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.module.sns.topic.bean.TopicBean;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.MockServer;

@RunWith(RobolectricTestRunner.class)
public class GuidePlayFragmentTest {

	@BeforeClass
	public static void startServer() throws Exception {
		MockServer.start();
	}

	@Before
	public void copyDatabases() {
		DatabaseHelper.getInstance().checkDbAndCopy();
	}

	@Test
	public void listsTheClassGuidesFromTheServerPageByPage() throws Exception {
		RoleFunction.setRoleName("鬼剑士-剑魂");
		RoleFunction.writeRoleInfo("鬼剑士-剑魂");
		RoleGuideActivity activity = Robolectric.buildActivity(RoleGuideActivity.class,
				new Intent().putExtra("VIEWTEMPLET_PARAM_TITLE", "职业攻略")).setup().get();
		GuidePlayFragment page = null;
		// If more than one GuidePlayFragment is present, the last one found is kept. If none is
		// present, page stays null and the next line fails.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof GuidePlayFragment) {
				page = (GuidePlayFragment) f;
			}
		}
		// The first page gives 5 guides, so the adapter holds 6 rows including the footer.
		waitForRows(page.getListView(), 5);
		assertEquals("剑魂玩法攻略第1篇", ((TopicBean) page.getList().getData().get(0)).getTitle_long());

		// a tapped guide opens the topic screen with its id
		TopicBean first = (TopicBean) page.getList().getData().get(0);
		// The started intent is read from the activity's shadow, because the fragment starts
		// activities through its host.
		page.getListView().performItemClick(null, 0, 0);
		Intent topic = shadowOf(activity).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals(first.getId(), topic.getStringExtra("topic_id"));
		// Building the detail screen from the captured intent checks that its extras are enough to
		// load that topic.
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, topic).setup().get();
		WebView header = (WebView) ((ViewGroup) detail.findViewById(R.id.web_header_layout)).getChildAt(0);
		// Waits until the header web view has been given HTML through loadDataWithBaseURL. The
		// HTML must then contain the guide's long title.
		NewsTestSupport.await(() -> shadowOf(header).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(header).getLastLoadDataWithBaseURL().data.contains(first.getTitle_long()));

		// Calls the retry hook directly to fetch the next page. 5 plus 2 gives 7 guides, and index
		// 6 is the seventh.
		page.onRequestLoadMoreRetry();
		waitForRows(page.getListView(), 7);
		assertEquals("剑魂攻略7", ((TopicBean) page.getList().getData().get(6)).getTitle());
	}

	private static void waitForRows(ListView list, int rows) throws InterruptedException {
		// Polls up to 100 rounds of 50 ms while the adapter is missing or has too few rows.
		// Because of the footer, waitForRows(5) waits for an adapter count of 6.
		for (int i = 0; i < 100 && (list.getAdapter() == null || list.getAdapter().getCount() - 1 < rows); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The list's adapter holds the footer row besides the guides.
		assertEquals(rows, list.getAdapter().getCount() - 1);
	}
}
