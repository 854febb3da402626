/*
 * Turns a "#"-separated list of role ids into a comma-separated string of class names for display.
 */
package com.evvenix.game.databases;

public class DbUtils {

    /**
     * Each known id appends its name plus a comma and unknown ids append nothing. Example:
     * "10006#999#10009" gives "鬼剑士,魔法师". An empty input splits to one empty item, matches nothing
     * and returns ""; a null input throws NullPointerException from split.
     */
    public static String convertRoleString(String roleIdString) {
        StringBuffer buffer = new StringBuffer();
        String[] item = roleIdString.split("#");
        for (int i = 0; i < item.length; i++) {
            if (item[i].equals("0")) {
                buffer.append("所有职业,");
            } else if (item[i].equals("10001")) {
                buffer.append("女鬼剑,");
            } else if (item[i].equals("10006")) {
                buffer.append("鬼剑士,");
            } else if (item[i].equals("10007")) {
                buffer.append("神枪手,");
            } else if (item[i].equals("10008")) {
                buffer.append("格斗家,");
            } else if (item[i].equals("10009")) {
                buffer.append("魔法师,");
            } else if (item[i].equals("10010")) {
                buffer.append("圣职者,");
            } else if (item[i].equals("10011")) {
                buffer.append("暗夜使者,");
            } else if (item[i].equals("10012")) {
                buffer.append("女枪手,");
            } else if (item[i].equals("10013")) {
                buffer.append("男格斗,");
            } else if (item[i].equals("10014")) {
                buffer.append("男法师,");
            } else if (item[i].equals("10049")) {
                buffer.append("黑暗武士,");
            } else if (item[i].equals("10050")) {
                buffer.append("缔造者,");
            } else if (item[i].equals("10055")) {
                buffer.append("守护者,");
            } else {
                buffer.append("");
            }
        }

        // The length check keeps substring from getting -1 when nothing was appended; otherwise
        // only the trailing comma is cut.
        return buffer.length() < 1 ? "" : buffer
                .substring(0, buffer.length() - 1).toString();
    }
}
