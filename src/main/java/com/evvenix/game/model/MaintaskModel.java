package com.evvenix.game.model;

import android.widget.ImageView;


/**
 * Main task entry for query results.
 */
public class MaintaskModel extends QueryResultBaseModel {

	public String level;
	public String task;
	public String desc;
	public String instance;

	@Override
	public String loadPicIntoView(ImageView imageView) {
		// no picture for this kind of row; the item keeps its default image
		return null;
	}

	@Override
	public String getTitleForShow() {
		return task;
	}

	@Override
	public String getContentForShow() {
		return level;
	}

	public String getDesc() {
		return desc;
	}

	public String getInstance() {
		return instance;
	}

	public String getLevel() {
		return level;
	}

	public String getTask() {
		return task;
	}
}
