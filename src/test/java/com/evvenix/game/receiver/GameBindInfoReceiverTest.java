/*
 * Checks that GameBindInfoReceiver starts GameBindResultActivity, which shows a user's bound game
 * card. The first test registers a user on MockServer, saves a card, and sends the broadcast from
 * another activity with that user's id and name. The second test signs a user in and sends an
 * empty intent from the main frame, which must show that signed-in user's own card. roleName waits
 * for the nickname, which is loaded in the background.
 */
package com.evvenix.game.receiver;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.base.AppUtils;
import com.evvenix.game.R;
import com.evvenix.game.activity.FindPasswordActivity;
import com.evvenix.game.activity.CommunityTestSupport;
import com.evvenix.game.activity.GameBindResultActivity;
import com.evvenix.game.activity.SlidingActivity;
import com.evvenix.model.RegisterModel;
import com.evvenix.net.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.MockServer;

@RunWith(RobolectricTestRunner.class)
public class GameBindInfoReceiverTest {

	@Test
	public void bindInfoOfTheUserIsShown() throws Exception {
		MockServer.start();
		// Registration needs a verify code. getVerifyCode has the server send one, and
		// MockServer.codeSentTo reads it back. The password is passed as an md5 string.
		ApiClient.getVerifyCode("13900000081");
		RegisterModel.RegisterMasterModel user = ApiClient.register("绑定角色", AppUtils.md5("secret1"), "1", "13900000081",
				MockServer.codeSentTo("13900000081"), "").getData();
		// The card fields are checked below: main_role_name as the nickname, main_role_pro 10016
		// as the career text, union in bindf3, and daily_do's two comma-separated entries as two
		// task rows.
		String card = "{\"main_role_name\":\"阿拉德\",\"main_role_level\":\"85\",\"main_role_service\":\"广东区 广东1区\","
				+ "\"main_role_pro\":\"10016\",\"daily_do\":\"做每日,撸深渊\",\"union\":\"天空之城\"}";
		// The card JSON is the last argument of saveProfile, and the other profile fields are left
		// empty.
		assertEquals("200", ApiClient.saveProfile(user.getUserid(), user.getToken(), "1", "", "", "", "", "", card).getCode());

		FindPasswordActivity current = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
		Intent broadcast = new Intent().putExtra("otherUid", user.getUserid()).putExtra("otherUserName", "绑定角色");
		// onReceive is called directly with the current activity as its context. The intent it
		// starts is taken from that activity's shadow and used to build the result screen.
		new GameBindInfoReceiver().onReceive(current, broadcast);
		GameBindResultActivity activity = Robolectric.buildActivity(GameBindResultActivity.class,
				shadowOf(current).getNextStartedActivity()).setup().get();
		assertEquals("阿拉德", roleName(activity));
		// The banner title is the other user's name followed by a fixed suffix.
		assertEquals("绑定角色的DNF", ((TextView) activity.findViewById(R.id.banner_title)).getText().toString());
		assertEquals("鬼剑士-剑魂", ((TextView) activity.findViewById(R.id.gamebind_career)).getText().toString());
		assertEquals("天空之城", ((TextView) activity.findViewById(R.id.bindf3)).getText().toString());
		assertEquals(2, ((ViewGroup) activity.findViewById(R.id.everyday_task_layout)).getChildCount());
	}

	@Test
	public void onTheMainFrameTheBroadcastOpensTheSignedInUsersOwnBindInfo() throws Exception {
		String[] me = CommunityTestSupport.user("我的角色");
		String card = "{\"main_role_name\":\"天界\",\"main_role_pro\":\"10016\"}";
		assertEquals("200", ApiClient.saveProfile(me[0], me[1], "1", "", "", "", "", "", card).getCode());
		CommunityTestSupport.signIn(me);

		SlidingActivity frame = Robolectric.buildActivity(SlidingActivity.class).setup().get();
		// The intent has no otherUid or otherUserName, and the card shown must be the signed-in
		// user's.
		new GameBindInfoReceiver().onReceive(frame, new Intent());
		GameBindResultActivity activity = Robolectric.buildActivity(GameBindResultActivity.class,
				shadowOf(frame).getNextStartedActivity()).setup().get();
		assertEquals("天界", roleName(activity));
	}

	private static String roleName(GameBindResultActivity activity) throws InterruptedException {
		TextView name = (TextView) activity.findViewById(R.id.gamebind_nickname);
		// Polls up to 200 rounds, idling the looper and sleeping 25 ms, while the nickname is
		// still empty, about five seconds in all.
		for (int i = 0; i < 200 && name.length() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		return name.getText().toString();
	}
}
