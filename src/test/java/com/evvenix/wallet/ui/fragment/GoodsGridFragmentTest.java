/*
 * Checks that a goods grid set to type "c" loads its list from the mock server and opens the
 * detail screen for a tapped item. The fragment is attached through GoodsTabFragmentTest.host. The
 * test waits until the grid inside the pull-to-refresh wrapper holds two items. A click on
 * position 1 should then start GoodsDetailActivity with goods_id "g2".
 */
package com.evvenix.wallet.ui.fragment;

import static com.evvenix.game.activity.AroundTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;

import com.evvenix.support.lib.pullToRefresh.PullToRefreshGridView;
import com.evvenix.wallet.R;
import com.evvenix.wallet.bean.GoodsListDetailBean;
import com.evvenix.wallet.ui.activity.GoodsDetailActivity;

import com.evvenix.support.lib.pullToRefresh.PullToRefreshGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.MockServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsGridFragmentTest {

	@Test
	public void theGoodsOfTheTypeAreListedAndOneOpens() throws Exception {
		// Started before the fragment is hosted, so its first request has a server to answer it.
		MockServer.start();
		GoodsGridFragment goods = new GoodsGridFragment();
		goods.setGoodsType("c");
		FragmentActivity host = GoodsTabFragmentTest.host(goods);
		GridView grid = ((PullToRefreshGridView) goods.getView().findViewById(R.id.goods_refresh_grid)).getRefreshableView();
		// The list arrives asynchronously, so await polls the adapter count instead of asserting
		// at once.
		await(() -> grid.getAdapter().getCount() == 2);
		assertEquals("钻石礼包", ((GoodsListDetailBean) grid.getAdapter().getItem(0)).getName());
		// performItemClick with a null view passes position 1 and id 1, the second of the two
		// items.
		grid.performItemClick(null, 1, 1);
		Intent detail = shadowOf(host).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("g2", detail.getStringExtra("goods_id"));
	}
}
