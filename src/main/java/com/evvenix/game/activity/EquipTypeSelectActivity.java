/*
 * Lets the user pick up to three equipment types to reserve in numbered slots, then returns the
 * choices to the caller. The caller passes slot strings under the keys "1" to "3". Each one is
 * either a reserved type in the form "0,T", a comma-separated list of equipment ids, or empty.
 * setModelPro resolves reserved types and ids into grid cells, which are then locked, and records
 * empty or unresolved slots in slots as editable. Taps in the grid adapter fill and clear those
 * editable slots through insertToSlot and deleteSameType, which share resultList. save sends each
 * slot's data string back under the same keys.
 */
package com.evvenix.game.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.base.RoleFunction;
import com.evvenix.game.R;
import com.evvenix.game.databases.DatabaseHelper;
import com.evvenix.game.net.NetWork;
import com.evvenix.game.util.DialogUtils;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.game.adapter.ViewHolder;
import com.evvenix.game.widget.InScrollGridView;
import com.evvenix.game.activity.BaseActivity;
import com.evvenix.util.AnzoTool;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EquipTypeSelectActivity extends BaseActivity {
	
	/**
	 * Grid cells whose type equals this constant are drawn blank and cannot be clicked.
	 */
	private final String EMPTY_STR = "空";
	/**
	 * One grid cell per entry of typeArray, in the same order; typeIcons is read by the same
	 * index, so the two arrays must keep equal length and order.
	 */
	private List<SelectModel> modelList;
	/**
	 * Maps each slot key "1" to "maxSelect" to the model filling it: either a shared grid cell
	 * from modelList or a blank placeholder with an empty type.
	 */
	private Map<String, SelectModel> resultList;
	private InScrollGridView gridView;
	private String[] typeArray = { "上衣", "下装", "鞋", "头肩", "腰带", "手镯", "项链", "戒指", "武器",
			"魔法石", "辅助装备" };

	private int[] typeIcons = { R.drawable.choose_1, R.drawable.choose_2, R.drawable.choose_3, R.drawable.choose_4,
			R.drawable.choose_5, R.drawable.choose_6, R.drawable.choose_7, R.drawable.choose_8, R.drawable.choose_9,
			R.drawable.choose_10, R.drawable.choose_11 };

	/**
	 * Number of slots, used both as the bundle keys read and written and in the limit toast.
	 */
	private int maxSelect = 3;
	/**
	 * One-based numbers of the slots the user may edit; locked slots are left out.
	 */
	private List<Integer> slots;
	private SQLiteDatabase stuDb;
	/**
	 * Set only when a type is newly selected; it makes the back action ask for confirmation.
	 */
	private boolean isModified = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.equip_type_select_activity);
		hiddenAcitonBar();
		initData();
		initView();
	}
	
	private void initData()
	{
		modelList = new ArrayList<EquipTypeSelectActivity.SelectModel>();
		resultList = new HashMap<String, EquipTypeSelectActivity.SelectModel>();
		slots = new ArrayList<Integer>();
		// Builds the grid cells before the bundle is read, because setModelPro looks up types
		// among these cells.
		for (int i = 0; i < typeArray.length; i++) {
			SelectModel model = new SelectModel();
			model.type = typeArray[i];
			if (!model.type.equals(EMPTY_STR))
				model.icon = typeIcons[i];
			modelList.add(model);
		}
		// Without extras there are no slots to edit, so the screen closes right away.
		Bundle bundle = getIntent().getExtras();
		if(bundle == null){
			finish();
			return;
		}
		setModelPro(bundle);
	}
	
	/**
	 * For each key i from 1 to maxSelect, decides what fills slot i. A value such as "0,T" locks
	 * the grid cell named T. A non-empty id list locks the cell named by the first equipment
	 * found, when its type matches a cell. Anything else gives an editable blank placeholder.
	 */
	public void setModelPro(Bundle bundle) {

		for (int i = 1; i < maxSelect + 1; i++) {
			String value = bundle.getString(i + "");
			SelectModel model;
			// isEmptySlot matches any value with a comma and at least two parts, so the
			// reserved-type form is checked before a value is treated as an id list.
			if (isEmptySlot(value)) {
				String type = getEquipType(value);
				model = getModel(type);
				model.noncancel = true;
				model.isSelected = true;
			} else if (!TextUtils.isEmpty(value)) {
				List<Map<String, Object>> equips = getEquipList(value);
				// Only the first equipment found decides the slot's type; the other ids are still
				// kept in data.
				if (equips != null && equips.size() > 0 && getModel(getEquipType(equips.get(0))) != null) {
					Map<String, Object> equip = equips.get(0);
					model = getModel(getEquipType(equip));
					model.noncancel = true;
					model.isSelected = true;
				} else {
					model = new SelectModel();
					model.type = "";
					model.noncancel = false;
					model.isSelected = false;
					slots.add(i);
				}
			} else {
				model = new SelectModel();
				model.type = "";
				model.noncancel = false;
				model.isSelected = false;
				slots.add(i);
			}
			// The raw value is stored even on locked cells, so save hands back exactly what came
			// in for those slots.
			model.data = value;
			resultList.put("" + i, model);
		}


	}
	
	/**
	 * Linear search by exact type text; returns null when no cell matches.
	 */
	private SelectModel getModel(String type) {
		for (int i = 0; i < modelList.size(); i++) {

			if (modelList.get(i).type.equals(type))
				return modelList.get(i);
		}
		return null;
	}
	
	private void initView() {
		TextView textView = (TextView) findViewById(R.id.banner_title);
		textView.setText("选择备用");
		Button button = ViewHolder.findViewById(this, R.id.operate);
		button.setText("完成");
		gridView = ViewHolder.findViewById(this, R.id.grid);
		gridView.setHaveScrollbar(false);
		SelectViewAdapter adapter = new SelectViewAdapter();
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(adapter);
		setListener();
	}

	private void setListener()
	{
		ViewHolder.findViewById(this, R.id.banner_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				performBack();
			}
		});
		
		ViewHolder.findViewById(this, R.id.operate).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				save();
			}
		});
	}
	

	
	/**
	 * Puts every slot's data under its key; locked slots return their input unchanged and editable
	 * ones return "0,T" or "". The result code is 1.
	 */
	private void save()
	{
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		for (int i = 1; i < maxSelect + 1; i++) {
			bundle.putString("" + i, resultList.get("" + i).data);
		}

		intent.putExtras(bundle);
		setResult(1, intent);
		finish();
	}
	
	private class SelectViewAdapter extends BaseAdapter implements AdapterView.OnItemClickListener{
		/**
		 * Cells carrying the empty-type constant ignore taps.
		 */
		@Override
		public boolean isEnabled(int position) {
			return !getItem(position).type.equals(EMPTY_STR);
		}
		@Override
		public int getCount() {
			return modelList.size();
		}

		@Override
		public SelectModel getItem(int position) {
			return modelList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = getLayoutInflater().inflate(R.layout.equip_type_select_grid_cell, null);
			TextView type = ViewHolder.findViewById(convertView, R.id.type);
			ImageView checked = ViewHolder.findViewById(convertView, R.id.check);
			ImageView icon = ViewHolder.findViewById(convertView, R.id.icon);
			ImageView checked_sel = ViewHolder.findViewById(convertView, R.id.check_sel);
			if (getItem(position).type.equals(EMPTY_STR)) {
				type.setVisibility(View.GONE);
				checked.setVisibility(View.GONE);
				icon.setVisibility(View.GONE);
			} else {
				type.setVisibility(View.VISIBLE);
				checked.setVisibility(View.VISIBLE);
				icon.setVisibility(View.VISIBLE);
				
				SelectModel model = getItem(position);
				type.setText(model.type);
				icon.setImageResource(model.icon);
				// A locked cell shows the check_sel mark, a cell the user picked shows the plain
				// check, and an unselected cell shows neither.
				if(model.isSelected){
					if(model.noncancel){
						checked_sel.setVisibility(View.VISIBLE);
						checked.setVisibility(View.GONE);
					}else{
						checked_sel.setVisibility(View.GONE);
						checked.setVisibility(View.VISIBLE);
					}
				}else{
					checked.setVisibility(View.GONE);
					checked_sel.setVisibility(View.GONE);
				}
			}
			return convertView;
		}
		/**
		 * Locked cells refuse changes. Selecting a cell needs a free editable slot. Tapping a
		 * selected cell clears it again.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			SelectModel model = getItem(position);
			if(model.noncancel){
				ToastUtil.showToast("此位置已被选择，无法编辑~");
				return;
			}
			if(!model.isSelected && hasSlot()){
				isModified = true;
				model.isSelected = !model.isSelected;
				// Stores the reserved-type form that isEmptySlot and getEquipType(String) parse
				// when the result comes back in, e.g. type T gives "0,T".
				model.data = "0,"+model.type;
				insertToSlot(model);
			}else if(!model.isSelected && !hasSlot()){
				ToastUtil.showToast("最多只支持选择"+maxSelect+"个位置哦！");
				return;
			}else if(model.isSelected){
				model.isSelected = !model.isSelected;
				model.data = "";
				deleteSameType(model);
			}
			notifyDataSetChanged();
		}
	}
	private class SelectModel
	{
		public String type;
		public String data;
		public int icon;
		public boolean noncancel = false;
		public boolean isSelected = false;
	}
	
	/**
	 * Looks up each comma-separated id in the equipment table of data.db. It returns a map of
	 * columns for every id that has a row, so the list can be shorter than the ids or empty. Any
	 * exception ends the lookup and returns what was collected so far.
	 */
	private List<Map<String, Object>> getEquipList(String temp) {
		
		String[] idarr = temp.split(",");
		String path = DatabaseHelper.DB_DIR_ROM + "data.db";
		if (!new File(path).exists())
			path = "";
		List<Map<String, Object>> equipList = new ArrayList<Map<String, Object>>();
		try {
			stuDb = SQLiteDatabase.openDatabase(path, null,
					SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			for (int i = 0; i < idarr.length; i++) {
				Map<String, Object> equip = new HashMap<String, Object>();
				Cursor cursor = stuDb.rawQuery(
						"Select * from equipment where id=?",
						new String[] { idarr[i] });
				try {
				if (cursor != null && cursor.moveToFirst()) {
					// cat1, rarity and fixed_property are stored encoded and pass through
					// AnzoTool.decodeString; fixed_property is also parsed by
					// NetWork.parseJsonObject into a String.
					String catalog = AnzoTool.decodeString(this, cursor.getString(cursor
							.getColumnIndex("cat1")));
					String catchild = cursor.getString(cursor
							.getColumnIndex("cat2"));
					String profession = cursor.getString(cursor
							.getColumnIndex("roles"));
					profession = getRoleString(profession);
					String level = cursor.getString(cursor
							.getColumnIndex("level"));
					String addproper = cursor.getString(cursor
							.getColumnIndex("add_type"));
					String quality = AnzoTool.decodeString(this, cursor
							.getString(cursor.getColumnIndex("rarity")));
					String weight = cursor.getString(cursor
							.getColumnIndex("weight"));
					String lasting = cursor.getString(cursor
							.getColumnIndex("durability"));
					String price = cursor.getString(cursor
							.getColumnIndex("price"));
					
					String proper = AnzoTool.decodeString(this, cursor
							.getString(cursor.getColumnIndex("fixed_property")));
					proper = (String) NetWork.parseJsonObject(proper,
							String.class);
					String direction = cursor.getString(cursor
							.getColumnIndex("memo"));
					String addtext = cursor.getString(cursor.getColumnIndex("add_text"));
					String name = cursor
							.getString(cursor.getColumnIndex("name"));
					String pic = cursor.getString(cursor
							.getColumnIndex("pic"));
					String from = cursor.getString(cursor
							.getColumnIndex("from"));
					String equipSet = cursor.getString(cursor
							.getColumnIndex("equip_set"));
					String id = cursor.getString(cursor
							.getColumnIndex("id"));

					String cat3 = cursor.getString(cursor
							.getColumnIndex("cat3"));
					String roles = cursor.getString(cursor
							.getColumnIndex("roles"));
					equip.put("catalog", catalog);
					equip.put("from", from);
					equip.put("catchild", catchild);
					equip.put("profession", profession);
					equip.put("level", level);
					equip.put("addproper", addproper);
					equip.put("quality", quality);
					equip.put("weight", weight);
					equip.put("lasting", lasting);
					equip.put("price", price);
					equip.put("proper", proper);
					equip.put("direction", direction);
					equip.put("addtext", addtext);
					equip.put("name", name);
					equip.put("pic", pic);
					equip.put("equip_set", equipSet);
					equip.put("id", id);
					// The decoded cat1 is stored again under "cat1", which is the key
					// getEquipType(Map) reads.
					equip.put("cat1", catalog);
					equip.put("cat2", catchild);
					equip.put("cat3", cat3);
					equip.put("roles", roles);
					equipList.add(equip);
					cursor.close();
				}
				} finally {
					if (cursor != null)
						cursor.close();
				}
			}
			if (stuDb != null)
				stuDb.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			if (stuDb != null && stuDb.isOpen())
				stuDb.close();
		}
		return equipList;
	}
	
	private String getRoleString(String role) {
		return RoleFunction.convertRoleString(role);
	}
	
	// a slot value of the form "0,type" holds an equipment type, not equipment ids
	private static boolean isEmptySlot(String temp) {
		if (temp != null && temp.contains(",") && temp.split(",").length >= 2) {
			return true;
		}
		return false;
	}
	
	/**
	 * Returns the part after the first comma, e.g. "0,T" gives "T".
	 */
	private static String getEquipType(String temp) {
		if (temp != null || temp.contains(",") || temp.split(",").length >= 2) {
			return temp.split(",")[1];
		}
		return null;
	}
	
	/**
	 * Maps an equipment row to a grid type name. For three cat1 categories the finer cat3 or cat2
	 * value is used instead. Other categories return cat1 itself, and a null map or missing cat1
	 * returns null.
	 */
	private static String getEquipType(Map<String, Object> equip) {
		String type = null;
		if (equip != null) {
			Object objCat = equip.get("cat1");
			if (objCat != null) {
				type = objCat.toString();
				if (type.equals("防具")) {
					type = equip.get("cat3").toString();
				} else if (type.equals("首饰")) {
					type = equip.get("cat2").toString();
				} else if (type.equals("特殊装备")) {
					type = equip.get("cat2").toString();
				}
			}
		}
		return type;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		//友盟统计
		UMengAgent.onResume(EquipTypeSelectActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//友盟统计
		UMengAgent.onPause(EquipTypeSelectActivity.this);
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			performBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Leaves at once when nothing was selected. Otherwise it asks first, and confirming finishes
	 * without setResult, so the caller receives no new choices.
	 */
	private void performBack()
	{
		if(!isModified){
			finish();
		}else {
			DialogUtils.showDialog(this, "提醒", "是否退出当前页面？\n（退出后选择将不被保存）", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}, "退出", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}, "取消");
		}
	}
	
	/**
	 * Replaces the first editable slot holding the given type with a fresh blank placeholder,
	 * which frees it for hasSlot and insertToSlot.
	 */
	private void deleteSameType(SelectModel model){
		for (int i = 0; i < slots.size(); i++) {
			String temp = slots.get(i)+"";
			if(resultList.get(temp).type.equals(model.type)){
				SelectModel newModel = new SelectModel();
				newModel.type="";
				newModel.noncancel=false;
				newModel.isSelected=false;
				newModel.data="";
				resultList.put(temp, newModel);
				break;
			}
		}
	}
	
	/**
	 * Puts the grid cell into the first editable slot whose current model is unselected; if none
	 * is free, nothing changes.
	 */
	private void insertToSlot(SelectModel model){
		for (int i = 0; i < slots.size(); i++) {
			String temp = slots.get(i)+"";
			if(!resultList.get(temp).isSelected){
				resultList.put(temp, model);
				return;
			}
		}
	}
	
	/**
	 * True when at least one editable slot holds an unselected model; with no editable slots it is
	 * false.
	 */
	private boolean hasSlot(){
		if(slots.size()<1)
			return false;
		for (int i = 0; i < slots.size(); i++) {
			String temp = slots.get(i)+"";
			if(!resultList.get(temp).isSelected)
				return true;
		}
		return false;
	}
}
