/*
 * Query home screen: a banner with a back button and a title over a list of five fixed query
 * entries. Each entry is a QueryHelperModel that QueryHelperAdapter renders. onCreate runs
 * initView, which finds the root and list views and sets the banner, and then initList, which
 * builds the models and attaches the adapter. The root view and the adapter are kept in fields so
 * onThemeChange can repaint them when the theme switches.
 */
package com.evvenix.game.activity;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.game.R;
import com.evvenix.game.adapter.QueryHelperAdapter;
import com.evvenix.game.model.QueryHelperModel;
import com.evvenix.game.model.QueryResultBaseModel;
import com.evvenix.support.component.html.TextUtils;
import com.evvenix.game.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 查询首页
 */
public class QueryHelperActivity extends BaseActivity {

    private ListView lvQueryHelper;
    /**
     * Held in a field so onThemeChange can make it redraw its rows.
     */
    private QueryHelperAdapter queryHelperAdapter;
    private View mRootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_helper);
        hiddenAcitonBar();

        initView();
        initList();
    }

    private void initView() {
        mRootView = findViewById(R.id.root_view);
        lvQueryHelper = (ListView) findViewById(R.id.lv_query_helper);

        findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                QueryHelperActivity.this.finish();
            }
        });
        String title = null;
        // A null or empty VIEWTEMPLET_PARAM_TITLE extra, or no extras at all, leaves the banner on
        // the query_helper_title resource.
        if (getIntent() != null && getIntent().getExtras() != null) {
            title = getIntent().getExtras().getString("VIEWTEMPLET_PARAM_TITLE");
        }
        if (TextUtils.isEmpty(title)) {
            ((TextView) findViewById(R.id.banner_title)).setText(getText(R.string.query_helper_title));
        } else {
            ((TextView) findViewById(R.id.banner_title)).setText(title);
        }
    }

    private void initList() {
        queryHelperAdapter = new QueryHelperAdapter(QueryHelperActivity.this, getQueryHelperModel());
        lvQueryHelper.setAdapter(queryHelperAdapter);
    }

    private List<QueryHelperModel> getQueryHelperModel() {
        // Rows appear in insertion order, one per QueryResultBaseModel type listed here.
        List<QueryHelperModel> list = new ArrayList<QueryHelperModel>();
        list.add(new QueryHelperModel(R.drawable.query_icon_deputy, "副职攻略", QueryResultBaseModel.TYPE_DEPUTY));
        list.add(new QueryHelperModel(R.drawable.query_icon_card, "卡片查询", QueryResultBaseModel.TYPE_CARD));
        list.add(new QueryHelperModel(R.drawable.query_icon_pet, "游戏宠物", QueryResultBaseModel.TYPE_PET));
        list.add(new QueryHelperModel(R.drawable.query_icon_pet_equip, "宠物装备", QueryResultBaseModel.TYPE_PET_EQUIP));
        list.add(new QueryHelperModel(R.drawable.query_icon_desigation, "称号数据", QueryResultBaseModel.TYPE_DESIGATION));
        return list;
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        ThemeUtil.setBackGroundColor(R.attr.b_3, new TypedValue(), mRootView);
        if (queryHelperAdapter != null) {
            queryHelperAdapter.notifyDataSetChanged();
        }
    }
}
