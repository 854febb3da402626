/*
 * Browses shop items in two steps. Tapping one of four top categories loads the distinct
 * subcategory names from that category's table in the shop database into a second grid. After a
 * subcategory is tapped, the search button opens HelperShopResultActivity with both names as
 * "CATA" and "SUBCATA" extras. The selection lives in `selectedCata`, `selectedSubcata` and
 * `selectedSubcataName`, and every new SubcataAdapter clears the subcategory index. The database
 * is loaded in onCreate, and the helper is opened on first query against the "shop.db" path and
 * closed in onDestroy.
 */
package com.evvenix.game.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.base.AssetDatabaseLoader;
import com.evvenix.base.PageTracker;
import com.evvenix.database.data.ShopDressData;
import com.evvenix.database.data.ShopGiftData;
import com.evvenix.database.data.ShopPetData;
import com.evvenix.database.data.ShopPropData;
import com.evvenix.database.helper.ShopDatabaseHelper;
import com.evvenix.game.R;
import com.evvenix.game.util.ToastUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class HelperShopActivity extends BaseActivity
{
    
    private GridView cataGrid;
    
    private GridView subcataGrid;
    
    /**
     * Holds the loader returned by ShopDatabaseHelper.loadDB in onCreate.
     */
    private AssetDatabaseLoader shopDatabase;
    
    private ShopDatabaseHelper dbHelper;
    
    /**
     * Index into CATA_NAMES; -1 until a category is tapped.
     */
    private int selectedCata = -1;
    
    /**
     * Position of the highlighted subcategory button; reset to -1 whenever a new SubcataAdapter is
     * built.
     */
    private int selectedSubcata = -1;
    
    /**
     * Name of the chosen subcategory, kept so openResults can send it without the adapter's list.
     */
    private String selectedSubcataName = "";
    
    /**
     * Order matters: index 0 reads the prop table, 1 the dress table, 2 the pet table and 3 the
     * gift table in getSubcatas. The chosen label itself is sent as the "CATA" extra.
     */
    public static final String[] CATA_NAMES =
    { "复活币/道具", "装扮", "宠物/物品", "推荐/礼包" };
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        loadDatabase();
        // This layout provides the category and subcategory grids and the designation_search
        // button used below.
        setContentView(R.layout.activity_designation);
        this.initViews();
    }
    
    private void initViews()
    {
        TextView title = (TextView)this.findViewById(R.id.banner_title);
        title.setText("商城物品");
        cataGrid = (GridView)findViewById(R.id.cata_gridview);
        cataGrid.setAdapter(new CataAdapter());
        
        subcataGrid = (GridView)findViewById(R.id.subcata_gridview);
        subcataGrid.setAdapter(new SubcataAdapter(null));
        
        this.findViewById(R.id.banner_back).setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                HelperShopActivity.this.finish();
            }
        });
        
        // The search button checks the selection in openResults before opening the results screen.
        this.findViewById(R.id.designation_search).setOnClickListener(new OnClickListener()
        {
            public void onClick(View arg0)
            {
                openResults();
            }
        });
    }
    
    /**
     * Returns the distinct values of the "cata" column from the table matching the category index;
     * an index outside 0 to 3 yields an empty list. An SQLException is printed, and the names
     * collected so far are returned.
     */
    private List<String> getSubcatas(int cata)
    {
        List<String> subcatas = new ArrayList<String>();
        try
        {
            if (cata == 0)
            {
                List<ShopPropData> datas = this.getDbHelper().getShopPropDao().queryBuilder()
                        .distinct().selectColumns("cata").query();
                for (ShopPropData d : datas)
                {
                    subcatas.add(d.getCata());
                }
            }
            else if (cata == 1)
            {
                List<ShopDressData> datas = this.getDbHelper().getShopDressDao().queryBuilder()
                        .distinct().selectColumns("cata").query();
                for (ShopDressData d : datas)
                {
                    subcatas.add(d.getCata());
                }
                
            }
            else if (cata == 2)
            {
                List<ShopPetData> datas = this.getDbHelper().getShopPetDao().queryBuilder()
                        .distinct().selectColumns("cata").query();
                for (ShopPetData d : datas)
                {
                    subcatas.add(d.getCata());
                }
            }
            else if (cata == 3)
            {
                List<ShopGiftData> datas = this.getDbHelper().getShopGiftDao().queryBuilder()
                        .distinct().selectColumns("cata").query();
                for (ShopGiftData d : datas)
                {
                    subcatas.add(d.getCata());
                }
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        return subcatas;
    }
    
    @Override
    protected void onResume()
    {
        super.onResume();
        PageTracker.trackResume(this);
    }
    
    @Override
    protected void onPause()
    {
        super.onPause();
        PageTracker.trackPause(this);
    }
    
    private void loadDatabase()
    {
        shopDatabase = ShopDatabaseHelper.loadDB();
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (dbHelper != null)
        {
            dbHelper.close();
            dbHelper = null;
        }
    }
    
    /**
     * Opens the helper on the copied "shop.db" file the first time a query needs it, then reuses
     * it until onDestroy.
     */
    private ShopDatabaseHelper getDbHelper()
    {
        if (dbHelper == null)
        {
            dbHelper = ShopDatabaseHelper.getHelper(this,
                    AssetDatabaseLoader.getDatabasePath("shop.db"));
            
        }
        return dbHelper;
        
    }
    
    /**
     * Checks that a category is chosen, then a subcategory, showing a toast for the first one
     * missing. Only when both indices are non-negative does it start the results activity.
     */
    private void openResults()
    {
        if (selectedCata < 0)
        {
            ToastUtil.show("请选择类型");
        }
        else if (selectedSubcata < 0)
        {
            ToastUtil.show("请选择子类型");
        }
        else
        {
            
            Intent i = new Intent();
            i.putExtra("CATA", CATA_NAMES[selectedCata]);
            i.putExtra("SUBCATA", selectedSubcataName);
            i.setClass(HelperShopActivity.this, HelperShopResultActivity.class);
            startActivity(i);
        }
    }
    
    /**
     * Category grid; buttons are tagged with their positions so the previously selected one can be
     * found with findViewWithTag(selectedCata).
     */
    private class CataAdapter extends BaseAdapter
    {
        
        @Override
        public int getCount()
        {
            return CATA_NAMES.length;
        }
        
        @Override
        public Object getItem(int arg0)
        {
            return null;
        }
        
        @Override
        public long getItemId(int arg0)
        {
            return 0;
        }
        
        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent)
        {
            View view = LayoutInflater.from(HelperShopActivity.this).inflate(
                    R.layout.goodwill_area_grid_item, null);
            final Button btn = (Button)view.findViewById(R.id.goodwill_area_name);
            btn.setTag(position);
            btn.setText(CATA_NAMES[position]);
            btn.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Re-tapping the current category does nothing, so a chosen subcategory
                    // survives.
                    if (selectedCata != position)
                    {
                        Button preBtn = (Button)cataGrid.findViewWithTag(selectedCata);
                        if (preBtn != null)
                        {
                            preBtn.setBackgroundResource(R.drawable.button_3_nor);
                        }
                        
                        v.setBackgroundResource(R.drawable.button_3_sel);
                        
                        selectedCata = position;
                        // Replaces the subcategory list with the new category's names. This also
                        // resets `selectedSubcata` to -1, so openResults insists on a new pick.
                        // `selectedSubcataName` keeps its old text until then.
                        subcataGrid.setAdapter(new SubcataAdapter(getSubcatas(position)));
                        HelperShopActivity.this.findViewById(R.id.subcata_layout).setVisibility(View.VISIBLE);
                    }
                }
            });
            return view;
        }
    }
    
    /**
     * Subcategory grid adapter; a null list is treated as empty, which is how the grid starts in
     * initViews.
     */
    private class SubcataAdapter extends BaseAdapter
    {
        
        private List<String> items;
        
        SubcataAdapter(List<String> data)
        {
            items = data;
            
            if (items == null)
            {
                items = new ArrayList<String>();
            }
            
            // Clears the subcategory index because positions from the previous list do not apply
            // to this one.
            selectedSubcata = -1;
        }
        
        @Override
        public int getCount()
        {
            return items.size();
        }
        
        @Override
        public Object getItem(int arg0)
        {
            return null;
        }
        
        @Override
        public long getItemId(int arg0)
        {
            return 0;
        }
        
        @Override
        public View getView(final int position, View convertView,
                ViewGroup parent)
        {
            View view = LayoutInflater.from(HelperShopActivity.this).inflate(
                    R.layout.goodwill_npc_grid_item, null);
            final Button btn = (Button)view.findViewById(R.id.goodwill_area_name);
            btn.setTag(position);
            btn.setText(items.get(position).toString());
            
            btn.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (selectedSubcata != position)
                    {
                        // After a new adapter, selectedSubcata is -1 and matches no tag, so no
                        // button is reset.
                        Button preBtn = (Button)subcataGrid.findViewWithTag(selectedSubcata);
                        if (preBtn != null)
                        {
                            preBtn.setBackgroundResource(R.drawable.button_3_nor);
                        }
                        
                        v.setBackgroundResource(R.drawable.button_3_sel);
                        selectedSubcata = position;
                        // Stores the name alongside the index because openResults reads only these
                        // fields and has no access to the adapter's list.
                        selectedSubcataName = items.get(position).toString();
                        
                    }
                }
                
            });
            return view;
        }
        
    }
}
