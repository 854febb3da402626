/*
 * Robolectric test that opens WallPeperActivity with ROLE 1 and checks that the gallery's adapter
 * holds one item for each entry in the activity's wallpaperResIds array.
 */
package com.evvenix.game.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.evvenix.game.BaseGallery;
import com.evvenix.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallPeperActivityTest {

	@Test
	public void theGalleryShowsTheBuiltInWallpapers() {
		WallPeperActivity activity = Robolectric.buildActivity(WallPeperActivity.class,
				new Intent().putExtra("ROLE", "1")).setup().get();
		BaseGallery gallery = (BaseGallery) activity.findViewById(R.id.gallery);
		// Comparing with the array's length, not a fixed number, keeps the test valid when
		// wallpapers are added or removed.
		assertEquals(activity.wallpaperResIds.length, gallery.getAdapter().getCount());
	}
}
