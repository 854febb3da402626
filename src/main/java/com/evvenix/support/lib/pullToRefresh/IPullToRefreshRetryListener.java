package com.evvenix.support.lib.pullToRefresh;

/**
 * Asked to load again after a failed first page (onRequestRetry) or a failed next page.
 */
public interface IPullToRefreshRetryListener {

	void onRequestRetry();

	void onRequestLoadMoreRetry();
}
