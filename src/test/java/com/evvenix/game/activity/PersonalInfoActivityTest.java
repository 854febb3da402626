/*
 * Drives the profile edit screen end to end: rows are filled through their picker screens, the
 * birthday dialog and text dialogs, then the result is read back from the server, from a fresh
 * profile screen and from the personal home page. pick answers the screen a row started with a
 * chosen result code and intent, and type fills the dialog a row opens. The first submit is made
 * while some rows are still blank and must show the required-field toast, and the screen finishes
 * only on the second submit, after the birthday, main role, level and server are set.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.game.R;
import com.evvenix.model.RegisterModel;
import com.evvenix.net.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

	private PersonalInfoActivity open() throws Exception {
		// The screen counts as ready once the nickname row shows text loaded for the signed-in
		// user.
		final PersonalInfoActivity activity = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) activity.findViewById(R.id.personal_nickname_tv)).length() > 0;
			}
		});
		return activity;
	}

	/** Answers the screen that the row opened with the picker's result. */
	private void pick(PersonalInfoActivity activity, int row, int resultCode, Intent result) {
		activity.findViewById(row).performClick();
		// The intent the row started is answered in place, so the picker activity itself never
		// runs.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), resultCode, result);
	}

	/** Types the value into the row's edit dialog and confirms it. */
	private void type(PersonalInfoActivity activity, int row, String value) {
		activity.findViewById(row).performClick();
		// The dialog's view is expected to hold the EditText as its first child.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(0)).setText(value);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets the confirmed value reach the row before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void editedProfileIsSavedAndShownAgain() throws Exception {
		startServer();
		RegisterModel.RegisterMasterModel user = signIn("资料齐全", "13900000041");
		final PersonalInfoActivity activity = open();
		assertEquals("资料齐全", ((TextView) activity.findViewById(R.id.personal_nickname_tv)).getText().toString());
		// The new user's sex already reads 男 although this test never sets it.
		assertEquals("男", ((TextView) activity.findViewById(R.id.personal_sex_tv)).getText().toString());

		// The result codes match what each picker answers: 100 for the city, and 600, 400 and 500
		// for main class, other classes and daily activities, as ProfessionChooseActivityTest
		// checks.
		pick(activity, R.id.personal_city_layout, 100, new Intent().putExtra("city", "上海"));
		pick(activity, R.id.main_role_pro_layout, 600, new Intent().putExtra("checkid", "10016").putExtra("checkname", "鬼剑士-剑魂"));
		pick(activity, R.id.other_pro_layout, 400, new Intent().putExtra("checkid", "10030,10040").putExtra("checkname", "魔法师-元素师,圣职者-圣骑士"));
		pick(activity, R.id.daily_do_layout, 500, new Intent().putExtra("checkname", "做每日,撸深渊"));
		// The birthday, main role name, level and server are still blank here, so submitting keeps
		// the screen open and shows the required-field toast.
		activity.findViewById(R.id.submit).performClick();
		waitFor(toastIs("带*号为必填项，请完善哦！"));

		activity.findViewById(R.id.personal_birthday_layout).performClick();
		DatePickerDialog birthday = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The first of January twenty years back gives an age of 20 and the sign 摩羯座 on the home
		// page checked at the end; month 0 is January for the date picker.
		birthday.updateDate(LocalDate.now().getYear() - 20, 0, 1);
		birthday.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
		type(activity, R.id.main_role_layout, "阿拉德");
		type(activity, R.id.main_role_level_layout, "99");
		((TextView) activity.findViewById(R.id.main_role_service_tv)).setText("广东区 广东1区");
		// With every row filled, the screen finishes after the save, and isFinishing is polled
		// because that comes some time after the click.
		activity.findViewById(R.id.submit).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.isFinishing();
			}
		});
		// The city is checked on the server as well as on screen.
		assertEquals("上海", ApiClient.getUserInfo(user.getUserid(), user.getToken()).getData().getCity());

		// A second screen built from scratch shows the values as loaded back, not as they were
		// typed into the first.
		PersonalInfoActivity again = open();
		assertEquals("上海", ((TextView) again.findViewById(R.id.personal_city_tv)).getText().toString());
		assertEquals("阿拉德", ((TextView) again.findViewById(R.id.main_role_tv)).getText().toString());
		assertEquals("85", ((TextView) again.findViewById(R.id.main_role_level_tv)).getText().toString());
		assertEquals("鬼剑士-剑魂", ((TextView) again.findViewById(R.id.main_role_pro_tv)).getText().toString());
		assertEquals("魔法师-元素师,圣职者-圣骑士", ((TextView) again.findViewById(R.id.other_pro_tv)).getText().toString());
		assertEquals("做每日,撸深渊", ((TextView) again.findViewById(R.id.daily_do_tv)).getText().toString());

		// the personal page shows the age and the sign that the birthday gives
		final PersonalHomePageActivity home = Robolectric.buildActivity(PersonalHomePageActivity.class,
				new Intent().putExtra("userid", user.getUserid())).setup().get();
		// The home page fills in after start-up, so the age is polled before the sign is read.
		waitFor(() -> "20".equals(((TextView) home.findViewById(R.id.homepage_age)).getText().toString()));
		assertEquals("摩羯座", ((TextView) home.findViewById(R.id.homepage_constellation)).getText().toString());
	}
}
