/*
 * Shows the equipment data page. Its layout is inflated into rootView during onCreateView. Once
 * the activity exists, the banner title is set and three entries are wired, each opening its own
 * activity through ActivityNavigator. Resume and pause are reported to LifecycleRegistry.
 */
package com.evvenix.game.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.base.ActivityNavigator;
import com.evvenix.base.LifecycleRegistry;
import com.evvenix.game.R;
import com.evvenix.game.activity.CardActivity;
import com.evvenix.game.activity.DesignationActivity;
import com.evvenix.game.activity.EquipmentActivity;

/**
 * 装备数据
 */
public class EquipmentFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is assigned before the base onCreateView is called, and the base result is what
        // is returned. With a null parent, the container's layout params are not applied to the
        // page root.
        rootView = inflater.inflate(R.layout.game_equip_page, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onCreateView always runs before onActivityCreated, so rootView already holds the
        // inflated page here.
        TextView titleView = (TextView) rootView.findViewById(R.id.banner_title);
        titleView.setText("装备数据");
        rootView.findViewById(R.id.game_equip_equipment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(activity, EquipmentActivity.class);
            }
        });

        rootView.findViewById(R.id.game_equip_designation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(activity, DesignationActivity.class);
            }
        });
        rootView.findViewById(R.id.game_equip_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivity(activity, CardActivity.class);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        LifecycleRegistry.onFragmentResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        LifecycleRegistry.onFragmentPause(this);
    }

}
