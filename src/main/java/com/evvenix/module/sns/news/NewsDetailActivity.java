package com.evvenix.module.sns.news;

import android.os.Bundle;

import com.evvenix.game.activity.InfoDetailActivity;

/**
 * A news topic opened by its id, given as "topic_id" (a push of type 4, a guide in the query
 * results): the item detail page shows it.
 */
public class NewsDetailActivity extends InfoDetailActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getIntent().putExtra("INTENT_INFODETAIL_ITEMID", getIntent().getStringExtra("topic_id"));
		super.onCreate(savedInstanceState);
	}
}
