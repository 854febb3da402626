/*
 * Robolectric tests for WebPlayActivity, which shows a URL in a WebView under a banner; its
 * intents carry url and title extras. One test follows a link from an InfoDetailActivity article
 * into it. Two drive the WebChromeClient's fullscreen custom view and check that the back key or
 * hideCustomView brings the page back. The last calls the page's JavaScript interface and taps
 * share from the more-options popup: signed out, it expects LoginActivity to start, and after
 * signing in and resuming it expects no start.
 */
package com.evvenix.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import com.evvenix.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebPlayActivityTest {

	@Test
	public void aLinkInAnArticleOpensInTheWebScreen() throws Exception {
		NewsTestSupport.signIn("reader12", "13900000603");
		Intent detail = new Intent(RuntimeEnvironment.getApplication(), InfoDetailActivity.class)
				.putExtra("INTENT_INFODETAIL_ITEMID", NewsTestSupport.ITEM_ID);
		InfoDetailActivity article = Robolectric.buildActivity(InfoDetailActivity.class, detail).setup().get();
		WebView articleView = (WebView) article.findViewById(R.id.webview);
		// Robolectric's WebView loads nothing, so the link is handed straight to the article's
		// WebViewClient as if it had been tapped.
		shadowOf(articleView).getWebViewClient().shouldOverrideUrlLoading(articleView, "http://127.0.0.1:1/guide.html");

		Intent next = shadowOf(article).getNextStartedActivity();
		assertEquals(WebPlayActivity.class.getName(), next.getComponent().getClassName());
		WebPlayActivity page = Robolectric.buildActivity(WebPlayActivity.class, next).setup().get();
		// The URL in the started intent must reach the new screen's WebView unchanged.
		assertEquals("http://127.0.0.1:1/guide.html",
				shadowOf((WebView) page.findViewById(R.id.alb_detail)).getLastLoadedUrl());
		assertEquals("掌游宝", ((TextView) page.findViewById(R.id.cattype)).getText().toString());
	}

	@Test
	public void backFromAFullscreenVideoClosesItAlsoWhenThePageHasHistory() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPlayActivity.class)
				.putExtra("url", "http://127.0.0.1:1/video.html").putExtra("title", "视频");
		WebPlayActivity page = Robolectric.buildActivity(WebPlayActivity.class, intent).setup().get();
		ShadowWebView web = shadowOf((WebView) page.findViewById(R.id.alb_detail));
		// canGoBack is forced true so the back key is tested with page history present.
		web.setCanGoBack(true);
		// A bare FrameLayout is shown as the fullscreen view; the empty lambda is the custom-view
		// callback, which the test does not check.
		web.getWebChromeClient().onShowCustomView(new FrameLayout(page), () -> { });
		// One back press must close the fullscreen video and also call goBack on the page, as the
		// asserts below require.
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(page.isCustomViewShowing());
		assertEquals(View.GONE, page.findViewById(R.id.video_view).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.alb_detail).getVisibility());
		// Exactly one goBack call, so the single back press is not handled twice.
		assertEquals(1, web.getGoBackInvocations());
	}

	@Test
	public void leavingAFullscreenVideoViewBringsBackThePageAndItsBanner() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPlayActivity.class)
				.putExtra("url", "http://127.0.0.1:1/video.html").putExtra("title", "视频");
		WebPlayActivity page = Robolectric.buildActivity(WebPlayActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.alb_detail);
		// The fullscreen frame holds a focused VideoView, so hiding is tested with a video child
		// in the custom view.
		FrameLayout fullscreen = new FrameLayout(page);
		VideoView video = new VideoView(page);
		fullscreen.addView(video);
		video.requestFocus();
		shadowOf(web).getWebChromeClient().onShowCustomView(fullscreen, () -> { });
		// Called directly rather than through the back key, so only the hiding path runs.
		page.hideCustomView();
		// The same WebView must still be found under alb_detail, so hiding neither swaps nor drops
		// the page view.
		assertEquals(web, page.findViewById(R.id.alb_detail));
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.game_banner).getVisibility());
	}

	@Test
	public void signingInFromThePagesShareLetsTheNextShareGoThrough() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebPlayActivity.class)
				.putExtra("url", "http://127.0.0.1:1/live.html").putExtra("title", "直播");
		ActivityController<WebPlayActivity> controller = Robolectric.buildActivity(WebPlayActivity.class, intent).setup();
		WebPlayActivity page = controller.get();
		((WebPlayActivity.JavaScriptInterface) shadowOf((WebView) page.findViewById(R.id.alb_detail))
				.getJavascriptInterface("android")).userConfirm("http://127.0.0.1:1/live.html?id=1");
		// The share comes after userConfirm, which page script would call through the interface
		// registered as android, with the live page URL.
		tapShare(page);
		// Signed out, the share starts LoginActivity instead of sharing.
		assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		NewsTestSupport.signIn("viewer30", "13900000630");
		// Pause and resume let the activity pick up the sign-in made while it was in the
		// background, before share is tapped again.
		controller.pause().resume();
		tapShare(page);
		// getNextStartedActivity already consumed the login intent above, so null here means the
		// second share started nothing.
		assertNull(shadowOf(page).getNextStartedActivity());
	}

	private static void tapShare(WebPlayActivity page) {
		// Share sits in the more-options popup, so its button is reached through the application's
		// latest popup window.
		page.findViewById(R.id.more_options).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.share_url).performClick();
	}
}
