/*
 * Lists side features: ringtones, wallpapers, a novel shelf, and web pages that are switched on by
 * remote configuration. onCreate builds the list once. Each should* check reads a config key and
 * stores the URL it finds in a field as a side effect, and gotoWebView later opens that URL. A tap
 * is routed by the entry's display name. An entry flagged as needing login sends a logged-out user
 * to an external page with request code 801, and onActivityResult then resumes the tapped entry.
 */
package com.evvenix.game.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.AppEngine;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.game.R;
import com.evvenix.game.adapter.GameAroundAdapter;
import com.evvenix.game.model.GameAroundModel;
import android.text.TextUtils;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.lib.ucm.UcmManager;
import com.evvenix.game.activity.BaseActivity;
import com.evvenix.viewtemplet.ViewTempletUtils;

import java.util.ArrayList;
import java.util.List;

public class GameAroundActivity extends BaseActivity {

    private ListView mList;
    /**
     * Holds the same list as data, because getGameAroundModel assigns data and returns it.
     */
    private List<GameAroundModel> mData;
    private List<GameAroundModel> data;
    /**
     * The five URL fields stay null until the matching should* method runs during list building.
     */
    private String show_greeting_card_url;
    private String show_divi_url;
    private String show_sy_simulator_url;
    private String show_game_mora_url;
    private String show_game_knowledge_url;

