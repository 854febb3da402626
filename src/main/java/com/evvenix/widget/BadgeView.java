package com.evvenix.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * 小红点数
 */
public class BadgeView extends TextView {

	/** 左上角 */
	public static final int POSITION_TOP_LEFT = 1;

	/** 右上角 */
	public static final int POSITION_TOP_RIGHT = 2;

	/** 左下角 */
	public static final int POSITION_BOTTOM_LEFT = 3;

	/** 右下角 */
	public static final int POSITION_BOTTOM_RIGHT = 4;

	/** 中间 */
	public static final int POSITION_CENTER = 5;

	/** 内间距 */
	private static final int DEFAULT_PADDING = 5;
	/** 外間距 */
	private static final int DEFAULT_MARGIN = 5;

	/** 圆角 */
	private static final int CORNER_RADIUS = 8;
	/** 默认显示在右上角 */
	private static final int DEFAULT_POSITION = POSITION_TOP_RIGHT;

	/**
	 * ARGB hex, so the leading CC makes the red about 80% opaque.
	 */
	private static final int DEFAULT_BACKGROUND_COLOR = Color
			.parseColor("#CCFF0000");
	private static final int DEFAULT_TEXT_COLOR = Color.WHITE;

	/**
	 * Static and recreated by every init, so all badges share the instances made by the newest
	 * one.
	 */
	private static Animation fadeInAnimation;
	private static Animation fadeOutAnimation;

	private Context context;
	private View target;
	private ShapeDrawable backgroundDrawable;
	private int position;
	private int horizontalMargin;
	private int verticalMargin;
	private int backgroundColor;

	private boolean shown;

	private int tabIndex;

	/**
	 * Constructor -
	 * 
	 * create a new badge view
	 * 
	 * @param context
	 *            The context.
	 */
	public BadgeView(Context context) {
		this(context, (AttributeSet) null, android.R.attr.textViewStyle);
	}

