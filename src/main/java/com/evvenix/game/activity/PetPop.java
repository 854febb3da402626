/*
 * Shows one pet's details, including a header picture, in a popup that fills the window and closes
 * when tapped. The constructor inflates the layout into contentView first, because setDismiss and
 * showData both find their views inside it. Text rows for skill, prop, extra and obtain pass
 * through setTextVisible, which hides a row when its text is null or empty. The model loads its
 * own picture into the header image.
 */
package com.evvenix.game.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.game.R;
import com.evvenix.game.model.PetModel;

public class PetPop extends PopupWindow {
	/**
	 * Inflated root assigned once by initView and read by every other method, so initView must run
	 * before anything else.
	 */
	private View contentView;

	public PetPop(Context context, PetModel model) {
		super(context);
		initView(context);
		setDismiss();
		showData(model);
	}

	/**
	 * With a null model, nothing is filled in and the layout keeps its defaults. Name and status
	 * are always set, and the four optional rows collapse when they have no text.
	 */
	private void showData(PetModel model) {
		if (model != null) {
			ImageView header_pic = (ImageView) contentView.findViewById(R.id.header_pic);
			TextView name = (TextView) contentView.findViewById(R.id.name);
			TextView status = (TextView) contentView.findViewById(R.id.status);
			TextView skill = (TextView) contentView.findViewById(R.id.skill);
			TextView prop = (TextView) contentView.findViewById(R.id.prop);
			TextView desc = (TextView) contentView.findViewById(R.id.desc);
			TextView extra = (TextView) contentView.findViewById(R.id.extra);
			TextView obtain = (TextView) contentView.findViewById(R.id.obtain);
			ScrollView sv = (ScrollView) contentView.findViewById(R.id.popup_scrollview);
			// The scroll view is reset to the top so the details start at the first row. The null
			// check lets a layout without this id skip the step.
			if (sv != null) {
				sv.scrollTo(0, 0);
			}
			name.setText(model.getName());
			int nameColor = model.getNameColor();
			// 0 is the fully transparent ARGB value, so it is read as "no custom color" and the
			// layout's color stays.
			if (nameColor != 0) {
				name.setTextColor(nameColor);
			}
			status.setText(model.getStatus());
			// Each optional field turns "<br/>" into a newline before display, so "x<br/>y"
			// becomes two lines. A null field stays null, and the row is hidden.
			setTextVisible(contentView.findViewById(R.id.skill_layout), skill, model.getSkill() == null ? null : model.getSkill().replace("<br/>", "\n"));
			setTextVisible(contentView.findViewById(R.id.prop_layout), prop, model.getProp() == null ? null : model.getProp().replace("<br/>", "\n"));
			setTextVisible(contentView.findViewById(R.id.extra_layout), extra, model.getExtra() == null ? null : model.getExtra().replace("<br/>", "\n"));
			setTextVisible(contentView.findViewById(R.id.obtain_layout), obtain, model.getObtain() == null ? null : model.getObtain().replace("<br/>", "\n"));
			// The header image is filled by the model itself, after all the text rows are set.
			model.loadPicIntoView(header_pic);

		}
	}

	@SuppressWarnings("deprecation")
	private void initView(Context mContext) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.pet_popup, null);
		// The night theme adds a tinted view as the last child, which draws over the rest of the
		// content.
		if (ThemeUtil.isNight()) {
			View viewGray = new View(mContext);
			viewGray.setBackgroundColor(0x4d000000);
			((ViewGroup) contentView).addView(viewGray);
		}
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setContentView(contentView);

	}

	/**
	 * Clicks on the outer window area, the content panel or the root view each dismiss the popup.
	 * Each id must exist in the layout, or this throws.
	 */
	private void setDismiss() {
		contentView.findViewById(R.id.popup_window).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		contentView.findViewById(R.id.popup_content).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		contentView.findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * Shows the row and sets the text only for non-empty strings. Null or "" hides both the
	 * container and the text view, so no blank label is left on screen.
	 */
	private void setTextVisible(View layout, TextView tv, String msg) {
		if (msg == null || msg.equals("")) {
			layout.setVisibility(View.GONE);
			tv.setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			tv.setText(msg);
		}
	}

}
