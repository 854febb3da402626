/*
 * Calls ApiClient against MockServer, which is started once for the class. The tests check that
 * NetWork URLs are based on the server's address, a register and login flow with its error codes,
 * and paging and detail lookup in the news catalogue.
 */
package com.evvenix.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvenix.game.net.NetWork;
import com.evvenix.model.InfoItemModel;
import com.evvenix.model.LoginModel;
import com.evvenix.model.UserInfoDetailModel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.MockServer;

/** The app's own ApiClient against the server replacement, reached through the online config. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {

	/**
	 * Address returned by MockServer.start, which the URL checks compare against.
	 */
	private static String base;

	@BeforeClass
	public static void startServer() throws Exception {
		base = MockServer.start();
	}

	@Test
	public void netWorkAddressesComeFromTheSetting() {
		assertTrue(base.startsWith("http://127.0.0.1:"));
		assertTrue(NetWork.LOGIN_URL.startsWith(base + "/"));
		assertTrue(NetWork.GET_INFOITEM_URL.startsWith(base + "/"));
	}

	@Test
	public void registeredUserLogsInAndReadsItsCard() {
		// Sending a code returns status 5. Registering with an arbitrary code returns 702, and
		// registering with the code the server actually sent returns 200.
		assertEquals("5", ApiClient.getVerifyCode("13800000001").getStatus());
		assertEquals("702", ApiClient.register("tester", "md5pw", "1", "13800000001", "000000", "").getCode());
		String code = MockServer.codeSentTo("13800000001");
		assertEquals("200", ApiClient.register("tester", "md5pw", "1", "13800000001", code, "").getCode());

		// A wrong password gives 702. Later, a token that is not the login token makes getUserInfo
		// return 401.
		assertEquals("702", ApiClient.login("tester", "wrong").getCode());
		LoginModel login = ApiClient.login("tester", "md5pw");
		assertEquals("200", login.getCode());

		UserInfoDetailModel card = ApiClient.getUserInfo(login.getData().getUserid(), login.getData().getToken());
		assertEquals("tester", card.getData().getNickname());
		assertEquals(1, card.getData().getSex());
		assertEquals("401", ApiClient.getUserInfo(login.getData().getUserid(), "stale").getCode());
	}

	@Test
	public void newsCatalogueListPagesAndOpensAnItem() {
		// Uses the first catalogue's id. Page 1 has 5 items and page 2 has 1.
		String catalogId = ApiClient.getCatalogs("news", "").getData().get(0).getId();
		InfoItemModel first = ApiClient.getNewsList("news", catalogId);
		InfoItemModel second = ApiClient.getNewsPage("news", catalogId, 2);
		assertEquals(5, first.getData().size());
		assertEquals(1, second.getData().size());
		String itemId = first.getData().get(0).getId();
		// Looking up the first item's id must give back the same title as shown in the list.
		assertEquals(first.getData().get(0).getTitle(), ApiClient.getItemDetail(itemId).getData().getTitle());
	}
}
