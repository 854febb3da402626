/*
 * Lists every item available for each outfit slot, using the same ten slot names as
 * DressPlanInfo.DressInfo, plus a float x and y offset. Nothing here creates the lists or the
 * offset, so each may be null.
 */
package com.evvenix.game.model;

import java.util.ArrayList;

/**
 * 换装
 */
public class DressRoleInfo {

    public class Offset {
        public float x;
        public float y;
    }

    public Offset offset;
    public ArrayList<DressRoleItem> hair;
    public ArrayList<DressRoleItem> coat;
    public ArrayList<DressRoleItem> pants;
    public ArrayList<DressRoleItem> shoes;
    public ArrayList<DressRoleItem> neck;
    public ArrayList<DressRoleItem> skin;
    public ArrayList<DressRoleItem> cap;
    public ArrayList<DressRoleItem> face;
    public ArrayList<DressRoleItem> belt;
    public ArrayList<DressRoleItem> weapon;
}
