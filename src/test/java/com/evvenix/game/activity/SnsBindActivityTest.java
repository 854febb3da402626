/*
 * Robolectric test that signs a user in against the test server, opens SnsBindActivity and binds a
 * QZone account by tapping its switch. It then checks the masked phone number, the success toast
 * and the bound account's name shown on screen. Last, it checks that a third-party login with the
 * QZone platform returns the same user id.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.AccountTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;

import com.evvenix.game.R;
import com.evvenix.model.RegisterModel;
import com.evvenix.net.ApiClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SnsBindActivityTest {

	@Test
	public void qzoneAccountIsBoundToTheUser() throws Exception {
		startServer();
		RegisterModel.RegisterMasterModel user = signIn("绑定达人", "13900000071");
		SnsBindActivity activity = Robolectric.buildActivity(SnsBindActivity.class).setup().get();
		// Clears any QZone authorization ShareSDK already holds, so the test starts from an
		// unbound platform.
		ShareSDK.getPlatform(activity, QZone.NAME).removeAccount();
		// The middle four digits of 13900000071 are masked: 139 + **** + 0071 gives 139****0071.
		assertEquals("139****0071", ((TextView) activity.findViewById(R.id.phone_num)).getText().toString());

		activity.findViewById(R.id.bind_qzone_switch).performClick();
		waitFor(toastIs("QQ空间绑定成功"));
		assertEquals("QZone user", ((TextView) activity.findViewById(R.id.bind_qzone_tv)).getText().toString());
		// The bind request runs on TaskExecutor; then the bound account signs in as this user.
		Thread.sleep(1000);
		assertEquals(user.getUserid(), ApiClient.thirdLogin(1, "qzone-local", "t", null, "QZone", null, null).getData().getUserid());
	}
}
