/*
 * An item with its picture layers; toString returns only the inherited name field.
 */
package com.evvenix.game.model;

import java.util.ArrayList;

/**
 * 图片数据
 */
public class DressRoleItem extends DressRoleItemBase {
    public ArrayList<DressRolePic> pics;

    @Override
    public String toString() {
        return name;
    }
}
