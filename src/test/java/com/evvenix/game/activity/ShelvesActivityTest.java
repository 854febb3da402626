/*
 * Tests the book shelf list against the shared support's server, which lists two books with
 * "阿拉德传说" first. Tapping a listed book's button downloads its chapters and relabels the button for
 * reading, and a second tap opens the reader with that book's id. A scroll upward at the top
 * reloads the list without duplicating books. A row rebound to another book while its download
 * runs still leaves the downloaded book readable in a freshly bound row. Each test creates one
 * holder by hand and rebinds it, because no layout pass creates rows.
 */
package com.evvenix.game.activity;

import static com.evvenix.game.activity.AroundTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.evvenix.game.AppConfig;
import com.evvenix.game.R;
import com.evvenix.game.widget.RecyclerViewLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class ShelvesActivityTest {

	@Test
	public void aListedBookDownloadsAndBecomesReadable() throws Exception {
		AroundTestSupport.start();
		ShelvesActivity shelves = Robolectric.buildActivity(ShelvesActivity.class).setup().get();
		RecyclerView list = ((RecyclerViewLayout) shelves.findViewById(R.id.book_listview)).getmRecyclerView();
		RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
		// Both conditions are needed: the count shows the list has loaded, and binding position 0
		// shows which book sits first.
		await(() -> list.getAdapter().getItemCount() == 2 && bound(list, holder).equals("阿拉德传说"));
		TextView func = (TextView) holder.itemView.findViewById(R.id.textView_func);
		assertEquals("下载本书", func.getText().toString());
		func.performClick();
		await(() -> "点击阅读".equals(func.getText().toString()));
		// The chapter file lives under BOOK_DIR in a folder named by the book id, here 1.
		assertTrue(new File(AppConfig.BOOK_DIR + "1/book/chapter1.html").isFile());
		func.performClick();
		// The second tap opens the reader, and the book id travels as the "BOOKID" extra.
		assertEquals("1", AroundTestSupport.nextStarted(shelves).getStringExtra("BOOKID"));
	}

	@Test
	public void aPullAtTheTopShowsEachBookOnce() throws Exception {
		AroundTestSupport.start();
		ShelvesActivity shelves = Robolectric.buildActivity(ShelvesActivity.class).setup().get();
		RecyclerView list = ((RecyclerViewLayout) shelves.findViewById(R.id.book_listview)).getmRecyclerView();
		RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
		await(() -> list.getAdapter().getItemCount() == 2 && bound(list, holder).equals("阿拉德传说"));
		// A one-element array lets the anonymous observer set a flag the await lambda can read.
		final boolean[] changed = { false };
		list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				changed[0] = true;
			}
		});
		// dispatchOnScrolled is not public, so it is called by reflection; dy of -10 mimics a
		// scroll upward while the list is at the top.
		Method scrolled = RecyclerView.class.getDeclaredMethod("dispatchOnScrolled", int.class, int.class);
		scrolled.setAccessible(true);
		scrolled.invoke(list, 0, -10);
		await(() -> changed[0]);
		// After the reload the list still holds exactly 2 books, not 4, so each book appears once.
		assertEquals(2, list.getAdapter().getItemCount());
	}

	@Test
	public void aRowRecycledDuringADownloadLeavesTheDownloadedBookReadable() throws Exception {
		AroundTestSupport.start();
		ShelvesActivity shelves = Robolectric.buildActivity(ShelvesActivity.class).setup().get();
		RecyclerView list = ((RecyclerViewLayout) shelves.findViewById(R.id.book_listview)).getmRecyclerView();
		RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
		await(() -> list.getAdapter().getItemCount() == 2 && bound(list, holder).equals("阿拉德传说"));
		// The download is started for the second book, and the same holder is then rebound to the
		// first book while that download is still running.
		list.getAdapter().bindViewHolder(holder, 1);
		holder.itemView.findViewById(R.id.textView_func).performClick();
		list.getAdapter().bindViewHolder(holder, 0);
		// The completion toast marks the end of the download, whichever book the holder shows by
		// then.
		await(() -> "小说下载完成".equals(AroundTestSupport.latestToast()));
		RecyclerView.ViewHolder other = list.getAdapter().createViewHolder(list, 0);
		// A new holder bound to position 1 must take the readable label from the adapter's data,
		// not from the recycled view.
		list.getAdapter().bindViewHolder(other, 1);
		assertEquals("点击阅读", ((TextView) other.itemView.findViewById(R.id.textView_func)).getText().toString());
	}

	/** Binds the first book into the holder and answers its title. */
	private static String bound(RecyclerView list, RecyclerView.ViewHolder holder) {
		// Rebinding on every poll makes the title reflect the adapter's current data.
		list.getAdapter().bindViewHolder(holder, 0);
		return ((TextView) holder.itemView.findViewById(R.id.textView_title)).getText().toString();
	}
}