	/**
	 * Constructor -
	 * 
	 * create a new badge view
	 * 
	 * @param context
	 *            The context.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 */
	public BadgeView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.textViewStyle);
	}

	/**
	 * Constructor -
	 * 
	 * create a badge associated with a view
	 * 
	 * @param context
	 *            The context.
	 * @param target
	 *            The view to attach the badge to.
	 */
	public BadgeView(Context context, View target) {
		this(context, null, android.R.attr.textViewStyle, target, 0);
	}

	/**
	 * Constructor -
	 * 
	 * create a badge associated with a TabWidget tab
	 * 
	 * @param context
	 *            The context.
	 * @param target
	 *            The TabWidget to attach the badge to.
	 * @param index
	 *            The position of the tab within the TabWidget.
	 */
	public BadgeView(Context context, TabWidget target, int index) {
		this(context, null, android.R.attr.textViewStyle, target, index);
	}

	/**
	 * Constructor -
	 * 
	 * create a new badge view
	 * 
	 * @param context
	 *            The context.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 * @param defStyle
	 *            An attribute in the current theme that contains a reference to
	 *            a style resource that supplies default values for the view.
	 *            Can be 0 to not look for defaults.
	 */
	public BadgeView(Context context, AttributeSet attrs, int defStyle) { 
		this(context, attrs, defStyle, null, 0);
	}

	/**
	 * Constructor -
	 * 
	 * create a badge view associated with a view
	 * 
	 * @param context
	 *            The context.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the view.
	 * @param defStyle
	 *            An attribute in the current theme that contains a reference to
	 *            a style resource that supplies default values for the view.
	 *            Can be 0 to not look for defaults.
	 * @param target
	 *            The view to attach the badge to.
	 * @param tabIndex
	 *            If the target is a TabWidget this is the tab index which this
	 *            badge is placed on.
	 */
	public BadgeView(Context context, AttributeSet attrs, int defStyle,
			View target, int tabIndex) {
		super(context, attrs, defStyle);
		this.init(context, target, tabIndex);
	}

	/**
	 * Initialize the badge.
	 * 
	 * @param context
	 *            The context.
	 * @param target
	 *            The view to attach the badge to.
	 * @param tabIndex
	 *            If the target is a TabWidget this is the tab index which this
	 *            badge is placed on.
	 */
	private void init(Context context, View target, int tabIndex) {
		this.context = context;
		this.target = target;
		this.tabIndex = tabIndex;

		position = DEFAULT_POSITION;
		horizontalMargin = this.dipToPx(DEFAULT_MARGIN);
		// Both margins start equal.
		verticalMargin = horizontalMargin;
		backgroundColor = DEFAULT_BACKGROUND_COLOR;
		setTypeface(Typeface.DEFAULT_BOLD);
		final int paddingPixels = this.dipToPx(DEFAULT_PADDING);
		setPadding(paddingPixels, 0, paddingPixels, 0);
		setTextColor(DEFAULT_TEXT_COLOR);

		fadeInAnimation = new AlphaAnimation(0, 1);
		fadeInAnimation.setInterpolator(new DecelerateInterpolator());
		fadeInAnimation.setDuration(200);

		fadeOutAnimation = new AlphaAnimation(1, 0);
		fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
		fadeOutAnimation.setDuration(200);
		this.shown = false;

		// A badge with no target is shown at once. An attached badge starts hidden (GONE) until
		// show() is called.
		if (this.target != null) {
			this.attachTo(this.target);
		} else {
			this.show();
		}
	}

	/**
	 * Attach the badge to a target view.
	 * 
	 * @param target
	 *            The view to attach the badge to.
	 */
	private void attachTo(View target) {
		// Wraps the target in a FrameLayout so the badge can overlay it. The target must already
		// sit in a ViewGroup parent.
		ViewGroup.LayoutParams params = target.getLayoutParams();
		ViewParent parent = target.getParent();
		FrameLayout container = new FrameLayout(context);

		// For a TabWidget, the badge goes over the child tab at tabIndex, which must itself be a
		// ViewGroup. The wrapper is added inside that tab, not around it.
		if (target instanceof TabWidget) {
			target = ((TabWidget) target).getChildTabViewAt(tabIndex);
			this.target = target;
			((ViewGroup) target).addView(container, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			this.setVisibility(View.GONE);
			container.addView(this);
		} else {
			ViewGroup group = (ViewGroup) parent;
			int index = group.indexOfChild(target);
			// The target has to leave its parent before the container can take it, because a view
			// has only one parent. The container takes over the old index and LayoutParams, so the
			// layout stays unchanged.
			group.removeView(target);

			group.addView(container, index, params);

			container.addView(target);
			this.setVisibility(View.GONE);
			container.addView(this);
			group.invalidate(); // force redraw
		}
	}

	/**
	 * Show the badge
	 */
	public void show() {
		this.show(false, null);
	}

	/**
	 * Show the badge
	 * 
	 * @param animate
	 *            Flag to indicate if the show should be animated.
	 */
	public void show(boolean animate) {
		this.show(animate, fadeInAnimation);
	}

	/**
	 * Show the badge
	 * 
	 * @param anim
	 *            Animation to apply to the show.
	 */
	public void show(Animation anim) {
		this.show(true, anim);
	}

	/**
	 * Hide the badge
	 */
	public void hide() {
		this.hide(false, null);
	}

	/**
	 * Hide the badge
	 * 
	 * @param animate
	 *            Flag to indicate if the hide should be animated.
	 */
	public void hide(boolean animate) {
		this.hide(animate, fadeOutAnimation);
	}

	/**
	 * Hide the badge
	 * 
	 * @param anim
	 *            Animation to apply to the hide.
	 */
	public void hide(Animation anim) {
		this.hide(true, anim);
	}

	/**
	 * Toggle the badges visibility
	 */
	public void toggle() {
		this.toggle(false, null, null);
	}

	/**
	 * Toggle the badges visibility
	 * 
	 * @param animate
	 *            Flag to indicate if the toggle should be animated.
	 */
	public void toggle(boolean animate) {
		this.toggle(animate, fadeInAnimation, fadeOutAnimation);
	}

	/**
	 * Toggle the badges visibility
	 * 
	 * @param animIn
	 *            Animation to apply to the show.
	 * @param animOut
	 *            Animation to apply to the hide.
	 */
	public void toggle(Animation animIn, Animation animOut) {
		this.toggle(true, animIn, animOut);
	}

	/**
	 * Show the badge
	 * 
	 * @param animate
	 *            Flag to indicate if the show should be animated.
	 * @param anim
	 *            Animation to apply to the show.
	 */
	private void show(boolean animate, Animation anim) {
		// A background set from XML or by the caller is kept. The generated drawable is cached and
		// applied only while the view has no background.
		if (this.getBackground() == null) {
			if (this.backgroundDrawable == null) {
				this.backgroundDrawable = this.createBackground();
			}
			this.setBackgroundDrawable(this.backgroundDrawable);
		}

		// Position and margins are read only here, so setPosition and setMargins take effect on
		// the next show().
		this.updateLayoutParams();

		if (animate) {
			this.startAnimation(anim);
		}
		this.setVisibility(View.VISIBLE);
		this.shown = true;
	}

	/**
	 * Hide the badge
	 * 
	 * @param animate
	 *            Flag to indicate if the hide should be animated.
	 * @param anim
	 *            Animation to apply to the hide.
	 */
	private void hide(boolean animate, Animation anim) {
		this.setVisibility(View.GONE);
		if (animate) {
			this.startAnimation(anim);
		}
		this.shown = false;
	}

	/**
	 * Toggle the badges visibility
	 * 
	 * @param animate
	 *            Flag to indicate if the toggle should be animated.
	 * @param animIn
	 *            Animation to apply to the show.
	 * @param animOut
	 *            Animation to apply to the hide.
	 */
	private void toggle(boolean animate, Animation animIn, Animation animOut) {
		if (this.shown) {
			// Falls back to an unanimated change when the matching animation is null.
			this.hide(animate && (animOut != null), animOut);
		} else {
			this.show(animate && (animIn != null), animIn);
		}
	}

	/**
	 * increament the badge number
	 * 
	 * @param offset
	 *            the counter of increase
	 * @return return the increase number
	 */
	public int increment(int offset) {
		// Empty or non-numeric text counts as 0. For example, "abc" with increment(2) becomes "2".
		// Addition wraps on int overflow.
		CharSequence text = getText();
		int i;
		if (text != null) {
			try {
				i = Integer.parseInt(text.toString());
			} catch (NumberFormatException e) {
				i = 0;
			}
		} else {
			i = 0;
		}
		i = i + offset;
		setText(String.valueOf(i));
		return i;
	}

	/**
	 * decrease the number on badge
	 * 
	 * @param offset
	 *            the counter of decrease
	 * @return return the decrease number
	 */
	public int decrement(int offset) {
		return this.increment(-offset);
	}

	/**
	 * create a new background,it set a round angle to the bg
	 * 
	 * @return return the shape of the background drawable
	 */
	private ShapeDrawable createBackground() {
		int radius = this.dipToPx(CORNER_RADIUS);
		// Eight values, an x/y radius pair for each of the four corners. For example, 8dp at
		// density 2.0 gives 16px.
		float[] radii = new float[] { radius, radius, radius, radius, radius,
				radius, radius, radius }; 
		RoundRectShape roundRect = new RoundRectShape(radii, null, null);
		ShapeDrawable bg = new ShapeDrawable(roundRect);
		bg.getPaint().setColor(backgroundColor);
		return bg;
	}

	/**
	 * update the position and margin of the layout
	 * 
	 */
	private void updateLayoutParams() {
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		switch (position) {
		case POSITION_TOP_LEFT:
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			layoutParams.setMargins(horizontalMargin, verticalMargin, 0, 0);
			break;
		case POSITION_TOP_RIGHT:
			layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
			layoutParams.setMargins(0, verticalMargin, horizontalMargin, 0);
			break;
		case POSITION_BOTTOM_LEFT:
			layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
			layoutParams.setMargins(horizontalMargin, 0, 0, verticalMargin);
			break;
		case POSITION_BOTTOM_RIGHT:
			layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			layoutParams.setMargins(0, 0, horizontalMargin, verticalMargin);
			break;
		case POSITION_CENTER:
			layoutParams.gravity = Gravity.CENTER;
			layoutParams.setMargins(0, 0, 0, 0);
			break;
		// An unknown position keeps the default gravity and no margins.
		default:
			break;
		}
		this.setLayoutParams(layoutParams);
	}

	// ///////////////////////////////////////////////////////////////////////
	// GETTER AND SETTER METHODS
	// ///////////////////////////////////////////////////////////////////////

	/**
	 * Returns the target view that this badge has been attached to.
	 */
	public View getTarget() {
		return this.target;
	}

	/**
	 * Reports this badge's own flag, not the View visibility of its ancestors.
	 */
	@Override
	public boolean isShown() {
		return this.shown;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public int getHorizontalMargin() {
		return horizontalMargin;
	}

	public int getVerticalMargin() {
		return verticalMargin;
	}

	/**
	 * Sets the same margin for both directions.
	 */
	public void setHorizontalMargin(int horizontalMargin) {
		this.horizontalMargin = horizontalMargin;
		this.verticalMargin = horizontalMargin;
	}

	public void setMargins(int horizontalMargin, int verticalMargin) {
		this.horizontalMargin = horizontalMargin;
		this.verticalMargin = verticalMargin;
	}

	public int getBadgeBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * The rebuilt drawable is applied by show() only while the view has no background yet.
	 */
	public void setBadgeBackgroundColor(int backgroundColor) {
		this.backgroundColor = backgroundColor;
		this.backgroundDrawable = this.createBackground();
	}

	// ///////////////////////////////////////////////////////////////////////
	// INTERNAL UTILITY METHODS
	// ///////////////////////////////////////////////////////////////////////

	/**
	 * Converts value from Device independent pixel to pixel.
	 */
	private int dipToPx(int dip) {
		// The cast truncates. For example, 5dp at density 1.5 gives 7.5, which becomes 7px.
		int pixel = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dip, this.getResources()
						.getDisplayMetrics());
		return pixel;
	}
}
