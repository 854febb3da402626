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

@RunWith(RobolectricTestRunner.class)
public class ShelvesActivityTest {

	@Test
	public void aListedBookDownloadsAndBecomesReadable() throws Exception {
		AroundTestSupport.start();
		ShelvesActivity shelves = Robolectric.buildActivity(ShelvesActivity.class).setup().get();
		RecyclerView list = ((RecyclerViewLayout) shelves.findViewById(R.id.book_listview)).getmRecyclerView();
		RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, 0);
		await(() -> list.getAdapter().getItemCount() == 1 && bound(list, holder).equals("阿拉德传说"));
		TextView func = (TextView) holder.itemView.findViewById(R.id.textView_func);
		assertEquals("下载本书", func.getText().toString());
		func.performClick();
		await(() -> "点击阅读".equals(func.getText().toString()));
		assertTrue(new File(AppConfig.BOOK_DIR + "1/book/chapter1.html").isFile());
		func.performClick();
		assertEquals("1", AroundTestSupport.nextStarted(shelves).getStringExtra("BOOKID"));
	}

	/** Binds the first book into the holder and answers its title. */
	private static String bound(RecyclerView list, RecyclerView.ViewHolder holder) {
		list.getAdapter().bindViewHolder(holder, 0);
		return ((TextView) holder.itemView.findViewById(R.id.textView_title)).getText().toString();
	}
}
