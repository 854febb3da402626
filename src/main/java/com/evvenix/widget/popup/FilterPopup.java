package com.evvenix.widget.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The drop-down below a title that holds a list of filters to choose from.
 */
public class FilterPopup extends PopupWindow {

	public FilterPopup(View content, Context context) {
		super(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		setBackgroundDrawable(new ColorDrawable(0));
		setOutsideTouchable(true);
	}
}
