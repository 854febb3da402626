package com.evvenix;

/**
 * Base of the parsers of the game's local data files; resetAll drops what a parser keeps.
 */
public abstract class BaseGameParser {

	public abstract void resetAll();
}
