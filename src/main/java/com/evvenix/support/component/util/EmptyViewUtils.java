package com.evvenix.support.component.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The view a list shows when it has no rows: an icon above a tip. It is added to the activity's
 * content so that the list can show it in its place.
 */
public class EmptyViewUtils {

	public static View getEmptyView(Context context, int iconResId, String tip, int topMargin) {
		TextView view = new TextView(context);
		view.setText(tip);
		view.setGravity(Gravity.CENTER);
		view.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
		view.setPadding(0, topMargin, 0, 0);
		view.setVisibility(View.GONE);
		if (context instanceof Activity) {
			((Activity) context).addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return view;
	}
}
