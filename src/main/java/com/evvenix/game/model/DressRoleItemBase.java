package com.evvenix.game.model;

import java.io.Serializable;

/**
 * 部件基本信息: what a saved plan keeps of a worn item.
 */
public class DressRoleItemBase implements Serializable {
    public int id;
    public String name;
    public String icon_url;

    public DressRoleItemBase() {
    }

    public DressRoleItemBase(int id, String name, String icon_url) {
        this.id = id;
        this.name = name;
        this.icon_url = icon_url;
    }
}
