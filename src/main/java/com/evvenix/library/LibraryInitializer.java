package com.evvenix.library;

/**
 * Readies the player's third-party libraries once per process. The decoder itself is extracted
 * by the player's init task, so there is nothing to prepare beforehand.
 */
public class LibraryInitializer {

	private static boolean loaded;

	public static boolean isLoaded() {
		return loaded;
	}

	public static void prepare() {
	}

	public static void load() {
		loaded = true;
	}
}
