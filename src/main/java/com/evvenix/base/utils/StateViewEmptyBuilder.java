package com.evvenix.base.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * Builds the view shown for an empty list from a layout whose TextView empty_text takes the
 * message.
 */
public class StateViewEmptyBuilder {

	private View view;

	private StateViewEmptyBuilder(View view) {
		this.view = view;
	}

	public static StateViewEmptyBuilder build(Context context, int layoutId) {
		return new StateViewEmptyBuilder(LayoutInflater.from(context).inflate(layoutId, null));
	}

	public StateViewEmptyBuilder emptyText(String text) {
		((TextView) view.findViewById(com.evvenix.wallet.R.id.empty_text)).setText(text);
		return this;
	}

	public View create() {
		return view;
	}
}
