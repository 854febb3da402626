/*
 * Tests the reminder flow in three parts. Switching a reminder row on through its popup schedules
 * an AlarmManager alarm aimed at AlarmService, and switching it off removes it. AlarmService,
 * started with a reminder's extras, posts a notification whose tap intent, handed to
 * AlarmNotificationReceiver, opens ReminderActivity with the reminder id and text. MyReceiver
 * opens the same screen straight from the same extras.
 */
package com.evvenix.game.activity;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.base.MyReceiver;
import com.evvenix.game.R;
import com.evvenix.game.receiver.AlarmNotificationReceiver;
import com.evvenix.game.service.AlarmService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderActivityTest {

	/**
	 * One application instance supplies both the system services and the shadow that records
	 * started activities and popups.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void switchingAReminderOnSchedulesItsAlarmAndOffCancelsIt() {
		ReminderActivity activity = Robolectric.buildActivity(ReminderActivity.class).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.game_reminder_listview);
		// A ListView gets no layout pass in these tests, so populateItems creates the child rows
		// before getChildAt(0) is called.
		shadowOf(list).populateItems();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// The alarm count is compared against this baseline rather than zero, so alarms scheduled
		// during setup do not affect the checks.
		int before = alarms.getScheduledAlarms().size();

		TextView button = (TextView) list.getChildAt(0).findViewById(R.id.reminder_btn);
		button.performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		// Picking the 10-minute option should add an alarm, target it at AlarmService and relabel
		// the row's button.
		popup.getContentView().findViewById(R.id.remind_10).performClick();
		assertTrue(alarms.getScheduledAlarms().size() > before);
		assertEquals(AlarmService.class.getName(), shadowOf(alarms.getNextScheduledAlarm().operation)
				.getSavedIntent().getComponent().getClassName());
		assertEquals(activity.getString(R.string.reminder_10), button.getText().toString());

		button.performClick();
		shadowOf(app).getLatestPopupWindow().getContentView()
				.findViewById(R.id.remind_close).performClick();
		// After the close option the count is back to the baseline, so the earlier alarm was
		// cancelled and no new one was added.
		assertEquals(before, alarms.getScheduledAlarms().size());
	}

	@Test
	public void theAlarmPostsANotificationThatOpensTheReminders() {
		Intent alarm = new Intent(app, AlarmService.class).putExtra("name", "公会战").putExtra("id", 3)
				.putExtra("before", 10).putExtra("desc", "每周六");
		// startCommand(0, 1) runs onStartCommand with flags 0 and start id 1 on the alarm intent
		// built above.
		Robolectric.buildService(AlarmService.class, alarm).create().startCommand(0, 1);
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is looked up under id 3, the intent's "id" extra, and its text joins
		// the "name" extra with the "before" minutes: "公会战" and 10 give "公会战还有10分钟开始".
		assertEquals("公会战还有10分钟开始",
				shadowOf(manager).getNotification(3).extras.getCharSequence("android.text").toString());

		// The saved intent of the notification's content PendingIntent is what a tap would
		// deliver, so passing it to the receiver plays the tap.
		Intent tap = shadowOf(shadowOf(manager).getNotification(3).contentIntent).getSavedIntent();
		new AlarmNotificationReceiver().onReceive(app, tap);
		Intent opened = shadowOf(app).getNextStartedActivity();
		// Started intents for other activities are skipped until one targets ReminderActivity; if
		// none does, opened ends up null and the next line fails.
		while (opened != null && !ReminderActivity.class.getName().equals(opened.getComponent().getClassName())) {
			opened = shadowOf(app).getNextStartedActivity();
		}
		assertEquals(3, opened.getIntExtra("insid", 0));
		assertEquals("公会战还有10分钟开始", opened.getStringExtra("content"));
	}

	@Test
	public void theReminderReceiverOpensTheRemindersOnItsEvent() {
		// No "desc" extra is passed here, yet the expected text is the same as on the alarm path.
		new MyReceiver().onReceive(app, new Intent().putExtra("name", "公会战").putExtra("id", 3)
				.putExtra("before", 10));
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(ReminderActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(3, opened.getIntExtra("insid", 0));
		assertEquals("公会战还有10分钟开始", opened.getStringExtra("content"));
	}
}
