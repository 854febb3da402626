/*
 * Draws the 26 letters in equal cells down the view's height and maps each touch back to a cell.
 * While the finger is down the hint container is visible, and it is hidden on up or cancel. The
 * letter is written into the container's first child when that child is a text view. The handler
 * gets the letter index as the message's what value on each down and move, but not on release.
 */
package com.evvenix.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The A to Z bar beside a list: touching a letter sends its index (0 for A) to the handler and
 * shows the letter in the hint container while the finger is down.
 */
public class QuickAlphabeticBar extends View {

	private static final String[] LETTERS = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z" };

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Handler handler;
	private ViewGroup container;

	public QuickAlphabeticBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.GRAY);
		paint.setTextAlign(Paint.Align.CENTER);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setContainer(ViewGroup container) {
		this.container = container;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Example: a height of 520 px gives 20 px cells and 16 px letters, with each baseline 4 px
		// above the bottom of its cell.
		float cell = getHeight() / (float) LETTERS.length;
		paint.setTextSize(cell * 0.8f);
		for (int i = 0; i < LETTERS.length; i++) {
			canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 1) - cell * 0.2f, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The touch's share of the height picks the cell: y 130 on a 520 px bar gives index 6,
		// which is G.
		int index = (int) (event.getY() / getHeight() * LETTERS.length);
		// Moves that go above or below the bar still arrive here and are clamped to A or Z.
		index = Math.max(0, Math.min(LETTERS.length - 1, index));
		boolean up = event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL;
		if (container != null) {
			container.setVisibility(up ? View.GONE : View.VISIBLE);
			if (container.getChildCount() > 0 && container.getChildAt(0) instanceof TextView) {
				((TextView) container.getChildAt(0)).setText(LETTERS[index]);
			}
		}
		if (!up && handler != null) {
			handler.sendEmptyMessage(index);
		}
		// Consuming every event keeps the following move and up events coming to this view.
		return true;
	}
}
