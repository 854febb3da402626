/*
 * Shows or hides the soft keyboard for the comment editor through InputMethodManager; only
 * activity, edit and show decide what happens.
 */
package com.evvenix.module.sns.topic.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.evvenix.module.sns.topic.widget.ToolBarLayout;

/**
 * Opens or closes the comment editor at the bottom of a topic screen.
 */
public class EditLayoutUtils {

	public static void adjustLayout(Activity activity, ToolBarLayout toolBar, RelativeLayout main, EditText edit, boolean show) {
		InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (show) {
			// Focus comes first because the input method attaches to the focused view.
			edit.requestFocus();
			manager.showSoftInput(edit, 0);
		} else {
			manager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		}
	}
}
