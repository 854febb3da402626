/*
 * Tests the SlidingActivity main frame against the mock server. Before each test the asset
 * databases are copied, the frame is built, and the test waits until the default news page is up
 * with the left menu open. Tests click menu entries or call the frame's show methods, then check
 * which centre fragment, found by tag, is visible or which activity was started next. settle
 * drains the main looper with time passing so background loads and delayed posts can land. The
 * controller and activity fields are rebuilt for every test.
 */
package com.evvenix.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.ImageConfig;
import com.evvenix.base.ThemeUtil;
import com.evvenix.corelib.GameApplication;
import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.game.databases.DatabaseHelper;
import com.evvenix.game.fragment.CommunityFragment;
import com.evvenix.game.fragment.WebFragment;
import com.evvenix.model.RegisterModel;
import com.evvenix.net.ApiClient;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.MockServer;

/** The main frame from its start: default page, left menu, centre pages, settings, web bridge. */
@RunWith(RobolectricTestRunner.class)
public class SlidingActivityTest {

	/**
	 * Kept so a test can drive later lifecycle steps, such as pause, stop and destroy, on the same
	 * frame.
	 */
	private ActivityController<SlidingActivity> controller;
	private SlidingActivity activity;

	@BeforeClass
	public static void startServer() throws Exception {
		// Runs once per class, so every frame built in the tests talks to the same server.
		MockServer.start();
	}

	@Before
	public void startFrame() throws Exception {
		// the start screen copies the asset databases before it opens the frame
		DatabaseHelper.getInstance().checkDbAndCopy();
		// setup takes the activity through create, start, resume and visible in one call.
		controller = Robolectric.buildActivity(SlidingActivity.class).setup();
		activity = controller.get();
		// the default page is shown 500 ms after the start, and leaves the menu open
		settle(() -> activity.getSlidingMenu().isMenuShowing());
	}

