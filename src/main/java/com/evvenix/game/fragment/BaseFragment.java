/*
 * Base for fragments hosted in a SlidingActivity: it applies and refreshes the theme on view
 * creation, then wires the banner menu button and a root touch handler to the activity's sliding
 * menu. Subclasses must assign rootView before calling super.onCreateView, because this class only
 * decorates and returns that field; if it is still null, nothing is wired and null is returned.
 */
package com.evvenix.game.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.game.R;
import com.evvenix.game.activity.SlidingActivity;
import com.evvenix.util.ThemeManager;

public class BaseFragment extends Fragment {

    /**
     * Assigned in onActivityCreated, which runs after onCreateView, so the listeners below read it
     * when an event fires rather than when they are created.
     */
    protected SlidingActivity activity;
    protected View rootView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = (SlidingActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ThemeManager.applyTheme(getActivity());
        ThemeManager.refresh();
        if (rootView != null) {
            View view = rootView.findViewById(R.id.banner_menu);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activity.refreshMenuState();
                    }
                });
            }
            // While the sliding menu is open, any touch on the root view goes to refreshMenuState
            // and is consumed; when it is closed, returning false lets the touch through.
            rootView.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    boolean isDisplayMenu = activity.getSlidingMenu().isMenuShowing();
                    if (isDisplayMenu) {
                        activity.refreshMenuState();
                        return true;
                    }
                    return false;
                }
            });
        }
        return rootView;
    }

}
