package com.evvenix.game.model;

import android.widget.ImageView;

import com.evvenix.game.R;

/**
 * A deputy (side job) guide in the query results: a topic with its id and title, shown with the
 * deputy icon.
 */
public class DeputyModel extends QueryResultBaseModel {
	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public String loadPicIntoView(ImageView view) {
		if (view != null) {
			view.setImageResource(R.drawable.query_icon_deputy);
		}
		return "";
	}

	@Override
	public String getTitleForShow() {
		return title;
	}

	@Override
	public String getContentForShow() {
		return "";
	}
}
