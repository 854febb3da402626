package com.evvenix.game.model;

/**
 * Public-field holder. roleid is an int while ID is a String.
 */
public class RecommendEquip {
	public int roleid;
	public String content;
	public String desc;
	public String name;
	public String ID;
	public String pics; // may hold several pictures, e.g.
						// <code>32060204,96630305,51190133,83240033</code>
}
