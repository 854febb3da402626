/*
 * Holds the designation table's name and column names as string constants shared by the code that
 * queries it.
 */
package com.evvenix.game.databases.table;

public class DesignationTable {
    public static final String TABLE_NAME = "designation";
    public static final String NAME = "name";
    public static final String CONDITION = "condition";
    public static final String PROP = "prop";
    public static final String CATA = "cata";
    public static final String SUBCATA = "subcata";
    public static final String WEIGHT = "weight";
    /**
     * desc is an SQL keyword, so raw SQL naming this column must quote it.
     */
    public static final String DESC = "desc";
    public static final String RARITY = "rarity";
    public static final String EXTRAS = "extras";
}
