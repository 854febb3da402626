package com.evvenix.advert.activity;

import com.evvenix.game.activity.BaseActivity;

/**
 * Base of the screens that may show a start-up advert before the app.
 */
public class BaseAdvertActivity extends BaseActivity {
}
