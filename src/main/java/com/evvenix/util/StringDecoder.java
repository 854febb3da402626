/*
 * Loads a native library when the class loads and exposes one native string-to-string method.
 */
package com.evvenix.util;

public class StringDecoder {

    static {
        System.loadLibrary("anzotool");
    }

    public static native String getCodecString(String input);
}
