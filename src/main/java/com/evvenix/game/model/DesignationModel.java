/*
 * Holds one title row in public String fields and maps it to the shared result-row methods: name
 * is the title, condition is the content, and there is no picture. The remaining fields are read
 * through their getters.
 */
package com.evvenix.game.model;

import android.widget.ImageView;

import com.evvenix.game.reminder.GlobalFunction;

/**
 * Title entry for query results.
 */
public class DesignationModel extends QueryResultBaseModel {

	public String cata;
	public String subcata;
	public String name;
	public String rarity;
	public String condition;
	public String weight;
	public String prop;
	public String desc;
	public String extras;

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
		return condition;
	}

	/**
	 * The colour comes from the rarity text through GlobalFunction.getEquipColor, so titles with
	 * equal rarity text get the same colour.
	 */
	public int getNameColor() {
		return GlobalFunction.getEquipColor(rarity);
	}

	public String getCondition() {
		return condition;
	}

	public String getDesc() {
		return desc;
	}

	public String getExtras() {
		return extras;
	}

	public String getName() {
		return name;
	}

	public String getProp() {
		return prop;
	}

	public String getWeight() {
		return weight;
	}
}
