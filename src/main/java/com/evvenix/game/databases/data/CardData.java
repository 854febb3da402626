/*
 * ORMLite entity for the card table, with each annotated field mapped to a column of the same name
 * and plain getters and setters. The package-private no-argument constructor is what ORMLite uses
 * to build rows it reads, and the fields are read and written directly rather than through the
 * accessors. No field is marked as the id, while the SQL in UserDBHelper makes name the primary
 * key and UserDatabaseHelper types the card DAO with Integer keys.
 */
package com.evvenix.game.databases.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName="card")
public class CardData {
    /**
     * Primary key of the card table as UserDBHelper creates it, but an ordinary field to ORMLite.
     */
    @DatabaseField
    String name;
    /**
     * The only numeric field, matching the 'use_level' INTEGER column; all other fields are
     * strings.
     */
    @DatabaseField
    int use_level;
    @DatabaseField
    String cata;
    @DatabaseField
    String cata2;
    @DatabaseField
    String cata3;
    @DatabaseField
    String pic_s;
    @DatabaseField
    String pic_b;
    @DatabaseField
    String rarity;
    /**
     * Stored as text here, while EquipmentData keeps its level as an int.
     */
    @DatabaseField
    String level;
    @DatabaseField
    String type;
    @DatabaseField
    String fixed_property;
    @DatabaseField
    String add_text;
    /**
     * Named after an SQL keyword; UserDBHelper's table definition quotes it for that reason.
     */
    @DatabaseField
    String from;
    @DatabaseField
    String scroll_name;
    @DatabaseField
    String need;

    CardData() {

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
