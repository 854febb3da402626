/*
 * Holds one equipment record as public string fields plus a Bitmap, which copyFromEquipmentData
 * fills from an EquipmentData row. It supplies the title, content and name color used by the
 * shared query-result display. Unlike the card and exchange models it builds no picture URL:
 * loadPicIntoView returns null and loads nothing. The content line joins a level label with the
 * level, cat1 and rarity.
 */
package com.evvenix.game.model;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.evvenix.game.databases.data.EquipmentData;
import com.evvenix.game.reminder.GlobalFunction;

public class EquipmentModel extends QueryResultBaseModel {

	public String weight;//    重量
	public String cat1;//    装备类型
	public String add_text;//    装备加成
	public String durability;//    耐久度
	public String equip_set;//    套装名称
	public String memo;//    附加属性

	public String name;//    装备名称
	public String fixed_property;//    基础属性
	public String id;//    id
	/**
	 * copyFromEquipmentData fills this from the row's rarity, so after a copy it holds the same
	 * value as rarity.
	 */
	public String quality;
	public String roles;//    身份中文
	public String enname;//    身份英文,例如warrior
	public String role_name_cs;
	public String pic;//    pic
	public String cat2;//    装备子类
	/**
	 * Kept as text, whatever type the row stores.
	 */
	public String level;//    装备等级
	public String from;//    装备来源
	public String rarity;
	public String price;//    价格
	public String add_type;//    随等级增加属性的类型
	public String created;//    时间
	public String cat3;
	
	/**
	 * copyFromEquipmentData does not touch this field, so it keeps its earlier value after a copy.
	 */
	public String modified;
	
	public Bitmap bitmap;
	
	@Override
	public String loadPicIntoView(ImageView imageView) {
		// Loads nothing into the view and returns null, so any caller using the return value must
		// handle null.
		return null;
	}

	@Override
	public String getTitleForShow() {
		return name;
	}
	
	@Override
	public String getContentForShow() {
		// A null field shows up as the word null. For example, level 50, cat1 A and rarity B give
		// the level label followed by 50 A B.
		return "等级:" + level + " " + cat1 + " " + rarity;
	}
	
	public int getNameColor() {
		// Uses the equipment color lookup, not the card one that CardModel uses.
		return GlobalFunction.getEquipColor(rarity);
	}
	
	public void copyFromEquipmentData(EquipmentData equipmentData) {
		// A null source leaves all fields as they were.
		if (equipmentData == null) {
			return;
		}
		this.weight = equipmentData.getWeight();
		this.cat1 = equipmentData.getCat1();
		this.add_text = equipmentData.getAdd_text();
		this.durability = equipmentData.getDurability();
		this.equip_set = equipmentData.getEquip_set();
		this.memo = equipmentData.getMemo();
		this.name = equipmentData.getName();
		this.fixed_property = equipmentData.getFixed_property();
		this.id = equipmentData.getId();
		this.quality = equipmentData.getRarity();
		this.roles = equipmentData.getRoles();
		this.enname = equipmentData.getEnname();
		this.role_name_cs = equipmentData.getRole_name_cs();
		this.pic = equipmentData.getPic();
		this.cat2 = equipmentData.getCat2();
		// Appending an empty string turns the row's level into text; for example, 12 becomes "12",
		// and a null object becomes "null".
		this.level =  equipmentData.getLevel() + "";
		this.from = equipmentData.getFrom();
		this.rarity = equipmentData.getRarity();
		this.price = equipmentData.getPrice();
		this.add_type = equipmentData.getAdd_type();
		this.created = equipmentData.getCreated();
		this.cat3 = equipmentData.getCat3();
	}

	public String getModified() {
		return modified;
	}

	public void setModified(String modified) {
		this.modified = modified;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getCat1() {
		return cat1;
	}

	public void setCat1(String cat1) {
		this.cat1 = cat1;
	}

	public String getAdd_text() {
		return add_text;
	}

	public void setAdd_text(String add_text) {
		this.add_text = add_text;
	}

	public String getDurability() {
		return durability;
	}

	public void setDurability(String durability) {
		this.durability = durability;
	}

	public String getEquip_set() {
		return equip_set;
	}

	public void setEquip_set(String equip_set) {
		this.equip_set = equip_set;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFixed_property() {
		return fixed_property;
	}

	public void setFixed_property(String fixed_property) {
		this.fixed_property = fixed_property;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getQuality() {
		return quality;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
	}

	public String getEnname() {
		return enname;
	}

	public void setEnname(String enname) {
		this.enname = enname;
	}

	public String getRole_name_cs() {
		return role_name_cs;
	}

	public void setRole_name_cs(String role_name_cs) {
		this.role_name_cs = role_name_cs;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getCat2() {
		return cat2;
	}

	public void setCat2(String cat2) {
		this.cat2 = cat2;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getRarity() {
		return rarity;
	}

	public void setRarity(String rarity) {
		this.rarity = rarity;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getAdd_type() {
		return add_type;
	}

	public void setAdd_type(String add_type) {
		this.add_type = add_type;
	}

	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	public String getCat3() {
		return cat3;
	}

	public void setCat3(String cat3) {
		this.cat3 = cat3;
	}

}
