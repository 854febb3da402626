/*
 * Builds the query-helper menu screen. The inflated layout holds a set of entries, and each
 * entry's click listener opens one feature activity through AppUtils.startActivity, then records a
 * Umeng "submenu" event whose label names that feature. All listeners are wired once in
 * onActivityCreated, after the view exists, and they read the shared activity field when clicked.
 * onResume and onPause call PageTracker start and end, so each visible period is reported as one
 * matched pair.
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
import com.evvenix.game.activity.AdventureGroupSimActivity;
import com.evvenix.game.activity.CardActivity;
import com.evvenix.game.activity.DeputyActivity;
import com.evvenix.game.activity.DesignationActivity;
import com.evvenix.game.activity.DressRoleActivity;
import com.evvenix.game.activity.EquipmentActivity;
import com.evvenix.game.activity.ExchangeActivity;
import com.evvenix.game.activity.GoodwillActivity;
import com.evvenix.game.activity.HelperShopActivity;
import com.evvenix.game.activity.InstanceListActivity;
import com.evvenix.game.activity.MainTaskActivity;
import com.evvenix.game.activity.PetActivity;
import com.evvenix.game.activity.PetEquipActivity;
import com.evvenix.game.activity.ReminderActivity;
import com.umeng.analytics.MobclickAgent;

/**
 * 游戏助手
 */
public class GameHelperFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new view is inflated on every call; GuideFragment instead reuses an existing one. The
        // view is stored in the shared rootView field before the base call because
        // onActivityCreated later finds every entry through that field.
        rootView = inflater.inflate(R.layout.fragment_game_helper, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Listeners are attached only here, after the view has been inflated, so each entry gets
        // exactly one listener per created view.
        super.onActivityCreated(savedInstanceState);
        ((TextView) rootView.findViewById(R.id.banner_title)).setText("查询助手");

        // Every entry follows the same two steps: start the target activity, then log the event.
        // Because the launch comes first, an entry's event is sent only if the launch call returns
        // without throwing.
        rootView.findViewById(R.id.game_dress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppUtils.startActivity(activity, DressRoleActivity.class);
                // The event id "submenu" is shared by all entries here and by GuideFragment's
                // tabs, so only the label tells the features apart in analytics.
                MobclickAgent.onEvent(activity, "submenu", "时装模拟");
            }
        });
        rootView.findViewById(R.id.game_equip_equipment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppUtils.startActivity(activity, EquipmentActivity.class);
                MobclickAgent.onEvent(activity, "submenu", "装备数据");
            }
        });
        rootView.findViewById(R.id.game_equip_designation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppUtils.startActivity(activity, DesignationActivity.class);
                MobclickAgent.onEvent(activity, "submenu", "称号数据");
            }
        });
        rootView.findViewById(R.id.game_equip_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                AppUtils.startActivity(activity, CardActivity.class);
                MobclickAgent.onEvent(activity, "submenu", "卡片查询");
            }
        });

        //好感度查询
        rootView.findViewById(R.id.helper_npc_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label passed to onEvent is the only thing that distinguishes this feature in
                // the analytics data, so keep it stable if the entry is renamed.
                AppUtils.startActivity(activity, GoodwillActivity.class);
                MobclickAgent.onEvent(activity, "submenu", "好感度查询");
            }
        });

        //主线任务查询
        rootView.findViewById(R.id.helper_maintask_query).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.startActivity(activity, MainTaskActivity.class);
                MobclickAgent.onEvent(activity, "submenu", "主线任务查询");
            }
        });

        //副本
        rootView.findViewById(R.id.helper_instance).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.startActivity(activity, InstanceListActivity.class);
                MobclickAgent.onEvent(activity, "submenu", "副本介绍");
            }
        });

        //时间提醒
        rootView.findViewById(R.id.helper_remind).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.startActivity(activity, ReminderActivity.class);
                MobclickAgent.onEvent(activity, "submenu", "限时提醒");
            }
        });

        //副职
        rootView.findViewById(R.id.helper_deputy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.startActivity(activity, DeputyActivity.class);
                MobclickAgent.onEvent(activity, "submenu", "副职攻略");
            }
        });

        //宠物
        rootView.findViewById(R.id.helper_pet).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.startActivity(activity, PetActivity.class);
                MobclickAgent.onEvent(activity, "submenu", "宠物查询");
            }
        });

        //宠物装备
        rootView.findViewById(R.id.helper_pet_equip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.startActivity(activity, PetEquipActivity.class);
                MobclickAgent.onEvent(activity, "submenu", "宠物装备查询");
            }
        });

        //商城
        rootView.findViewById(R.id.helper_shop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.startActivity(activity, HelperShopActivity.class);
                MobclickAgent.onEvent(activity, "submenu", "商城物品");
            }
        });

        //兑换
        rootView.findViewById(R.id.helper_exchange).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.startActivity(activity, ExchangeActivity.class);
                MobclickAgent.onEvent(activity, "submenu", "兑换查询");
            }
        });

        //冒险团
        rootView.findViewById(R.id.helper_adventure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Adding a new entry means repeating this pattern: a view id from
                // fragment_game_helper, the activity class to start, and a distinct submenu label.
                AppUtils.startActivity(activity, AdventureGroupSimActivity.class);
                MobclickAgent.onEvent(activity, "submenu", "冒险团");
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with PageTracker.onPageEnd in onPause. Moving either call out of these lifecycle
        // methods would leave an unmatched start or end.
        PageTracker.onPageStart(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        PageTracker.onPageEnd(this);
    }
}
