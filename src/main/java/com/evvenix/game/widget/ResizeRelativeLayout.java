/*
 * Passes every size change of this RelativeLayout, with the new and old width and height, to one
 * optional listener, after the base class has handled it.
 */
package com.evvenix.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that reports its size changes, e.g. when the soft keyboard opens or closes.
 */
public class ResizeRelativeLayout extends RelativeLayout {

	public interface OnResizeRelativeListener {
		void OnResizeRelative(int w, int h, int oldw, int oldh);
	}

	private OnResizeRelativeListener listener;

	public ResizeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeRelativeListener(OnResizeRelativeListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// With no listener set, size changes reach only the base class.
		if (listener != null) {
			listener.OnResizeRelative(w, h, oldw, oldh);
		}
	}
}
