package com.evvenix.support.lib.slidr.model;

import android.view.View;

/**
 * The swipe-to-close of a screen: a swipe that starts on a view given to excludeView() is left to
 * that view (a player, a toolbar), until includeView() gives it back.
 */
public interface SlidrInterface {

	void excludeView(View view);

	void includeView(View view);
}
