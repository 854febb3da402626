package com.evvenix.game.model;

import android.widget.ImageView;


/**
 * Story entry for query results.
 */
public class StoryModel extends QueryResultBaseModel {

	public String cate;
	public String name;
	public String desc;

	@Override
	public String loadPicIntoView(ImageView imageView) {
		// no picture for this kind of row; the item keeps its default image
		return null;
	}

	@Override
	public String getTitleForShow() {
		return name;
	}

	@Override
	public String getContentForShow() {
		return cate;
	}

	public String getDesc() {
		return desc;
	}

	public String getName() {
		return name;
	}
}
