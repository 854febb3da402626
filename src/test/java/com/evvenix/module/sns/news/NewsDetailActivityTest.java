package com.evvenix.module.sns.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.evvenix.game.AppFlashActivity;
import com.evvenix.game.R;
import com.evvenix.game.activity.InfoDetailActivity;
import com.evvenix.game.activity.NewsTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

	@Test
	public void aNewsPushOpensTheNewsDetailOfItsTopic() throws Exception {
		Intent push = new Intent(RuntimeEnvironment.getApplication(), AppFlashActivity.class)
				.putExtra("from", "from_getui").putExtra("type", "4").putExtra("topic_id", "102");
		AppFlashActivity flash = Robolectric.buildActivity(AppFlashActivity.class, push).setup().get();
		Intent next = shadowOf(flash).getNextStartedActivity();
		assertEquals(NewsDetailActivity.class.getName(), next.getComponent().getClassName());

		InfoDetailActivity.lastItemId = null;
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, next).setup().get();
		WebView page = (WebView) detail.findViewById(R.id.webview);
		NewsTestSupport.await(() -> shadowOf(page).getLastLoadedUrl() != null);
		assertTrue(shadowOf(page).getLastLoadedUrl().contains("/mobiles/item/102?"));
	}
}
