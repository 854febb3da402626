/*
 * Full-screen popup that shows one main-quest entry: name, level, instance and a multi-line
 * description. The constructor has to inflate the layout first, because both setDismiss and
 * showData look up views inside it. A click on the outer window, on the content area or on the
 * root view dismisses the popup. In night theme an extra coloured view is appended to the layout's
 * root.
 */
package com.evvenix.game.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.game.R;
import com.evvenix.game.model.MaintaskModel;

public class MainTaskPop extends PopupWindow {

	private Context context;
	private View v;

	/**
	 * Order matters: initView assigns v, which setDismiss and showData both read.
	 */
	public MainTaskPop(Context context, MaintaskModel model) {
		super(context);
		this.context = context;
		initView(context);
		setDismiss();
		showData(model);
	}

	/**
	 * A null model leaves the layout's default texts in place.
	 */
	private void showData(MaintaskModel model) {
		if (model != null) {
			TextView tvTaskName = (TextView) v.findViewById(R.id.name);
			TextView tvLevel = (TextView) v.findViewById(R.id.level);
			TextView tvInstance = (TextView) v.findViewById(R.id.instance);
			TextView tvTaskDesc = (TextView) v.findViewById(R.id.task_desc);
			ScrollView scrollView = (ScrollView) v.findViewById(R.id.popup_scrollview);
			if (scrollView != null) {
				// Resets the scroll to the top each time data is shown.
				scrollView.scrollTo(0, 0);
			}
			tvTaskName.setText(model.getTask());
			tvLevel.setText(model.getLevel());
			// The instance text is only replaced when non-empty, so an empty value keeps the
			// layout's own text.
			if (!TextUtils.isEmpty(model.getInstance())) {
				tvInstance.setText(model.getInstance());
			}
			if (model != null && model.getDesc() != null) {
				// Turns the two-character sequence backslash-n in the description into a real line
				// break, so "a\nb" as stored text renders on two lines.
				tvTaskDesc.setText(model.getDesc().replace("\\n", "\n"));
			}
		}
	}

	/**
	 * 初始化
	 * 
	 * @param context
	 */
	private void initView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		v = inflater.inflate(R.layout.maintask_popup, null);
		// In night theme a coloured plain View is added as the root's last child.
		if (ThemeUtil.isNight()) {
			View view = new View(context);
			view.setBackgroundColor(0x4D000000);
			((ViewGroup) v).addView(view);
		}
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

		// The popup covers the whole window; a background drawable is set on it.
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new BitmapDrawable());

		setContentView(v);

	}

	/**
	 * Any of three views dismisses the popup on click.
	 */
	private void setDismiss() {
		v.findViewById(R.id.popup_window).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}

		});
		v.findViewById(R.id.popup_content).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		v.findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 设置textView的值，如果为null,则整个textView布局隐藏
	 * 
	 * @param line_tv
	 * @param tv
	 * @param str
	 */
	private void setTextVisible(View line_tv, TextView tv, String str) {
		if (str == null || str.equals("")) {
			line_tv.setVisibility(View.GONE);
			tv.setVisibility(View.GONE);
		} else {
			line_tv.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			tv.setText(str);
		}
	}

	private String fixString(String str) {
		if (str != null)
			return str.replaceAll("<br\\s*/?>", "\r\n");
		else
			return "";
	}
}
