/*
 * One picture layer: an integer position, an image URL, and z, which defaults to 0.
 */
package com.evvenix.game.model;

public class DressRolePic {
    public int x;
    public int y;
    public String url;
    public int z = 0;
}
