package com.evvenix.game.databases.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A saved talent plan in user.db's talent table; the columns are those of UserDBHelper's DDL.
 */
@DatabaseTable(tableName = "talent")
public class TalentData {
    @DatabaseField(id = true)
    String name;
    @DatabaseField
    String content;
    @DatabaseField
    String roleid;
    @DatabaseField
    String created;

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }
}
