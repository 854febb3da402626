/*
 * Builds the system-settings page. Feedback, update checks and cache clearing are handed to the
 * host activity, and the about and invite pages are opened directly. The night-mode CheckBox takes
 * its start state from ThemeManager; a tap on the theme row toggles it, and its listener flips the
 * theme, sets ThemeManager's change flag to 1 and swaps the image in virtual_switch. The no-image
 * switch keeps its state in GameApplication.mainProcess, saves it through AppUtils.setNoImageMode
 * and also sets the change flag.
 */
package com.evvenix.game.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.AppUtils;
import com.evvenix.base.PageTracker;
import com.evvenix.corelib.GameApplication;
import com.evvenix.game.NetworkState;
import com.evvenix.game.R;
import com.evvenix.game.activity.AboutUsActivity;
import com.evvenix.game.activity.UserInviteActivity;
import com.evvenix.util.ThemeManager;
import com.evvenix.game.adapter.ViewHolder;

public class SettingFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before the superclass call, whose result is returned as this
        // fragment's view.
        rootView = inflater.inflate(R.layout.fragment_setting, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((TextView) rootView.findViewById(R.id.banner_title)).setText("\u7cfb\u7edf\u8bbe\u7f6e");
        rootView.findViewById(R.id.feedback).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.openFeedback();
            }
        });
        rootView.findViewById(R.id.update).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.openUpdate();
            }
        });
        rootView.findViewById(R.id.clear_cache).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activity.clearCache();
            }
        });
        rootView.findViewById(R.id.about).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppUtils.startActivity(activity, AboutUsActivity.class);
            }
        });
        rootView.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The invite page opens only when NetworkState.getState returns 1; any other state
                // leaves the tap without effect.
                if (NetworkState.getState(getActivity()) == 1) {
                    AppUtils.startActivity(activity, UserInviteActivity.class);
                }
            }
        });

        final CheckBox nightSwitch = (CheckBox) rootView.findViewById(R.id.night_switch);
        final ImageView virtualSwitch = (ImageView) rootView.findViewById(R.id.virtual_switch);
        // ThemeManager is initialized before isNightMode is read.
        ThemeManager.init(getActivity());
        // The saved state is applied before the listener is attached below, so restoring it does
        // not toggle the theme.
        nightSwitch.setChecked(ThemeManager.isNightMode());
        if (nightSwitch.isChecked()) {
            virtualSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
        } else {
            virtualSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
        }
        nightSwitch.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ThemeManager.init(getActivity());
                // The mode is flipped rather than set from isChecked, so it stays in step only
                // because the box starts in the state read from ThemeManager above.
                ThemeManager.toggleNightMode();
                ThemeManager.setChangeFlag(1);
                if (isChecked) {
                    virtualSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_on));
                } else {
                    virtualSwitch.setImageDrawable(getResources().getDrawable(R.drawable.switch_off));
                }
            }

        });

        rootView.findViewById(R.id.switch_theme).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Toggling fires onCheckedChanged, so taps on the row and on the box itself share
                // one path.
                nightSwitch.toggle();
            }
        });

        //开启无图模式
        final ImageView noimgSwitch = (ImageView) ViewHolder.get(rootView, R.id.noimg_switch);
        // The icon starts from the current in-memory flag.
        setSwitchIcon(noimgSwitch, GameApplication.mainProcess);
        rootView.findViewById(R.id.noimg_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag is flipped in memory, then saved, then the icon is redrawn from the new
                // value; for example, true becomes false, false is stored and switch_off is shown.
                GameApplication.mainProcess = !GameApplication.mainProcess;
                AppUtils.setNoImageMode((Context) getActivity(), GameApplication.mainProcess);
                setSwitchIcon(noimgSwitch, GameApplication.mainProcess);

                ThemeManager.init(getActivity());
                ThemeManager.setChangeFlag(1);
            }
        });

    }

    /**
     * Shows switch_on for true and switch_off for false.
     */
    private void setSwitchIcon(ImageView imageView, boolean b) {
        if (b) {
            imageView.setImageResource(R.drawable.switch_on);
        } else {
            imageView.setImageResource(R.drawable.switch_off);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause, so each visible span is reported once.
        PageTracker.onPageStart(this);
    }


    @Override
    public void onPause() {
        super.onPause();

        PageTracker.onPageEnd(this);
    }
}
