/*
 * Gets a tab strip and a pager from its layout and fills both in onViewCreated from the subclass's
 * page list and titles. Tapping a tab turns the pager, and a page change marks the matching tab,
 * so the two stay in step through the pager. The pages go to a pager adapter on the child fragment
 * manager. The first page shown is curPageIndex, limited to the last page.
 */
package com.evvenix.wallet.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.wallet.R;

import java.util.ArrayList;

/**
 * A row of tabs over a pager of the pages that the subclass makes, the tab titles in page order.
 * With no pages an empty view takes the pager's place.
 */
public abstract class IndicateTabFragment extends Fragment {

	/**
	 * Null until onViewCreated; getPageCount reports zero pages until then.
	 */
	private ArrayList<Fragment> fragments;
	private LinearLayout tabStrip;
	private ViewPager pager;
	private TextView emptyView;

	public abstract ArrayList<Fragment> initFragments();

	public abstract String[] getTabsTitle();

	protected int curPageIndex() {
		return 0;
	}

	public int getPageCount() {
		return fragments == null ? 0 : fragments.size();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_indicate_tab, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		tabStrip = (LinearLayout) view.findViewById(R.id.tab_strip);
		pager = (ViewPager) view.findViewById(R.id.tab_pager);
		emptyView = (TextView) view.findViewById(R.id.empty_text);
		fragments = initFragments();
		// Must hold at least as many titles as there are pages, because each tab reads titles[i].
		String[] titles = getTabsTitle();
		for (int i = 0; i < fragments.size(); i++) {
			TextView tab = (TextView) LayoutInflater.from(getActivity()).inflate(R.layout.indicate_tab_item, tabStrip, false);
			tab.setText(titles[i]);
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(index);
				}
			});
			tabStrip.addView(tab);
		}
		// Uses the child fragment manager because the pages live inside this fragment.
		pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}
		});
		pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// With no pages every tab stays unmarked and the pager stays empty; showing the empty view
		// is left to the subclass.
		if (fragments.size() > 0) {
			// Example: with three pages and curPageIndex 5 the pager opens at page 2. selectTab is
			// called directly so the tab is marked even when the pager reports no change.
			pager.setCurrentItem(Math.min(curPageIndex(), fragments.size() - 1));
			selectTab(pager.getCurrentItem());
		}
	}

	private void selectTab(int position) {
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			tabStrip.getChildAt(i).setSelected(i == position);
		}
	}

	/** Shows the message in the pager's place; an image id of -1 shows none. */
	public void setEmptyView(int imageId, String text) {
		// Must be called after onViewCreated, because pager and emptyView are null before then.
		pager.setVisibility(View.GONE);
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setText(text);
		// Example: setEmptyView(-1, text) shows only the new text and leaves any picture set
		// earlier in place.
		if (imageId != -1) {
			emptyView.setCompoundDrawablesWithIntrinsicBounds(0, imageId, 0, 0);
		}
	}
}
