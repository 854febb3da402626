/*
 * Checks that the goods tab fragment builds one tab per goods area switched on in the online
 * config that the MobclickAgent stub reads. With no switches the fragment shows its empty text.
 * After two keys are appended to the file named by the umeng.config property, a fresh fragment
 * shows two tabs in its tab strip. host is shared with GoodsGridFragmentTest.
 */
package com.evvenix.wallet.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.wallet.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileWriter;

import server.MockServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsTabFragmentTest {

	/**
	 * Attaches the fragment to a bare FragmentActivity's content view and then idles the main
	 * looper, so work posted while the fragment was created has run before this returns.
	 */
	static FragmentActivity host(android.support.v4.app.Fragment fragment) {
		FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// The app theme is set before the fragment is added, so its layout inflates against that
		// theme and not the bare activity's default.
		activity.setTheme(R.style.dnf_Theme_Light);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void theSwitchedOnGoodsAreasGetTheirTabs() throws Exception {
		MockServer.start();
		GoodsTabFragment none = new GoodsTabFragment();
		host(none);
		assertEquals(View.VISIBLE, none.getView().findViewById(R.id.empty_text).getVisibility());

		// Opening the writer in append mode adds the keys without replacing the file. The stub
		// rereads the file on every lookup, so the new values take effect at once, and they stay
		// in the file for anything else that reads the same path.
		try (FileWriter settings = new FileWriter(System.getProperty("umeng.config"), true)) {
			settings.write("\nf_diamon_indiana=1\nf_money_indiana=1\n");
		}
		// A fresh fragment reads the config again when it is hosted.
		GoodsTabFragment tabs = new GoodsTabFragment();
		host(tabs);
		ViewGroup strip = (ViewGroup) tabs.getView().findViewById(R.id.tab_strip);
		assertEquals(2, strip.getChildCount());
		assertEquals("钻石区", ((TextView) strip.getChildAt(0)).getText().toString());
		assertEquals("金币区", ((TextView) strip.getChildAt(1)).getText().toString());
	}
}
