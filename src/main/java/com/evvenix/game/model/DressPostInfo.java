/*
 * Two share URLs as plain strings, one full and one relative.
 */
package com.evvenix.game.model;

/**
 * 分享地址返回
 */
public class DressPostInfo {

    public String show_url;

    public String relative_url;

}
