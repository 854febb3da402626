/*
 * Covers the newer dress flow against the mock server: picking a class tile, choosing items,
 * saving an outfit, listing and deleting saved plans, and sharing from the preview. Helpers open
 * DressNewActivity and wait for its data, then save under a name through the dialog and build the
 * DressPreviewActivity the save starts. Signing in first is needed for the tests that save.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.SimulatorTestHelper.row;
import static com.evvenix.game.activity.SimulatorTestHelper.signIn;
import static com.evvenix.game.activity.SimulatorTestHelper.latestPopup;
import static com.evvenix.game.activity.SimulatorTestHelper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.game.R;
import com.evvenix.game.widget.RecyclerViewLayout;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import server.MockServer;

@RunWith(RobolectricTestRunner.class)
public class DressNewActivityTest {

	@BeforeClass
	public static void startServer() throws Exception {
		// Started once for the class; every test here talks to it.
		MockServer.start();
	}

	@Test
	public void aClassTileShowsItsItemTypesAndAPickChangesTheWornList() throws Exception {
		DressRoleActivity roles = Robolectric.buildActivity(DressRoleActivity.class).setup().get();
		((ViewGroup) roles.findViewById(R.id.role_grid)).getChildAt(0).performClick();
		Intent next = shadowOf(roles).getNextStartedActivity();
		assertEquals(DressNewActivity.class.getName(), next.getComponent().getClassName());
		// The first tile carries role id 10001.
		assertEquals(10001, next.getIntExtra("role_id", 0));

		DressNewActivity dress = open(next);
		RecyclerView hair = (RecyclerView) dress.findViewById(R.id.recyclerView_dress);
		// The first item list holds two hair items.
		assertEquals(2, hair.getAdapter().getItemCount());
		row(hair, 1).performClick();
		dress.findViewById(R.id.dress_list).performClick();
		View worn = latestPopup();
		// The worn-items popup lists the picked item first.
		View first = ((ViewGroup) worn.findViewById(R.id.dress_content)).getChildAt(0);
		assertEquals("节日发型", ((TextView) first.findViewById(R.id.item_tv)).getText().toString());
	}

	@Test
	public void aSavedOutfitOpensInThePreviewWithItsItems() throws Exception {
		signIn();
		DressPreviewActivity preview = save(open(forRole()), "约会装");
		assertTrue(((TextView) preview.findViewById(R.id.dress_name)).getText().toString().endsWith("约会装"));
		// The preview lists ten items of the saved outfit.
		assertEquals(10, ((ViewGroup) preview.findViewById(R.id.dress_items)).getChildCount());
	}

	@Test
	public void myPlansListTheSavedOutfitAndDeleteIt() throws Exception {
		signIn();
		save(open(forRole()), "通勤装");
		DressPlanListActivity plans = Robolectric
				.buildActivity(DressPlanListActivity.class, new Intent().putExtra("ROLE_ID", 10001)).setup().get();
		final RecyclerView rows = ((RecyclerViewLayout) plans.findViewById(R.id.talent_listview)).getmRecyclerView();
		// The plan list loads asynchronously, so the test waits until the one saved plan is shown.
		waitUntil(() -> rows.getAdapter().getItemCount() == 1);
		assertEquals("通勤装", ((TextView) row(rows, 0).findViewById(R.id.dress_item_name)).getText().toString());

		// In edit mode a row click selects the row, and delete then removes it from the server and
		// the list.
		plans.findViewById(R.id.talent_list_edit).performClick();
		row(rows, 0).performClick();
		plans.findViewById(R.id.talent_list_func_delete).performClick();
		waitUntil(() -> rows.getAdapter().getItemCount() == 0);
	}

	@Test
	public void thePreviewSharesTheOutfit() throws Exception {
		signIn();
		final DressPreviewActivity preview = save(open(forRole()), "分享装");
		// The share link is fetched after the preview opens, and sharing before it is set would
		// have nothing to share.
		waitUntil(() -> preview.share_url != null);
		preview.findViewById(R.id.dress_share).performClick();
		// The first item of the share dialog is picked.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		// The toast uses a custom view whose first child holds the text.
		assertEquals("分享成功", ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString());
	}

	/**
	 * Intent for the class used by the save tests: role 10001 and its name.
	 */
	private static Intent forRole() {
		return new Intent().putExtra("role_id", 10001).putExtra("ROLE_NAME", "女鬼剑");
	}

	private static DressNewActivity open(Intent intent) throws Exception {
		final DressNewActivity dress = Robolectric.buildActivity(DressNewActivity.class, intent).setup().get();
		// Waits until the screen's item data has loaded.
		waitUntil(() -> dress.data.size() > 0);
		return dress;
	}

	/** Saves the outfit under the name and returns the preview the save opens. */
	private static DressPreviewActivity save(final DressNewActivity dress, String name) throws Exception {
		// Saving needs the preview picture, so the test waits until its file exists and is not
		// empty.
		waitUntil(() -> dress.current_pic != null && new File(dress.current_pic).length() > 0);
		dress.findViewById(R.id.dress_save).performClick();
		View dialog = latestPopup();
		((EditText) dialog.findViewById(R.id.tv_et)).setText(name);
		dialog.findViewById(R.id.btn_right).performClick();
		// The preview starts only after the save completes, so the test waits for it to be queued.
		waitUntil(() -> shadowOf(dress).peekNextStartedActivity() != null);
		Intent next = shadowOf(dress).getNextStartedActivity();
		assertEquals(DressPreviewActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(DressPreviewActivity.class, next).setup().get();
	}
}