	/** Runs the main looper, with time passing, until the condition holds. */
	private static void settle(Callable<Boolean> done) throws Exception {
		// At most 150 rounds, each sleeping 50 ms of real time for background threads and then
		// advancing the looper by 100 ms, so it gives up after about 7.5 s of real time or 15 s of
		// looper time.
		for (int i = 0; i < 150 && !done.call(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
		}
		// The final check turns a timeout into a test failure, naming no particular cause.
		assertTrue(done.call());
	}

	private Fragment page(String tag) {
		// Returns null when no fragment with that tag has been added, which is why callers test
		// for null before isVisible.
		return activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	private String nextStarted() {
		// Fails with a NullPointerException if nothing was started, so it is called only right
		// after a click that should start an activity.
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void defaultPageIsTheNewsListWithTheServersItems() throws Exception {
		// The news page is the one visible right after startup.
		assertTrue(page(SlidingActivity.INFO_TAG).isVisible());
		ViewGroup tabs = (ViewGroup) page(SlidingActivity.INFO_TAG).getView().findViewById(R.id.linearLayoutMenu);
		ViewPager pager = (ViewPager) page(SlidingActivity.INFO_TAG).getView().findViewById(R.id.info_vPager);
		// the cache holds two rows of the first catalogue; the server's first page has five
		settle(() -> pager.getChildCount() > 0
				&& ((HeaderViewListAdapter) ((ListView) pager.getChildAt(0)).getAdapter()).getWrappedAdapter().getCount() == 5);
		// The first tab's title comes from the first catalogue.
		assertEquals("新闻", ((TextView) tabs.getChildAt(0)).getText().toString());
	}

	@Test
	public void loadingMoreOnTheFirstNewsTabAfterVisitingTheSecondShowsTheNextItem() throws Exception {
		ViewGroup tabs = (ViewGroup) page(SlidingActivity.INFO_TAG).getView().findViewById(R.id.linearLayoutMenu);
		ViewPager pager = (ViewPager) page(SlidingActivity.INFO_TAG).getView().findViewById(R.id.info_vPager);
		// the first tab shows the first catalogue's first page once its refresh is done
		settle(() -> pager.getChildCount() == 2 && ids((ListView) pager.getChildAt(0)).contains("105")
				&& ((ListView) pager.getChildAt(1)).getAdapter() != null);
		// The pager's first two children are the lists of the first two tabs; they exist only
		// after the settle above has seen two children.
		ListView first = (ListView) pager.getChildAt(0);
		ListView second = (ListView) pager.getChildAt(1);
		// with the menu open a tap on a tab only closes the menu; the next one shows the tab, whose
		// items load once the pager rests on it
		tabs.getChildAt(1).performClick();
		// The tab click above is expected only to close the menu, so the test waits for that
		// before clicking again.
		settle(() -> !activity.getSlidingMenu().isMenuShowing());
		// With the menu closed, the same tap now switches the pager to the second tab.
		tabs.getChildAt(1).performClick();
		// Article "201" belongs to the second catalogue, so its presence shows the second tab has
		// loaded.
		settle(() -> ids(second).contains("201"));
		tabs.getChildAt(0).performClick();
		// Waits until the pager is back on the first page before the first list is used.
		settle(() -> pager.getCurrentItem() == 0);
		// the list's last row loads the next page; the first catalogue's second page holds one more article
		int shown = first.getCount();
		HeaderViewListAdapter rows = (HeaderViewListAdapter) first.getAdapter();
		// The last row of the header-wrapping adapter is the footer, and here that footer is the
		// load-more view.
		TextView more = (TextView) rows.getView(rows.getCount() - 1, null, first);
		assertEquals("加载更多", more.getText().toString());
		more.performClick();
		settle(() -> ids(first).contains("106"));
		assertEquals(shown + 1, first.getCount());
		// With H headers, 5 articles and 1 footer, shown is H + 6; the sixth article lands at H +
		// 5, which is shown - 1.
		assertEquals("106", ((Map<?, ?>) first.getItemAtPosition(shown - first.getFooterViewsCount())).get("ID"));
	}

	/** The ids of the articles the news list's adapter holds. */
	private static List<Object> ids(ListView list) {
		// Only real article rows are read: header rows are skipped at the front and footer rows at
		// the end.
		List<Object> ids = new ArrayList<Object>();
		// Before the list has an adapter the result is empty, so settle can poll it safely early
		// on.
		if (list.getAdapter() != null) {
			for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
				ids.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("ID"));
			}
		}
		return ids;
	}

	@Test
	public void leftMenuEntryShowsItsCentrePageAndClosesTheMenu() throws Exception {
		activity.findViewById(R.id.helper).performClick();
		settle(() -> page(SlidingActivity.GAME_HELPER_TAG) != null && page(SlidingActivity.GAME_HELPER_TAG).isVisible());
		// The previous page is hidden rather than removed, so switching back keeps its state.
		assertTrue(page(SlidingActivity.INFO_TAG).isHidden());
		assertFalse(activity.getSlidingMenu().isMenuShowing());
	}

	@Test
	public void theSimulatorAndGameAroundPagesOpenTheirScreens() throws Exception {
		// Called on the frame directly rather than through a menu click.
		activity.showSimulator();
		settle(() -> page(SlidingActivity.SIMULATOR_TAG) != null && page(SlidingActivity.SIMULATOR_TAG).isVisible());
		page(SlidingActivity.SIMULATOR_TAG).getView().findViewById(R.id.game_simulator_talent).performClick();
		assertEquals(TalentNewActivity.class.getName(), nextStarted());

		activity.showGameAround();
		settle(() -> page(SlidingActivity.GAME_AROUND_TAG) != null && page(SlidingActivity.GAME_AROUND_TAG).isVisible());
		page(SlidingActivity.GAME_AROUND_TAG).getView().findViewById(R.id.game_around_ring).performClick();
		assertEquals(GameRingActivity.class.getName(), nextStarted());
	}

	@Test
	public void theCommunityPageListsThePlayersShows() throws Exception {
		// The post is published before the page opens, so its first load should already include
		// it.
		CommunityTestSupport.publish(CommunityTestSupport.user("shower"), "我的新时装");
		activity.showCommunity();
		settle(() -> page(SlidingActivity.COMMUNITY_TAG) != null && page(SlidingActivity.COMMUNITY_TAG).isVisible());
		// The post's text is searched for through the whole view tree, because its row is not
		// addressed directly.
		settle(() -> showsText(page(SlidingActivity.COMMUNITY_TAG).getView(), "我的新时装"));
		// the server filter's names come from the online config
		assertEquals(Arrays.asList("全部", "广东1区", "上海1区", "北京1区"), Arrays.asList(CommunityFragment.serverNames));
	}

	private static boolean showsText(View view, String text) {
		// Depth-first search that returns true at the first TextView whose text equals the target
		// exactly.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (showsText(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void guideWithoutAChosenRoleOpensTheRoleChooser() {
		// With no role stored, the guide entry starts the role chooser instead of showing a guide.
		activity.findViewById(R.id.guide).performClick();
		assertEquals(RoleChooseActivity.class.getName(), nextStarted());
	}

	@Test
	public void personalEntryShowsLoginUntilTheUserLogsIn() throws Exception {
		// The account is registered with the hex MD5 of "secret", while the login form later gets
		// the plain "secret"; %032x pads to 32 digits because BigInteger drops leading zero bytes.
		String password = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest("secret".getBytes("UTF-8"))));
		ApiClient.getVerifyCode("13900000004");
		// "200" is the success code the register call is checked against.
		assertEquals("200", ApiClient.register("slider", password, "1", "13900000004", MockServer.codeSentTo("13900000004"), "").getCode());

