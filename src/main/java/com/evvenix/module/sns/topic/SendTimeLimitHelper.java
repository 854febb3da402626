package com.evvenix.module.sns.topic;

import android.os.SystemClock;

/**
 * Keeps the user from sending again too soon: after a send of a kind, the next one waits
 * LIMIT_MILLIS, unless the send failed and its limit was reset.
 */
public class SendTimeLimitHelper {

	public static final long LIMIT_MILLIS = 10 * 1000;

	/** The kind of a topic comment. */
	public static final int TOPIC_COMMENT = 1;

	private static SendTimeLimitHelper instance;

	private final long[] sentAt = new long[4];

	public static synchronized SendTimeLimitHelper getInstance() {
		if (instance == null) {
			instance = new SendTimeLimitHelper();
		}
		return instance;
	}

	public boolean isTopicCommentEnable() {
		return sentAt[TOPIC_COMMENT] == 0 || SystemClock.elapsedRealtime() - sentAt[TOPIC_COMMENT] >= LIMIT_MILLIS;
	}

	public void countdownLimitTime(int type) {
		sentAt[type] = SystemClock.elapsedRealtime();
	}

	public void resetLimitTime(int type) {
		sentAt[type] = 0;
	}
}
