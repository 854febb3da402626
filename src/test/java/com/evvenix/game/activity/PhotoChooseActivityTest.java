/*
 * Checks that picking one picture in the photo chooser, opened with max set to 1, finishes it with
 * RESULT_SINGLE_IMAGE and that picture's path. A small ContentProvider registered under the media
 * authority stands in for the gallery, so each media query the chooser makes gets one row back
 * whatever it asks for.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.CommunityTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.GridView;

import com.evvenix.game.R;

import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class PhotoChooseActivityTest {

	/** The device's gallery, holding one picture. */
	public static class Gallery extends ContentProvider {
		public boolean onCreate() { return true; }
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "bucket_display_name", "_data" });
			cursor.addRow(new Object[] { "1", "Camera", "/sdcard/DCIM/a.jpg" });
			return cursor;
		}
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void thePickedPictureIsAnsweredAsTheSingleImage() {
		// The provider is registered before the activity is built, so the chooser's first query
		// already reaches it.
		ShadowContentResolver.registerProviderInternal("media", new Gallery());
		PhotoChooseActivity activity = Robolectric.buildActivity(PhotoChooseActivity.class,
				new Intent().putExtra("max", 1)).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.gridview);
		// The grid item at position 1 is clicked, and the looper is idled so the selection takes
		// effect before the operate button is pressed.
		grid.getAdapter().getView(1, null, grid).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		activity.findViewById(R.id.operate).performClick();

		// The single-image answer carries the provider's _data value under the image_path extra.
		assertEquals(PhotoChooseActivity.RESULT_SINGLE_IMAGE, shadowOf(activity).getResultCode());
		assertEquals("/sdcard/DCIM/a.jpg", shadowOf(activity).getResultIntent().getStringExtra("image_path"));
	}
}
