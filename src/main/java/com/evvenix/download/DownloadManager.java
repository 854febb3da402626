/*
 * Passes every download request through to OfflineDownloadManager's static state, so all
 * DownloadManager instances see and change the same tasks. Static methods read the task records
 * and file paths; instance methods start, pause, delete and listen. A connectivity receiver is
 * registered once on the application context. On each connectivity broadcast that finds the wifi
 * not connected, it pauses every loading task and then tells the most recently set network
 * listener.
 */
package com.evvenix.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evvenix.corelib.GameApplication;
import com.evvenix.download.OfflineDownloadManager.DOWNLOAD_STATE;
import com.evvenix.download.OfflineDownloadManager.DownloadTaskInfo;
import com.evvenix.model.GameVideoModel.GameVideoMasterModel;

import java.util.ArrayList;

/**
 * What the screens ask of the offline videos: start, pause and delete downloads, the list of
 * offline videos and each one's task and file.
 */
public class DownloadManager {

	public interface DownloadCallback {
		void onResult(boolean result);
	}

	/**
	 * Both fields are static, so a later setNetworkListener replaces the listener for every
	 * instance, while the receiver is created and registered only once.
	 */
	private static OfflineDownloadManager.NetworkChangeListener networkListener;
	private static BroadcastReceiver networkReceiver;

	public static ArrayList<GameVideoMasterModel> getOfflineVideos() {
		// Tasks live in a LinkedHashMap, so the videos come in the order they were first started,
		// and offline.json keeps that order across a restart.
		return new ArrayList<GameVideoMasterModel>(OfflineDownloadManager.videos());
	}

	public static void resetRecords() {
		OfflineDownloadManager.reset();
	}

	public static DownloadTaskInfo getTaskInfo(String itemId) {
		// Returns null when the item was never started or has been deleted.
		return OfflineDownloadManager.tasks().get(itemId);
	}

	public static String getVideoPath(String itemId) {
		return OfflineDownloadManager.videoPath(itemId);
	}

	public DownloadTaskInfo findDownloadTask(String itemId) {
		return getTaskInfo(itemId);
	}

	public void startDownload(GameVideoMasterModel video, Context context, boolean notify, boolean wifiOnly) {
		OfflineDownloadManager.start(video);
	}

	public void startDownload(Context context, GameVideoMasterModel video, String savePath, boolean notify,
			boolean wifiOnly, DownloadCallback callback) {
		DownloadTaskInfo info = OfflineDownloadManager.start(video);
		if (callback != null) {
			// Called at once, not when the download ends: start sets a task it accepts to
			// DL_LOADING or leaves it DL_COMPLETE, so false comes only when the task is already in
			// DL_ERROR by the time start returns.
			callback.onResult(info.state != DOWNLOAD_STATE.DL_ERROR);
		}
	}

	public void pauseDownload(String itemId) {
		OfflineDownloadManager.pause(itemId);
	}

	public void deleteDownload(String itemId) {
		OfflineDownloadManager.delete(itemId);
	}

	public void addDownloadListener(String itemId, OfflineDownloadManager.DownloadStateListener listener) {
		OfflineDownloadManager.listen(itemId, listener);
	}

	/** When the wifi drops, the running downloads are paused and the listener is told. */
	public void setNetworkListener(OfflineDownloadManager.NetworkChangeListener listener) {
		networkListener = listener;
		if (networkReceiver == null) {
			networkReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
					NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
					if (wifi != null && wifi.isConnected()) {
						return;
					}
					boolean paused = false;
					for (DownloadTaskInfo info : new ArrayList<DownloadTaskInfo>(OfflineDownloadManager.tasks().values())) {
						if (info.state == DOWNLOAD_STATE.DL_LOADING) {
							OfflineDownloadManager.pause(info.video.getItem_id());
							paused = true;
						}
					}
					if (paused && networkListener != null) {
						networkListener.onWifiDisconnected();
					}
				}
			};
			GameApplication.mContext.registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}
	}
}
