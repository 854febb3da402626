/*
 * Builds a horizontal strip of text tabs from a tags.gettags request, which the constructor sends
 * right away for the given alias. The answer's data array becomes a list of tag beans. A parse
 * error, a missing array and a network error all reach showTags with null. showTags rebuilds the
 * strip, selects the first tab and then calls fetchTagComplete in every case. A tap on a tab
 * selects it, recolours the strip from the theme attributes and reports the tag and its index.
 */
package com.evvenix.viewtemplet.ui.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.evvenix.game.R;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.viewtemplet.bean.RingAndImageWallTagBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The tag strip of a topic: fetches the tags under the alias, tells the listener when they are in
 * (null when the fetch failed), and tells it of the tag the user taps.
 */
public class HorizontalTagView extends HorizontalScrollView {

	/**
	 * showTags and the click handler call the listener without a null check, so it must not be
	 * null.
	 */
	public interface EventListener {
		void fetchTagComplete(ArrayList<RingAndImageWallTagBean> tags);

		void onChooseItem(RingAndImageWallTagBean tag, int index);
	}

	private LinearLayout strip;
	private EventListener listener;

	public HorizontalTagView(Context context, String alias, EventListener listener) {
		super(context);
		this.listener = listener;
		strip = new LinearLayout(context);
		addView(strip);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("api", "tags.gettags");
		params.put("params[alias]", alias);
		// Sent from the constructor, so the listener must be ready for callbacks as soon as the
		// answer arrives.
		GameApiClient.post(params, "HorizontalTagView", new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				ArrayList<RingAndImageWallTagBean> tags = null;
				try {
					// A body that is not a JSON object throws here; the exception is caught and
					// tags stays null.
					JSONArray data = JSON.parseObject(response).getJSONArray("data");
					if (data != null) {
						tags = new ArrayList<RingAndImageWallTagBean>(data.toJavaList(RingAndImageWallTagBean.class));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				showTags(tags);
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				showTags(null);
			}
		}, false);
	}

	private void showTags(final ArrayList<RingAndImageWallTagBean> tags) {
		strip.removeAllViews();
		if (tags != null) {
			// 12 dp in pixels: at a density of 2.0 this gives 24 px on the sides and 12 px at top
			// and bottom.
			int padding = (int) (12 * getResources().getDisplayMetrics().density);
			for (int i = 0; i < tags.size(); i++) {
				final int index = i;
				TextView tab = new TextView(getContext());
				tab.setText(tags.get(i).getName());
				tab.setGravity(Gravity.CENTER);
				tab.setPadding(padding, padding / 2, padding, padding / 2);
				tab.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The tab is marked before the listener is told, so the listener sees the
						// strip already updated.
						setTab(index);
						listener.onChooseItem(tags.get(index), index);
					}
				});
				strip.addView(tab);
			}
			// With an empty list the strip has no children, so setTab(0) only recolours and does
			// not scroll.
			setTab(0);
		}
		listener.fetchTagComplete(tags);
	}

	/** Marks the tag at the index as chosen and scrolls it into view. */
	public void setTab(int index) {
		for (int i = 0; i < strip.getChildCount(); i++) {
			strip.getChildAt(i).setSelected(i == index);
		}
		onThemeChange();
		// An index past the last tab marks no tab and does not scroll.
		if (index < strip.getChildCount()) {
			smoothScrollTo(strip.getChildAt(index).getLeft(), 0);
		}
	}

	/** Colours the tags from the theme: the chosen one with the selected-tab background. */
	public void onThemeChange() {
		// Index 0 is the selected background and index 1 the text colour; if the theme has no
		// colour, white is used.
		TypedArray attrs = getContext().obtainStyledAttributes(new int[] { R.attr.tab_selected_bg, R.attr.tab_text_color });
		for (int i = 0; i < strip.getChildCount(); i++) {
			View tab = strip.getChildAt(i);
			((TextView) tab).setTextColor(attrs.getColor(1, 0xffffffff));
			if (tab.isSelected()) {
				tab.setBackgroundDrawable(attrs.getDrawable(0));
			} else {
				tab.setBackgroundResource(R.drawable.button_tag_unsel);
			}
		}
		// Recycled only after both values have been read.
		attrs.recycle();
	}
}
