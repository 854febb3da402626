package com.evvenix.module.sns.topic.activity;

import android.content.Intent;
import android.os.Bundle;

import com.evvenix.game.activity.ContentReportActivity;

/**
 * Reports a topic or one of its comments, given as "targetId", "type" and "report_name": the
 * content report screen sends it.
 */
public class ReporterActivity extends ContentReportActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		intent.putExtra("mItemId", intent.getStringExtra("targetId"));
		intent.putExtra("itemtype", ContentDetailNewActivity.REPORT_TYPE_FEEDS.equals(intent.getStringExtra("type")) ? "topic" : "comment");
		intent.putExtra("nickname", intent.getStringExtra("report_name"));
		super.onCreate(savedInstanceState);
	}
}
