/*
 * Runs the database helper's check-and-copy step on the test context; it passes only if that call
 * throws nothing.
 */
package com.evvenix.game.databases.test;

import android.test.AndroidTestCase;

import com.evvenix.game.databases.DatabaseHelper;

public class EquipmentTest extends AndroidTestCase {

    public void testQuery(){
        DatabaseHelper helper = new DatabaseHelper(getContext());
        helper.checkDbAndCopy();
    }
}
