/*
 * One saved scheme with its name, picture, career and time; select starts false, and info holds
 * the outfit.
 */
package com.evvenix.game.model;

import java.io.Serializable;

/**
 * 方案信息
 */
public class DressPlan implements Serializable {
    public int id;
    public String scheme_name;
    public String content;
    public String pic_url;
    public String career_name;
    public String create_time;
    public boolean select = false;
    public DressPlanInfo info;
}
