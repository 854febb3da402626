/*
 * Checks NewsDetailActivity. In the first test, a push intent sent to AppFlashActivity must be
 * forwarded to NewsDetailActivity. There the topic header loads, a posted comment is listed, and
 * an upvote updates the counter at once and is recorded on the server. The second test opens a
 * topic directly and checks that onRequestRetry loads the header again. Each test signs in its own
 * reader first.
 */
package com.evvenix.module.sns.news;

import static com.evvenix.game.activity.NewsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.game.AppFlashActivity;
import com.evvenix.game.R;
import com.evvenix.game.activity.NewsTestSupport;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.module.sns.topic.bean.CommentBean;
import com.evvenix.net.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

	@Test
	public void aNewsPushOpensItsTopicWhereACommentAndAVoteAreKept() throws Exception {
		NewsTestSupport.signIn("reader16", "13900000651");
		// With these three extras the splash screen must start NewsDetailActivity next. The intent
		// it built is reused below to create the detail screen.
		Intent push = new Intent(RuntimeEnvironment.getApplication(), AppFlashActivity.class)
				.putExtra("from", "from_getui").putExtra("type", "4").putExtra("topic_id", "301");
		AppFlashActivity flash = Robolectric.buildActivity(AppFlashActivity.class, push).setup().get();
		Intent next = shadowOf(flash).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());

		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, next).setup().get();
		// The header is the first child of the header layout, a WebView. await waits until it has
		// been given data through loadDataWithBaseURL.
		WebView header = (WebView) ((ViewGroup) detail.findViewById(R.id.web_header_layout)).getChildAt(0);
		await(() -> shadowOf(header).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(header).getLastLoadDataWithBaseURL().data.contains("剑魂入门"));

		// After the comment toolbar click, the edit bar's child 0 is the text field and child 1 is
		// the send button.
		detail.findViewById(R.id.toolbar_topic_comment).performClick();
		ViewGroup editBar = (ViewGroup) detail.findViewById(R.id.editBar);
		((EditText) editBar.getChildAt(0)).setText("写得好");
		editBar.getChildAt(1).performClick();
		ListView list = (ListView) detail.findViewById(R.id.comment_list);
		// The send completes in the background, so the test waits for exactly one comment in the
		// list.
		await(() -> list.getAdapter().getCount() == 1);
		assertEquals("写得好", ((CommentBean) list.getAdapter().getItem(0)).getContent());

		TextView up = (TextView) detail.findViewById(R.id.toolbar_topic_up);
		// The counter shows 1 right after the click. The server's stored count is polled through
		// getDegree until it also reads 1.
		up.performClick();
		assertEquals("1", up.getText().toString());
		await(() -> "1".equals(ApiClient.getDegree("301", UserPrefs.getUserId()).getData().getGood()));
	}

	@Test
	public void retryingLoadsTheSameTopicAgain() throws Exception {
		NewsTestSupport.signIn("reader17", "13900000652");
		Intent open = new Intent(RuntimeEnvironment.getApplication(), NewsDetailActivity.class)
				.putExtra(NewsDetailActivity.CONTENT_ID, "301");
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
		WebView header = (WebView) ((ViewGroup) detail.findViewById(R.id.web_header_layout)).getChildAt(0);
		await(() -> shadowOf(header).getLastLoadDataWithBaseURL() != null);
		// Keeps the first loaded data object. The check below compares by identity, so any new
		// load ends the wait, even one with the same HTML.
		Object first = shadowOf(header).getLastLoadDataWithBaseURL();

		detail.onRequestRetry();
		await(() -> shadowOf(header).getLastLoadDataWithBaseURL() != first);
		assertTrue(shadowOf(header).getLastLoadDataWithBaseURL().data.contains("剑魂入门"));
	}
}
