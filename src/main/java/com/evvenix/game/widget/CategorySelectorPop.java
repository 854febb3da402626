/*
 * Shows a full-screen popup of stacked category rows and reports the chosen category path to an
 * EventListener. The constructor inflates the layout and then adds one row for each top-level
 * model, each tagged with a level string such as "0_1". When a row's selection changes, the shared
 * cateEventListener removes link rows for that level and appends rows for the picked model's
 * children. For the equipment tag it also rebuilds one extra sub-type row from fixed tables. The
 * ordered list cateGridViews mirrors the rows on screen and is what getSelectedCategory reads, and
 * every dismissal of the popup, including the submit button, ends in onSubmit.
 */
package com.evvenix.game.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.game.R;
import com.evvenix.game.model.CategoryDataModel;
import com.evvenix.game.model.CategoryModel;
import com.evvenix.game.model.QueryResultBaseModel;

import java.util.ArrayList;
import java.util.List;

public class CategorySelectorPop extends PopupWindow {
    private View rootView;
    private ScrollView scrollView;
    private LinearLayout contentLayout;
    private Context context;
    /**
     * Rows in the order they sit in contentLayout. getSelectedCategory returns one entry per
     * element, so positions here are the indexes callers read, such as entry 3 in
     * getEquipmentSpecialCategory.
     */
    private List<CateGridView> cateGridViews = new ArrayList<>();
    private EventListener eventListener;
    private CategoryDataModel categoryDataModel;
    private TextView submit;
    private String curTag;
    /**
     * The single extra sub-type row for the equipment tag, kept so it can be removed before it is
     * rebuilt; null while no such row is shown.
     */
    private CateGridView equipmentSpecialView;
    private static final String FIRST_LEVEL="0";
    public CategorySelectorPop(Context context, CategoryDataModel categoryDataModel,String tag, EventListener eventListener) {
        super(context);
        this.context = context;
        this.eventListener = eventListener;
        this.curTag = tag;
        // initView must run before addCategoryView, which appends to the contentLayout that
        // initView looks up.
        initView();
        this.categoryDataModel=categoryDataModel;
        if(categoryDataModel!=null){
            // Top-level rows get levels "0_0", "0_1" and so on. They are not link rows, so a
            // change in them reports onSelected.
            addCategoryView(categoryDataModel.getData(), false,FIRST_LEVEL);
        }
    }

