/*
 * Holds the maintask table's name and column names as string constants for queries.
 */
package com.evvenix.game.databases.table;

public class MaintaskTable {

    public static final String TABLE_NAME = "maintask";
    public static final String TASK = "task";
    public static final String DESC = "desc";
    public static final String INSTANCE = "instance";
    public static final String LEVEL = "level";
}