		activity.findViewById(R.id.personal_center).performClick();
		// With nobody signed in, the personal entry opens the login page.
		settle(() -> page(SlidingActivity.LOGIN_TAG) != null && page(SlidingActivity.LOGIN_TAG).isVisible());
		((EditText) activity.findViewById(R.id.accountInput)).setText("slider");
		((EditText) activity.findViewById(R.id.passwordInput)).setText("secret");
		activity.findViewById(R.id.loginBtn).performClick();
		settle(() -> page(SlidingActivity.PERSONAL_TAG) != null && page(SlidingActivity.PERSONAL_TAG).isVisible());
		// The header name confirms the logged-in user's data has reached the page.
		settle(() -> "slider".equals(((TextView) activity.findViewById(R.id.headUsername)).getText().toString()));

		// logging out asks first, then clears the stored user and shows the login page again
		page(SlidingActivity.PERSONAL_TAG).getView().findViewById(R.id.log_out_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// An empty user id shows the stored user was cleared; the personal page may be removed or
		// only hidden.
		settle(() -> "".equals(UserPrefs.getUserId())
				&& (page(SlidingActivity.PERSONAL_TAG) == null || !page(SlidingActivity.PERSONAL_TAG).isVisible()));
	}

	@Test
	public void loggingOutBeforeThePersonalPagesCardArrivesLeavesTheUserSignedOut() throws Exception {
		RegisterModel.RegisterMasterModel user = AccountTestSupport.register("leaver", "13900000005", "secret1");
		// Gives the new account a saved profile before it logs in.
		ApiClient.saveProfile(user.getUserid(), user.getToken(), "1", "", "1990-05-01", "", "", "", "");
		activity.findViewById(R.id.personal_center).performClick();
		settle(() -> page(SlidingActivity.LOGIN_TAG) != null && page(SlidingActivity.LOGIN_TAG).isVisible());
		((EditText) activity.findViewById(R.id.accountInput)).setText("leaver");
		((EditText) activity.findViewById(R.id.passwordInput)).setText("secret1");
		activity.findViewById(R.id.loginBtn).performClick();
		settle(() -> page(SlidingActivity.PERSONAL_TAG) != null && page(SlidingActivity.PERSONAL_TAG).isVisible());
		settle(() -> "leaver".equals(((TextView) activity.findViewById(R.id.headUsername)).getText().toString()));

		// back on the personal page from the news its card is fetched again; the answer is slow and
		// the user logs out first
		CountDownLatch answer = new CountDownLatch(1);
		// The blocking task holds AsyncTask's serial executor until the latch is released, so any
		// AsyncTask the frame starts in the meantime queues behind it.
		AsyncTask.SERIAL_EXECUTOR.execute(() -> {
			try {
				answer.await();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		// Going to the news page and back to the personal page triggers the new fetch, which stays
		// queued behind the block.
		activity.showInfo(false);
		activity.showPersonal();
		shadowOf(Looper.getMainLooper()).idle();
		page(SlidingActivity.PERSONAL_TAG).getView().findViewById(R.id.log_out_btn).performClick();
		// The logout is confirmed while the fetch is still held back, so its answer can only
		// arrive after the user is gone.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Releases the block, then queues a marker task: the executor is serial, so once the
		// marker runs, the fetch queued ahead of it has finished.
		answer.countDown();
		CountDownLatch fetched = new CountDownLatch(1);
		AsyncTask.SERIAL_EXECUTOR.execute(fetched::countDown);
		assertTrue(fetched.await(10, TimeUnit.SECONDS));
		// The fetch's result is delivered on the main thread, so the looper is drained before the
		// stored fields are checked.
		shadowOf(Looper.getMainLooper()).idle();
		// Both fields staying null shows the late answer wrote nothing back for the signed-out
		// user.
		assertNull(UserPrefs.get("avatar"));
		assertNull(UserPrefs.get("created"));
	}

	@Test
	public void clearingTheCacheAsksThenEmptiesTheCacheFolder() throws Exception {
		File cached = new File(ImageConfig.CACHE_DIR, "page.json");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		activity.findViewById(R.id.setting).performClick();
		settle(() -> page(SlidingActivity.SETTING_TAG) != null && page(SlidingActivity.SETTING_TAG).isVisible());
		activity.findViewById(R.id.clear_cache).performClick();
		// The click alone deletes nothing; the cache is cleared only after the dialog is
		// confirmed.
		assertTrue(cached.exists());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The deletion is polled for, since it may finish after the click returns.
		settle(() -> !cached.exists());
	}

	@Test
	public void nightModeSwitchRebuildsTheSettingPageInTheNightTheme() throws Exception {
		activity.findViewById(R.id.setting).performClick();
		settle(() -> page(SlidingActivity.SETTING_TAG) != null && page(SlidingActivity.SETTING_TAG).isVisible());
		// The setting page instance is captured so the rebuild can be detected by identity.
		Fragment before = activity.fragments.get(SlidingActivity.SETTING_TAG);
		assertFalse(ThemeUtil.isNight());
		activity.findViewById(R.id.switch_theme).performClick();
		// the frame drops the news page, saving its pager's state, when the transaction runs
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(ThemeUtil.isNight());
		// A different instance under the same tag shows the page was rebuilt, not just restyled.
		assertNotSame(before, activity.fragments.get(SlidingActivity.SETTING_TAG));
	}

	@Test
	public void noImageModeFromTheSettingsLeavesThePicturesOutOfArticlesAfterANewStart() throws Exception {
		activity.findViewById(R.id.setting).performClick();
		settle(() -> page(SlidingActivity.SETTING_TAG) != null && page(SlidingActivity.SETTING_TAG).isVisible());
		activity.findViewById(R.id.noimg_layout).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Articles opened in no-image mode load an address carrying nopic=1.
		assertTrue(articleAddress().contains("nopic=1"));
		// a new start: a new process, whose application reads the stored settings
		GameApplication.mainProcess = false;
		// Calling onCreate again re-runs the application's startup on the same object, so the
		// second check shows the setting was read back from storage.
		RuntimeEnvironment.getApplication().onCreate();
		assertTrue(articleAddress().contains("nopic=1"));
	}

	private static String articleAddress() throws Exception {
		// Opens article "102" and returns the first address its web view loads.
		InfoDetailActivity article = Robolectric.buildActivity(InfoDetailActivity.class, new android.content.Intent()
				.putExtra("INTENT_INFODETAIL_ITEMID", "102")).setup().get();
		ShadowWebView web = shadowOf((WebView) article.findViewById(R.id.webview));
		settle(() -> web.getLastLoadedUrl() != null);
		return web.getLastLoadedUrl();
	}

	@Test
	public void aboutInTheSettingsOpensAboutUs() throws Exception {
		activity.findViewById(R.id.setting).performClick();
		settle(() -> page(SlidingActivity.SETTING_TAG) != null && page(SlidingActivity.SETTING_TAG).isVisible());
		activity.findViewById(R.id.about).performClick();
		android.content.Intent about = shadowOf(activity).getNextStartedActivity();
		assertEquals(AboutUsActivity.class.getName(), about.getComponent().getClassName());
		AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
		// The about page shows version "1.0".
		assertEquals("1.0", ((TextView) aboutUs.findViewById(R.id.aboutus_version)).getText().toString());
	}

	@Test
	public void webPagesAndroidBridgeAsksForLogin() {
		WebFragment web = new WebFragment();
		Bundle args = new Bundle();
		args.putString("url", "about:blank");
		args.putString("title", "详情");
		web.setArguments(args);
		// commitNow adds the fragment at once, so its view and the web view's JavaScript bridge
		// exist on the next line.
		activity.getSupportFragmentManager().beginTransaction().add(R.id.center_frame, web, "web").commitNow();
		WebView webView = (WebView) web.getView().findViewById(R.id.alb_detail);
		((WebFragment.JavaScriptInterface) shadowOf(webView).getJavascriptInterface("android")).requestLogin();
		assertEquals(LoginActivity.class.getName(), nextStarted());
	}

	@Test
	public void videoPageTabsAreTheServersVideoCategories() throws Exception {
		activity.findViewById(R.id.game_video).performClick();
		settle(() -> page(SlidingActivity.VIDEO_TAG) != null && page(SlidingActivity.VIDEO_TAG).getView() != null);
		ViewGroup tabs = (ViewGroup) page(SlidingActivity.VIDEO_TAG).getView().findViewById(R.id.linearLayoutMenu);
		// Waits for the tabs built from the server's video categories, which are expected to be
		// two.
		settle(() -> tabs.getChildCount() == 2);
		assertEquals("解说", ((TextView) tabs.getChildAt(0)).getText().toString());
	}

	@Test
	public void leavingRightAfterOpeningTheVideoPageLoadsNothingAfterwards() throws Exception {
		activity.findViewById(R.id.game_video).performClick();
		// A plain idle runs only the tasks already due, so the page's first load, delayed by 300
		// ms, is still pending afterwards.
		shadowOf(Looper.getMainLooper()).idle();
		// the page's first load waits 300 ms; the user leaves the app before
		controller.pause().stop().destroy();
		// Toasts shown so far are cleared, so only toasts after the frame is destroyed are
		// counted.
		ShadowToast.reset();
		// Advancing one second runs past the 300 ms delay; no toast means the delayed load did not
		// run or report anything on the destroyed frame.
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void gameAroundComicEntryOpensTheComics() throws Exception {
		activity.findViewById(R.id.around).performClick();
		settle(() -> page(SlidingActivity.GAME_AROUND_TAG) != null && page(SlidingActivity.GAME_AROUND_TAG).isVisible());
		// The comic entry on the game-around page starts ComicActivity.
		activity.findViewById(R.id.game_around_comic).performClick();
		assertEquals(ComicActivity.class.getName(), nextStarted());
	}
}
