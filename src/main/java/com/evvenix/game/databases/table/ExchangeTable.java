/*
 * Holds the exchange table's name and column names as string constants used when querying it.
 */
package com.evvenix.game.databases.table;

public class ExchangeTable {
    public static final String TABLE_NAME = "exchange";
    public static final String NAME = "name";
    /**
     * desc is an SQL keyword, so raw SQL that names this column needs it quoted.
     */
    public static final String DESC = "desc";
    public static final String RARITY = "rarity";
    public static final String CAT1 = "cat1";
    public static final String CAT2 = "cat2";
    public static final String PIC = "pic";
    public static final String ROLE = "role";
    public static final String NPC = "npc";
    public static final String EQUIPID = "equipid";

    // 兑换所要的条件的数据库字段
    public static final String EXCHANGE = "exchange";
    public static final String EXCHANGE2 = "exchange2";
    public static final String NUM = "num";
    public static final String NUM2 = "num2";
}
