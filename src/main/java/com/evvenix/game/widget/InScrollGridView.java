package com.evvenix.game.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * A GridView inside a scroll view: without its scrollbar it is as tall as all its rows.
 */
public class InScrollGridView extends GridView {

	public InScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean haveScrollbar = true;

	/** Without a scrollbar the grid is as tall as all its rows. */
	public void setHaveScrollbar(boolean haveScrollbar) {
		this.haveScrollbar = haveScrollbar;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (!haveScrollbar) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
