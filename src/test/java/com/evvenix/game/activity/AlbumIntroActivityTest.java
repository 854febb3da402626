/*
 * Opens the album intro screen with a catwordid extra and checks that its WebView is given the
 * server's video-list page for that id. It then fetches the same URL from the server replacement
 * to confirm that the page served is the album's.
 */
package com.evvenix.game.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.evvenix.game.R;
import com.evvenix.game.net.HttpProcess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlbumIntroActivityTest {

	@Test
	public void theIntroPageOfTheAlbumIsLoadedFromTheServer() throws Exception {
		AroundTestSupport.start();
		AlbumIntroActivity intro = Robolectric.buildActivity(AlbumIntroActivity.class,
				new Intent().putExtra("catwordid", "2001")).setup().get();
		// Robolectric's WebView only records the URL it is given and does not fetch it, so the
		// next step fetches the page itself.
		String url = shadowOf((WebView) intro.findViewById(R.id.instance_intro_webview)).getLastLoadedUrl();
		assertTrue(url, url.contains("/mobiles/vlist/2001?"));
		assertTrue(HttpProcess.httpGetJson(url, false).contains("从零开始的实战视频合集"));
	}
}
