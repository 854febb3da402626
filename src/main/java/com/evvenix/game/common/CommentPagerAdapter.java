/*
 * Hands a fixed list of fragments to FragmentPagerAdapter, which calls getItem for a position only
 * when its FragmentManager does not already hold that page's fragment.
 */
package com.evvenix.game.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages of the comment lists, one fragment each.
 */
public class CommentPagerAdapter extends FragmentPagerAdapter {

	private List<Fragment> fragments;

	public CommentPagerAdapter(FragmentManager manager, List<Fragment> fragments) {
		super(manager);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
