package com.evvenix.game.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.evvenix.game.activity.PersonalHomePageActivity;

/**
 * Opens the home page of the user whose avatar or name was tapped.
 */
public class UserProfileClickListener implements View.OnClickListener {

	private Context context;
	private String userId;

	public UserProfileClickListener(Context context, String userId) {
		this.context = context;
		this.userId = userId;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, PersonalHomePageActivity.class);
		intent.putExtra("userid", userId);
		context.startActivity(intent);
	}
}
