/*
 * ORMLite entity for the equipment table, whose String id is the ORMLite id, so DAO lookups,
 * updates and deletes by id match on it. The no-argument constructor serves ORMLite when it builds
 * rows from query results, and the 22-argument constructor lets other code fill every column at
 * once. Fields are package-private and annotated for direct reflective access; the getters and
 * setters only read and assign them. Only level is numeric, while UserDBHelper's SQL also declares
 * roles as INTEGER, which this class keeps as a String.
 */
package com.evvenix.game.databases.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "equipment")
public class EquipmentData {
    /**
     * The ORMLite id and the table's primary key, stored as text even though UserDatabaseHelper
     * types this DAO with Integer keys.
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
    /**
     * Kept as text although UserDBHelper's table definition gives this column INTEGER affinity.
     */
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
     * The only int field, matching the 'level' INTEGER column.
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
    String fixed_property;
    @DatabaseField
    String memo;
    @DatabaseField
    String add_text;
    @DatabaseField
    String equip_set;
    /**
     * Named after an SQL keyword; UserDBHelper quotes it in its table definition.
     */
    @DatabaseField
    String from;
    @DatabaseField
    String created;

    /**
     * Needed by ORMLite to build an object before filling its fields from a row.
     */
    public EquipmentData() {

    }

    public String getId() {
        return id;
    }

    /**
     * Changing the id makes a later DAO update or delete target a different row.
     */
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
     * Parameters follow the column order of UserDBHelper's equipment table, ending with from and
     * created; level is the single int.
     */
    public EquipmentData(String id, String name, String enname, String pic, String role_name_cs, String roles, String cat1, String cat2, String cat3, String quality, String durability, int level, String add_type, String rarity, String weight, String price, String fixed_property, String memo, String add_text, String equip_set, String from, String created) {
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
