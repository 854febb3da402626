/*
 * Shows the game-simulation page: once the activity is created it sets the banner title and makes
 * the talent entry open TalentNewActivity. It reports the page's start and end to PageTracker on
 * resume and pause.
 */
package com.evvenix.game.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.base.AppUtils;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.game.activity.TalentNewActivity;

/**
 * @Desc 游戏模拟fragment
 */

public class SimulatorFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before the superclass call, whose result is returned as this
        // fragment's view.
        rootView = inflater.inflate(R.layout.fragment_simulator, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((TextView) rootView.findViewById(R.id.banner_title)).setText("\u6e38\u620f\u6a21\u62df");
        rootView.findViewById(R.id.game_simulator_talent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.startActivity(activity, TalentNewActivity.class);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        // Opens a span that onPageEnd in onPause closes, so each visible stretch is counted once.
        PageTracker.onPageStart(this);
    }


    @Override
    public void onPause() {
        super.onPause();

        PageTracker.onPageEnd(this);
    }

}
