/*
 * A plain holder for one recommend_equip row with no mapping annotations. It is filled through its
 * setters or, inside this package, through its fields directly.
 */
package com.evvenix.game.databases.data;

/**
 * One row of the recommend_equip table: a recommended equipment plan of a role.
 */
public class RecommendEquipData {
    /**
     * Every field is a String, roleid and ID included, so ids are held and compared as text.
     */
    String name;
    String content;
    String roleid;
    String pics;
    /** The equipment ids of the plan, comma-separated. */
    String ID;
    String desc;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRoleid() {
        return roleid;
    }

    public void setRoleid(String roleid) {
        this.roleid = roleid;
    }

    public String getPics() {
        return pics;
    }

    public void setPics(String pics) {
        this.pics = pics;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
