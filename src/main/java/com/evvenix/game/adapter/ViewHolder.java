/*
 * Static view helpers: a per-row cache of child lookups stored in the view's tag, unchecked
 * generic casts for finding views, and calls to show or hide the soft keyboard.
 */
package com.evvenix.game.adapter;

import android.util.SparseArray;
import android.view.View;
import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

public class ViewHolder {
	/**
	 * The row's tag must be unset or hold this SparseArray, since any other tag object fails the
	 * cast. A lookup that finds nothing stores null, so that id is searched again on the next
	 * call.
	 */
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}

	/**
	 * The cast is unchecked, so a wrong T fails only where the caller assigns the result.
	 */
	public static <T extends View> T findView(Activity activity, int id) {
		return (T) activity.findViewById(id);
	}

	/**
	 * SHOW_IMPLICIT asks for the keyboard without forcing it, so the system may decline to show
	 * it.
	 */
	public static void showSoftInput(Context context, View view) {
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view,
				InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * Uses the view's window token with no flags; a detached view has no token to hide against.
	 */
	public static void hideKeyboard(Context context, View view) {
		((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static <T extends View> T findViewById(Activity activity, int id) {
		return (T) activity.findViewById(id);
	}

	public static <T extends View> T findViewById(View view, int id) {
		return (T) view.findViewById(id);
	}
}
