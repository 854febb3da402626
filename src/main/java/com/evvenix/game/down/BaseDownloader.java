/*
 * Starts a DownloadTask for a URL and save path and keeps a reference to it so it can be stopped
 * later.
 */
package com.evvenix.game.down;

import com.evvenix.game.net.AjaxCallBack;

public class BaseDownloader {

    private String url;
    DownloadTask downloadTask;

    public BaseDownloader() {
    }

    /**
     * Each call replaces the stored task, so stopDownload reaches only the most recent download.
     */
    public void startDownload(String url, String savePath, AjaxCallBack callBack) {
        this.url = url;
        DownloadTask downloadTask = new DownloadTask(url, savePath, callBack);
        downloadTask.execute();
        this.downloadTask = downloadTask;
    }

    /**
     * stop() makes the read loop exit before its next read; cancel(false) marks the task cancelled
     * without interrupting its thread.
     */
    public void stopDownload() {
        if (downloadTask != null) {
            downloadTask.stop();
            downloadTask.cancel(false);
        }
    }
}
