/*
 * Holds the pet table's name and column names as string constants that queries use in place of
 * literal names.
 */
package com.evvenix.game.databases.table;

public class PetTable {

    public static final String TABLE_NAME = "pet";
    public static final String NAME = "name";
    public static final String OBTAIN = "obtain";
    public static final String PIC = "pic";
    public static final String TYPE = "type";
    public static final String SKILL = "skill";
    public static final String STATUS = "status";
    public static final String PROP = "prop";
    public static final String EXTRA = "extra";
}
