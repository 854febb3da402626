/*
 * Opens the wallpaper grid for the tag passed as the "catwordid" extra and waits for its one
 * picture. It checks that a tap starts WallSwitcher, then builds WallSwitcher from that intent and
 * taps download until the picture file appears under AppConfig.IMAGE_DIR.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.AroundTestSupport.await;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.GridView;

import com.evvenix.game.AppConfig;
import com.evvenix.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GameWallPaperActivityTest {

	@Test
	public void aTagsWallpaperOpensAndDownloads() throws Exception {
		AroundTestSupport.start();
		GameWallPaperActivity walls = Robolectric.buildActivity(GameWallPaperActivity.class,
				new Intent().putExtra("catwordid", "w11")).setup().get();
		GridView grid = (GridView) walls.findViewById(R.id.wall_grid);
		await(() -> grid.getAdapter().getCount() == 1);
		// A null view is enough for performItemClick here, since position 0 is the only cell in
		// the grid.
		grid.performItemClick(null, 0, 0);
		Intent open = AroundTestSupport.nextStarted(walls);
		assertEquals(WallSwitcher.class.getName(), open.getComponent().getClassName());

		File saved = new File(AppConfig.IMAGE_DIR + "wall.png");
		// Deleting any file left by an earlier run keeps the isFile() wait below from passing
		// before this download has happened.
		saved.delete();
		WallSwitcher picture = Robolectric.buildActivity(WallSwitcher.class, open).setup().get();
		picture.findViewById(R.id.wall_download).performClick();
		await(() -> saved.isFile());
	}
}
