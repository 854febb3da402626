/*
 * Drives the content report screen under Robolectric and checks what reaches the mock report
 * route. One test signs in, picks a reason, types a description, sends, waits for the screen to
 * finish and reads the newest report recorded by NewsCommentRoutes. The other replaces the token
 * after sign-in so the send is refused, then waits for a toast instead of the screen closing. Both
 * wait for the reason spinner's adapter before touching it.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.NewsTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.game.R;
import com.evvenix.game.prefs.UserPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import server.NewsCommentRoutes;

@RunWith(RobolectricTestRunner.class)
public class ContentReportActivityTest {

	@Test
	public void aReportIsSentWithTheChosenReason() throws Exception {
		NewsTestSupport.signIn("reporter11", "13900000631");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentReportActivity.class)
				.putExtra("mItemId", "7").putExtra("touserid", "10001").putExtra("nickname", "某人");
		ContentReportActivity activity = Robolectric.buildActivity(ContentReportActivity.class, intent).setup().get();
		Spinner reasons = (Spinner) activity.findViewById(R.id.report_reason_spinner);
		// The spinner has no adapter right after setup, so selecting a reason before this wait
		// would have nothing to select.
		await(() -> reasons.getAdapter() != null);
		// Spinner position 2 is expected to arrive as reasonid "3" in the assertion below, one
		// more than the position.
		reasons.setSelection(2);
		((EditText) activity.findViewById(R.id.report)).setText("骂人");
		// The report field is given focus before the click, as it would have after a user typed
		// into it.
		shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.report));
		activity.findViewById(R.id.send).performClick();
		// The screen finishing is taken as the sign that the report was accepted.
		await(activity::isFinishing);

		List<JSONObject> reports = NewsCommentRoutes.reports();
		// Only the newest entry is read, so reports recorded earlier in the run do not affect the
		// checks.
		JSONObject report = reports.get(reports.size() - 1);
		assertEquals("3", report.getString("reasonid"));
		// No item type is passed in the intent, yet "comment" is expected in the recorded report.
		assertEquals("comment", report.getString("itemtype"));
		assertEquals("7", report.getString("id"));
		assertEquals("骂人", report.getString("desc"));
	}

	@Test
	public void aRefusedReportKeepsTheScreenOpen() throws Exception {
		NewsTestSupport.signIn("reporter12", "13900000632");
		// Overwriting the token that sign-in stored makes the server refuse the report.
		UserPrefs.put("token", "expired");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentReportActivity.class)
				.putExtra("mItemId", "7").putExtra("touserid", "10001");
		ContentReportActivity activity = Robolectric.buildActivity(ContentReportActivity.class, intent).setup().get();
		Spinner reasons = (Spinner) activity.findViewById(R.id.report_reason_spinner);
		await(() -> reasons.getAdapter() != null);
		shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.report));
		activity.findViewById(R.id.send).performClick();
		// On a refusal the screen shows a toast rather than finishing, so the wait is on the
		// toast.
		await(() -> ShadowToast.getLatestToast() != null);

		assertEquals("举报失败，请重试", NewsTestSupport.latestToast());
		// A refused report must leave the screen open so the user can retry.
		assertFalse(activity.isFinishing());
	}
}
