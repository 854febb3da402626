/*
 * Builds up to two GoodsGridFragment tabs: "钻石区" with goods type "c" and "金币区" with type "a". Each
 * tab is included only when its UcmManager config value (f_diamon_indiana or f_money_indiana)
 * equals "1". Titles go into mGoodsTab in the same order as the fragments, so getTabsTitle lines
 * up with initFragments.
 */
package com.evvenix.wallet.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.evvenix.support.lib.ucm.UcmManager;

import java.util.ArrayList;
import java.util.List;

public class GoodsTabFragment extends IndicateTabFragment {

    private List<String> mGoodsTab = new ArrayList<String>(2);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With no pages, for example when both config values are off, an empty-state message is
        // set instead.
        if (getPageCount() <= 0) {
            setEmptyView(-1, "小编正在筹备商品中");
        }
    }

    @Override
    public ArrayList<Fragment> initFragments() {
        ArrayList<Fragment> list = new ArrayList<Fragment>(2);
        // Each tab's fragment and title are added together, keeping indexes of the two lists in
        // step.
        if ("1".equals(UcmManager.getInstance().getConfig("f_diamon_indiana"))) {
            GoodsGridFragment diamonFragment = new GoodsGridFragment();
            diamonFragment.setGoodsType("c");
            list.add(diamonFragment);
            mGoodsTab.add("钻石区");
        }
        if ("1".equals(UcmManager.getInstance().getConfig("f_money_indiana"))) {
            GoodsGridFragment moneyFragment = new GoodsGridFragment();
            moneyFragment.setGoodsType("a");
            list.add(moneyFragment);
            mGoodsTab.add("金币区");
        }
        return list;
    }

    @Override
    public String[] getTabsTitle() {
        String[] strTab = null;
        if (mGoodsTab != null) {
            int size = mGoodsTab.size();
            strTab = new String[size];
            for (int i = 0; i < size; ++i) {
                strTab[i] = mGoodsTab.get(i);
            }
        }
        return strTab;
    }

    @Override
    protected int curPageIndex() {
        // Opens on the "selected_index" argument, defaulting to 0 when arguments exist without
        // that key; with no arguments the base class chooses.
        Bundle args = getArguments();
        if (args == null) {
            return super.curPageIndex();
        } else {
            return args.getInt("selected_index", 0);
        }
    }

}
