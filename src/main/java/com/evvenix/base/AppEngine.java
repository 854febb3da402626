package com.evvenix.base;

/**
 * Holds the app-wide helpers.
 */
public class AppEngine {

	private static AppEngine instance;

	private final NotificationDownloadHelper notificationDownloadHelper = new NotificationDownloadHelper();

	public static synchronized AppEngine getInstance() {
		if (instance == null) {
			instance = new AppEngine();
		}
		return instance;
	}

	public NotificationDownloadHelper getNotificationDownloadHelper() {
		return notificationDownloadHelper;
	}

	private final UserInfoHelper userInfoHelper = new UserInfoHelper();

	public UserInfoHelper getUserInfoHelper() {
		return userInfoHelper;
	}

	private final TopicHelper topicHelper = new TopicHelper();

	public TopicHelper getTopicHelper() {
		return topicHelper;
	}
}
