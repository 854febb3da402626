/*
 * Checks the topic-comment limit of the SendTimeLimitHelper singleton. After countdownLimitTime,
 * comments stay disabled until resetLimitTime is called or ten seconds of system clock time pass.
 * The test resets first because the singleton keeps its state between calls.
 */
package com.evvenix.module.sns.topic;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SendTimeLimitHelperTest {

	@Test
	public void aCommentWaitsTenSecondsUnlessTheLastSendFailed() {
		SendTimeLimitHelper limit = SendTimeLimitHelper.getInstance();
		limit.resetLimitTime(SendTimeLimitHelper.TOPIC_COMMENT);
		assertTrue(limit.isTopicCommentEnable());
		limit.countdownLimitTime(SendTimeLimitHelper.TOPIC_COMMENT);
		assertFalse(limit.isTopicCommentEnable());
		limit.resetLimitTime(SendTimeLimitHelper.TOPIC_COMMENT);
		assertTrue(limit.isTopicCommentEnable());
		limit.countdownLimitTime(SendTimeLimitHelper.TOPIC_COMMENT);
		// Robolectric's clock moves forward without real waiting. After exactly 10 seconds
		// comments are enabled again.
		ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
		assertTrue(limit.isTopicCommentEnable());
	}
}
