/*
 * Holds the story table's name and column names as string constants.
 */
package com.evvenix.game.databases.table;

public class StoryTable {
    public static final String TABLE_NAME = "story";
    public static final String NAME = "name";
    public static final String DESC = "desc";
    public static final String CATE = "cate";
}
