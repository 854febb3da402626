/*
 * Checks that playing a ring downloads it and that it can then be set as the ringtone. External
 * storage is marked mounted and a small media provider is registered, so the download and the
 * ringtone write have somewhere to go. The test waits for the ring list, plays the first row,
 * waits for its set button, and checks the file, the toast and the default ringtone URI.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.AroundTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evvenix.game.AppConfig;
import com.evvenix.game.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GameRingActivityTest {

	@Test
	public void aPlayedRingIsDownloadedAndCanBeSet() throws Exception {
		AroundTestSupport.start();
		// Storage is marked mounted so the download has somewhere to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The provider is registered under the "media" authority, so media store writes made while
		// setting the ringtone reach it.
		Robolectric.buildContentProvider(MediaProvider.class).create("media");
		GameRingActivity rings = Robolectric.buildActivity(GameRingActivity.class).setup().get();
		// the NPC rings and the load-more row
		await(() -> npcList(rings) != null && npcList(rings).getAdapter().getCount() == 3);
		ListView list = npcList(rings);
		View row = list.getAdapter().getView(0, null, list);
		View set = row.findViewById(R.id.set_ring_btn);
		row.findViewById(R.id.play_btn).performClick();
		// The set button shows only once the played ring has been downloaded.
		await(() -> set.getVisibility() == View.VISIBLE);
		assertTrue(new File(AppConfig.AUDIO_DIR + "ring.mp3").isFile());

		set.performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.set_ringtone).performClick();
		assertEquals("设置来电铃声成功！", ShadowToast.getTextOfLatestToast());
		// The default ringtone must be the URI the provider handed out on insert.
		assertEquals(MediaProvider.ringtone, RingtoneManager.getActualDefaultRingtoneUri(rings, RingtoneManager.TYPE_RINGTONE));
	}

	/** The device's media store, as far as setting a ringtone uses it. */
	public static class MediaProvider extends ContentProvider {
		/**
		 * The URI returned by the last insert; the test compares the ringtone setting against it.
		 */
		static Uri ringtone;

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Every insert gets id 1, which is enough for the single ring set here.
			ringtone = ContentUris.withAppendedId(uri, 1);
			return ringtone;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			// Deleting, querying and updating do nothing here.
			return 0;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			// Every entry is reported as mp3 audio.
			return "audio/mp3";
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** The list of the pager's pages that has its rings. */
	private static ListView npcList(GameRingActivity rings) {
		ViewGroup pager = (ViewGroup) rings.findViewById(R.id.game_around_vPager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.ringList);
			if (list.getAdapter() != null) {
				return list;
			}
		}
		return null;
	}
}
