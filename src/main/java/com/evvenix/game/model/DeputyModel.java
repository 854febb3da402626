package com.evvenix.game.model;

import android.widget.ImageView;

/**
 * A deputy guide topic in the query results: its id opens the article.
 */
public class DeputyModel extends QueryResultBaseModel {

	private String id;
	private String title;

	@Override
	public String loadPicIntoView(ImageView imageView) {
		// deputy guides are listed without a picture; the item keeps its default image
		return null;
	}

	@Override
	public String getTitleForShow() {
		return title;
	}

	@Override
	public String getContentForShow() {
		return "";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
