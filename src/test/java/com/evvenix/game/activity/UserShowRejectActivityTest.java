/*
 * Robolectric test that opens UserShowRejectActivity, checks that the banner title reads 真人秀审核规则,
 * and checks that the banner's back button finishes the screen.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.CommunityTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.widget.TextView;

import com.evvenix.game.R;

@RunWith(RobolectricTestRunner.class)
public class UserShowRejectActivityTest {

	@Test
	public void theReviewRulesAreShown() {
		UserShowRejectActivity activity = Robolectric.buildActivity(UserShowRejectActivity.class).setup().get();
		assertEquals("真人秀审核规则", ((TextView) activity.findViewById(R.id.banner_title)).getText().toString());
		// isFinishing turns true as soon as finish is called, so no looper run is needed before
		// the check.
		activity.findViewById(R.id.banner_back).performClick();
		assertTrue(activity.isFinishing());
	}
}
