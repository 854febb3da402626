package com.evvenix.support.lib.pullToRefresh;

/**
 * Told when the user asks a list that failed to load to try again: the whole list, or its next
 * page.
 */
public interface f {

	void onRequestRetry();

	void onRequestLoadMoreRetry();
}
