/*
 * Application start-up: base setup, the notification download helper, main-process-only work, then
 * light and night theme registration in every process.
 */
package com.evvenix.game;

import com.evvenix.base.AppEngine;
import com.evvenix.base.ThemeUtil;
import com.evvenix.corelib.GameApplication;
import com.evvenix.game.reminder.ReminderFunction;

public class App extends GameApplication {

    public static App self;

    @Override
    public void onCreate() {
        super.onCreate();

        AppEngine.getInstance().getNotificationDownloadHelper().init(mContext);
        // App.self is set only where the process name equals the application ID, so it stays null
        // in any other process.
        String processName = getCurProcessName(this);
        // Only initialise in the main process
        if (BuildConfig.APPLICATION_ID.equals(processName)) {
            App.self = this;
            ReminderFunction reminderFunction = new ReminderFunction();
            reminderFunction.initAlarmService(App.this);
        }

        ThemeUtil.init(this, R.style.dnf_Theme_Light, R.style.dnf_Theme_Night);
    }
}
