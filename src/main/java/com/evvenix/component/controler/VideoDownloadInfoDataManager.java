/*
 * Answers whether a video was downloaded by asking a new DownloadManager for a task with that id;
 * a found task counts as downloaded.
 */
package com.evvenix.component.controler;

import com.evvenix.download.DownloadManager;

/**
 * Which videos were downloaded for watching offline.
 */
public class VideoDownloadInfoDataManager {

	private static VideoDownloadInfoDataManager instance;

	/**
	 * Synchronized, so two threads arriving first can't create two instances.
	 */
	public static synchronized VideoDownloadInfoDataManager getInstance() {
		if (instance == null) {
			instance = new VideoDownloadInfoDataManager();
		}
		return instance;
	}

	public boolean isDownloadedByVideoId(String videoId) {
		return new DownloadManager().findDownloadTask(videoId) != null;
	}
}
