/*
 * Declares an activity that extends BaseActivity and adds no members or behaviour of its own.
 */
package com.evvenix.game.activity;

public class ReminderTipsActivity extends BaseActivity {

}
