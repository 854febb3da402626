/*
 * Checks that the polling service handles a reply to the signed-in user's comment, using the
 * in-process mock server. Two accounts are registered through ApiClient. One posts a comment and
 * the other replies to it. The first account's id, token and a comment-tip flag of "1" go into
 * UserPrefs before the service starts. The test then waits for the service to record a visit time
 * and expects the flag to end as "0".
 */
package com.evvenix.service;

import com.alibaba.fastjson.JSONObject;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.model.LoginModel;
import com.evvenix.net.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.MockServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

@RunWith(RobolectricTestRunner.class)
public class PollingServiceTest {

	/**
	 * Registers a user and logs them in. The verification code is read back from the mock server
	 * for that phone, so getVerifyCode has to run first.
	 */
	private static LoginModel.LoginMasterModel signUp(String name, String phone) {
		ApiClient.getVerifyCode(phone);
		ApiClient.register(name, "pw", "1", phone, MockServer.codeSentTo(phone), "");
		return ApiClient.login(name, "pw").getData();
	}

	@Test
	public void aReplyToTheUserRaisesTheNewCommentTip() throws Exception {
		LoginModel.LoginMasterModel me = signUp("poller13", "13913000001");
		LoginModel.LoginMasterModel other = signUp("replier13", "13913000002");
		JSONObject mine = (JSONObject) ApiClient.postComment(me.getUserid(), me.getToken(), "1", "first").getData();
		ApiClient.replyComment(other.getUserid(), other.getToken(), "1", "reply", me.getUserid(), mine.getString("id"));
		UserPrefs.put("userid", me.getUserid());
		UserPrefs.put("token", me.getToken());
		UserPrefs.put("NEW_TIPS_NEWSCOMMENT", "1");

		Robolectric.buildService(PollingService.class).create().startCommand(0, 1);
		// Polls at most 50 times, 100 ms apart, so about five seconds, because the visit time may
		// be written after startCommand returns.
		for (int i = 0; i < 50 && UserPrefs.get("NEWSCOMMENT_VISIT_LASTTIME") == null; i++) {
			Thread.sleep(100);
		}
		assertNotNull(UserPrefs.get("NEWSCOMMENT_VISIT_LASTTIME"));
		assertEquals("0", UserPrefs.get("NEW_TIPS_NEWSCOMMENT"));
	}
}
