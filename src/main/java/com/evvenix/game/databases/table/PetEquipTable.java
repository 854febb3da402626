/*
 * Holds the pet_equip table's name and column names as string constants, so queries share one
 * spelling; desc needs quoting in raw SQL.
 */
package com.evvenix.game.databases.table;

public class PetEquipTable {
    public static final String TABLE_NAME = "pet_equip";
    public static final String NAME = "name";
    public static final String DESC = "desc";
    public static final String PROP = "prop";
    public static final String LEVEL = "level";
    public static final String WEIGHT = "weight";
    public static final String RARITY = "rarity";
    public static final String PRICE = "price";
    public static final String COLOR = "color";
}
