/*
 * Shared code and message fields; HTTP_OK holds 200 for comparing against code.
 */
package com.evvenix.game.model;

public class DressBaseModle {
    public static final int HTTP_OK = 200;
    public int code;
    public String message;
}
