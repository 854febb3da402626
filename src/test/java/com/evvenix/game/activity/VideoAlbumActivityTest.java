/*
 * Robolectric test of a video album against the AroundTestSupport server. Opened with a category
 * type, word id and category id, the album list must fill to four rows. Clicking position 1 must
 * start VideoPlayerActivity with that video's title and a URL ending in the media path. Loading
 * more then must keep four rows and show 已经到最后咯.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.AroundTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListAdapter;

import com.evvenix.game.R;
import com.evvenix.widget.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoAlbumActivityTest {

	@Test
	public void anAlbumListsItsVideosAndAVideoOpensThePlayer() throws Exception {
		AroundTestSupport.start();
		Intent intent = new Intent().putExtra("cattype", "video").putExtra("catwordid", "2001").putExtra("catid", "20");
		VideoAlbumActivity album = Robolectric.buildActivity(VideoAlbumActivity.class, intent).setup().get();
		XListView list = (XListView) album.findViewById(R.id.album_list);
		// The adapter can still be null right after setup, so it is checked before its count is
		// read.
		await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		ListAdapter adapter = list.getAdapter();
		// A row view for position 1 is built through getView and passed with the position, as a
		// real tap would pass the tapped row.
		list.performItemClick(adapter.getView(1, null, list), 1, 0);
		Intent player = AroundTestSupport.nextStarted(album);
		assertEquals(VideoPlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("新职业实战演示", player.getStringExtra("INTENT_VIDEO_PLAYER_TITLE"));
		assertTrue(player.getStringExtra("INTENT_VIDEO_PLAYER_URL").endsWith("/files/media/video.mp4"));

		// the album has one page: loading more keeps the rows and says so
		album.onLoadMore();
		// The toast is awaited before the rows are counted again, so the load-more request has
		// finished by then.
		await(() -> "已经到最后咯".equals(AroundTestSupport.latestToast()));
		assertEquals(4, list.getAdapter().getCount());
	}
}
