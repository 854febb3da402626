/*
 * Checks that a video downloaded through DownloadManager from MockServer becomes the single row of
 * the offline screen, and that deleting it in edit mode empties the list and removes the file. The
 * screen is built only after the download reaches DL_COMPLETE, so its list already holds the
 * video.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.AroundTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListView;

import com.evvenix.download.DownloadManager;
import com.evvenix.download.OfflineDownloadManager.DOWNLOAD_STATE;
import com.evvenix.game.R;
import com.evvenix.model.GameVideoModel.GameVideoMasterModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import server.MockServer;

@RunWith(RobolectricTestRunner.class)
public class OfflineManagerActivityTest {

	@Test
	public void aDownloadedVideoIsListedAndDeleted() throws Exception {
		GameVideoMasterModel video = new GameVideoMasterModel();
		video.setItem_id("offline-903");
		video.setTitle("决斗场集锦");
		video.setPublished("");
		// MockServer.start returns the base address the video URL is built on.
		video.setVideo_url(MockServer.start() + "/files/media/video.mp4");
		new DownloadManager().startDownload(RuntimeEnvironment.getApplication(), video, null, true, false, null);
		// Progress is looked up by item id, and the same id later gives the file path checked
		// after the delete.
		await(() -> DownloadManager.getTaskInfo("offline-903").state == DOWNLOAD_STATE.DL_COMPLETE);

		OfflineManagerActivity offline = Robolectric.buildActivity(OfflineManagerActivity.class).setup().get();
		ListView list = (ListView) offline.findViewById(R.id.offline_listview);
		assertEquals(1, list.getAdapter().getCount());
		// Edit mode is switched on first, so the row click that follows marks the row for the
		// delete button.
		offline.findViewById(R.id.offline_list_edit).performClick();
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		offline.findViewById(R.id.offline_list_func_delete).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertFalse(new File(DownloadManager.getVideoPath("offline-903")).exists());
	}
}
