package com.evvenix.game.model;

import com.evvenix.model.BaseModel;

import java.util.ArrayList;

/**
 * data is null until setData is called, so check it before iterating.
 */
public class TalentDescModel extends BaseModel {

    /**
     * Stores the caller's list without copying it.
     */
    private ArrayList<SkillDesc> data;

    public ArrayList<SkillDesc> getData() {
        return data;
    }

    public void setData(ArrayList<SkillDesc> data) {
        this.data = data;
    }

    /**
     * All four fields are Strings and default to null. level must be parsed before any numeric
     * comparison or sorting.
     */
    public static class SkillDesc {
        /**
         * 技能等级
         */
        private String level;
        /**
         * 技能名称
         */
        private String name;

        /**
         * 技能描述
         */
        private String desc;

        /**
         * 角色id
         */
        private String role_id_cs;

        /**
         * @return the name
         */
        public String getName() {
            return name;
        }

        /**
         * @param name
         *            the name to set
         */
        public void setName(String name) {
            this.name = name;
        }

        /**
         * @return the role_id_cs
         */
        public String getRole_id_cs() {
            return role_id_cs;
        }

        /**
         * @param role_id_cs
         *            the role_id_cs to set
         */
        public void setRole_id_cs(String role_id_cs) {
            this.role_id_cs = role_id_cs;
        }

        /**
         * @return the level
         */
        public String getLevel() {
            return level;
        }

        /**
         * @param level
         *            the level to set
         */
        public void setLevel(String level) {
            this.level = level;
        }

        /**
         * @return the desc
         */
        public String getDesc() {
            return desc;
        }

        /**
         * @param desc
         *            the desc to set
         */
        public void setDesc(String desc) {
            this.desc = desc;
        }

    }

}
