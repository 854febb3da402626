/*
 * Drives the game-video screen under Robolectric. After AroundTestSupport.start() it builds the
 * activity and waits for three video rows. It then types a keyword and taps search until one row
 * is left, clicks that row, and builds the detail activity from the intent it started to check the
 * loaded page's text.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.AroundTestSupport.await;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.evvenix.game.R;
import com.evvenix.widget.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameVideoActivityTest {

	/** Rows of the list, without its refresh and load-more rows. */
	private static int rows(XListView list) {
		// The adapter count includes the header and footer views. For example, a count of 5 with
		// one header and one footer gives 5 - 1 - 1 = 3 video rows.
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void videosAreListedASearchNarrowsThemAndAVideoOpensItsItemPage() throws Exception {
		AroundTestSupport.start();
		GameVideoActivity videos = Robolectric.buildActivity(GameVideoActivity.class).setup().get();
		XListView list = (XListView) videos.findViewById(R.id.game_video_list);
		await(() -> rows(list) == 3);
		((EditText) videos.findViewById(R.id.keyword)).setText("决斗");
		videos.findViewById(R.id.keyword_search).performClick();
		await(() -> rows(list) == 1);
		// Position 1 is clicked, the first video row after the header that the list puts first;
		// getView builds that row for the click.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		InfoDetailActivity page = Robolectric.buildActivity(InfoDetailActivity.class, shadowOf(videos).getNextStartedActivity())
				.setup().get();
		assertTrue(InfoDetailActivityTest.page(page).contains("决斗场集锦"));
	}
}
