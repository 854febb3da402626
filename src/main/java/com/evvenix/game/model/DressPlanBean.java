/*
 * A page of schemes with list_size and lastId, on top of code and message.
 */
package com.evvenix.game.model;

import java.util.ArrayList;

/**
 * 方案列表数据模型
 */
public class DressPlanBean extends DressBaseModle {
    public ArrayList<DressPlan> data;
    public int list_size;
    public String lastId;
}
