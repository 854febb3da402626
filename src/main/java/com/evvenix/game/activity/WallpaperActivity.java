/*
 * Shows a wallpaper screen whose pages come from tags fetched by a HorizontalTagView. onCreate
 * binds the views and calls initHeaderTag, which builds a new tag view. When that view reports its
 * tags through tagEventListener, tabData is filled and initFragment installs a pager adapter that
 * makes one WallPaperFragment per tag. Tag clicks move the pager, and page changes call toTab to
 * keep the tag strip and mCurrPage in step. An empty tag result shows the retry layout, and
 * clicking it starts the fetch again.
 */
package com.evvenix.game.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.game.R;
import com.evvenix.game.fragment.WallPaperFragment;
import com.evvenix.game.activity.BaseActivity;
import com.evvenix.viewtemplet.bean.RingAndImageWallTagBean;
import com.evvenix.viewtemplet.ui.activity.HorizontalTagView;

import java.util.ArrayList;

public class WallpaperActivity extends BaseActivity implements View.OnClickListener {
	private ViewPager mPager;
	/**
	 * Index of the page last synced between the tag strip and the pager; it starts at 0, matching
	 * the first page.
	 */
	private int mCurrPage = 0;
	private RelativeLayout mRetryRl;
	private RelativeLayout mLoadingRl;
	private LinearLayout mHeaderTagLayout;
	private HorizontalTagView mHorizontalTagView;

	/**
	 * Tags from the last fetchTagComplete; FragmentAdapter reads this list for its page count and
	 * each page's id.
	 */
	ArrayList<RingAndImageWallTagBean> tabData = new ArrayList<RingAndImageWallTagBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.super_subject_layout);
		hiddenAcitonBar();
		((TextView) findViewById(R.id.banner_title)).setText("壁纸");
		findViewById(R.id.banner_back).setOnClickListener(this);

		mHeaderTagLayout = (LinearLayout) findViewById(R.id.header_tag_layout);
		mPager = (ViewPager) findViewById(R.id.vPager);
	    mRetryRl = (RelativeLayout) findViewById(R.id.global_retry_loading);
	    mLoadingRl = (RelativeLayout) findViewById(R.id.global_loading);
	    
	    mRetryRl.setOnClickListener(this);
	    
	    // Retry stays hidden until a fetch returns no tags.
	    mRetryRl.setVisibility(View.GONE);

		initHeaderTag();
	}

	/**
	 * Also runs on retry. The header stays hidden until tags arrive, and any previous tag view is
	 * removed first so the layout never holds two.
	 */
	private void initHeaderTag() {
		mHeaderTagLayout.setVisibility(View.GONE);
		if (mHorizontalTagView != null) {
			mHeaderTagLayout.removeView(mHorizontalTagView);
		}
		mHorizontalTagView = new HorizontalTagView(this, "subject_wallpaper_new", tagEventListener);
		mHeaderTagLayout.addView(mHorizontalTagView);
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.banner_back:
			finish();
			break;
		case R.id.global_retry_loading:
			initHeaderTag();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
    protected void onPause() {
        super.onPause();
        UMengAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengAgent.onResume(this);
    }
    
	/**
	 * Runs only after tabData holds at least one tag, so getItem always finds an entry for each
	 * page.
	 */
	private void initFragment() {
		FragmentAdapter mAdapter = new FragmentAdapter(getSupportFragmentManager());
		mPager.setAdapter(mAdapter);
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int state) {}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageSelected(int position) {
				toTab(position);
			}

		});
	}
	
	/**
	 * The equality check skips work when the current page is reported again. For example,
	 * selecting page 2 sets mCurrPage to 2 and moves the tag strip to 2, and a second report of 2
	 * does nothing.
	 */
	private void toTab(int position) {
		if (mCurrPage != position) {
			mCurrPage = position;
			mHorizontalTagView.setTab(mCurrPage);
		    mPager.setCurrentItem(mCurrPage);
		}
	}

    public class FragmentAdapter extends FragmentPagerAdapter {
    	
		public FragmentAdapter(FragmentManager fm) {
			super(fm);
			
		}
		
		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE reports every existing page as moved, so the pager rebuilds its pages
			// on a data change instead of keeping old ones.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {
			// Never reports zero pages, even when tabData is empty.
			return tabData.size() > 0 ? tabData.size() : 1;
		}

		@Override
		public Fragment getItem(int position) {
			Bundle args = new Bundle();
	        args.putString("VIEWTEMPLET_PARAM_ID", tabData
					.get(position).getId());  
	        Fragment result = new WallPaperFragment();  
	        result.setArguments(args);  
	        return result;
		}
	}

/****************************************************** tab head ***************************************************************************/
	private HorizontalTagView.EventListener tagEventListener = new HorizontalTagView.EventListener(){
		@Override
		public void fetchTagComplete(ArrayList<RingAndImageWallTagBean> cate) {
			// Loading is hidden whatever the result, and tabData is cleared so a retry never keeps
			// old tags.
			mLoadingRl.setVisibility(View.GONE);
			tabData.clear();
			if(cate != null && cate.size() > 0) {
				mHeaderTagLayout.setVisibility(View.VISIBLE);
				tabData.addAll(cate);
				mRetryRl.setVisibility(View.GONE);
				initFragment();
			} else {
				mRetryRl.setVisibility(View.VISIBLE);
			}
		}

		@Override
		public void onChooseItem(RingAndImageWallTagBean item, int position) {
			// Moving the pager fires onPageSelected, which calls toTab and syncs mCurrPage and the
			// tag strip.
			mPager.setCurrentItem(position);
		}
    };
}
