package com.evvenix.support.lib.slidr.model;

import android.view.View;

/**
 * The swipe-to-close of a screen: a swipe that starts on a view given to a() is left to that view
 * (a player, a toolbar), until b() gives it back.
 */
public interface SlidrInterface {

	void a(View view);

	void b(View view);
}
