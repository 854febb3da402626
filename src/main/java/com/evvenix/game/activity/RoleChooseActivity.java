/*
 * Lets the user pick a role from an expandable list. Its groups are parent role ids and its
 * children are the roles under each parent. initData rebuilds four static lists from RoleFunction,
 * index-aligned so that entry i of each belongs to group i, and BuddyAdapter is built from them.
 * The INTENT_ROLE_CHOOSED extra decides whether the screen may be left: when it is false, the back
 * button is hidden and the system back key only shows a toast.
 */
package com.evvenix.game.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.base.RoleFunction;
import com.evvenix.game.R;
import com.evvenix.game.adapter.BuddyAdapter;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.game.util.manager.LuckyRoleManager;
import com.evvenix.game.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RoleChooseActivity extends BaseActivity {

    public static final String INTENT_ROLE_CHOOSED = "INTENT_ROLE_CHOOSED";
    /**
     * initData reassigns this list, while it clears and refills the other three static lists in
     * place. The adapter keeps the list it was given, but the expand listener reads this field
     * each time it runs.
     */
    public static List<String> parentIds = new ArrayList<String>();
    ExpandableListView expandablelistview;
    public static final List<String> groupImageIds = new ArrayList<>();
    public static final List<List<String>> buddy = new ArrayList<>();
    public static final List<List<String>> buddyImageIds = new ArrayList<>();
    /**
     * Stays true unless the INTENT_ROLE_CHOOSED extra is false, so a launch without extras keeps
     * it true.
     */
    private boolean canBack = true;

    @SuppressWarnings("deprecation")
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_role_choose);
        Log.d("系统时间：", "" + System.currentTimeMillis());
        hiddenAcitonBar();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            canBack = bundle.getBoolean(INTENT_ROLE_CHOOSED, true);
        }
        TextView title_text = (TextView) this.findViewById(R.id.banner_title);
        if (title_text != null)
            title_text.setText("职业选择");
        if (!canBack) {
        	findViewById(R.id.banner_back).setVisibility(View.INVISIBLE);
        }
        findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View paramView) {
                RoleChooseActivity.this.finish();
            }
        });

        // initData has to run before the adapter is built, because the adapter receives the
        // parentIds reference as it stands at that moment.
        initData();
        expandablelistview = (ExpandableListView) findViewById(R.id.list);

        BuddyAdapter adapter = new BuddyAdapter(this, parentIds, buddy, groupImageIds, buddyImageIds);
        expandablelistview.setAdapter(adapter);

        expandablelistview.setGroupIndicator(null);
        expandablelistview.setDivider(null);
        expandablelistview.setCacheColorHint(0);//在滑动时去掉背景和选中颜色
        expandablelistview.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // Collapses every other group, so at most one group stays expanded.
                for (int i = 0; i < parentIds.size(); i++) {
                    if (i != groupPosition) {
                        expandablelistview.collapseGroup(i);
                    }
                }
            }
        });

        expandablelistview.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int k) {
            }
        });
        LuckyRoleManager luckyRole = new LuckyRoleManager();
        luckyRole.getLuckyRole(adapter, true);
    }

    private void initData() {
       
        parentIds = RoleFunction.getAllRoleParentID();
        buddy.clear();
        buddyImageIds.clear();
        groupImageIds.clear();
        System.out.println("parentIds=="+parentIds.size());
        for (int i = 0; i < parentIds.size(); i++) {
            List<String> childName = new ArrayList<>();
            List<String> childImageId = new ArrayList<>();
            List<Map<String, String>> roleDetail = RoleFunction.getRoleDetailParent(parentIds.get(i));
            // Each group's image is the banner of its last role detail, and a parent with no
            // details keeps the empty string. With details A, B and C, the group image is C's
            // ATTR_ROLE_PIC_LIST_BANNER.
            String groupPicUrl = "";
            for (int j = 0; j < roleDetail.size(); j++) {
                Map<String, String> map = roleDetail.get(j);
                childName.add(map.get("GAME_PREF_ROLE_NAME"));
                childImageId.add(map.get("ATTR_ROLE_PIC_M"));
                groupPicUrl = map.get("ATTR_ROLE_PIC_LIST_BANNER");
            }
            // Appending once per parent keeps these three lists the same length as parentIds and
            // in the same order.
            buddy.add(childName);
            buddyImageIds.add(childImageId);
            groupImageIds.add(groupPicUrl);
        }
        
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

    @Override
    public void onBackPressed() {
    	// When leaving is not allowed, back is consumed with a toast and the activity stays open.
    	if(!canBack){
    		ToastUtil.showToast("请选择职业");
    	}else{
    		super.onBackPressed();
    	}
    }

}
