/*
 * Builds a horizontal row of text tabs from the children of the first top-level category and
 * reports taps to an EventListener. initCategory makes one weighted TextView per child, tagged
 * with its index and followed by a thin divider. setTab then restyles all tabs so only the one at
 * curPosition is highlighted. Taps and selectTab both update curPosition and notify the listener
 * with a one-item list holding that tab's model.
 */
package com.evvenix.game.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.game.R;
import com.evvenix.game.model.CategoryDataModel;
import com.evvenix.game.model.CategoryModel;

import java.util.ArrayList;
import java.util.List;

public class CategorySelectorTabLayout extends LinearLayout {
    private Context context;
    private CategoryDataModel categoryDataModel;
    private LinearLayout tabLayout;
    private LinearLayout rootView;
    private int curPosition=0;
    private EventListener eventListener;
    private List<TextView> cataTextViews=new ArrayList<>();
    private List<CategoryModel> categoryModels;
    private View.OnClickListener viewOnClickListener=new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Integer index set in initCategory, unboxed here.
            int pos=(int) v.getTag();
            curPosition=pos;
            setTab(pos);
            if (eventListener != null)
                eventListener.onClick(pos, getSelectedCategory());

        }
    };
    public CategorySelectorTabLayout(Context context,CategoryDataModel data,EventListener listener) {
        super(context);
        this.context=context;
        this.categoryDataModel=data;
        this.eventListener=listener;
        initView();
        initCategory();
        setTab(0);
    }
    private void initView() {
        rootView = (LinearLayout) LinearLayout.inflate(context, R.layout.category_selector_tab_layout, this);
        tabLayout = (LinearLayout)rootView.findViewById(R.id.tab_radio_group);
    }
    private void initCategory(){
        if (categoryDataModel == null || categoryDataModel.getData() == null) {
            return;
        }
        // Clears the old tabs so that a rebuild from onThemeChange does not duplicate them.
        tabLayout.removeAllViews();
        // A width of 0 with weight 1 gives each tab an equal share of the row.
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
                0, LayoutParams.WRAP_CONTENT);
        params1.weight = 1;
        // Each divider is 1 by 20 pixels.
        LayoutParams line1 = new LayoutParams(1,20);
        // Only the children of the first data entry become tabs.
        categoryModels = categoryDataModel.getData().get(0).getList();
        cataTextViews=new ArrayList<>();
        for (int i = 0; i < categoryModels.size() ; i++) {
            TextView tabView = new TextView(context);
            tabView.setGravity(Gravity.CENTER);
            // Initial styling marks tab 0 as selected; setTab applies the same two styles for any
            // position.
            if(i==0) {
                TypedValue t4 = new TypedValue();
                ThemeUtil.setTextColor(R.attr.t_7, t4, tabView);
                tabView.setTextSize(16);
            }else {
                TypedValue t4 = new TypedValue();
                ThemeUtil.setTextColor(R.attr.t_3, t4, tabView);
                tabView.setTextSize(14);
            }
            tabView.setLayoutParams(params1);
            tabView.setOnClickListener(viewOnClickListener);
            tabView.setText(categoryModels.get(i).getName());
            tabView.setTag(i);
            cataTextViews.add(tabView);
            tabLayout.addView(tabView);
            View viewLine = new View(context);
            TypedValue t2 = new TypedValue();
            ThemeUtil.setBackGroundColor(R.attr.l_1, t2, viewLine);
            viewLine.setLayoutParams(line1);
            tabLayout.addView(viewLine);
        }
    }
    private void setTab(int position) {
        this.curPosition = position;
        TypedValue t4 = new TypedValue();
        // The selected tab gets attribute t_7 at 16sp, and every other tab gets t_3 at 14sp.
        for(int i=0;i<cataTextViews.size();i++){
            if(position==i) {
                ThemeUtil.setTextColor(R.attr.t_7, t4, cataTextViews.get(i));
                cataTextViews.get(i).setTextSize(16);
            }
            else {
                ThemeUtil.setTextColor(R.attr.t_3, t4, cataTextViews.get(i));
                cataTextViews.get(i).setTextSize(14);
            }
        }
    }
    /**
     * Builds the listener's list directly from position rather than curPosition. The result is the
     * same as a tap, because setTab has just stored that position.
     */
    public void selectTab(int position){
        setTab(position);
        if (eventListener != null) {
            List<CategoryModel> selectModel = new ArrayList<>();
            selectModel.add(categoryModels.get(position));
            eventListener.onClick(position, selectModel);
        }
    }
    public List<CategoryModel> getSelectedCategory() {
        List<CategoryModel> selectedList = new ArrayList<>();
        selectedList.add(categoryModels.get(curPosition));
        return selectedList;
    }

    public interface EventListener {
        void onClick(int position, List<CategoryModel> categoryModels);
    }
    public void onThemeChange(){

        TypedValue t2 = new TypedValue();
        ThemeUtil.setBackGroundColor(R.attr.b_15, t2, tabLayout);

        // Tabs are rebuilt so their colours are resolved again from the new theme, and then the
        // saved position is highlighted.
        initCategory();
        setTab(curPosition);
    }

}
