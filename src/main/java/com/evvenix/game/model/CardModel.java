/*
 * Holds one card record as public fields, which copyFromCardData fills field by field from a
 * CardData row. The title, content and picture overrides feed the shared query-result display.
 * Each picture key, small pic_s or large pic_b, is appended to a fixed picture host to form an
 * image URL. The universal image loader draws that URL with the shared role image options. The
 * name color is derived from the rarity string.
 */
package com.evvenix.game.model;

import android.widget.ImageView;

import com.evvenix.GlobalDefine;
import com.evvenix.game.databases.data.CardData;
import com.evvenix.game.reminder.GlobalFunction;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CardModel extends QueryResultBaseModel {

	/**
	 * Joined to pic_s or pic_b by plain concatenation with no separator added, so a key that
	 * starts with a slash would produce a double slash.
	 */
	private static final String PIC_SERVER = "http://pic.evvenix.com/";
	
	public int use_level;
	public String cata;
	public String cata2;
	public String cata3;
	public String name;
	/**
	 * Relative key of the small picture, loaded by loadPicIntoView.
	 */
	public String pic_s;
	/**
	 * Relative key of the large picture, loaded by loadBigPicIntoView.
	 */
	public String pic_b;
	public String rarity;
	public String level;
	public String type;
	public String fixed_property;
	public String add_text;
	public String from;
	public String scroll_name;
	public String need;
	
	@Override
	public String loadPicIntoView(ImageView imageView) {
		// A null pic_s yields a URL ending in the text null, because string concatenation turns
		// null into that word.
		String fullUrl = PIC_SERVER + this.pic_s;
		// A null view skips loading but the URL is still returned, so a caller can use this just
		// to build the address.
		if (imageView !=null) {
			ImageLoader.getInstance().displayImage(fullUrl, imageView, GlobalDefine.roleImageOption);
		}
		return fullUrl;
	}
	
	@Override
	public String getTitleForShow() {
		return name;
	}

	@Override
	public String getContentForShow() {
		// The subtitle shows only the third category.
		return cata3;
	}
	
	public String loadBigPicIntoView(ImageView imageView) {
		// Same steps as loadPicIntoView, using the large picture key.
		String fullUrl = PIC_SERVER + this.pic_b;
		if (imageView !=null) {
			ImageLoader.getInstance().displayImage(fullUrl, imageView, GlobalDefine.roleImageOption);
		}
		return fullUrl;
	}
	
	public void copyFromCardData(CardData cardData) {
		// A null source leaves every field unchanged.
		if (cardData == null) {
			return;
		}
		// Each field is assigned from the row, so later setter calls on cardData do not reach this
		// model.
		this.use_level = cardData.getUse_level();
		this.cata = cardData.getCata();
		this.cata2 = cardData.getCata2();
		this.cata3 = cardData.getCata3();
		this.name = cardData.getName();
		this.pic_s = cardData.getPic_s();
		this.pic_b = cardData.getPic_b();
		this.rarity = cardData.getRarity();
		this.level = cardData.getLevel();
		this.type = cardData.getType();
		this.fixed_property = cardData.getFixed_property();
		this.add_text = cardData.getAdd_text();
		this.from = cardData.getFrom();
		this.scroll_name = cardData.getScroll_name();
		this.need = cardData.getNeed();
		
	}
	
	public int getNameColor() {
		// Maps rarity to a color through the card-specific lookup, which is separate from the
		// equipment lookup used by EquipmentModel.
		return GlobalFunction.getEquipColorCard(rarity);
	}

	public int getUse_level() {
		return use_level;
	}

	public void setUse_level(int use_level) {
		this.use_level = use_level;
	}

	public String getCata() {
		return cata;
	}

	public void setCata(String cata) {
		this.cata = cata;
	}

	public String getCata2() {
		return cata2;
	}

	public void setCata2(String cata2) {
		this.cata2 = cata2;
	}

	public String getCata3() {
		return cata3;
	}

	public void setCata3(String cata3) {
		this.cata3 = cata3;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic_s() {
		return pic_s;
	}

	public void setPic_s(String pic_s) {
		this.pic_s = pic_s;
	}

	public String getPic_b() {
		return pic_b;
	}

	public void setPic_b(String pic_b) {
		this.pic_b = pic_b;
	}

	public String getRarity() {
		return rarity;
	}

	public void setRarity(String rarity) {
		this.rarity = rarity;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getFixed_property() {
		return fixed_property;
	}

	public void setFixed_property(String fixed_property) {
		this.fixed_property = fixed_property;
	}

	public String getAdd_text() {
		return add_text;
	}

	public void setAdd_text(String add_text) {
		this.add_text = add_text;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getScroll_name() {
		return scroll_name;
	}

	public void setScroll_name(String scroll_name) {
		this.scroll_name = scroll_name;
	}

	public String getNeed() {
		return need;
	}

	public void setNeed(String need) {
		this.need = need;
	}
	
}
