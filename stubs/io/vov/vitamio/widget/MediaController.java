/*
 * Stand-in for the Vitamio video library's controller (not served by any registry): a plain
 * frame that draws nothing.
 */
package io.vov.vitamio.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class MediaController extends FrameLayout {

	public MediaController(Context context, View loading, View top, View bottom) {
		super(context);
	}
}
