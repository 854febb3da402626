package com.evvenix.support.component.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Times as the lists show them.
 */
public class DateUtils {

	/**
	 * A time in seconds since 1970 as 刚刚, minutes or hours ago, or the date; text that is no number
	 * is shown as it is.
	 */
	public static String newFriendlyTime(String seconds) {
		long time;
		try {
			time = Long.parseLong(seconds) * 1000;
		} catch (NumberFormatException e) {
			return seconds == null ? "" : seconds;
		}
		long ago = (System.currentTimeMillis() - time) / 1000;
		if (ago < 60) {
			return "刚刚";
		} else if (ago < 60 * 60) {
			return ago / 60 + "分钟前";
		} else if (ago < 24 * 60 * 60) {
			return ago / 3600 + "小时前";
		}
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}
}
