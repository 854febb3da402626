/*
 * Maps an equipment quality name to a colour int for display.
 */
package com.evvenix.game.util;

public class EquipUtil {

    // ARGB colour for an equipment quality name
    public static int getEquipColor(String qullity) {
        // Names that match none of the branches keep this default. Matching is exact and
        // case-sensitive, several qualities share one value, and a null name throws
        // NullPointerException from equals.
        int color = -36752;
        if (qullity.equals("领主神器")) {
            color = -4180549;
        } else if (qullity.equals("神器")) {
            color = -4180549;
        } else if (qullity.equals("圣物")) {
            color = -4180549;
        } else if (qullity.equals("稀有")) {
            color = -6456105;
        } else if (qullity.equals("传承")) {
            color = -6456105;
        } else if (qullity.equals("(原)假紫")) {
            color = -6456105;
        } else if (qullity.equals("史诗")) {
            color = -1128315;
        } else if (qullity.equals("传说")) {
            color = -2135016;
        }
        return color;
    }

}
