package com.evvenix.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evvenix.game.activity.LoginActivity;
import com.evvenix.game.activity.WebPlayActivity;

/**
 * Opens the pages that lie outside a list: type 0 the login page, type 2 a web page with the
 * "url" and "title" the extras carry.
 */
public class TopicHelper {

	public void gotoExternalPage(Activity activity, int type, Bundle extras) {
		activity.startActivity(intent(activity, type, extras));
	}

	public void gotoExternalPageForResult(Activity activity, int type, Bundle extras, int requestCode) {
		activity.startActivityForResult(intent(activity, type, extras), requestCode);
	}

	private Intent intent(Activity activity, int type, Bundle extras) {
		Intent intent = new Intent(activity, type == 0 ? LoginActivity.class : WebPlayActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		return intent;
	}

	/** Opens a topic (type 0) or an article (type 3) of a list; the extras carry its topic_id. */
	public void gotoPage(Activity activity, int type, Bundle extras) {
		Intent intent = new Intent(activity, com.evvenix.module.sns.news.NewsDetailActivity.class);
		intent.putExtras(extras);
		activity.startActivity(intent);
	}
}
