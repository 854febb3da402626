/*
 * Robolectric tests for SnsShareActivity, which gets the share channel, title, description, id and
 * type as intent extras. Each test builds the activity, runs pending main-looper work, and expects
 * the toast read by toast() to report success and the activity to be finishing. The weibo share
 * goes through the send button; the qzone share is expected to run with no tap at all.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.CommunityTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;

import com.evvenix.game.R;


@RunWith(RobolectricTestRunner.class)
public class SnsShareActivityTest {

	@Test
	public void aShareGoesThroughShareSdkAndReportsItsResult() {
		Intent intent = new Intent().putExtra("SNS_INTENT_CHANNEL", "weibo").putExtra("SNS_INTENT_TITLE", "真人秀")
				.putExtra("SNS_INTENT_DESC", "分享").putExtra("SNS_INTENT_ID", "7").putExtra("SNS_INTENT_TYPE", "user_show");
		SnsShareActivity activity = Robolectric.buildActivity(SnsShareActivity.class, intent).setup().get();
		// Robolectric reports no focused view unless one is set, so the content field is given
		// focus before send is tapped.
		shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.sns_content_et));
		activity.findViewById(R.id.send).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("分享成功", toast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aQZoneShareStartsAtOnceWithNoFieldInFocus() {
		Intent intent = new Intent().putExtra("SNS_INTENT_CHANNEL", "qzone").putExtra("SNS_INTENT_TITLE", "真人秀")
				.putExtra("SNS_INTENT_ID", "7").putExtra("SNS_INTENT_TYPE", "userplay");
		SnsShareActivity activity = Robolectric.buildActivity(SnsShareActivity.class, intent).setup().get();
		// Runs tasks posted to the main thread during setup, so the qzone share, started without
		// any tap, can report its result before the toast is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("分享成功", toast());
		assertTrue(activity.isFinishing());
	}
}
