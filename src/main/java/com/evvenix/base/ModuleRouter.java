/*
 * Turns a screen number into an intent and starts it, either plainly or for a result. Any number
 * other than USER_HOME opens the login screen.
 */
package com.evvenix.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evvenix.game.activity.LoginActivity;
import com.evvenix.game.activity.PersonalHomePageActivity;

/**
 * Opens the screens of other modules by number: LOGIN, or USER_HOME with the "user_id" given.
 */
public class ModuleRouter {

	public static final int LOGIN = 0;

	public static final int USER_HOME = 1;

	public void start(Activity activity, int screen, Bundle bundle) {
		activity.startActivity(intent(activity, screen, bundle));
	}

	public void startForResult(Activity activity, int screen, Bundle bundle, int requestCode) {
		activity.startActivityForResult(intent(activity, screen, bundle), requestCode);
	}

	private static Intent intent(Activity activity, int screen, Bundle bundle) {
		Intent intent = new Intent(activity, screen == USER_HOME ? PersonalHomePageActivity.class : LoginActivity.class);
		if (bundle != null) {
			intent.putExtras(bundle);
			// Copies user_id under the key userid as well, so a screen reading either key finds
			// it. With a null bundle no extras are added.
			intent.putExtra("userid", bundle.getString("user_id"));
		}
		return intent;
	}
}
