package com.evvenix.game.util;

import android.widget.PopupWindow;

/**
 * Small view helpers.
 */
public class Utils {

	/** Closes the popup when it is open; a null popup is left alone. */
	public static void dismissPopupWindow(PopupWindow popupWindow) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
