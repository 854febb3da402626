/*
 * Checks the sex change screen: pressing done with nothing chosen shows 请选择性别, while choosing
 * female and confirming the dialog saves sex 2 on the server and closes the screen. The profile
 * screen opened afterwards shows 女 with its sex row disabled, so the change can be made once.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evvenix.game.R;
import com.evvenix.model.RegisterModel;
import com.evvenix.net.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ProfileModiActivityTest {

	@Test
	public void confirmedSexIsSaved() throws Exception {
		startServer();
		RegisterModel.RegisterMasterModel user = signIn("改性别", "13900000061");
		final ProfileModiActivity activity = Robolectric.buildActivity(ProfileModiActivity.class).setup().get();
		activity.findViewById(R.id.done).performClick();
		waitFor(toastIs("请选择性别"));
		((RadioButton) activity.findViewById(R.id.female_radio)).setChecked(true);
		// Done now opens a confirmation dialog, and the save follows its positive button.
		activity.findViewById(R.id.done).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		// The server returns the sex as a number, and female comes back as 2.
		assertEquals(2, ApiClient.getUserInfo(user.getUserid(), user.getToken()).getData().getSex());

		// the sex is changed once: the profile opened again keeps its row locked
		final PersonalInfoActivity profile = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		waitFor(() -> "女".equals(((TextView) profile.findViewById(R.id.personal_sex_tv)).getText().toString()));
		assertFalse(profile.findViewById(R.id.personal_sex_layout).isEnabled());
	}
}
