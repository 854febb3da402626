/*
 * Maps one row of the ORMLite table equipment to a plain object, with one column per field and a
 * getter and setter pair for each. ORMLite fills instances through the no-argument constructor
 * when reading rows. The full constructor lets code build a complete row in one call before
 * handing it to a DAO. Every column is text except level, so numeric-looking values such as
 * weight, price and durability are stored and compared as strings.
 */
package com.evvenix.database.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "equipment")
public class EquipmentData {
	
	/**
	 * The string id is the primary key column, so id-based queries, updates and deletes through a
	 * DAO key on it, and two rows cannot share a value.
	 */
	@DatabaseField(id = true)
	String id;

	@DatabaseField
	String name;
	
	@DatabaseField
	String enname;

	@DatabaseField
	String pic;
	
	@DatabaseField
	String role_name_cs;

	@DatabaseField
	String roles;

	@DatabaseField
	String cat1;

	@DatabaseField
	String cat2;

	@DatabaseField
	String cat3;

	@DatabaseField
	String quality;

	@DatabaseField
	String durability;

	/**
	 * Being a primitive, a level never set on a new object is 0, not null.
	 */
	@DatabaseField
	int level;

	@DatabaseField
	String add_type;

	@DatabaseField
	String rarity;
	
	@DatabaseField
	String weight;

	@DatabaseField
	String price;
	
	@DatabaseField
	String fixed_property; //固有属性
	
	@DatabaseField
	String memo; //备注描述
	
	@DatabaseField
	String add_text; //追加属性
	
	@DatabaseField
	String equip_set; //套装 
	
	@DatabaseField
	String from; // 来源
	
	@DatabaseField
	String created;

	/**
	 * Kept empty and public because ORMLite creates each object it reads through this constructor
	 * and then sets the annotated fields.
	 */
	public EquipmentData() {
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEnname() {
		return enname;
	}

	public void setEnname(String enname) {
		this.enname = enname;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getRole_name_cs() {
		return role_name_cs;
	}

	public void setRole_name_cs(String role_name_cs) {
		this.role_name_cs = role_name_cs;
	}

	public String getRoles() {
		return roles;
	}

	public void setRoles(String roles) {
		this.roles = roles;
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

	public String getCat3() {
		return cat3;
	}

	public void setCat3(String cat3) {
		this.cat3 = cat3;
	}

	public String getQuality() {
		return quality;
	}

	public void setQuality(String quality) {
		this.quality = quality;
	}

	public String getDurability() {
		return durability;
	}

	public void setDurability(String durability) {
		this.durability = durability;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getAdd_type() {
		return add_type;
	}

	public void setAdd_type(String add_type) {
		this.add_type = add_type;
	}

	public String getRarity() {
		return rarity;
	}

	public void setRarity(String rarity) {
		this.rarity = rarity;
	}
	
	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getFixed_property() {
		return fixed_property;
	}

	public void setFixed_property(String fixed_property) {
		this.fixed_property = fixed_property;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getAdd_text() {
		return add_text;
	}

	public void setAdd_text(String add_text) {
		this.add_text = add_text;
	}

	public String getEquip_set() {
		return equip_set;
	}

	public void setEquip_set(String equip_set) {
		this.equip_set = equip_set;
	}
	
	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}
	
	public String getCreated() {
		return created;
	}

	public void setCreated(String created) {
		this.created = created;
	}

	/**
	 * Arguments follow the field declaration order. Twenty-one of them are String, so swapping two
	 * compiles without error and stores the values in the wrong columns.
	 */
	public EquipmentData(String id, String name, String enname, String pic,
			String role_name_cs, String roles, String cat1, String cat2,
			String cat3, String quality, String durability, int level,
			String add_type, String rarity, String weight, String price,
			String fixed_property, String memo, String add_text,
			String equip_set, String from, String created) {
		this.id = id;
		this.name = name;
		this.enname = enname;
		this.pic = pic;
		this.role_name_cs = role_name_cs;
		this.roles = roles;
		this.cat1 = cat1;
		this.cat2 = cat2;
		this.cat3 = cat3;
		this.quality = quality;
		this.durability = durability;
		this.level = level;
		this.add_type = add_type;
		this.rarity = rarity;
		this.weight = weight;
		this.price = price;
		this.fixed_property = fixed_property;
		this.memo = memo;
		this.add_text = add_text;
		this.equip_set = equip_set;
		this.from = from;
		this.created = created;
	}

}
