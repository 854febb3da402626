/*
 * Robolectric test that saves a profile for a new user through ApiClient, with the game-role
 * details as a JSON string, signs that user in and opens UserPlayRecordDetailActivity for them.
 * Once the name field shows the main role name, it checks the area, level and union fields.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.CommunityTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.widget.TextView;

import com.evvenix.game.R;
import com.evvenix.net.ApiClient;

@RunWith(RobolectricTestRunner.class)
public class UserPlayRecordDetailActivityTest {

	@Test
	public void theUsersGameCardIsShown() throws Exception {
		String[] player = user("player");
		// The last argument is the role JSON; the screen is checked against main_role_name,
		// main_role_service, main_role_level and union, and the other fields are left empty.
		ApiClient.saveProfile(player[0], player[1], "1", "", "", "", "", "", "{\"main_role_name\":\"剑魂小明\","
				+ "\"main_role_service\":\"电信 广东1区\",\"main_role_pro\":\"1\",\"main_role_level\":\"60\","
				+ "\"duel_level\":\"\",\"union\":\"公会\",\"online_time\":\"\",\"sub_role_pro\":\"\",\"other_pro\":\"\",\"daily_do\":\"\"}");
		signIn(player);
		UserPlayRecordDetailActivity activity = Robolectric.buildActivity(UserPlayRecordDetailActivity.class,
				new Intent().putExtra("userid", player[0])).setup().get();
		final TextView name = (TextView) activity.findViewById(R.id.homepage_dnf_name);
		// The card fills in after the profile loads; only the name is awaited, and the other
		// fields are read straight after it.
		waitFor(() -> "剑魂小明".equals(name.getText().toString()));
		// main_role_service is "电信 广东1区", but the area shows only the part after the space,
		// "广东1区".
		assertEquals("广东1区", ((TextView) activity.findViewById(R.id.homepage_dnf_area)).getText().toString());
		// main_role_level 60 is shown with an LV prefix, giving LV60.
		assertEquals("LV60", ((TextView) activity.findViewById(R.id.homepage_dnf_level)).getText().toString());
		assertEquals("公会", ((TextView) activity.findViewById(R.id.homepage_dnf_union_tv)).getText().toString());
	}
}
