/*
 * Keeps one DownloadTaskInfo per item id in a map that is loaded lazily from offline.json and
 * rewritten whole by save() after each state change. start() marks a task DL_LOADING, saves it and
 * launches a BaseDownloader; its callbacks update progress and state and tell the item's single
 * listener. Callbacks act only while the task is still DL_LOADING, so pause and delete, which move
 * it out of that state, silence a stopped download.
 */
package com.evvenix.download;

import com.alibaba.fastjson.JSON;
import com.evvenix.game.AppConfig;
import com.evvenix.game.down.BaseDownloader;
import com.evvenix.game.net.AjaxCallBack;
import com.evvenix.model.GameVideoModel.GameVideoMasterModel;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Runs the offline video downloads, one per video, into the video folder, and keeps a record of
 * each in offline.json beside the files so the list outlives the process.
 */
public class OfflineDownloadManager {

	/**
	 * State is saved with each record, so renaming or reordering the constants can make existing
	 * offline.json records unreadable, and the next load then moves the file to .bak.
	 */
	public enum DOWNLOAD_STATE {
		DL_IDLE, DL_LOADING, DL_PASUE, DL_COMPLETE, DL_ERROR
	}

	public static class DownloadTaskInfo {
		public GameVideoMasterModel video;
		public DOWNLOAD_STATE state = DOWNLOAD_STATE.DL_IDLE;
		/**
		 * progress is a fraction from 0 to 1; fileSize is the byte count the downloader reported,
		 * replaced by the file's real length on success.
		 */
		public float progress;
		public long fileSize;
	}

	public interface NetworkChangeListener {
		void onWifiDisconnected();
	}

	public interface DownloadStateListener {
		void onDownloadProgress(float percent, DownloadTaskInfo task);

		void onDownloadStateChanged(DownloadTaskInfo task);

		void onDownloadFinished(DownloadTaskInfo task);

		void onDownloadError(DownloadTaskInfo task);

		void onDownloadUpdated(DownloadTaskInfo task);
	}

	/**
	 * VIDEO_DIR is joined without a separator, so it must end with one for the file to land inside
	 * the folder.
	 */
	private static final String RECORDS = AppConfig.VIDEO_DIR + "offline.json";

	/**
	 * Read it only through tasks(), which loads it on first use; the field is null until then.
	 */
	private static Map<String, DownloadTaskInfo> tasks;
	/**
	 * Holds only running downloads; success, failure and pause each remove the entry.
	 */
	private static final Map<String, BaseDownloader> downloaders = new HashMap<String, BaseDownloader>();
	private static final Map<String, DownloadStateListener> listeners = new HashMap<String, DownloadStateListener>();

	static synchronized Map<String, DownloadTaskInfo> tasks() {
		if (tasks == null) {
			tasks = new LinkedHashMap<String, DownloadTaskInfo>();
			try {
				String json = new String(Files.readAllBytes(new File(RECORDS).toPath()), StandardCharsets.UTF_8);
				for (DownloadTaskInfo info : JSON.parseArray(json, DownloadTaskInfo.class)) {
					// A download cut off with the process is taken up again as paused.
					if (info.state == DOWNLOAD_STATE.DL_LOADING) {
						info.state = DOWNLOAD_STATE.DL_PASUE;
					}
					tasks.put(info.video.getItem_id(), info);
				}
			} catch (Exception e) {
				// No records yet, or records that cannot be read: those are kept aside so a save does not replace them.
				e.printStackTrace();
				// Records put into the map before the failure stay there, and the next save writes
				// a fresh file.
				new File(RECORDS).renameTo(new File(RECORDS + ".bak"));
			}
		}
		return tasks;
	}

