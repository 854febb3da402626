package com.evvenix.game.down;

import android.content.Context;

import com.evvenix.game.net.AjaxCallBack;

import java.io.File;

/**
 * Downloads one file to a path and tells the listener its start, progress (0 to 1), failure or
 * success on the main thread.
 */
public class VideoDownloader extends BaseDownloader {

	public interface DownloadListener {
		void onDownloadStart(int total);

		void onDownloadProcess(float process);

		void onDownloadFail(Exception e);

		void onDownloadSuccess();
	}

	private DownloadListener listener;

	public VideoDownloader(Context context, DownloadListener listener) {
		this.listener = listener;
	}

	/** With overwrite false, a file already at the path counts as downloaded. */
	public void download(String id, String url, String path, boolean overwrite) {
		File file = new File(path);
		if (!overwrite && file.exists()) {
			listener.onDownloadSuccess();
			return;
		}
		file.getParentFile().mkdirs();
		startDownload(url, path, new AjaxCallBack<File>() {
			private boolean started;

			@Override
			public void onLoading(long count, long current) {
				if (!started) {
					started = true;
					listener.onDownloadStart((int) count);
				}
				listener.onDownloadProcess(count > 0 ? (float) current / count : 0);
			}

			@Override
			public void onSuccess(File f) {
				listener.onDownloadSuccess();
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				listener.onDownloadFail(t instanceof Exception ? (Exception) t : new Exception(strMsg));
			}
		});
	}
}
