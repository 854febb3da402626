/*
 * Maps a pet-equipment row to the result-row methods: name is the title, rarity is the content,
 * and there is no picture. The other public fields are only read back through their getters.
 */
package com.evvenix.game.model;

import android.widget.ImageView;

import com.evvenix.game.reminder.GlobalFunction;

/**
 * Pet equipment entry for query results.
 */
public class PetEquipModel extends QueryResultBaseModel {

	public String name;
	/**
	 * Stored text that getNameColor never reads. The shown name colour comes from rarity instead.
	 */
	public String color;
	public String rarity;
	public String weight;
	public String price;
	public String prop;
	public String level;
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
		return rarity;
	}

	/**
	 * Uses the same rarity-to-colour lookup as DesignationModel, so equal rarity texts give equal
	 * colours.
	 */
	public int getNameColor() {
		return GlobalFunction.getEquipColor(rarity);
	}

	public String getColor() {
		return color;
	}

	public String getDesc() {
		return desc;
	}

	public String getLevel() {
		return level;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public String getProp() {
		return prop;
	}

	public String getRarity() {
		return rarity;
	}

	public String getWeight() {
		return weight;
	}
}