    private void initView() {
        setFocusable(true);
        setTouchable(true);
        LayoutInflater mLayoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = mLayoutInflater.inflate(R.layout.cate_content_layout, null);
        if (ThemeUtil.isNight()) {
            View nightBg = new View(context);
            // Translucent black with alpha 0x4d, added after inflation as the last child of the
            // root, dims the popup in night mode.
            nightBg.setBackgroundColor(0x4d000000);
            ((ViewGroup) rootView).addView(nightBg);
        }
        // A background drawable is set so the focusable popup handles outside touches and the back
        // key. Each such dismissal goes through the dismiss listener below.
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(rootView);
        contentLayout = (LinearLayout) rootView.findViewById(R.id.layout);
        scrollView=(ScrollView)rootView.findViewById(R.id.scroll_view);
        submit = (TextView) rootView.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Submitting only dismisses. The result is sent from the dismiss listener, so
                // closing by any route reports the selection.
                dismiss();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                doSearch();
            }
        });

    }

    public void doSearch() {
        if (eventListener != null) {
            eventListener.onSubmit(getSelectedCategory());
        }
    }

    public void doSelected() {
        if (eventListener != null) {
            eventListener.onSelected(getSelectedCategory());
        }
    }

    /**
     * Appends one row per model with level parent + "_" + index; for example, parent "0_1" and
     * index 2 give "0_1_2". Null models add nothing.
     */
    private void addCategoryView(List<CategoryModel> models, Boolean isLinkView,String level) {
        if (models != null) {
            List<CateGridView> linkViews = new ArrayList<>();
            for (int i = 0; i < models.size(); i++) {
                CateGridView cateGridView = new CateGridView(context, models.get(i), cateEventListener);
                cateGridView.setIsLinkView(isLinkView);
                cateGridView.setLevel(level+"_"+i);
                cateGridViews.add(cateGridView);
                contentLayout.addView(cateGridView);
                linkViews.add(cateGridView);
            }

            // First positions are selected only after the whole batch is attached and registered
            // in cateGridViews.
            for(CateGridView cateGridView:linkViews){
                cateGridView.selectedFirstPosition();
            }
        }
    }
    private void removeLinkViewLessThanLevel(String level){
        // Walks backwards so that removing an element does not shift the indexes still to visit.
        // Only link rows for which isBelongThisLevel(level) is true are removed, and top-level
        // rows stay.
        for(int i=cateGridViews.size()-1;i>=0;i--) {
            if (cateGridViews.get(i).getIsLinkView()&&cateGridViews.get(i).isBelongThisLevel(level)) {
                contentLayout.removeView(cateGridViews.get(i));
                cateGridViews.remove(i);
            }
        }
    };
    private CateGridView.EventListener cateEventListener = new CateGridView.EventListener() {
        @Override
        public void OnItemChange(int position, CategoryModel categoryModel,String level,Boolean isLinkView) {
            // Old link rows tied to this level go first; otherwise rows for the previous selection
            // would remain under the new ones.
            removeLinkViewLessThanLevel(level);
            if (categoryModel.getList() != null) {
                // Children of the picked model become link rows whose levels extend this row's
                // level.
                addCategoryView(categoryModel.getList(), true,level);
                scrollToBottom(isLinkView);
            }
            // For the equipment tag, a change in row "0_0" or "0_3" rebuilds the extra sub-type
            // row. The previous sub-type row is removed first because that row depends on the
            // selection in both.
            if (QueryResultBaseModel.TYPE_EQUMENT.equals(curTag)&&("0_0".equals(level)||"0_3".equals(level))){
                if (equipmentSpecialView != null) {
                    contentLayout.removeView(equipmentSpecialView);
                    cateGridViews.remove(equipmentSpecialView);
                    equipmentSpecialView = null;
                }
                List<CategoryModel> cateList = getEquipmentSpecialCategory();
                if (cateList!=null&&cateList.size()>0){
                    addCategoryView(getEquipmentSpecialCategory(), true,level);
                    // The special list holds exactly one model, so the row just appended is the
                    // last element of cateGridViews.
                    equipmentSpecialView = cateGridViews.get(cateGridViews.size()-1);
                    scrollToBottom(isLinkView);
                }


            }
            // Only changes in top-level rows notify onSelected. Link-row changes are reported
            // later through onSubmit when the popup closes.
            if (!isLinkView)
                doSelected();
        }
    };

    /**
     * Returns the current selection of every row in on-screen order, including link rows and the
     * special row, or an empty list when there are no rows.
     */
    public List<CategoryModel> getSelectedCategory() {
        List<CategoryModel> selectedCategory = new ArrayList<>();
        for (int i = 0; i < cateGridViews.size(); i++) {
            CategoryModel category = cateGridViews.get(i).getSelectedCategory();
            selectedCategory.add(category);
        }
        return selectedCategory;
    }

    private void scrollToBottom(Boolean isLinkView){
        // Only changes from top-level rows scroll. Posting defers the scroll until after the
        // current change has been handled, so the newly added rows count toward the bottom.
        if (!isLinkView)
            scrollView.post(new Runnable() {
                            @Override
                            public void run() {
                                scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                            }
                        });
    }

    /**
     * Reads the keys at entries 0 and 3 of the current selection and picks a fixed list of names
     * from them. Entry 0 matters only when entry 3 matches the first case. Null keys are switched
     * as "" because switching on a null String throws. The method returns null when no case
     * matches, and the caller then adds no row.
     */
    private List<CategoryModel> getEquipmentSpecialCategory() {
        String[] subCategoryList = null;
        List<CategoryModel> cateList = null;
        List<CategoryModel> selectedCategory = getSelectedCategory();
        String subCategoryId = selectedCategory.get(0).getKey();
        String thirdCategory=selectedCategory.get(3).getKey();

        switch(thirdCategory == null ? "" : thirdCategory){
            case "武器":
                switch (subCategoryId == null ? "" : subCategoryId) {
                    case "10007":
                    case "10012":
                        subCategoryList = new String[]{"全部", "手弩", "手炮", "步枪", "自动手枪", "左轮枪"};
                        break;
                    case "10008":
                    case "10013":
                        subCategoryList = new String[]{"全部", "拳套", "手套", "臂铠", "爪", "东方棍"};
                        break;
                    case "10014":
                        subCategoryList = new String[]{"全部", "魔杖", "法杖", "棍棒", "矛"};
                        break;
                    case "10009":
                        subCategoryList = new String[]{"全部", "魔杖", "法杖", "棍棒", "扫把", "矛"};
                        break;
                    case "10006":
                    case "10001":
                        subCategoryList = new String[]{"全部", "光剑", "巨剑", "短剑", "太刀", "钝器"};
                        break;
                    case "10010":
                        subCategoryList = new String[]{"全部", "镰刀", "图腾", "战斧", "念珠", "十字架"};
                        break;
                    case "10011":
                        subCategoryList = new String[]{"全部", "匕首", "双剑", "权杖", "苦无"};
                        break;
                    case "10049":
                        subCategoryList = new String[]{"全部", "光剑", "巨剑", "短剑", "太刀", "钝器"};
                        break;
                    case "10050":
                        subCategoryList = new String[]{"全部", "扫把", "魔杖", "法杖", "棍棒", "矛"};
                        break;
                    case "10055":
                        subCategoryList = new String[]{"全部", "巨剑", "短剑"};
                        break;
                    case "10060":
                        subCategoryList = new String[]{"全部", "战戟", "长枪"};
                        break;
                }
                break;
            case "防具":
                subCategoryList = new String[]{"全部", "布甲", "皮甲", "重甲", "轻甲","板甲"};
                break;
            case "首饰":
                subCategoryList = new String[]{"全部", "戒指", "手镯", "项链"};
                break;
            case "特殊":
                subCategoryList = new String[]{"全部", "魔法石", "辅助装备", "耳环"};
                break;
        }

        // Wraps the names in one parent model named after the entry-3 key; each child uses its
        // name as its key too.
        if (subCategoryList!=null){
            CategoryModel model;
            List<CategoryModel> matchingCategoryList=new ArrayList<>();
            for (int i = 0; i < subCategoryList.length; i++) {
                model = new CategoryModel();
                model.setName(subCategoryList[i]);
                model.setKey(subCategoryList[i]);
                matchingCategoryList.add(model);
            }
            cateList= new ArrayList<>();
            model = new CategoryModel();
            model.setList(matchingCategoryList);
            model.setName(thirdCategory);
            cateList.add(model);
        }
        return cateList;
    }

    public interface EventListener {
        void onSubmit(List<CategoryModel> categoryModels);

        void onSelected(List<CategoryModel> categoryModels);
    }
}
