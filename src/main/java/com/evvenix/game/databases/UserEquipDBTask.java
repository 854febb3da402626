/*
 * Static entry points for saving, updating, deleting and loading equipment plans with a private
 * constructor, so no instances are made; as shown, save and update return false and the other two
 * do nothing.
 */
package com.evvenix.game.databases;

import java.util.List;
import java.util.Map;

public class UserEquipDBTask extends BaseDBTask {
    private UserEquipDBTask() {
    }

    public static boolean savePlan(final String id, final String imgUrl, final String title) {
        return false;
    }

    public static boolean updatePlan(final String id, final String imgUrl, final String title) {
        return false;
    }

    public static void deletePlans(final List<String> planIds) {

    }

    public static void getRolePlan(final List<Map<String, String>> plansData, final List<Boolean> serverVs, final String roleId) {

    }
}
