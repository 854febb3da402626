/*
 * Builds the game-extras menu page. Four fixed rows each start their own activity and log a
 * MobclickAgent submenu event with the row's label. Two optional rows, greeting_card and
 * divi_layout, appear only when their online config switch is exactly "true". Each optional row
 * shows a new-item tip until its first tap, records that tap in the DNF_AROUND_TIPS_TAG
 * preferences, and then opens WebPlayActivity with a URL from config. Page views are reported to
 * PageTracker on resume and pause.
 */
package com.evvenix.game.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.base.AppUtils;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.game.activity.ComicActivity;
import com.evvenix.game.activity.GameRingActivity;
import com.evvenix.game.activity.ShelvesActivity;
import com.evvenix.game.activity.WallpaperActivity;
import com.evvenix.game.activity.WebPlayActivity;
import com.umeng.analytics.MobclickAgent;

public class GameAroundFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView must be set before calling super.onCreateView, which themes the page, wires the
        // banner menu and returns this view.
        rootView = inflater.inflate(R.layout.fragment_game_around, null);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // super must run first so the inherited activity field is set, because the row handlers
        // below pass it to AppUtils and MobclickAgent.
        super.onActivityCreated(savedInstanceState);
        ((TextView) rootView.findViewById(R.id.banner_title)).setText("游戏周边");
        rootView.findViewById(R.id.game_around_noval).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.startActivity(activity, ShelvesActivity.class);
                MobclickAgent.onEvent(activity, "submenu", "小说");
            }
        });
        rootView.findViewById(R.id.game_around_ring).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.startActivity(activity, GameRingActivity.class);
                MobclickAgent.onEvent(activity, "submenu", "铃声");
            }
        });
        rootView.findViewById(R.id.game_around_wallpaper).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.startActivity(activity, WallpaperActivity.class);
                MobclickAgent.onEvent(activity, "submenu", "壁纸");
            }
        });
        rootView.findViewById(R.id.game_around_comic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.startActivity(activity, ComicActivity.class);
                MobclickAgent.onEvent(activity, "submenu", "漫画");
            }
        });
        // A null switch, or any value other than exactly "true", hides both the greeting card row
        // and its divider.
        String greetingCardSwitch = MobclickAgent.getConfigParams(this.getActivity(), "show_greeting_card");
        // Final so the click listener can capture it. It is passed to WebPlayActivity as it is,
        // even when null.
        final String greetingCardUrl = MobclickAgent.getConfigParams(this.getActivity(), "dnf_greeting_card_url");
        if (greetingCardSwitch == null || !greetingCardSwitch.equals("true")) {
            rootView.findViewById(R.id.greeting_card).setVisibility(View.GONE);
            rootView.findViewById(R.id.card_divider).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.greeting_card).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.card_divider).setVisibility(View.VISIBLE);
            SharedPreferences sharedPreferences = this.getActivity().getSharedPreferences("DNF_AROUND_TIPS_TAG", Context.MODE_PRIVATE);
            // The flag defaults to true, so the tip shows until the first tap writes false.
            boolean showTips = sharedPreferences.getBoolean("DNF_GREET_TIPS_SHOWN", true);
            if (showTips) {
                rootView.findViewById(R.id.show_new_tips).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.show_new_tips).setVisibility(View.GONE);
            }
            rootView.findViewById(R.id.greeting_card).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks the tip's visibility rather than reading the preferences again.
                    // commit writes the false flag synchronously before the web page opens, so the
                    // tip stays hidden on the next visit.
                    if (rootView.findViewById(R.id.show_new_tips).getVisibility() == View.VISIBLE) {
                        SharedPreferences sharedPreferences1 = GameAroundFragment.this.getActivity().getSharedPreferences("DNF_AROUND_TIPS_TAG", Context.MODE_PRIVATE);
                        sharedPreferences1.edit().putBoolean("DNF_GREET_TIPS_SHOWN", false).commit();
                        rootView.findViewById(R.id.show_new_tips).setVisibility(View.GONE);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("url", greetingCardUrl);
                    bundle.putString("title", "贺卡");
                    AppUtils.startActivity(GameAroundFragment.this.getActivity(), WebPlayActivity.class, bundle);
                }
            });
        }
        // Same pattern as the greeting card, except that TextUtils.isEmpty treats an empty switch
        // like a missing one, and an empty or missing URL falls back to a fixed page.
        String diviSwitch = MobclickAgent.getConfigParams(this.getActivity(), "show_divi");
        String diviUrl = MobclickAgent.getConfigParams(this.getActivity(), "show_divi_url");
        if (TextUtils.isEmpty(diviUrl)) {
            diviUrl = "http://portal.example/developing/index.html";
        }
        // diviUrl is reassigned above, so the anonymous listener needs this final copy.
        final String finalDiviUrl = diviUrl;
        if (TextUtils.isEmpty(diviSwitch) || !diviSwitch.equals("true")) {
            rootView.findViewById(R.id.divi_layout).setVisibility(View.GONE);
            rootView.findViewById(R.id.divi_divider).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.divi_layout).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.divi_divider).setVisibility(View.VISIBLE);
            SharedPreferences sharedPreferences = this.getActivity().getSharedPreferences("DNF_AROUND_TIPS_TAG", Context.MODE_PRIVATE);
            boolean showTips = sharedPreferences.getBoolean("DNF_DIVI_TIPS_SHOWN", true);
            if (showTips) {
                rootView.findViewById(R.id.divi_tips).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.divi_tips).setVisibility(View.GONE);
            }
            rootView.findViewById(R.id.divi_layout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rootView.findViewById(R.id.divi_tips).getVisibility() == View.VISIBLE) {
                        SharedPreferences sharedPreferences1 = GameAroundFragment.this.getActivity().getSharedPreferences("DNF_AROUND_TIPS_TAG", Context.MODE_PRIVATE);
                        sharedPreferences1.edit().putBoolean("DNF_DIVI_TIPS_SHOWN", false).commit();
                        rootView.findViewById(R.id.divi_tips).setVisibility(View.GONE);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("url", finalDiviUrl);
                    bundle.putString("title", "占卜");
                    // Unlike the greeting card, this also passes navi_screen to WebPlayActivity.
                    bundle.putString("navi_screen", "navi_divi");
                    AppUtils.startActivity(GameAroundFragment.this.getActivity(), WebPlayActivity.class, bundle);
                }
            });
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with trackPause in onPause, so each visible period of the page is reported as one
        // span.
        PageTracker.trackResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        PageTracker.trackPause(this);
    }

}
