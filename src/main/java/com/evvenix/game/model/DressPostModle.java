/*
 * Adds the returned share URLs to the base code and message.
 */
package com.evvenix.game.model;

public class DressPostModle extends DressBaseModle {

	public DressPostInfo data;
}
