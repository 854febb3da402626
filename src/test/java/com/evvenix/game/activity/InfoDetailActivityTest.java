/*
 * Exercises the article detail screen under Robolectric. open() starts the screen with the item id
 * extra, and page() fetches the URL its WebView loaded. Each test signs in first through
 * NewsTestSupport. The tests then check the title, body and counters, the JavaScript bridge
 * registered as "android" (offline video, related items, votes from a background thread), the hot
 * comments sent after loading, and the reload in night mode. The tests that download item 106
 * delete that download at their end.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.NewsTestSupport.ITEM_ID;
import static com.evvenix.game.activity.NewsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.download.DownloadManager;
import com.evvenix.download.OfflineDownloadManager.DOWNLOAD_STATE;
import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.model.CommentModel;
import com.evvenix.model.GameVideoModel.GameVideoMasterModel;
import com.evvenix.net.ApiClient;
import com.evvenix.util.ThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class InfoDetailActivityTest {

	/**
	 * Builds the detail activity through setup() with the item id as INTENT_INFODETAIL_ITEMID, the
	 * one extra these tests give it.
	 */
	private InfoDetailActivity open(String itemId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoDetailActivity.class)
				.putExtra("INTENT_INFODETAIL_ITEMID", itemId);
		return Robolectric.buildActivity(InfoDetailActivity.class, intent).setup().get();
	}

	@Test
	public void anItemShowsItsTitleAndBodyFromTheReplacement() throws Exception {
		NewsTestSupport.signIn("reader8", "13900000601");
		InfoDetailActivity activity = open(ITEM_ID);
		String page = page(activity);
		assertTrue(page.contains("新版本上线"));
		assertTrue(page.contains("新地下城今日开放"));
		// the votes and the comment count come from the replacement too
		TextView comments = (TextView) activity.findViewById(R.id.textView_tool_comment);
		// The comment counter is awaited because its text may still be unset when setup() returns;
		// the vote text is then read directly.
		await(() -> comments.getText().toString().equals("评0"));
		assertEquals("顶0", ((TextView) activity.findViewById(R.id.textView_tool_up)).getText().toString());
	}

	/** The page that the detail screen loaded, as the replacement serves it. */
	static String page(InfoDetailActivity activity) throws Exception {
		ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webview));
		// Waits until the WebView has been given a URL, then checks that the URL holds
		// /mobiles/item/<id>? for the item the activity was opened with.
		await(() -> web.getLastLoadedUrl() != null);
		assertTrue(web.getLastLoadedUrl().contains("/mobiles/item/" + activity.getIntent().getStringExtra("INTENT_INFODETAIL_ITEMID") + "?"));
		// The URL is opened again from the test to get the page body, since ShadowWebView keeps
		// only the loaded URL.
		try (InputStream in = new URL(web.getLastLoadedUrl()).openStream()) {
			// A Scanner with the \A delimiter reads the whole stream as one token, so next()
			// returns the full body; an empty body would throw NoSuchElementException.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	@Test
	public void anArticlesVideoIsDownloadedAndListedInTheOfflineManager() throws Exception {
		NewsTestSupport.signIn("reader113", "13900000604");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with its storage in
		InfoDetailActivity activity = open("106");
		// The regex pulls the five quoted arguments of the page's android.offlineVideo call, so
		// the bridge gets the same values the page would pass.
		Matcher call = Pattern.compile("android\\.offlineVideo\\('(.*?)','(.*?)','(.*?)','(.*?)','(.*?)'\\)").matcher(page(activity));
		assertTrue(call.find());
		Object bridge = shadowOf((WebView) activity.findViewById(R.id.webview)).getJavascriptInterface("android");
		((InfoDetailActivity.JavaScriptInterface) bridge).offlineVideo(call.group(1), call.group(2), call.group(3), call.group(4), call.group(5));
		// Waits until the download task for item 106 reaches DL_COMPLETE. The positive button of
		// the dialog shown after that is clicked, and the offline manager is built from the
		// activity it starts.
		await(() -> DownloadManager.getTaskInfo("106").state == DOWNLOAD_STATE.DL_COMPLETE);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		OfflineManagerActivity offline = Robolectric.buildActivity(OfflineManagerActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		// The first row of the offline list is read as a GameVideoMasterModel, and its title must
		// match the downloaded video.
		assertEquals("开发者访谈", ((GameVideoMasterModel) ((ListView) offline.findViewById(R.id.offline_listview)).getItemAtPosition(0)).getTitle());
		new DownloadManager().deleteDownload("106"); // downloads outlive a test; the next tests start without it
	}

	@Test
	public void thePagesAndroidBridgeOpensARelatedItem() throws Exception {
		NewsTestSupport.signIn("reader122", "13900000602");
		InfoDetailActivity activity = open(ITEM_ID);
		Object bridge = shadowOf((WebView) activity.findViewById(R.id.webview)).getJavascriptInterface("android");
		((InfoDetailActivity.JavaScriptInterface) bridge).openReference("102");
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(InfoDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("102", next.getStringExtra("INTENT_INFODETAIL_ITEMID"));
	}

	@Test
	public void aNewStartLoadsThePicturesAndTheHotComments() throws Exception {
		NewsTestSupport.signIn("hotreader", "13900000609");
		// A comment is posted on item 104, and every comment on its first page is voted up, so the
		// detail screen has a hot comment to send to the page.
		ApiClient.postComment(UserPrefs.getUserId(), UserPrefs.getToken(), "104", "热评一条");
		for (CommentModel.CommentMasterModel comment : ApiClient.getComments("104", "1").getData()) {
			ApiClient.voteComment(UserPrefs.getUserId(), UserPrefs.getToken(), comment.getId(), "good");
		}
		InfoDetailActivity activity = open("104");
		WebView webView = (WebView) activity.findViewById(R.id.webview);
		ShadowWebView web = shadowOf(webView);
		await(() -> web.getLastLoadedUrl() != null);
		// nopic=1 must be absent from the URL, so a new start loads the pictures.
		assertFalse(web.getLastLoadedUrl().contains("nopic=1"));
		// the host tells the screen that its page has loaded
		web.getWebViewClient().onPageFinished(webView, web.getLastLoadedUrl());
		// After onPageFinished, the screen loads a javascript:setHotComment URL carrying the
		// posted text, so the last loaded URL changes from the page to that call.
		await(() -> web.getLastLoadedUrl().startsWith("javascript:setHotComment") && web.getLastLoadedUrl().contains("热评一条"));
	}

	@Test
	public void thePagesCallsOnTheBridgeThreadReachTheWebViewOnTheMainThread() throws Exception {
		NewsTestSupport.signIn("reader131", "13900000605");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		InfoDetailActivity activity = open("106");
		Matcher call = Pattern.compile("android\\.offlineVideo\\('(.*?)','(.*?)','(.*?)','(.*?)','(.*?)'\\)").matcher(page(activity));
		assertTrue(call.find());
		ShadowWebView web = shadowOf((WebView) activity.findViewById(R.id.webview));
		InfoDetailActivity.JavaScriptInterface bridge = (InfoDetailActivity.JavaScriptInterface) web.getJavascriptInterface("android");
		String page = web.getLastLoadedUrl();
		// a page calls the bridge on a thread of its own, where the WebView may not be touched
		Thread vote = new Thread(() -> bridge.checkUserStatus("good", "1"));
		vote.start();
		// join() returns once the bridge call has ended. The unchanged last URL right after it
		// shows that nothing was loaded on that thread, and the await then sees the
		// ajaxInterActive call with 'good','1' arrive later.
		vote.join();
		assertEquals(page, web.getLastLoadedUrl());
		await(() -> web.getLastLoadedUrl().startsWith("javascript:ajaxInterActive(") && web.getLastLoadedUrl().endsWith("'good','1')"));
		Thread offline = new Thread(() -> bridge.offlineVideo(call.group(1), call.group(2), call.group(3), call.group(4), call.group(5)));
		offline.start();
		offline.join();
		// After the offline call's thread has ended, the last URL is still the ajaxInterActive
		// call; changeDownload() is only loaded once the download dialog is showing.
		assertTrue(web.getLastLoadedUrl().startsWith("javascript:ajaxInterActive("));
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals("javascript:changeDownload()", web.getLastLoadedUrl());
		new DownloadManager().deleteDownload("106");
	}

	@Test
	public void aThemeChangedElsewhereReopensTheItemInTheNewTheme() throws Exception {
		NewsTestSupport.signIn("reader132", "13900000606");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoDetailActivity.class)
				.putExtra("INTENT_INFODETAIL_ITEMID", ITEM_ID);
		// setup() takes the activity to resumed; pause and stop then leave it in the background
		// while the night mode is switched.
		ActivityController<InfoDetailActivity> controller = Robolectric.buildActivity(InfoDetailActivity.class, intent).setup();
		controller.pause().stop();
		ThemeManager.toggleNightMode(); // the night mode is switched on in the settings
		// Coming back to the front with a different theme, the activity finishes and starts itself
		// again, and the new instance loads its item with &model=night in the URL.
		InfoDetailActivity activity = controller.restart().start().resume().get();
		assertTrue(activity.isFinishing());
		InfoDetailActivity reopened = Robolectric.buildActivity(InfoDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		assertFalse(reopened.isFinishing());
		ShadowWebView web = shadowOf((WebView) reopened.findViewById(R.id.webview));
		await(() -> web.getLastLoadedUrl() != null && web.getLastLoadedUrl().contains("&model=night"));
	}
}
