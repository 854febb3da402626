/*
 * Shows a titled screen with a horizontal tag strip above a ViewPager of video fragments. The
 * alias and title come from the intent extras. HorizontalTagView fetches the tags for that alias
 * and reports back through tagEventListener. A non-empty result fills tabData and attaches the
 * pager adapter; an empty result shows the retry view, and tapping it builds a fresh tag view to
 * fetch again. Tag taps and page swipes are kept in sync through toTab and mCurrPage.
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
import com.evvenix.base.ThemeUtil;
import com.evvenix.game.R;
import com.evvenix.game.activity.BaseActivity;
import com.evvenix.video.fragment.CollectionVideoFragment;
import com.evvenix.video.fragment.SingleVideoFragment;
import com.evvenix.video.fragment.VideoListFragment;
import com.evvenix.video.fragment.VideoRefreshFragment;
import com.evvenix.viewtemplet.bean.RingAndImageWallTagBean;
import com.evvenix.viewtemplet.ui.activity.HorizontalTagView;

import java.util.ArrayList;

public class SuperSubjectActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout mHeaderTagLayout;
    /**
     * Index of the page last synced between the tag strip and the pager. It starts at 0, matching
     * the pager's initial page.
     */
    private int mCurrPage = 0;
    private ViewPager mPager;
    private HorizontalTagView mHorizontalTagView;
    private RelativeLayout mRetryRl;
    private RelativeLayout mLoadingRl;
    private String mTitle = "";
    private String mAlias = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.super_subject_layout);
        hiddenAcitonBar();
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            // The alias is passed to the tag view to choose which tags to fetch, and the title
            // goes to the banner.
            mAlias = bundle.getString("VIEWTEMPLET_PARAM_ID");
            mTitle = bundle.getString("VIEWTEMPLET_PARAM_TITLE");
        }
        TextView title = (TextView) findViewById(R.id.banner_title);
        title.setText(mTitle);
        findViewById(R.id.banner_back).setOnClickListener(this);
        mHeaderTagLayout = (LinearLayout) findViewById(R.id.header_tag_layout);
        mPager = (ViewPager) findViewById(R.id.vPager);
        mRetryRl = (RelativeLayout) findViewById(R.id.global_retry_loading);
        mLoadingRl = (RelativeLayout) findViewById(R.id.global_loading);
        mRetryRl.setOnClickListener(this);
        mRetryRl.setVisibility(View.GONE);
        initHeaderTag();
    }

    private void initHeaderTag() {
        // The tag strip stays hidden until the fetch returns at least one tag.
        mHeaderTagLayout.setVisibility(View.GONE);
        mHorizontalTagView = new HorizontalTagView(this, mAlias,tagEventListener);
        // Clearing first keeps exactly one tag view in the header when a retry calls this again.
        mHeaderTagLayout.removeAllViews();
        mHeaderTagLayout.addView(mHorizontalTagView);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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

    private HorizontalTagView.EventListener tagEventListener = new HorizontalTagView.EventListener() {
        @Override
        public void fetchTagComplete(ArrayList<RingAndImageWallTagBean> mRingTabDatas) {
            mLoadingRl.setVisibility(View.GONE);
            // Clearing before adding keeps tabData from holding duplicates when a retry delivers a
            // second result.
            tabData.clear();
            if (mRingTabDatas != null && mRingTabDatas.size() > 0) {
                mHeaderTagLayout.setVisibility(View.VISIBLE);
                tabData.addAll(mRingTabDatas);
                mRetryRl.setVisibility(View.GONE);
                initFragment();
            } else {
                mRetryRl.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onChooseItem(RingAndImageWallTagBean ringTabData, int index) {
            // Moving the pager fires onPageSelected, which calls toTab. That records the index and
            // sets the strip's tab to match.
            mPager.setCurrentItem(index);
        }
    };

    ArrayList<RingAndImageWallTagBean> tabData = new ArrayList<>();
    ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Each call installs a new adapter and adds another page-change listener to the pager.
     */
    private void initFragment() {
        FragmentPagerAdapter adapter = new FragmentAdapter(getSupportFragmentManager());
        mPager.setAdapter(adapter);
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                toTab(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    private void toTab(int i) {
        // The equality check stops the loop: the setCurrentItem below targets the page already
        // selected, so it fires no further selection.
        if (mCurrPage != i) {
            mCurrPage = i;
            mHorizontalTagView.setTab(mCurrPage);
            mPager.setCurrentItem(mCurrPage);
        }
    }


    public class FragmentAdapter extends FragmentPagerAdapter {

        public FragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The count is never below 1. With no tabs, getItem builds a single VideoListFragment
            // with an empty id.
            return tabData.size() > 0 ? tabData.size() : 1;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager treat every page as changed whenever its data set
            // changes, so pages are rebuilt from getItem.
            return POSITION_NONE;
        }

        @Override
        public Fragment getItem(int position) {
            // Every created page is kept, so a theme change reaches each of them.
            Fragment fragment = null;
            Bundle bundle = new Bundle();
            if (tabData.size() == 0) {
                fragment = new VideoListFragment();
                bundle.putString("VIEWTEMPLET_PARAM_ID", "");
                fragment.setArguments(bundle);
            } else {
                bundle.putString("VIEWTEMPLET_PARAM_ID", tabData.get(position).getId());
                // A tab whose is_parent is exactly "1" gets a CollectionVideoFragment; any other
                // value, including null, gets a SingleVideoFragment. Both receive the tab id under
                // VIEWTEMPLET_PARAM_ID.
                if ("1".equals(tabData.get(position).getIs_parent())) {
                    fragment = new CollectionVideoFragment();
                    fragment.setArguments(bundle);
                } else {
                    fragment = new SingleVideoFragment();
                    fragment.setArguments(bundle);
                }
            }
            // Nothing is ever removed from this list, so it grows by one for each page the adapter
            // creates.
            fragments.add(fragment);
            return fragment;
        }
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        // The root and divider backgrounds are refreshed from the b_3 and l_2 theme attributes
        // before the tag strip and the pages restyle.
        ThemeUtil.setBackGroundColor(R.attr.b_3, findViewById(R.id.root_view));
        ThemeUtil.setBackGroundColor(R.attr.l_2,findViewById(R.id.line));
        mHorizontalTagView.onThemeChange();
        // Each kept fragment is cast to VideoRefreshFragment so it can apply the new theme.
        for (Fragment fragment : fragments) {
            VideoRefreshFragment videoRefreshFragment = (VideoRefreshFragment) fragment;
            videoRefreshFragment.onThemeChange();
        }
    }
}
