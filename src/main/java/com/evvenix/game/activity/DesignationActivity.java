/*
 * Lets the user pick a designation category and then one of its sub-categories from two button
 * grids, and opens the result screen with both choices. Tapping a category button queries the
 * distinct sub-categories for that category and installs a fresh sub-category adapter, which also
 * clears any earlier sub-category choice. The selection state lives in activity fields that the
 * click listeners of both grids share. The search button won't proceed until both a category and a
 * sub-category index are set. The database helper is created lazily on the first query and
 * released in onDestroy.
 */
package com.evvenix.game.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.evvenix.base.AssetDatabaseLoader;
import com.evvenix.base.PageTracker;
import com.evvenix.database.data.DesignationData;
import com.evvenix.database.helper.DataDatabaseHelper;
import com.evvenix.game.R;
import com.evvenix.game.util.ToastUtil;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

// 称号数据
public class DesignationActivity extends BaseActivity {
	/**
	 * Category labels shown in the first grid. A category's index here is stored in selectedCata,
	 * and its text is matched against the cata column and passed on as the CATA extra.
	 */
	private final static String[] categories = new String[]{"普通成就", "特殊成就", "决斗场", "绝望之塔", "活动", "2010", "2011", "2012", "2013", "2014", "2015"};
	private GridView cataGridView;
	private GridView subcataGridView;
	
	/**
	 * Index into categories of the highlighted category button, or -1 before any tap. It is also
	 * the view tag used to find the previously highlighted button.
	 */
	private int selectedCata = -1;
	/**
	 * Position of the highlighted sub-category button, or -1. Every new SubcataAdapter resets it,
	 * so changing the category forces a new sub-category pick.
	 */
	private int selectedSubcataIndex = -1;
	/**
	 * Text of the chosen sub-category, sent as the SUBCATA extra. It is not cleared along with the
	 * index, so startSearch relies on the index check instead.
	 */
	private String selectedSubcata = "";
	
	private DataDatabaseHelper helper;
	private AssetDatabaseLoader database;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.loadDatabase();
		setContentView(R.layout.activity_designation);
		initViews();
	}
	
	
	private void initViews() {
		((TextView)findViewById(R.id.banner_title)).setText("称号数据");
		
		this.cataGridView = (GridView)findViewById(R.id.cata_gridview);
		cataGridView.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return categories.length;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				View item =  LayoutInflater.from(DesignationActivity.this).inflate(R.layout.goodwill_area_grid_item, null);
				final Button btn = (Button)item.findViewById(R.id.goodwill_area_name);
				// The position tag lets a later click find this button through findViewWithTag and
				// reset its highlight.
				btn.setTag(position);
				btn.setText(categories[position]);
				
				btn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping the current category again does nothing, so there is no re-query
						// and the sub-category choice survives.
						if(selectedCata != position) {
							// Finds the old selection by its Integer tag. While selectedCata is -1
							// no view matches and b is null, so only the new button gets
							// highlighted.
							Button b = (Button)cataGridView.findViewWithTag(selectedCata);
							if(b != null) {
								b.setBackgroundResource(R.drawable.button_3_nor);
							}
							btn.setBackgroundResource(R.drawable.button_3_sel);
							selectedCata = position;
							
							List<DesignationData> subcatas = new ArrayList<DesignationData>();
							try {
								// Fetches the distinct sub-category values for the chosen label,
								// and each returned row is used only for its subcata text. On
								// SQLException the trace is printed and the empty list created
								// above is kept, so the grid shows no buttons.
								subcatas = getDatabaseHelper().getDesignationDao().queryBuilder().distinct().selectColumns("subcata").where().eq("cata", categories[position]).query();
							} catch (SQLException e) {
								e.printStackTrace();
							}
							
							subcataGridView.setAdapter(new SubcataAdapter(subcatas));
							
							// The sub-category area becomes visible after the first category tap.
							DesignationActivity.this.findViewById(R.id.subcata_layout).setVisibility(View.VISIBLE);
						}
					}
					
				});
				
				return item;
			}
			
		});
		
		this.subcataGridView = (GridView)findViewById(R.id.subcata_gridview);
		// Starts with an empty adapter: passing null gives an empty list and sets
		// selectedSubcataIndex to -1.
		subcataGridView.setAdapter(new SubcataAdapter(null));
		
		findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		findViewById(R.id.designation_search).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startSearch();
			}
			
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.trackResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.trackPause(this);
	}
	
	private void loadDatabase() {
		database = DataDatabaseHelper.loadDB();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(this.helper != null) {
			this.helper.close();
			this.helper = null;
		}
	}
	
	/**
	 * Creates the helper on first use and reuses it until onDestroy closes it and clears the
	 * field.
	 */
	private DataDatabaseHelper getDatabaseHelper() {
		if(this.helper == null) {
			this.helper = DataDatabaseHelper.getHelper(this);
		}
		
		return helper;
	}
	
	private void startSearch() {
		// The category is checked before the sub-category, so with neither chosen only the
		// category prompt appears.
		if (this.selectedCata < 0) {
			ToastUtil.show("请选择类型");
			return;
		} else if (this.selectedSubcataIndex < 0) {
			ToastUtil.show("请选择子类型");
			return;
		}
		
		Intent intent = new Intent();
		intent.putExtra("CATA", categories[this.selectedCata]);
		intent.putExtra("SUBCATA", this.selectedSubcata);
		intent.setClass(DesignationActivity.this, DesignationResultActivity.class);
		startActivity(intent);
	}
	
	private class SubcataAdapter extends BaseAdapter {
		private List<DesignationData> subcatas;
		
		SubcataAdapter(List<DesignationData> subcatas) {
			this.subcatas = subcatas;
			
			if(this.subcatas == null) {
				this.subcatas = new ArrayList<DesignationData>();
			}
			
			// Clearing the index here means any adapter swap, including the one on each category
			// change, cancels the previous sub-category choice.
			selectedSubcataIndex = -1;
		}

		@Override
		public int getCount() {
			return this.subcatas.size();
		}

		@Override
		public Object getItem(int i) {
			return null;
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			View item =  LayoutInflater.from(DesignationActivity.this).inflate(R.layout.goodwill_npc_grid_item, null);
			final Button btn = (Button)item.findViewById(R.id.goodwill_area_name);
			
			btn.setTag(position);
			btn.setText(this.subcatas.get(position).getSubcata());
			
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					// Works like the category grid. The previous button is found by its position
					// tag and reset, then this one is marked and its text is stored for the
					// search.
					if(selectedSubcataIndex != position) {
						Button b = (Button)subcataGridView.findViewWithTag(selectedSubcataIndex);
						if(b != null) {
							b.setBackgroundResource(R.drawable.button_3_nor);
						}
						
						btn.setBackgroundResource(R.drawable.button_3_sel);
						selectedSubcataIndex = position;
						selectedSubcata = subcatas.get(position).getSubcata();
					}
				}
				
			});
			
			return item;
		}
		
	}
}
