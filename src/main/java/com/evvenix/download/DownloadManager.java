package com.evvenix.download;

import android.content.Context;

import com.evvenix.base.ImageConfig;
import com.evvenix.model.GameVideoModel.GameVideoMasterModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Downloads videos for watching offline, into the download folder, one file per video id.
 */
public class DownloadManager {

	public interface DownloadCallback {
		void onResult(boolean result);
	}

	private static final Map<String, GameVideoMasterModel> tasks = new LinkedHashMap<String, GameVideoMasterModel>();

	/** The download of a video, or null when the video was never added. */
	public GameVideoMasterModel findDownloadTask(String itemId) {
		synchronized (tasks) {
			return tasks.get(itemId);
		}
	}

	/**
	 * Adds the video to the downloads and fetches it in the background; the callback hears at
	 * once whether it was added (false when it already was).
	 */
	public void startDownload(Context context, final GameVideoMasterModel video, Object listener, boolean notify,
			boolean wifiOnly, DownloadCallback callback) {
		boolean added;
		synchronized (tasks) {
			added = !tasks.containsKey(video.getItem_id());
			if (added) {
				tasks.put(video.getItem_id(), video);
			}
		}
		if (added) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					fetch(video);
				}
			}).start();
		}
		if (callback != null) {
			callback.onResult(added);
		}
	}

	private static void fetch(GameVideoMasterModel video) {
		try {
			new File(ImageConfig.DOWNLOAD_DIR).mkdirs();
			InputStream in = new URL(video.getVideo_url()).openStream();
			OutputStream out = new FileOutputStream(ImageConfig.DOWNLOAD_DIR + video.getItem_id());
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
