package com.evvenix.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

/**
 * The "load more" row under a list: state 0 asks to be tapped, state 2 shows the load running.
 */
public class XListViewFooter extends TextView {

	public XListViewFooter(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		setState(0);
	}

	public void setState(int state) {
		setText(state == 2 ? "正在加载..." : "加载更多");
	}
}
