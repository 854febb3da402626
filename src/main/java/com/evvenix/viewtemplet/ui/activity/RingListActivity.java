package com.evvenix.viewtemplet.ui.activity;

import com.evvenix.game.activity.GameRingActivity;

/**
 * View templet 94: the ringtone list.
 */
public class RingListActivity extends GameRingActivity {
}
