/*
 * Drives the push receiver and the tip-click receiver with hand-built intents under Robolectric. A
 * push with message type 2 should post a notification whose content intent carries
 * CLICK_TIPS_ACTION, and handing that intent to TipsClickReceiver should start WebPlayActivity
 * with the pushed url. A push without custom_content should post nothing, and a client-id
 * broadcast should be stored as push_id. A comment tip (item_type 1) should go through
 * EmptyActivity to AllCommentsActivity. Before each test the shadowed ActivityManager reports one
 * task with EmptyActivity on top.
 */
package com.evvenix.service;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.evvenix.game.activity.AllCommentsActivity;
import com.evvenix.game.activity.EmptyActivity;
import com.evvenix.game.activity.WebPlayActivity;
import com.evvenix.game.prefs.UserPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTipsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** The app's task is on screen, as it is while a push arrives on a phone. */
	@Before
	public void appTaskRuns() {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(app, EmptyActivity.class);
		// setTasks replaces the shadow's task list with this single task, so any code that asks
		// for running tasks sees EmptyActivity on top.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	/**
	 * Builds a payload broadcast with action code 10001 and the JSON encoded as UTF-8 bytes, so
	 * the Chinese text survives the round trip.
	 */
	private static Intent push(String payload) {
		Bundle extras = new Bundle();
		extras.putInt("action", 10001);
		extras.putByteArray("payload", payload.getBytes(StandardCharsets.UTF_8));
		return new Intent("com.igexin.sdk.action.com.evvenix.game").putExtras(extras);
	}

	@Test
	public void aWebPagePushBecomesATipThatOpensThePage() {
		new GetuiReceiver().onReceive(app, push("{\"title\":\"新活动\",\"description\":\"点此查看\","
				+ "\"custom_content\":{\"message_type\":2,\"item_type\":3,\"item_id\":\"9\","
				+ "\"title\":\"活动\",\"url\":\"http://www.evvenix.example/a\"}}"));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// getNotification(0) takes the notification posted with id 0, so the test relies on the
		// receiver using that id.
		Notification tip = shadowOf(manager).getNotification(0);
		// The saved intent is what the PendingIntent would deliver on a tap, so it can be passed
		// straight to TipsClickReceiver below.
		Intent click = shadowOf(tip.contentIntent).getSavedIntent();
		assertEquals(GetuiReceiver.CLICK_TIPS_ACTION, click.getAction());

		new TipsClickReceiver().onReceive(app, click);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(WebPlayActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("http://www.evvenix.example/a", opened.getStringExtra("url"));
	}

	@Test
	public void otherPushesAreIgnoredAndTheClientIdIsKept() {
		// This payload has only a title and a description, with no custom_content, so no
		// notification is expected.
		new GetuiReceiver().onReceive(app, push("{\"title\":\"a\",\"description\":\"b\"}"));
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(0, shadowOf(manager).size());

		Bundle extras = new Bundle();
		extras.putInt("action", 10002);
		extras.putString("clientid", "cid-1");
		// Action 10002 carries the client id on an intent with no action string, and the receiver
		// is expected to save it under push_id.
		new GetuiReceiver().onReceive(app, new Intent().putExtras(extras));
		assertEquals("cid-1", UserPrefs.get("push_id"));
	}

	@Test
	public void aCommentTipOpensMyComments() {
		Intent click = new Intent(GetuiReceiver.CLICK_TIPS_ACTION).putExtra("item_type", 1);
		new TipsClickReceiver().onReceive(app, click);
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(EmptyActivity.class.getName(), opened.getComponent().getClassName());

		// setup() runs the activity through create, start and resume, during which EmptyActivity
		// is expected to forward to AllCommentsActivity.
		EmptyActivity empty = Robolectric.buildActivity(EmptyActivity.class, opened).setup().get();
		Intent comments = shadowOf(empty).getNextStartedActivity();
		assertEquals(AllCommentsActivity.class.getName(), comments.getComponent().getClassName());
		// Launching AllCommentsActivity with the forwarded intent only checks that it starts
		// without throwing; nothing further is asserted.
		Robolectric.buildActivity(AllCommentsActivity.class, comments).setup();
	}
}
