package com.evvenix.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * Holds a left menu, a right menu and the centre page. Showing a menu slides the centre page aside
 * so that the menu beneath shows; a horizontal swipe opens or closes a menu that may slide.
 */
public class SlidingMenu extends RelativeLayout {

	private View leftView;
	private View rightView;
	private View centerView;
	private boolean leftShowing;
	private boolean rightShowing;
	private boolean canSlideLeft;
	private boolean canSlideRight;
	private float downX;
	private int touchSlop;

	public SlidingMenu(Context context) {
		this(context, null);
	}

	public SlidingMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/** The menus take three quarters of the width. */
	private int getMenuWidth() {
		return getResources().getDisplayMetrics().widthPixels * 3 / 4;
	}

	public void setLeftView(View view) {
		leftView = view;
		LayoutParams lp = new LayoutParams(getMenuWidth(), LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_LEFT);
		addView(view, lp);
		view.setVisibility(View.INVISIBLE);
	}

	public void setRightView(View view) {
		rightView = view;
		LayoutParams lp = new LayoutParams(getMenuWidth(), LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		addView(view, lp);
		view.setVisibility(View.INVISIBLE);
	}

	public void setCenterView(View view) {
		centerView = view;
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** Whether a swipe may open the left and the right menu. */
	public void setCanSliding(boolean left, boolean right) {
		canSlideLeft = left;
		canSlideRight = right;
	}

	public boolean isMenuShowing() {
		return leftShowing || rightShowing;
	}

	/** Closes the open menu, or opens the left one when none is open. */
	public void toggle() {
		if (isMenuShowing()) {
			show(false, false);
		} else {
			show(true, false);
		}
	}

	public void showRightMenu() {
		show(false, !rightShowing);
	}

	private void show(boolean left, boolean right) {
		leftShowing = left;
		rightShowing = right;
		if (leftView != null) {
			leftView.setVisibility(left ? View.VISIBLE : View.INVISIBLE);
		}
		if (rightView != null) {
			rightView.setVisibility(right ? View.VISIBLE : View.INVISIBLE);
		}
		if (centerView != null) {
			centerView.setTranslationX(left ? getMenuWidth() : right ? -getMenuWidth() : 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = event.getX();
		} else if (event.getAction() == MotionEvent.ACTION_MOVE) {
			return Math.abs(event.getX() - downX) > touchSlop * 3;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			float dx = event.getX() - downX;
			if (dx > 0) {
				if (rightShowing) {
					show(false, false);
				} else if (!leftShowing && canSlideLeft) {
					show(true, false);
				}
			} else if (dx < 0) {
				if (leftShowing) {
					show(false, false);
				} else if (!rightShowing && canSlideRight) {
					show(false, true);
				}
			}
		}
		return true;
	}
}
