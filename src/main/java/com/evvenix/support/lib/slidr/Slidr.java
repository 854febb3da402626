/*
 * Moves the activity's content view into a frame that watches touches without consuming them and
 * finishes the activity after a long enough rightward swipe from the left edge. The returned
 * handle adds views to, or removes them from, a set whose screen rows cannot start a swipe.
 */
package com.evvenix.support.lib.slidr;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evvenix.support.lib.slidr.model.SlidrInterface;

import java.util.HashSet;
import java.util.Set;

/**
 * Closes a screen when the user swipes it to the right from its left edge.
 */
public class Slidr {

	public static SlidrInterface attach(final Activity activity) {
		final ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
		final View content = parent.getChildAt(0);
		final Set<View> excluded = new HashSet<View>();
		FrameLayout frame = new FrameLayout(activity) {
			private float startX = -1;

			@Override
			public boolean onInterceptTouchEvent(MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// A swipe can start only in the left tenth of the width and outside every
					// excluded view's row; -1 marks a touch that cannot close. At a width of 1080,
					// the start x must be below 108.
					startX = event.getX() < getWidth() / 10 && !onExcluded(event) ? event.getX() : -1;
				} else if (event.getAction() == MotionEvent.ACTION_UP && startX >= 0 && event.getX() - startX > getWidth() / 3) {
					activity.finish();
				}
				// Returning false leaves every event to the children, so the frame only observes
				// the touches.
				return false;
			}

			private boolean onExcluded(MotionEvent event) {
				int[] at = new int[2];
				for (View view : excluded) {
					view.getLocationOnScreen(at);
					// Only the vertical position is compared, so an excluded view blocks swipes
					// across the full width of its row.
					if (event.getRawY() >= at[1] && event.getRawY() < at[1] + view.getHeight()) {
						return true;
					}
				}
				return false;
			}
		};
		// The content is detached before it is re-added, because a view can have only one parent.
		if (content != null) {
			parent.removeView(content);
			frame.addView(content);
		}
		parent.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		return new SlidrInterface() {
			@Override
			public void excludeView(View view) {
				excluded.add(view);
			}

			@Override
			public void includeView(View view) {
				excluded.remove(view);
			}
		};
	}
}
