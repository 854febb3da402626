/*
 * Holds the shop_dress table's name and column names as string constants, so code querying the
 * table spells each column the same way.
 */
package com.evvenix.game.databases.table;

public class ShopDressTable {
    public static final String TABLE_NAME = "shop_dress";
    public static final String NAME = "name";
    public static final String TYPE = "type";
    public static final String LEVEL = "level";
    public static final String CATA = "cata";
    public static final String RARITY = "rarity";
    public static final String PIC = "pic";
    public static final String PROP = "prop";
    public static final String SUIT_PROP = "suit_prop";
    public static final String PRICE = "price";
    public static final String DRESS_TYPE = "dress_type";
}