	static synchronized void save() {
		try {
			new File(AppConfig.VIDEO_DIR).mkdirs();
			FileOutputStream out = new FileOutputStream(RECORDS);
			out.write(JSON.toJSONString(new ArrayList<DownloadTaskInfo>(tasks().values())).getBytes(StandardCharsets.UTF_8));
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static String videoPath(String itemId) {
		return AppConfig.VIDEO_DIR + itemId + ".mp4";
	}

	/** Starts or resumes the video's download; the file is fetched again from its start. */
	static DownloadTaskInfo start(GameVideoMasterModel video) {
		final String id = video.getItem_id();
		DownloadTaskInfo info = tasks().get(id);
		if (info == null) {
			info = new DownloadTaskInfo();
			info.video = video;
			tasks().put(id, info);
		}
		// A second start on a running or finished task returns the same info without a second
		// downloader; tasks in DL_IDLE, DL_PASUE or DL_ERROR go on to a fresh download.
		if (info.state == DOWNLOAD_STATE.DL_COMPLETE || info.state == DOWNLOAD_STATE.DL_LOADING) {
			return info;
		}
		final DownloadTaskInfo task = info;
		task.state = DOWNLOAD_STATE.DL_LOADING;
		// Saved before the download begins, so a process killed partway through reloads this task
		// as paused.
		save();
		new File(AppConfig.VIDEO_DIR).mkdirs();
		BaseDownloader downloader = new BaseDownloader();
		downloaders.put(id, downloader);
		downloader.startDownload(video.getVideo_url(), videoPath(id), new AjaxCallBack<File>() {
			@Override
			public void onLoading(long count, long current) {
				if (task.state != DOWNLOAD_STATE.DL_LOADING) {
					return;
				}
				task.fileSize = count;
				// Example: count 2,000,000 and current 500,000 give 0.25; a count of 0 gives 0
				// instead of dividing by zero.
				task.progress = count > 0 ? (float) current / count : 0;
				DownloadStateListener listener = listeners.get(id);
				if (listener != null) {
					listener.onDownloadProgress(task.progress, task);
				}
			}

			@Override
			public void onSuccess(File file) {
				downloaders.remove(id);
				// A deleted task still reaches here through this closure, but delete paused it
				// first, so its state is DL_PASUE and nothing is saved or reported.
				if (task.state != DOWNLOAD_STATE.DL_LOADING) {
					return;
				}
				task.state = DOWNLOAD_STATE.DL_COMPLETE;
				task.progress = 1;
				task.fileSize = file.length();
				save();
				DownloadStateListener listener = listeners.get(id);
				if (listener != null) {
					listener.onDownloadFinished(task);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				downloaders.remove(id);
				if (task.state != DOWNLOAD_STATE.DL_LOADING) {
					return;
				}
				task.state = DOWNLOAD_STATE.DL_ERROR;
				save();
				DownloadStateListener listener = listeners.get(id);
				if (listener != null) {
					listener.onDownloadError(task);
				}
			}
		});
		return task;
	}

	static void pause(String itemId) {
		DownloadTaskInfo info = tasks().get(itemId);
		BaseDownloader downloader = downloaders.remove(itemId);
		if (downloader != null) {
			downloader.stopDownload();
		}
		if (info != null && info.state == DOWNLOAD_STATE.DL_LOADING) {
			info.state = DOWNLOAD_STATE.DL_PASUE;
			save();
			DownloadStateListener listener = listeners.get(itemId);
			if (listener != null) {
				listener.onDownloadStateChanged(info);
			}
		}
	}

	static void delete(String itemId) {
		pause(itemId);
		tasks().remove(itemId);
		listeners.remove(itemId);
		// Both the finished file and the one with .tmp appended are removed, whichever exists.
		new File(videoPath(itemId)).delete();
		new File(videoPath(itemId) + ".tmp").delete();
		save();
	}

	static void listen(String itemId, DownloadStateListener listener) {
		listeners.put(itemId, listener);
	}

	static List<GameVideoMasterModel> videos() {
		List<GameVideoMasterModel> list = new ArrayList<GameVideoMasterModel>();
		for (DownloadTaskInfo info : tasks().values()) {
			list.add(info.video);
		}
		return list;
	}

	static synchronized void reset() {
		tasks().clear();
		save();
	}
}
