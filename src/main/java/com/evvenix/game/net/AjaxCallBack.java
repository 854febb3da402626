package com.evvenix.game.net;

/**
 * 下载回调: DownloadTask reports start, progress at most once per getRate() milliseconds, and
 * then success with the result or failure with an error code.
 */
public abstract class AjaxCallBack<T> {

	private int rate = 1000;

	public int getRate() {
		return rate;
	}

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
