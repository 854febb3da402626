/*
 * A Gallery that moves exactly one item per fling instead of scrolling a distance based on the
 * fling's velocity.
 */
package com.evvenix.game;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

public class BaseGallery extends Gallery {

	public BaseGallery(Context context) {
		super(context);
	}

	public BaseGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * True when the finger ended to the right of where it started. For example, a swipe from x=100
	 * to x=300 is rightward, so onFling sends DPAD_LEFT and the gallery selects the previous item.
	 */
	private boolean isFlingRight(MotionEvent e1, MotionEvent e2) {
		return e2.getX() > e1.getX();
	}

	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2, float velocityX, float velocityY) {

		// Move only one item per fling by simulating a D-pad key press
		onKeyDown(isFlingRight(event1, event2) ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_RIGHT, null);

		// Returning true marks the fling as handled, so the gallery does not also apply its own
		// velocity-based scroll.
		return true;
	}
}
