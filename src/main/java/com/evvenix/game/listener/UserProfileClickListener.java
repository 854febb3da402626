package com.evvenix.game.listener;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.evvenix.base.AppUtils;
import com.evvenix.game.activity.PersonalHomePageActivity;

/**
 * Opens the home page of the user whose name or avatar was tapped.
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
		if (userId != null && !userId.equals("")) {
			Bundle bundle = new Bundle();
			bundle.putString("userid", userId);
			AppUtils.startActivity(context, PersonalHomePageActivity.class, bundle);
		}
	}
}
