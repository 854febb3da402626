/*
 * Checks that a book with a record in the book database and files unpacked into its folder opens
 * in the reader at its first chapter, and that the chapter buttons and an outside link move the
 * web view as expected. Both the record and the files must exist before the reader is built, since
 * it is started with nothing but the book id. Each step is checked through the URL the shadowed
 * WebView loaded last.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.AroundTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.evvenix.game.AppConfig;
import com.evvenix.game.R;
import com.evvenix.game.databases.BookDatabaseHelper;
import com.evvenix.game.databases.data.BookData;
import com.evvenix.support.component.util.LZMA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class NovelReaderActivityTest {

	@Test
	public void aDownloadedBookOpensAtItsContentsAndPages() throws Exception {
		BookDatabaseHelper helper = BookDatabaseHelper.getHelper(RuntimeEnvironment.getApplication());
		helper.getBookDataDao().createOrUpdate(new BookData(7, "第七本书", "", "", "", "", 3, 0, 0f, 1));
		// The record is written and the helper closed before the reader opens the same database.
		helper.close();
		// A return of 0 from extract7z is taken as success, and the chapter files end up under
		// BOOK_DIR followed by 7/.
		assertEquals(0, LZMA.extract7z("stubs/server/data/media/book1.7z", AppConfig.BOOK_DIR + "7/"));

		NovelReaderActivity reader = Robolectric.buildActivity(NovelReaderActivity.class,
				new Intent().putExtra("BOOKID", "7")).setup().get();
		// The banner title shows the book's name once the reader has loaded it; the BOOKID extra
		// is the string "7" while the record was made with the int 7.
		await(() -> "第七本书".equals(((TextView) reader.findViewById(R.id.banner_title)).getText().toString()));
		ShadowWebView page = shadowOf((android.webkit.WebView) reader.findViewById(R.id.reader_webview));
		assertTrue(page.getLastLoadedUrl().endsWith("/7/book/chapter0.html"));
		// Two steps forward from chapter0 reach chapter2, and one step back then lands on
		// chapter1.
		reader.findViewById(R.id.reader_next_chapter).performClick();
		reader.findViewById(R.id.reader_next_chapter).performClick();
		assertTrue(page.getLastLoadedUrl().endsWith("/7/book/chapter2.html"));
		reader.findViewById(R.id.reader_pre_chapter).performClick();
		assertTrue(page.getLastLoadedUrl().endsWith("/7/book/chapter1.html"));
		// a link out of the book is loaded and leaves the chapter as it was
		android.webkit.WebView view = (android.webkit.WebView) reader.findViewById(R.id.reader_webview);
		// shouldOverrideUrlLoading answers true for a link outside the book and loads that link
		// into the view itself.
		assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(view, "http://www.example.com/about"));
		assertEquals("http://www.example.com/about", page.getLastLoadedUrl());
		// The outside link left the chapter index at 1, so one step forward gives chapter2 again.
		reader.findViewById(R.id.reader_next_chapter).performClick();
		assertTrue(page.getLastLoadedUrl().endsWith("/7/book/chapter2.html"));
	}
}
