/*
 * Shows a fixed list of role types as a four-column grid of tiles, each sized from the screen
 * width. Tapping a tile opens DressNewActivity for that role, passing the role's id and name. The
 * screen is also reported to UMengAgent on pause and resume.
 */
package com.evvenix.game.activity;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.game.R;
import com.evvenix.game.model.DressRoleType;
import com.evvenix.game.widget.FlowLayout;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.game.activity.BaseActivity;

import java.util.ArrayList;

/**
 * 时装选择角色页
 */
public class DressRoleActivity extends BaseActivity  {
    private FlowLayout mFlowLayout;
    /**
     * Filled once in onCreate; each entry becomes one tile, tagged with its own DressRoleType.
     */
    private ArrayList<DressRoleType> data = new ArrayList<DressRoleType>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dress_role);
        hiddenAcitonBar();
        
        TextView tv = (TextView) (findViewById(R.id.banner_title));
        tv.setText("时装模拟");
        
        // Insertion order sets the tile order in the grid, left to right and then row by row.
        data.add(new DressRoleType(10001,"女鬼剑"));
        data.add(new DressRoleType(10006,"鬼剑士"));
        data.add(new DressRoleType(10013,"男格斗"));
        data.add(new DressRoleType(10008,"格斗家"));
        data.add(new DressRoleType(10007,"神枪手"));
        data.add(new DressRoleType(10012,"女枪手"));
        data.add(new DressRoleType(10014,"男法师"));
        data.add(new DressRoleType(10009,"魔法师"));
        data.add(new DressRoleType(10010,"圣职者"));
        data.add(new DressRoleType(10011,"暗夜使者"));
        data.add(new DressRoleType(10055,"守护者"));
        data.add(new DressRoleType(10060,"魔枪士"));
        mFlowLayout = (FlowLayout) findViewById(R.id.role_grid);
        
        findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        
        LayoutInflater inflater= LayoutInflater.from(this);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Running tile index, used only to find the first tile in each row of four.
        int i = 0;
        for(DressRoleType t : data) {
            View v = inflater.inflate(R.layout.item_dress_type, mFlowLayout, false);
            TextView tv1 = (TextView) v.findViewById(R.id.dress_type_tv);
            tv1.setText(t.roles);
            int res = -1;
            // The background drawable name is "dress_role_" followed by the role id, so a role
            // with no matching drawable keeps the layout's default background.
            try {
                res = getResources().getIdentifier("dress_role_" + String.valueOf(t.role_id), 
                        "drawable", getPackageName());
            } catch (Exception e) {
            }
            if (res != -1) {
                v.setBackgroundResource(res);
            }
            v.setTag(t);
            v.setOnClickListener(onDressTypeClick);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            // Screen width minus five margins, split into four columns, minus 1 px of slack.
            // Example: 1080 px with a 20 px margin gives (1080-100)/4-1 = 244 px wide and
            // 244*4/3.0, truncated to 325 px tall.
            lp.width = (dm.widthPixels
                    - getResources().getDimensionPixelOffset(R.dimen.dress_role_margen) * 5) / 4 - 1;
            lp.height = (int) (lp.width * 4 / 3.0);
            lp.topMargin = getResources().getDimensionPixelOffset(R.dimen.dress_role_margen);
            // The first tile in each row gets no left margin, so three gaps sit between the four
            // columns.
            if (i % 4 != 0) {
                lp.leftMargin = getResources().getDimensionPixelOffset(R.dimen.dress_role_margen);
            }
            mFlowLayout.addView(v);
            i++;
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
    
    private View.OnClickListener onDressTypeClick = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            Bundle b = new Bundle();
            DressRoleType t = (DressRoleType) v.getTag();
            // These keys have the same values as DressPreviewActivity.ROLE_ID and ROLE_NAME, so
            // the editor reads them the same way.
            b.putInt("role_id", t.role_id);
            b.putString("ROLE_NAME", t.roles);
            ActivityUtils.next(DressRoleActivity.this, DressNewActivity.class, b);
            
        }
    };
    
}
