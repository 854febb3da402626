/*
 * Lets the user look up an NPC's goodwill text from the local database in one of three modes: by
 * the material given, by the material received, or by browsing NPCs per area. The mode grid sets
 * `mode` and switches which panels are visible. The submit button runs a LIKE search on the "send"
 * or "receive" column, while the area grid runs an exact match on "area". Either path fills the
 * NPC grid, and tapping an NPC calls showContent, which loads that NPC's record into
 * `contentView`. The fields `mode`, `selectedArea` and `selectedNpc` are shared by all these
 * listeners, and every new NpcAdapter resets `selectedNpc`. The database helper is created on
 * first query and closed in onDestroy.
 */
package com.evvenix.game.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.base.PageTracker;
import com.evvenix.database.data.GoodwillData;
import com.evvenix.database.helper.DataDatabaseHelper;
import com.evvenix.game.R;
import com.evvenix.game.util.ToastUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GoodwillActivity extends BaseActivity
{
    
    /**
     * Mode labels indexed by `mode`: 0 searches the "send" column, 1 searches the "receive"
     * column, and 2 switches to browsing NPCs by area.
     */
    private static final String[] MODE_LABELS = new String[] { "按赠送材料", "按获得材料", "按NPC" };
    
    /**
     * Area names shown in the area grid; the tapped entry is passed unchanged as the "area" field
     * value to queryNpcsByArea.
     */
    private static final String[] AREA_NAMES = new String[] { "艾尔文防线", "赫顿玛尔", "西海岸", "斯顿雪域", "阿法利亚营地", "神之都(天界)" };
    
    private GridView typeGrid;
    
    private GridView areaGrid;
    
    private GridView npcGrid;
    
    /**
     * Created on demand by getDbHelper, then closed and cleared in onDestroy.
     */
    private DataDatabaseHelper dbHelper;
    
    /**
     * Current mode index into MODE_LABELS. It doubles as the tag used to find and un-highlight the
     * previously selected mode button.
     */
    private int mode = 0;
    
    /**
     * Index into AREA_NAMES; stays -1 until an area button is tapped.
     */
    private int selectedArea = -1;
    
    /**
     * Position of the highlighted button in the current NPC grid. Every NpcAdapter constructor
     * sets it back to -1 because positions from an older list no longer apply.
     */
    private int selectedNpc = -1;
    
    /**
     * Keeps mode button 0 drawn as selected whenever the mode grid rebuilds its views. This stops
     * once mode 1 or 2 has been chosen.
     */
    private boolean defaultHighlight = true;
    
    private TextView contentView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Prepares the database through DataDatabaseHelper.loadDB before the layout and its
        // query-driven views are set up.
        loadDatabase();
        setContentView(R.layout.activity_goodwill);
        this.initViews();
    }
    
    private void initViews()
    {
        TextView title = (TextView)this.findViewById(R.id.banner_title);
        title.setText("好感度查询");
        // Filled by showContent with the selected NPC's text.
        this.contentView = (TextView)this.findViewById(R.id.goodwill_content);
        
        typeGrid = (GridView)findViewById(R.id.goodwill_type_gridview);
        // Mode grid: each button is tagged with its position, so the previous selection can be
        // found with findViewWithTag(mode) and reset to the normal background.
        typeGrid.setAdapter(new BaseAdapter()
        {
            
            @Override
            public long getItemId(int position)
            {
                return 0;
            }
            
            @Override
            public Object getItem(int position)
            {
                return null;
            }
            
            @Override
            public int getCount()
            {
                return MODE_LABELS.length;
            }
            
            @Override
            public View getView(final int position, View convertView, ViewGroup parent)
            {
                // A fresh view is inflated on every call and convertView is ignored, so each
                // button's tag, text and listener always match its position.
                View view = LayoutInflater.from(GoodwillActivity.this).inflate(R.layout.goodwill_area_grid_item, null);
                final Button btn = (Button)view.findViewById(R.id.goodwill_area_name);
                btn.setTag(position);
                btn.setText(MODE_LABELS[position]);
                
                btn.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Un-highlights the button of the previous mode; findViewWithTag returns
                        // null when no child carries that tag, hence the check.
                        Button preBtn = (Button)typeGrid.findViewWithTag(mode);
                        if (preBtn != null)
                        {
                            preBtn.setBackgroundResource(R.drawable.button_3_nor);
                        }
                        
                        v.setBackgroundResource(R.drawable.button_3_sel);
                        mode = position;
                        // Area mode rebuilds the NPC grid for the remembered area, or for the
                        // empty string if none was chosen (selectedArea -1 gives area ""). It then
                        // hides the search box and content panel and shows the area and NPC
                        // panels.
                        if (position == 2)
                        {
                            String area = "";
                            if(selectedArea>=0&&selectedArea<AREA_NAMES.length)
                            {
                                area = AREA_NAMES[selectedArea];
                            }
                            npcGrid.setAdapter(new NpcAdapter(queryNpcsByArea(area)));
                            GoodwillActivity.this.findViewById(R.id.goodwill_search_layout).setVisibility(View.GONE);
                            GoodwillActivity.this.findViewById(R.id.goodwill_area_layout).setVisibility(View.VISIBLE);
                            GoodwillActivity.this.findViewById(R.id.goodwill_npc_content_layout).setVisibility(View.VISIBLE);
                            GoodwillActivity.this.findViewById(R.id.goodwill_content_layout).setVisibility(View.GONE);
                            
                        }
                        else
                        {
                            // The material modes show the search box and hide the area and NPC
                            // panels; the content panel keeps whatever state it had.
                            GoodwillActivity.this.findViewById(R.id.goodwill_search_layout).setVisibility(View.VISIBLE);
                            GoodwillActivity.this.findViewById(R.id.goodwill_area_layout).setVisibility(View.GONE);
                            GoodwillActivity.this.findViewById(R.id.goodwill_npc_content_layout).setVisibility(View.GONE);
                        }
                        // After mode 1 or 2 is picked, redraws of the mode grid no longer force
                        // button 0 to look selected.
                        if (position != 0)
                        {
                            defaultHighlight = false;
                        }
                    }
                    
                });
                // Applies the initial highlight to button 0 while no other mode has been chosen
                // yet.
                if (defaultHighlight)
                {
                    if (position == 0)
                    {
                        btn.setBackgroundResource(R.drawable.button_3_sel);
                    }
                }
                return view;
            }
        });
        
        this.findViewById(R.id.submit).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                EditText edit = (EditText)findViewById(R.id.edittext);
                // Column for the LIKE search: "send" unless mode is 1, which uses "receive". In
                // area mode the search box is hidden, so this path is reached only from modes 0
                // and 1.
                String key = "send";
                if (mode == 1)
                {
                    key = "receive";
                }
                // Blank or whitespace-only input shows a toast and runs no query.
                if (TextUtils.isEmpty(edit.getText().toString().trim()))
                {
                    ToastUtil.show("请输入材料名称");
                }
                else
                {
                    // The untrimmed text is passed on because searchNpcs trims it itself. A new
                    // NpcAdapter also clears `selectedNpc`.
                    List<String> data = searchNpcs(key,edit.getText().toString());
                    npcGrid.setAdapter(new NpcAdapter(data));
                    
                    findViewById(R.id.goodwill_npc_content_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.goodwill_npc_layout).setVisibility(View.VISIBLE);
                    findViewById(R.id.goodwill_content_layout).setVisibility(View.GONE);
                    TextView npcTitle = (TextView)findViewById(R.id.goodwill_npc_label);
                    // The NPC label asks the user to pick an NPC when there are results and
                    // reports an empty result otherwise.
                    if (data.size()>0)
                    {
                        npcTitle.setText("请选择NPC");
                    }
                    else
                    {
                        npcTitle.setText("查询结果为空");
                        
                    }
                    // Hides the soft keyboard after a search, using the window token of the view
                    // that currently has focus.
                    InputMethodManager imm =(InputMethodManager) GoodwillActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(((View)GoodwillActivity.this.getCurrentFocus()).getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });
        
        areaGrid = (GridView)findViewById(R.id.goodwill_area_gridview);
        // Area grid, using the same scheme of position tags as the mode grid, with `selectedArea`
        // as the tag of the previous selection.
        areaGrid.setAdapter(new BaseAdapter()
        {
            
            @Override
            public long getItemId(int position)
            {
                return 0;
            }
            
            @Override
            public Object getItem(int position)
            {
                return null;
            }
            
            @Override
            public int getCount()
            {
                return AREA_NAMES.length;
            }
            
            @Override
            public View getView(final int position, View convertView, ViewGroup parent)
            {
                View view = LayoutInflater.from(GoodwillActivity.this).inflate(R.layout.goodwill_area_grid_item, null);
                final Button btn = (Button)view.findViewById(R.id.goodwill_area_name);
                btn.setTag(position);
                btn.setText(AREA_NAMES[position]);
                btn.setOnClickListener(new OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Tapping the area that is already selected does nothing, so its NPC list
                        // and any shown content stay as they are.
                        if (selectedArea != position)
                        {
                            Button preBtn = (Button)areaGrid.findViewWithTag(selectedArea);
                            if (preBtn != null)
                            {
                                preBtn.setBackgroundResource(R.drawable.button_3_nor);
                            }
                            
                            v.setBackgroundResource(R.drawable.button_3_sel);
                            
                            selectedArea = position;
                            // Loads NPC names whose "area" field equals the tapped name. The new
                            // adapter resets `selectedNpc`, and the old content panel is hidden
                            // just below.
                            npcGrid.setAdapter(new NpcAdapter(queryNpcsByArea(AREA_NAMES[selectedArea])));
                            GoodwillActivity.this.findViewById(R.id.goodwill_npc_layout).setVisibility(View.VISIBLE);
                            GoodwillActivity.this.findViewById(R.id.goodwill_content_layout).setVisibility(View.GONE);
                            TextView npcTitle = (TextView)findViewById(R.id.goodwill_npc_label);
                            npcTitle.setText("请选择NPC");
                            
                        }
                    }
                    
                });
                return view;
            }
        });
        
        npcGrid = (GridView)findViewById(R.id.goodwill_npc_gridview);
        // Starts empty: the constructor turns a null list into an empty one.
        npcGrid.setAdapter(new NpcAdapter(null));
        
        this.findViewById(R.id.banner_back).setOnClickListener(new OnClickListener()
        {
            public void onClick(View v)
            {
                GoodwillActivity.this.finish();
            }
        });

        final TextView tips2 = (TextView)GoodwillActivity.this.findViewById(R.id.goodwill_tips_2);
        final TextView tips1 = (TextView)GoodwillActivity.this.findViewById(R.id.goodwill_tips_1);
        // Toggles both tip views together, with tips1's current visibility deciding whether both
        // are shown or both are hidden.
        GoodwillActivity.this.findViewById(R.id.goodwill_tips_1_control).setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                if (tips1.getVisibility()==View.VISIBLE)
                {
                    tips1.setVisibility(View.GONE);
                    tips2.setVisibility(View.GONE);

                } 
                else
                {
                    tips1.setVisibility(View.VISIBLE);
                    tips2.setVisibility(View.VISIBLE);
                }
            }
        });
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
        DataDatabaseHelper.loadDB();
    }
    
    /**
     * Closes the lazily opened helper so that getDbHelper would open a new one if it were needed
     * again.
     */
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
     * Returns the shared helper, creating it with this activity as context on first use; all three
     * queries go through here.
     */
    private DataDatabaseHelper getDbHelper()
    {
        if (dbHelper == null)
        {
            dbHelper = DataDatabaseHelper.getHelper(this);
        }
        return dbHelper;

    }
    
    /**
     * Shows the goodwill text for one NPC. An empty name only raises a toast. Otherwise it runs an
     * exact-match query on the "npc" field and displays the first matching row. No match leaves
     * the content panel unchanged, and an SQLException is only printed.
     */
    private void showContent(String npc)
    {
        if (TextUtils.isEmpty(npc))
        {
            ToastUtil.show("请选择NPC");
        }
        else
        {

            HashMap<String,Object> args = new HashMap<String, Object>();
            args.put("npc", npc);
            try
            {
                List<GoodwillData> data = getDbHelper().getGoodwillDao().queryForFieldValues(args);
                if (data!=null&&data.size()>0)
                {
                    String content = data.get(0).getContent();
                    // The two material modes render the text as HTML so the search term can be
                    // coloured. Area mode, where there is no search term, shows plain text
                    // instead.
                    if (mode!=2)
                    {
                        // Highlight the searched material name in the NPC's text
                        EditText edit = (EditText)findViewById(R.id.edittext);
                        String key = edit.getText().toString().trim();
                        // Stored text marks line breaks with the two characters backslash and n.
                        // Here they become <br/> for HTML, and in area mode they become real
                        // newlines. For example, with key "X", "a X b" becomes "a <font
                        // color='red'>X</font> b", which covers every occurrence of the key.
                        content = content.replace("\\n", "<br/>");
                        if (!TextUtils.isEmpty(key))
                        {
                            content = content.replace(key, "<font color='red'>"+key+"</font>");
                        }
                        contentView.setText(Html.fromHtml(content));
                        
                    }
                    else
                    {
                        contentView.setText(content.replace("\\n", "\n"));
                    }

                    
                    // The content panel is made visible only when a matching row was found.
                    findViewById(R.id.goodwill_content_layout).setVisibility(View.VISIBLE);
                }
            }
            catch (SQLException e)
            {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Adapter for the NPC grid. Its buttons are tagged with their positions so the previous pick
     * can be found through `selectedNpc`.
     */
    private class NpcAdapter extends BaseAdapter
    {

        private List<String> npcNames;
        
        NpcAdapter(List<String> items)
        {
            npcNames = items;
            if (npcNames==null)
            {
                npcNames = new ArrayList<String>();
            }
            // Any previous NPC highlight index refers to the old list, so it is cleared for every
            // new adapter.
            selectedNpc = -1;
        }
        
        @Override
        public int getCount()
        {
            return npcNames.size();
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
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            // A fresh view is inflated for every position, ignoring convertView, as in the other
            // grids.
            View view = LayoutInflater.from(GoodwillActivity.this).inflate(R.layout.goodwill_npc_grid_item, null);
            final Button btn = (Button)view.findViewById(R.id.goodwill_area_name);
            btn.setTag(position);
            btn.setText(npcNames.get(position));

            btn.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // Re-tapping the highlighted NPC is ignored, so the content is not reloaded.
                    if (selectedNpc != position)
                    {
                        // Right after a new adapter, selectedNpc is -1, which matches no tag, so
                        // nothing is un-highlighted.
                        Button preBtn = (Button)npcGrid.findViewWithTag(selectedNpc);
                        if (preBtn != null)
                        {
                            preBtn.setBackgroundResource(R.drawable.button_3_nor);
                        }
                        
                        v.setBackgroundResource(R.drawable.button_3_sel);
                        selectedNpc = position;

                        // Loads and shows the tapped NPC's text through showContent.
                        showContent(npcNames.get(selectedNpc));
                        
                        
                    }
                }
                
            });
            return view;        
        }
        
    }
    
    /**
     * Runs an exact-match query on the "area" field and collects each row's NPC name in result
     * order. Any exception is printed, and whatever was collected so far (usually nothing) is
     * returned.
     */
    private List<String> queryNpcsByArea(String area)
    {
        List<String> npcNames = new ArrayList<String>();
        HashMap<String,Object> args = new HashMap<String, Object>();
        args.put("area", area);
        try
        {
            List<GoodwillData> items = this.getDbHelper().getGoodwillDao().queryForFieldValues(args);
            
            for (int i = 0; i < items.size(); i++)
            {
                npcNames.add(items.get(i).getNpc());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return npcNames;
    }
    
    /**
     * Runs a DISTINCT query for rows whose `key` column contains the trimmed value and returns
     * each row's NPC name. For example, key "receive" and value " iron " give the pattern
     * "%iron%". Exceptions are printed and the partial list is returned.
     */
    private List<String> searchNpcs(String key,String value)
    {
        List<String> npcNames = new ArrayList<String>();

        // A null or empty value becomes "" so trim cannot fail; the pattern is then "%%".
        if (TextUtils.isEmpty(value))
        {
            value = "";
        }
        try
        {
            List<GoodwillData> items = this.getDbHelper().getGoodwillDao().queryBuilder().distinct().where().like(key, "%"+value.trim()+"%").query();
            for (int i = 0; i < items.size(); i++)
            {
                npcNames.add(items.get(i).getNpc());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        
        return npcNames;
    }
    
}
