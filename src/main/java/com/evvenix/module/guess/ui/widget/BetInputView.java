package com.evvenix.module.guess.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.module.guess.bean.GuessBetBean;

/**
 * Where the user places a bet on the guess that was tapped.
 */
public class BetInputView extends LinearLayout {

	private final TextView titleView;

	public BetInputView(Context context, AttributeSet attrs) {
		super(context, attrs);
		titleView = new TextView(context);
		addView(titleView);
	}

	public void setGuessData(GuessBetBean guess) {
		titleView.setText(guess.getTitle());
	}
}
