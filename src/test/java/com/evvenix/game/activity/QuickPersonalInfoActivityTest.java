/*
 * Checks that the quick personal-info form, once it has loaded the signed-in user's nickname,
 * rejects a submit that lacks the main role with the toast for missing required fields.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.AccountTestSupport.*;

import android.widget.TextView;

import com.evvenix.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class QuickPersonalInfoActivityTest {

	@Test
	public void quickSubmitNeedsTheMainRole() throws Exception {
		startServer();
		signIn("快速完善", "13900000051");
		final QuickPersonalInfoActivity activity = Robolectric.buildActivity(QuickPersonalInfoActivity.class).setup().get();
		// The nickname view fills in asynchronously, so the test waits for it to be non-empty
		// before it clicks submit.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((TextView) activity.findViewById(R.id.personal_nickname_tv)).length() > 0;
			}
		});
		activity.findViewById(R.id.quick_submit).performClick();
		waitFor(toastIs("带*号为必填项，请完善哦！"));
	}
}
