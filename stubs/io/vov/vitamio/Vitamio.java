/*
 * Stand-in for the Vitamio video library's set-up (not served by any registry). There are no
 * native decoders to unpack: extractLibs only records that set-up ran.
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

	private static boolean initialized;

	public static boolean isInitialized(Context context) {
		return initialized;
	}

	/** Reached by reflection from the player with the raw resource of the decoders. */
	private static boolean extractLibs(Context context, int rawId) {
		initialized = true;
		return true;
	}
}
