package com.evvenix.module.sns.topic.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

/**
 * The bottom bar of a topic screen; it tells its listener when its size changes, as it does when
 * the keyboard opens.
 */
public class ToolBarLayout extends RelativeLayout {

	public interface OnResizeListener {
		void OnResizeRelative(int w, int h, int oldw, int oldh);
	}

	private OnResizeListener listener;

	private EditText editText;

	public ToolBarLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnResizeRelativeListener(OnResizeListener listener) {
		this.listener = listener;
	}

	/** The editor whose keyboard resizes this bar. */
	public void setEditText(Activity activity, LinearLayout root, EditText editText) {
		this.editText = editText;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (listener != null) {
			listener.OnResizeRelative(w, h, oldw, oldh);
		}
	}
}
