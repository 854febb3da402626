package com.evvenix.download;

import com.evvenix.download.OfflineDownloadManager.DOWNLOAD_STATE;
import com.evvenix.download.OfflineDownloadManager.DownloadTaskInfo;
import com.evvenix.model.GameVideoModel.GameVideoMasterModel;

import java.io.File;

/**
 * Finds what the player plays for an item: the downloaded file of a finished offline video.
 */
public class VideoLinkResolver {

	/** The local file of the item's finished download, or null. */
	public static String getPlayUrl(String itemId) {
		DownloadTaskInfo info = DownloadManager.getTaskInfo(itemId);
		String path = DownloadManager.getVideoPath(itemId);
		return info != null && info.state == DOWNLOAD_STATE.DL_COMPLETE && new File(path).exists() ? path : null;
	}

	public static GameVideoMasterModel getItem(String itemId) {
		DownloadTaskInfo info = DownloadManager.getTaskInfo(itemId);
		return info == null ? null : info.video;
	}
}
