/*
 * Holds the shop_pet table's name and column names as string constants, so queries refer to one
 * shared spelling of each column.
 */
package com.evvenix.game.databases.table;

public class ShopPetTable {
    public static final String TABLE_NAME = "shop_pet";
    public static final String NAME = "name";
    /**
     * desc is an SQL keyword; raw SQL that names this column must quote it to parse.
     */
    public static final String DESC = "desc";
    public static final String PIC = "pic";
    public static final String NUM = "num";
    public static final String CATA = "cata";
    public static final String TYPE = "type";
    public static final String LEVEL = "level";
    public static final String PRICE = "price";
    public static final String SELL = "sell";
    public static final String MEMO = "memo";
    public static final String MEMO2 = "memo2";
    public static final String COOLDOWN = "cooldown";
    public static final String WEIGHT = "weight";
    public static final String MAX = "max";
    public static final String STATE = "state";
    public static final String PROP = "prop";
    public static final String PROP2 = "prop2";
}
