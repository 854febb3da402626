/*
 * Stand-in for Vitamio's CPU feature probe (not served by any registry): it reports the one
 * feature bit that the player takes as a supported device.
 */
package io.vov.utils;

public class CPU {

	public static int getFeature() {
		return 0x20;
	}
}
