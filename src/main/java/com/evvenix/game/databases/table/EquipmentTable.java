/*
 * Holds the equipment table's name and column names as string constants. Queries use them instead
 * of literal names, so renaming a column means changing only its value here. The values from and
 * desc-like keywords matter: the column constant FROM is the SQL keyword from and must be quoted
 * in raw SQL.
 */
package com.evvenix.game.databases.table;

public class EquipmentTable {
    /**
     * Every other constant in the class names a column of this table, so pair them with TABLE_NAME
     * when building a query.
     */
    public static final String TABLE_NAME = "equipment";

    // 装备ID
    public static final String ID = "id";

    // 名字
    public static final String NAME = "name";

    // 名字的英文
    public static final String ENNAME = "enname";

    // 适用的角色
    public static final String ROLES = "roles";

    public static final String ROLE_NAME_CS = "role_name_cs";

    // 重量
    public static final String WEIGHT = "weight";

    // 耐久
    public static final String DURABILITY = "durability";

    // 品质
    public static final String QUALITY = "quality";

    // 图片资源的名字
    public static final String PIC = "pic";

    // 价格
    public static final String PRICE = "price";

    // 备注
    public static final String MEMO = "memo";

    // 分类
    public static final String CAT1 = "cat1";

    // 分类的小条目
    public static final String CAT2 = "cat2";

    // 小条目的细分
    public static final String CAT3 = "cat3";

    // 装备自带的插卡槽状态(如有)
    public static final String ADD_TYPE = "add_type";

    // 装备自带的插卡槽属性(如有)
    public static final String ADD_TEXT = "add_text";

    // 等级
    public static final String LEVEL = "level";

    // 等级分类
    public static final String RARITY = "rarity";

    // 装备自带属性(内定值)的文本
    public static final String FIXED_PROPERTY = "fixed_property";

    // 获取来源的文本
    public static final String FROM = "from";

    // 套装情况
    public static final String EQUIP_SET = "equip_set";

    /**
     * Like the rest, these are only names; nothing here sets or updates the columns.
     */
    public static final String CREATED = "created";

    public static final String MODIFIED = "modified";
}
