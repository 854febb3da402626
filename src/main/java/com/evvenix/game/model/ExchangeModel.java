/*
 * Holds one exchange record as public strings and feeds the shared query-result display. The title
 * is the name, the content joins rarity, npc, exchange and num with spaces, and the picture URL is
 * the pic key appended to a fixed host. The second exchange pair, equipid, role and desc are
 * reached only through their accessors.
 */
package com.evvenix.game.model;

import android.widget.ImageView;

import com.evvenix.GlobalDefine;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ExchangeModel extends QueryResultBaseModel {

	private static final String PIC_SERVER = "http://pic.evvenix.com/";
	
	public String name;
	public String pic;
	public String rarity;
	public String cat1;
	public String cat2;
	public String npc;
	public String exchange;
	public String num;
	public String equipid;
	public String role;
	public String desc;
	/**
	 * Second exchange item and count, paired in the same way as exchange and num.
	 */
	public String exchange2;
	public String num2;
	
	@Override
	public String loadPicIntoView(ImageView imageView) {
		// A null pic gives a URL ending in the word null; the URL is returned even when imageView
		// is null.
		String fullUrl = PIC_SERVER + this.pic;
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
		// exchange2 and num2 are left out. For example, rarity R, npc N, exchange E and num 3 give
		// R N E 3.
		return rarity + " " + npc + " " + exchange + " " + num;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getRarity() {
		return rarity;
	}

	public void setRarity(String rarity) {
		this.rarity = rarity;
	}

	public String getCat1() {
		return cat1;
	}

	public void setCat1(String cat1) {
		this.cat1 = cat1;
	}

	public String getCat2() {
		return cat2;
	}

	public void setCat2(String cat2) {
		this.cat2 = cat2;
	}

	public String getNpc() {
		return npc;
	}

	public void setNpc(String npc) {
		this.npc = npc;
	}

	public String getExchange() {
		return exchange;
	}

	public void setExchange(String exchange) {
		this.exchange = exchange;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}


	public String getEquipid() {
		return equipid;
	}


	public void setEquipid(String equipid) {
		this.equipid = equipid;
	}


	public String getRole() {
		return role;
	}


	public void setRole(String role) {
		this.role = role;
	}


	public String getDesc() {
		return desc;
	}


	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getExchange2() {
		return exchange2;
	}

	public void setExchange2(String exchange2) {
		this.exchange2 = exchange2;
	}

	public String getNum2() {
		return num2;
	}

	public void setNum2(String num2) {
		this.num2 = num2;
	}

}
