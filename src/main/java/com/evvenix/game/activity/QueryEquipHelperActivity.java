/*
 * Shows a banner with a back button and a title over a list of two fixed query entries, exchange
 * and equipment. QueryHelperAdapter draws each entry from a QueryHelperModel that holds an icon, a
 * label and a QueryResultBaseModel type. onCreate inflates the layout, then initView finds the
 * list and sets up the banner, then initList fills the list.
 */
package com.evvenix.game.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.game.R;
import com.evvenix.game.adapter.QueryHelperAdapter;
import com.evvenix.game.model.QueryHelperModel;
import com.evvenix.game.model.QueryResultBaseModel;
import com.evvenix.support.component.html.TextUtils;
import com.evvenix.game.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class QueryEquipHelperActivity extends BaseActivity {

    private ListView lvQueryHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_query_helper);
        hiddenAcitonBar();

        // initView must run first because it assigns lvQueryHelper, and initList dereferences that
        // field.
        initView();
        initList();
    }

    private void initView() {
        lvQueryHelper = (ListView) findViewById(R.id.lv_query_helper);

        findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                QueryEquipHelperActivity.this.finish();
            }
        });
        String title = null;
        // The title comes from the VIEWTEMPLET_PARAM_TITLE extra. With no extras, a missing key or
        // an empty string, the banner falls back to the query_helper_title resource.
        if(getIntent() != null && getIntent().getExtras() != null){
            title = getIntent().getExtras().getString("VIEWTEMPLET_PARAM_TITLE");
        }
        if(TextUtils.isEmpty(title)){
            ((TextView)findViewById(R.id.banner_title)).setText(getText(R.string.query_helper_title));
        }else{
            ((TextView)findViewById(R.id.banner_title)).setText(title);
        }
    }

    private void initList(){
        QueryHelperAdapter adapter = new QueryHelperAdapter(QueryEquipHelperActivity.this,getQueryHelperModel());
        lvQueryHelper.setAdapter(adapter);
    }

    private List<QueryHelperModel> getQueryHelperModel(){
        // Rows follow insertion order, so exchange is shown above equipment.
        List<QueryHelperModel> list = new ArrayList<QueryHelperModel>();
        list.add(new QueryHelperModel(R.drawable.query_icon_exchange,"兑换查询", QueryResultBaseModel.TYPE_EXCHANGE));
        list.add(new QueryHelperModel(R.drawable.query_icon_equip,"装备查询", QueryResultBaseModel.TYPE_EQUMENT));
        return list;
    }

}
