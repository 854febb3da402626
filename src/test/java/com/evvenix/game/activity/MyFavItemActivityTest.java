/*
 * toggleFav favours or unfavours item 201 through the detail screen's favourite button. Each
 * change is awaited on the server with serverFavourites before the favourites screen is opened.
 * The first test checks that the list shows the item, and after unfavouring, the empty-data toast.
 * The second starts from an empty screen and checks that a refresh brings the item in.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.NewsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.net.ApiClient;
import com.evvenix.widget.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MyFavItemActivityTest {

	/** Taps the detail screen's favourite button and waits for the server's answer. */
	private static void toggleFav(String expected) throws Exception {
		// The static lastItemId is reset so that no value from an earlier detail screen is left
		// for this build.
		InfoDetailActivity.lastItemId = null;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InfoDetailActivity.class)
				.putExtra("INTENT_INFODETAIL_ITEMID", "201");
		InfoDetailActivity detail = Robolectric.buildActivity(InfoDetailActivity.class, intent).setup().get();
		TextView fav = (TextView) detail.findViewById(R.id.textView_tool_fav);
		// The click waits until the favourite layout has a click listener, which it is only given
		// after loading.
		await(() -> detail.findViewById(R.id.layout_tool_fav).hasOnClickListeners());
		detail.findViewById(R.id.layout_tool_fav).performClick();
		// The label is read right after the click and must flip to the text each test passes in.
		assertEquals(expected, fav.getText().toString());
	}

	private static MyFavItemActivity openFavourites() throws Exception {
		MyFavItemActivity activity = Robolectric.buildActivity(MyFavItemActivity.class).setup().get();
		// The screen counts as loaded once its loading dialog is no longer showing.
		await(() -> !activity.loadingDialog.isShowing());
		return activity;
	}

	private static int serverFavourites() {
		return ApiClient.fetchFavs(UserPrefs.getUserId(), UserPrefs.getToken()).getData().size();
	}

	@Test
	public void aFavouredArticleIsListedUntilItIsUnfavoured() throws Exception {
		NewsTestSupport.signIn("collector15", "13900000641");
		toggleFav("已收藏");
		await(() -> serverFavourites() == 1);
		XListView list = (XListView) openFavourites().findViewById(R.id.fav_list);
		// One row is left once the header and footer are subtracted, and the item at the first
		// position after the headers is a map whose ID is 201.
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals("201", ((Map<?, ?>) list.getAdapter().getItem(list.getHeaderViewsCount())).get("ID"));

		toggleFav("收藏");
		await(() -> serverFavourites() == 0);
		openFavourites();
		assertEquals("数据为空", NewsTestSupport.latestToast());
	}

	@Test
	public void anArticleFavouredAfterAnEmptyFirstLoadAppearsOnRefresh() throws Exception {
		NewsTestSupport.signIn("collector16", "13900000642");
		MyFavItemActivity favourites = openFavourites();
		assertEquals("数据为空", NewsTestSupport.latestToast());

		toggleFav("已收藏");
		await(() -> serverFavourites() == 1);
		// the pull on the list asks the screen to refresh, which it starts half a second later
		favourites.onRefresh();
		// idleFor runs the main-looper work posted within the next 500 ms, which covers the
		// delayed refresh.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		XListView list = (XListView) favourites.findViewById(R.id.fav_list);
		await(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1);
		assertEquals("201", ((Map<?, ?>) list.getAdapter().getItem(list.getHeaderViewsCount())).get("ID"));
	}
}
