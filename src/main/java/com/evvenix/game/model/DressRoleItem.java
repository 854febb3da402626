package com.evvenix.game.model;

import java.util.ArrayList;

/**
 * 图片数据
 */
public class DressRoleItem {
    public int id;
    public String name;
    public ArrayList<DressRolePic> pics;
    public String icon_url;

    /**
     * Returns name, so views that render toString show the item name directly.
     */
    @Override
    public String toString() {
        return name;
    }
}
