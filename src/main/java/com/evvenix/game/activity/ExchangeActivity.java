/*
 * Screen for looking up exchanges: the user picks one of four search categories, then either a
 * rarity plus an equipment type (first category) or one entry from a sub-list (NPC, material or
 * job), and the search button passes those choices to ExchangeResultActivity. The selection state
 * lives in the activity's fields. The grid adapters' click handlers write it, search() reads it,
 * and each adapter's constructor clears the matching selection. Highlighting swaps a button's
 * background between the selected and normal drawables, finding the previously chosen button
 * through its view tag. A database helper is opened lazily and closed in onDestroy.
 */
package com.evvenix.game.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.evvenix.database.data.ExchangeData;
import com.evvenix.database.helper.DataDatabaseHelper;
import com.evvenix.game.R;
import com.evvenix.game.util.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class ExchangeActivity extends BaseActivity {

	/**
	 * Index into categoryNames of the chosen category. 0 means search by equipment, which is why
	 * search() treats any value above 0 as needing a sub-category.
	 */
	private int category = 0;// 兑换类型
	/**
	 * Position in the current sub-category list, -1 while nothing is picked; every
	 * SubCategoryAdapter constructor resets it.
	 */
	private int subCategory = -1;
	/**
	 * Value sent as SUBCATA: the tapped list text, or for the job list the code string chosen in
	 * the switch in SubCategoryAdapter.
	 */
	private String subCategoryName = "";
	private String selectedRarity = "";// 装备品质
	private String selectedEquipType = "";// 装备类型
	private GridView cataGridView;
	private GridView subCataGridView;
	private GridView rarityGridView;
	private GridView equipTypeGridView;
	/**
	 * True until a sub-list category is tapped. While true, rendering the category grid highlights
	 * the first button; nothing sets it back to true.
	 */
	private boolean showAllCategories = true;
	private DataDatabaseHelper dbHelper;
	private static final String[] categoryNames = {"按装备", "按NPC", "按材料", "按职业"};
	private static final String[] rarityNames = {"史诗", "勇者", "领主神器", "神器", "传说"};
	private static final String[] equipTypeNames = {"武器", "防具", "首饰", "特殊装备"};
	private static final String[] npcNames = {"泽丁·施奈德", "贝伦·博内哥特", "西岚", "佩拉·维恩", "沉默之克雷娅", "歌兰蒂斯", "福胖胖", "莎兰", "小铁柱", "爱莎", "鹰吉", "风铃",
		 "乔安·费雷诺", "阿斯卡", "艾丽丝", "马蒂亚斯", "乌恩", "鲁特", "露德米拉", "娜塔莉娅"};
	private static final String[] materialNames = {"黑色陨石", "蓝色陨石", "银色陨石", "燃烧的陨石", "强韧的亡灵结晶", "宇宙灵魂", "净化的灵魂结晶", "混沌魔石", "念气矿石碎片",
		 "斗兽场印章", "七彩转移晶石", "能量残骸", "紫色曲玉", "金色曲玉", "镇魂之石", "钢铁碎片", "魔能矿", "安徒恩的灵魂碎片", "气吞山河图", "深海诅咒:解咒法",
		 "黑玛瑙", "异次元碎片"};
	/**
	 * Order must match the position switch in SubCategoryAdapter, which maps each job position to
	 * its code.
	 */
	private static final String[] jobNames = {"女鬼剑", "鬼剑士", "男格斗", "格斗家", "神枪手", "女枪手", "男法师", "魔法师", "圣职者", "暗夜使者",
		 "黑暗武士", "缔造者", "守护者"};
	private AssetDatabaseLoader database;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded before the layout is set; initViews must follow setContentView so findViewById
		// can find the grids.
		this.initDatabase();
		this.setContentView(R.layout.activity_exchange);
		this.initViews();
	}

	private void initViews() {
		((TextView) this.findViewById(R.id.banner_title)).setText("兑换查询");
		this.cataGridView = (GridView) this.findViewById(R.id.cata_gridview);
		this.cataGridView.setAdapter(new BaseAdapter() {

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// A fresh view is inflated on every call and convertView is not reused, so each
				// button gets its tag and listener anew.
				View view = LayoutInflater.from(ExchangeActivity.this).inflate(R.layout.goodwill_area_grid_item, null);
				Button categoryButton = (Button) view.findViewById(R.id.goodwill_area_name);
				// The Integer position is the tag, so the click handler can find the previously
				// chosen button with findViewWithTag(category).
				categoryButton.setTag(position);
				categoryButton.setText(categoryNames[position]);
				categoryButton.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Button lastOne = (Button) cataGridView.findViewWithTag(category);
						if (lastOne != null) {
							lastOne.setBackgroundResource(R.drawable.button_3_nor);
						}

						v.setBackgroundResource(R.drawable.button_3_sel);
						category = position;
						// Positions 1 to 3 install a new sub-list adapter, which also resets
						// subCategory to -1. They then show the sub-category area instead of the
						// equipment filters.
						if (position == 1) {// NPC
							showAllCategories = false;
							List<String> list = Arrays.asList(npcNames);
							subCataGridView.setAdapter(new SubCategoryAdapter(list));
							findViewById(R.id.equip_layout).setVisibility(View.GONE);
							findViewById(R.id.subcata_layout).setVisibility(View.VISIBLE);
						} else if (position == 2) {// 材料
							showAllCategories = false;
							List<String> list = Arrays.asList(materialNames);
							subCataGridView.setAdapter(new SubCategoryAdapter(list));
							findViewById(R.id.equip_layout).setVisibility(View.GONE);
							findViewById(R.id.subcata_layout).setVisibility(View.VISIBLE);
						} else if (position == 3) {// 职业
							showAllCategories = false;
							List<String> list = Arrays.asList(jobNames);
							subCataGridView.setAdapter(new SubCategoryAdapter(list));
							findViewById(R.id.equip_layout).setVisibility(View.GONE);
							findViewById(R.id.subcata_layout).setVisibility(View.VISIBLE);
						} else {
							// Position 0 only swaps visibility back to the rarity and type
							// filters. The previous sub-list adapter stays installed.
							findViewById(R.id.equip_layout).setVisibility(View.VISIBLE);
							findViewById(R.id.subcata_layout).setVisibility(View.GONE);
						}
					}
				});
				if (showAllCategories && position == 0) {
					categoryButton.setBackgroundResource(R.drawable.button_3_sel);
				}

				return view;
			}

			@Override
			public long getItemId(int position) {
				return 0;
			}

			@Override
			public Object getItem(int position) {
				return null;
			}

			@Override
			public int getCount() {
				return categoryNames.length;
			}
		});
		// Assigned after the category adapter is set. This works because the category click
		// handlers read subCataGridView only when a button is tapped.
		this.subCataGridView = (GridView) this.findViewById(R.id.subcata_gridview);
		// Starts empty, since the constructor turns null into an empty list.
		this.subCataGridView.setAdapter(new SubCategoryAdapter(null));
		this.rarityGridView = (GridView) this.findViewById(R.id.equip_rarity_gridview);
		this.rarityGridView.setAdapter(new ExchangeActivity.EquipRarityAdapter(Arrays.asList(rarityNames)));
		this.equipTypeGridView = (GridView) this.findViewById(R.id.equip_type_gridview);
		this.equipTypeGridView.setAdapter(new ExchangeActivity.EquipTypeAdapter(Arrays.asList(equipTypeNames)));
		
		this.findViewById(R.id.banner_back).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ExchangeActivity.this.finish();
			}
		});
		
		this.findViewById(R.id.search).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ExchangeActivity.this.search();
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
	
	private void initDatabase() {
		this.database = DataDatabaseHelper.loadDB();
	}
	
	@Override
	public void onDestroy() {
	    super.onDestroy();
	    if (dbHelper != null) {
	      dbHelper.close();
	      dbHelper = null;
	    }
	}
	
	/**
	 * Created on first use and kept until onDestroy closes it and clears the field, so a later
	 * call would open a new helper.
	 */
	private DataDatabaseHelper getHelper() {
		if (dbHelper == null) {
			dbHelper = DataDatabaseHelper.getHelper(this);
		}
		return dbHelper;
    }
	
	private void search() {
		// Category 0 needs both a rarity and a type; other categories need only a sub-category
		// position. The first missing choice shows a toast and stops the search.
		if (this.category > 0) {
			if (this.subCategory < 0) {
				ToastUtil.showToast("请选择子类型");
				return;
			}
		} else {
			if (TextUtils.isEmpty(this.selectedRarity)) {
				ToastUtil.showToast("请选择装备品质");
				return;
			}
			if (TextUtils.isEmpty(this.selectedEquipType)) {
				ToastUtil.showToast("请选择装备类型");
				return;
			}
		}

		// All four extras are sent whatever the category, so for example category 2 with "黑色陨石"
		// still carries the current rarity and type values.
		Intent intent = new Intent();
		intent.putExtra("CATA", this.category);
		intent.putExtra("SUBCATA", this.subCategoryName);
		intent.putExtra("EQUIP_RARITY", this.selectedRarity);
		intent.putExtra("EQUIP_TYPE", this.selectedEquipType);
		intent.setClass(ExchangeActivity.this, ExchangeResultActivity.class);
		ExchangeActivity.this.startActivity(intent);
	}

	/**
	 * Backs the NPC, material and job grids, using each button's position as its tag and recording
	 * the chosen position in subCategory.
	 */
	private class SubCategoryAdapter extends BaseAdapter {

		private List<String> items;

		SubCategoryAdapter(List<String> items) {
			this.items = items;
			if (this.items == null) {
				this.items = new ArrayList<String>();
			}
			subCategory = -1;
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			View view = LayoutInflater.from(ExchangeActivity.this).inflate(R.layout.goodwill_npc_grid_item, null);
			Button subcatButton = (Button) view.findViewById(R.id.goodwill_area_name);
			subcatButton.setTag(position);
			subcatButton.setText(this.items.get(position));
			subcatButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the already-selected button does nothing. While subCategory is -1,
					// no button carries that tag, so lastOne is null and only the tapped button is
					// highlighted.
					if (subCategory != position) {
						Button lastOne = (Button) subCataGridView.findViewWithTag(subCategory);
						if (lastOne != null) {
							lastOne.setBackgroundResource(R.drawable.button_3_nor);
						}

						v.setBackgroundResource(R.drawable.button_3_sel);
						subCategory = position;// 记录最新选中的子分类
						// The job list sends a code instead of the name, e.g. tapping position 4
						// sets "10007". The NPC and material lists send the tapped text, e.g.
						// position 2 of the NPC list gives "西岚".
						if (category == 3) {
							switch (position) {
							case 0:// 0 — 10001:女鬼剑
								subCategoryName = "10001";
								break;
							case 1:// 1 — 10006:鬼剑士
								subCategoryName = "10006";
								break;
							case 2:// 2 — 10013:男格斗
								subCategoryName = "10013";
								break;
							case 3:// 3 — 10008:格斗家
								subCategoryName = "10008";
								break;
							case 4:// 4 — 10007:神枪手
								subCategoryName = "10007";
								break;
							case 5:// 5 — 10012:女枪手
								subCategoryName = "10012";
								break;
							case 6:// 6 — 10014:男法师
								subCategoryName = "10014";
								break;
							case 7:// 7 — 10009:魔法师
								subCategoryName = "10009";
								break;
							case 8:// 8 — 10010:圣职者
								subCategoryName = "10010";
								break;
							case 9:// 9 — 10011:暗夜使者
								subCategoryName = "10011";
								break;
							case 10:// 10 — 10049:黑暗武士
								subCategoryName = "10049";
								break;
							case 11:// 11 — 10050缔造者
								subCategoryName = "10050";
								break;
							case 12:// 12 — 10055:守护者
								subCategoryName = "10055";
								break;
							default:
								break;
							}
						} else {
							subCategoryName = items.get(position);
						}
					}
				}
			});
			return view;
		}

	}

	/**
	 * Same selection pattern as the sub-category grid, but buttons are tagged and tracked by their
	 * rarity text instead of position, so selectedRarity is directly the value search() sends.
	 */
	private class EquipRarityAdapter extends BaseAdapter {

		private List<String> items;

		EquipRarityAdapter(List<String> items) {
			this.items = items;
			if (this.items == null) {
				this.items = new ArrayList<String>();
			}
			selectedRarity = "";
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			View view = LayoutInflater.from(ExchangeActivity.this).inflate(R.layout.goodwill_npc_grid_item, null);
			Button subcatButton = (Button) view.findViewById(R.id.goodwill_area_name);
			String rarity = this.items.get(position);
			subcatButton.setTag(rarity);
			subcatButton.setText(rarity);
			subcatButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String rarity = items.get(position);
					// Repeat taps on the chosen rarity are ignored. Before any choice, no button
					// is tagged with the cleared value, so lastOne is null and only the tapped
					// button changes.
					if (!selectedRarity.equals(rarity)) {
						Button lastOne = (Button) rarityGridView.findViewWithTag(selectedRarity);
						if (lastOne != null) {
							lastOne.setBackgroundResource(R.drawable.button_3_nor);
						}
						v.setBackgroundResource(R.drawable.button_3_sel);
						selectedRarity = rarity;
					}
				}
			});
			return view;
		}

	}

	/**
	 * Mirrors EquipRarityAdapter for the equipment type grid, tagging buttons by type text and
	 * writing selectedEquipType.
	 */
	private class EquipTypeAdapter extends BaseAdapter {

		private List<String> items;

		EquipTypeAdapter(List<String> items) {
			this.items = items;
			if (this.items == null) {
				this.items = new ArrayList<String>();
			}
			selectedEquipType = "";
		}

		@Override
		public int getCount() {
			return this.items.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			View view = LayoutInflater.from(ExchangeActivity.this).inflate(R.layout.goodwill_npc_grid_item, null);
			Button subcatButton = (Button) view.findViewById(R.id.goodwill_area_name);
			String type = this.items.get(position);
			subcatButton.setTag(type);
			subcatButton.setText(type);
			subcatButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String type = items.get(position);
					if (!selectedEquipType.equals(type)) {
						Button lastOne = (Button) equipTypeGridView.findViewWithTag(selectedEquipType);
						if (lastOne != null) {
							lastOne.setBackgroundResource(R.drawable.button_3_nor);
						}
						v.setBackgroundResource(R.drawable.button_3_sel);
						selectedEquipType = type;
					}
				}
			});
			return view;
		}

	}
	
	/**
	 * Collects each distinct NPC name from all exchange rows in order of first appearance. Any
	 * exception is printed, and the names gathered so far are returned.
	 */
	private List<String> queryNpcNames() {
		List<String> result = new ArrayList<String>();
		HashMap<String, String> map = new HashMap<String, String>();
	    try {
	      List<ExchangeData> exchanges = getHelper().getExchangeDao().queryForAll();
	      for (int i = 0; i < exchanges.size(); i++) {
	        String npcName = exchanges.get(i).getNpc();
	        if (!result.contains(npcName)) {
	        	result.add(npcName);
	        }
	      }
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    return result;
	}
	
	/**
	 * Works like queryNpcNames, but reads the exchange field of each row instead of the NPC.
	 */
	private List<String> queryExchangeNames() {
		List<String> result = new ArrayList<String>();
		HashMap<String, String> map = new HashMap<String, String>();
	    try {
	      List<ExchangeData> exchanges = getHelper().getExchangeDao().queryForAll();
	      for (int i = 0; i < exchanges.size(); i++) {
	        String name = exchanges.get(i).getExchange();
	        if (!result.contains(name)) {
	        	result.add(name);
	        }
	      }
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    return result;
	}
}
