/*
 * Wraps the sticky adapter in a plain BaseAdapter that forwards count, items and ids and passes on
 * its change notices. Each row is a new vertical layout. It holds the section header when the
 * row's header id differs from the previous row's, followed by the adapter's own row view. Headers
 * live inside rows and so scroll with them.
 */
package com.evvenix.widget.stickylist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A list that shows a section header above the first row of each section of its
 * StickyListHeadersAdapter. Positions stay those of the adapter.
 */
public class StickyListHeadersListView extends ListView {

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(final StickyListHeadersAdapter adapter) {
		super.setAdapter(new BaseAdapter() {
			{
				// Forwarding the adapter's notices makes its notifyDataSetChanged calls refresh
				// this list.
				adapter.registerDataSetObserver(new android.database.DataSetObserver() {
					@Override
					public void onChanged() {
						notifyDataSetChanged();
					}

					@Override
					public void onInvalidated() {
						notifyDataSetInvalidated();
					}
				});
			}

			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public Object getItem(int position) {
				return adapter.getItem(position);
			}

			@Override
			public long getItemId(int position) {
				return adapter.getItemId(position);
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// convertView is not reused and null is passed down, so each row and header view
				// is built again on every call.
				LinearLayout row = new LinearLayout(parent.getContext());
				row.setOrientation(LinearLayout.VERTICAL);
				// Position 0 always starts a section. With header ids 1, 1, 2, rows 0 and 2 get
				// headers.
				if (position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1)) {
					row.addView(adapter.getHeaderView(position, null, row));
				}
				row.addView(adapter.getView(position, null, row));
				return row;
			}
		});
	}
}