    /**
     * Position of the last tapped entry; it stays -1 before any tap, a value jumpByPosition
     * ignores.
     */
    private int curPos = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_around);
        hiddenAcitonBar();
        initView();
        initList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 801:
                if (AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                    jumpByPosition(curPos);
                }
                break;
        }
    }

    private void initView() {
        mList = (ListView) findViewById(R.id.list);
        this.findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The banner title comes from the intent extra and falls back to the game_around_title
        // string when the extra is missing or empty.
        String title = null;
        if(this.getIntent() != null) {
            title = this.getIntent().getStringExtra("VIEWTEMPLET_PARAM_TITLE");
        }

        if(TextUtils.isEmpty(title)) {
            ((TextView) this.findViewById(R.id.banner_title)).setText(getText(R.string.game_around_title));
        }
        else {
            ((TextView) this.findViewById(R.id.banner_title)).setText(title);
        }
    }

    private void initList() {
        mData = getGameAroundModel();
        GameAroundAdapter adapter = new GameAroundAdapter(this, mData);
        mList.setAdapter(adapter);
        // 列表的点击切换
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is stored before the login check so that onActivityResult can still
                // find it after the login round trip.
                curPos = position;
                if (data.get(position).isNeedLogin() && !AppEngine.getInstance().getUserInfoHelper().isLogin()) {
                    AppEngine.getInstance().getTopicHelper().gotoExternalPageForResult(GameAroundActivity.this, 0, null, 801);
                } else {
                    jumpByPosition(position);
                }
            }
        });
    }

    /**
     * Matches the display names given in getGameAroundModel, so renaming an entry means changing
     * both places. A name with no match, or an out-of-range position, does nothing.
     */
    private void jumpByPosition(int position) {

        // Guards against a position outside the list.
        if(data != null && position >= 0 && data.size() > position) {
            if("小说".equals(data.get(position).getName())) {
                ActivityUtils.next(GameAroundActivity.this, ShelvesActivity.class);
            }
            else if("铃声".equals(data.get(position).getName())) {
                // Opens view template "94" with id "349" under the ringtone title.
                gotoRingViewTemplet("94", "铃声", "349");
            }
            else if("壁纸".equals(data.get(position).getName())) {
                ActivityUtils.next(GameAroundActivity.this, WallpaperActivity.class);
            }
            else if("贺卡".equals(data.get(position).getName())) {
            	gotoWebView("贺卡", show_greeting_card_url, false);
            }
            else if("占卜".equals(data.get(position).getName())) {
            	gotoWebView("占卜", show_divi_url, false);
            }
            else if("深渊模拟器".equals(data.get(position).getName())) {
            	// Only the simulator entry passes share as true.
            	gotoWebView("深渊模拟器", show_sy_simulator_url, true);
            }
            else if("疯狂猜拳".equals(data.get(position).getName())) {
                gotoWebView("疯狂猜拳", show_game_mora_url, false);
            }
            else if("阿拉德知识竞赛".equals(data.get(position).getName())) {
                gotoWebView("阿拉德知识竞赛", show_game_knowledge_url, false);
            }
        }
    }

    /**
     * Builds the target activity's class name from a fixed package prefix plus the template's
     * view-template name, e.g. name "Foo" gives "com.evvenix.viewtemplet.ui.activity.Foo", and
     * passes the template, title and id in the bundle.
     */
    private void gotoRingViewTemplet(String templetId, String title, String id) {
    	ViewTempletListBean.ViewTemplet viewTemplet = ViewTempletUtils.getViewTemplet(this, templetId);
        Bundle data = new Bundle();
        data.putParcelable("VIEWTEMPLET", viewTemplet);
        data.putString("VIEWTEMPLET_PARAM_TITLE", title);
        data.putString("VIEWTEMPLET_PARAM_ID", id);
        ActivityUtils.next(this, "com.evvenix.viewtemplet.ui.activity." + viewTemplet.getViewTempletName(), data);
    }

    /**
     * Opens an external page of type 2 with the URL, title and share flag under the keys "url",
     * "title" and "isOnlyShareUrl".
     */
    private void gotoWebView(String title, String url, boolean share) {
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("title", title);
        bundle.putBoolean("isOnlyShareUrl", share);
        AppEngine.getInstance().getTopicHelper().gotoExternalPage(GameAroundActivity.this, 2, bundle);
    }

    /**
     * Builds entries in a fixed order, each config-gated entry added only when its key is
     * non-empty. For example, with only g_bamboo_url set, the list is ringtone, wallpaper,
     * divination, novel at positions 0 to 3.
     */
    private List<GameAroundModel> getGameAroundModel() {
        data = new ArrayList<GameAroundModel>();

        if(shouldGamemora()) {
            data.add(new GameAroundModel(R.drawable.game, "疯狂猜拳", true));
        }

        data.add(new GameAroundModel(R.drawable.around_ring, "铃声", false));
        data.add(new GameAroundModel(R.drawable.around_wall, "壁纸", false));

        if(shouldShowDivi()) {
            data.add(new GameAroundModel(R.drawable.around_zhanbu, "占卜", false));
        }

        if(shouldShowGreeting()) {
            data.add(new GameAroundModel(R.drawable.around_heka, "贺卡", false));
        }
        data.add(new GameAroundModel(R.drawable.around_xiaoshuo, "小说", false));

        if(shouldSySimulator()) {
            data.add(new GameAroundModel(R.drawable.around_sy, "深渊模拟器", false));
        }

        if(shouldGameKnowledge()) {
            data.add(new GameAroundModel(R.drawable.answer, "阿拉德知识竞赛", false));
        }

        return data;
    }

    /**
     * Like the four checks below, this stores the configured URL in its field and reports whether
     * it is non-empty, so building the list also loads the URL that gotoWebView later uses.
     */
    private boolean shouldShowGreeting() {
        show_greeting_card_url = UcmManager.getInstance().getConfig("g_gift_card_url");
        return !android.text.TextUtils.isEmpty(show_greeting_card_url);
    }

    private boolean shouldShowDivi() {
        show_divi_url = UcmManager.getInstance().getConfig("g_bamboo_url");
        return !android.text.TextUtils.isEmpty(show_divi_url);
    }

    private boolean shouldSySimulator() {
        show_sy_simulator_url = UcmManager.getInstance().getConfig("g_sy_simulator");
        return !android.text.TextUtils.isEmpty(show_sy_simulator_url);
    }

    private boolean shouldGameKnowledge() {
        show_game_knowledge_url = UcmManager.getInstance().getConfig("g_aladetec_entr");
        return !android.text.TextUtils.isEmpty(show_game_knowledge_url);
    }

    private boolean shouldGamemora() {
        show_game_mora_url = UcmManager.getInstance().getConfig("f_lottery_entr");
        return !android.text.TextUtils.isEmpty(show_game_mora_url);
    }
}
