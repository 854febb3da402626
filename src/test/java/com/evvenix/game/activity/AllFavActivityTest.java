/*
 * Clicking the articles entry on the favourites screen must start MyFavItemActivity. The check
 * reads the intent Robolectric records for the next started activity, so the new screen itself is
 * never built.
 */
package com.evvenix.game.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.evvenix.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AllFavActivityTest {

	@Test
	public void theArticlesEntryOpensTheFavouriteArticles() {
		AllFavActivity activity = Robolectric.buildActivity(AllFavActivity.class).setup().get();
		activity.findViewById(R.id.article_fav).performClick();
		assertEquals(MyFavItemActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
