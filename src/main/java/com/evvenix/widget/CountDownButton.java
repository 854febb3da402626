package com.evvenix.widget;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * The countdown behind a "send code" button: it reports each tick and the end to its listener,
 * which updates the button.
 */
public class CountDownButton {

	/** The countdown started last; reset stops it. */
	private static CountDownButton running;

	private final long millisInFuture;
	private final long countDownInterval;
	private CountDownTimer timer;
	private OnCountDownListener listener;

	private CountDownButton(long millisInFuture, long countDownInterval) {
		this.millisInFuture = millisInFuture;
		this.countDownInterval = countDownInterval;
	}

	public static CountDownButton create(long millisInFuture, long countDownInterval) {
		return new CountDownButton(millisInFuture, countDownInterval);
	}

	public void setOnCountDownListener(OnCountDownListener listener) {
		this.listener = listener;
	}

	public void start() {
		if (timer != null) {
			timer.cancel();
		}
		timer = new CountDownTimer(millisInFuture, countDownInterval) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (listener != null) {
					listener.onTick(millisUntilFinished);
				}
			}

			@Override
			public void onFinish() {
				if (listener != null) {
					listener.onFinish();
				}
			}
		};
		running = this;
		timer.start();
	}

	/** Stops the running countdown and gives the button its text back and makes it clickable. */
	public static void reset(TextView button, String text) {
		if (running != null && running.timer != null) {
			running.timer.cancel();
		}
		button.setText(text);
		button.setClickable(true);
	}

	public interface OnCountDownListener {
		void onTick(long millisUntilFinished);

		void onFinish();
	}
}
