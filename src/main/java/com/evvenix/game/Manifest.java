/*
 * Holds the app's custom permission name as a constant.
 */
package com.evvenix.game;

public final class Manifest {
    public static final class permission {
        public static final String game = "getui.permission.GetuiService.com.evvenix.game";
    }
}
