package com.evvenix.game.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
	public static <T extends View> T get(View view, int id) {
		// The row's tag must hold only this cache, since any other tag object fails the cast.
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		// The lookup result, even null, is cached so each id is searched at most once per non-null
		// hit.
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}

	public static <T extends View> T findViewById(Activity activity, int id) {
		return (T) activity.findViewById(id);
	}

	public static <T extends View> T findViewById(View view, int id) {
		return (T) view.findViewById(id);
	}
}
