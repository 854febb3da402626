/*
 * Builds and saves an equipment plan for the current role: equipped cells, up to three reserve
 * items with remarks, a plan name and a description. onCreate binds views and reads the launch
 * type, which picks one of three background tasks; each runs initData for image indexes and
 * category lists, then calls showData to register cells, fill views and attach listeners. Cell and
 * reserve taps open QueryActivity for a result, and the returned ids go into view tags or the
 * shared customEquipModel, while edits set isModified. Saving passes through canSave, which joins
 * the cell ids and resolves name clashes before CustomEquipDataHelper stores the model.
 */
package com.evvenix.game.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.base.RoleFunction;
import com.evvenix.game.R;
import com.evvenix.game.databases.BaseDBTask;
import com.evvenix.game.databases.CustomEquipDataHelper;
import com.evvenix.game.databases.DatabaseHelper;
import com.evvenix.game.databases.UserDatabaseHelper;
import com.evvenix.game.databases.data.EquipmentData;
import com.evvenix.game.databases.data.RecommendEquipData;
import com.evvenix.game.model.CustomEquipModel;
import com.evvenix.game.model.QueryResultBaseModel;
import com.evvenix.game.net.NetWork;
import com.evvenix.game.util.BinReader;
import com.evvenix.game.util.DialogUtils;
import com.evvenix.game.util.EquipUtil;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.game.adapter.ViewHolder;
import com.evvenix.game.widget.ResizeRelativeLayout;
import com.evvenix.mission.AsyncRunnable;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.game.activity.BaseActivity;
import com.evvenix.util.AnzoTool;
import com.j256.ormlite.dao.Dao;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Long-pressing any registered equipment cell or reserve icon goes to onLongClick, which opens the
 * detail popup for the id carried in that icon's tag.
 */
public class CustomEquipmentActivity extends BaseActivity
		implements View.OnLongClickListener {
	/**
	 * Launch mode from the intent extra "type": 999 builds a new plan, 0 loads a recommended plan
	 * by name, 1 edits a stored custom plan; savePlan updates instead of inserting only when it is
	 * 1.
	 */
	private int type;
	
	/**
	 * 装备列表
	 */
	private List<ImageView> cusEquipList;
	private TextView titleView;
	private ImageView proavatarView;
	private TextView pronameView;
	private EditText plannameView;
	private EditText equip_des;

	/**
	 * Each reserve slot has a row, icon, name, remark field and delete button; processReserveView
	 * shows a row only when its reserve id in customEquipModel is set, and the row's tag holds the
	 * category used when picking a replacement.
	 */
	private View reserve_1;
	private ImageView reserve_iv_1;
	private TextView reserve_name_1;
	private EditText reserve_remark_1;
	private TextView reserve_del_1;

	private View reserve_2;
	private ImageView reserve_iv_2;
	private TextView reserve_name_2;
	private EditText reserve_remark_2;
	private TextView reserve_del_2;

	private View reserve_3;
	private ImageView reserve_iv_3;
	private TextView reserve_name_3;
	private EditText reserve_remark_3;
	private TextView reserve_del_3;
	/**
	 * Opens the reserve category picker; processReserveView hides it once all three reserve rows
	 * are visible.
	 */
	private View select_equip_group;

	private Button save;
	private Button cancel;
	/**
	 * 数据库对象
	 */
	private SQLiteDatabase stuDb;
	/**
	 * Created in initData, so getImageFromBin can only find images after a loading task has
	 * finished its background step.
	 */
	private BinReader binReader;
	/**
	 * The plan being edited; every view and listener reads or writes this one instance, and
	 * GetCustomEquipTask replaces it with the stored plan.
	 */
	private CustomEquipModel customEquipModel;
	private PopupWindow popupWindow;
	/**
	 * 数据是否被修改过
	 */
	private boolean isModified = false;
	/**收藏夹*/
	private UserDatabaseHelper userHelper;
	/**
	 * Role id sent to QueryActivity and used in the favourite check; taken from
	 * RoleFunction.getRoleCSId(), except that 10048 is replaced by the plan's role id.
	 */
	private int binid;
	/**
	 * Parallel lists filled in the same order: entry i of imgBinMapList maps picture file names to
	 * byte offsets in the bin file whose asset path is entry i of binfileList and whose opened
	 * stream is entry i of inputSteamList.
	 */
	private List<HashMap<String, Long>> imgBinMapList = new ArrayList<HashMap<String, Long>>();
	private List<InputStream> inputSteamList = new ArrayList<InputStream>();
	private List<String> binfileList = new ArrayList<String>();
	private CustomEquipDataHelper customEquipDataHelper;
	/**
	 * 原来的方案名称
	 */
	private String oldname;
	/**
	 * Filled in initData: getCat maps cat2list names to 2 and cat3list names to 3, and canSave
	 * lets cells of an ignoreType category stay empty.
	 */
	private List<String> cat3list;
	private List<String> cat2list;
	private List<String> ignoreType;
	private LoadingProgressUtil lp;

	/**
	 * Buttons of the unsaved-changes dialog in performBack: the positive one tries to save, the
	 * negative one leaves without saving.
	 */
	private DialogInterface.OnClickListener posLiser;
	private DialogInterface.OnClickListener negaLiser;
	private ResizeRelativeLayout rootView;
	/**
	 * Keeps weapon cells apart from cusEquipList for double-weapon roles; built in getData before
	 * showData so addEquip can sort cells into it.
	 */
	private WeaponManager weaponManager;

	/**
	 * initView must run first because getData and the tasks it starts fill the fields it binds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.custom_equipment_activity);
		hiddenAcitonBar();
		initView();
		getData();
	}

	/**
	 * Sets up the model and helpers, then chooses the loading task from the type extra; a missing
	 * bundle, a missing name or an unknown type closes the screen through processFail. The scroll
	 * root stays invisible until showData makes it visible, so half-filled views are never shown.
	 */
	private void getData() {

		Bundle bundle = getIntent().getExtras();
		if (bundle == null) {
			processFail(FAIL.COMMON_ERROR);
			return;
		}
		this.findViewById(R.id.root_scroll).setVisibility(View.INVISIBLE);
		cusEquipList = new ArrayList<ImageView>();
		customEquipModel = new CustomEquipModel();
		customEquipModel.setRoleid(RoleFunction.getRoleZZId());
		binid = RoleFunction.getRoleCSId();
		if (binid == 10048) {
			binid = customEquipModel.getRoleid();
		}
		weaponManager = new WeaponManager(customEquipModel.getRoleid());
		customEquipDataHelper = new CustomEquipDataHelper(CustomEquipmentActivity.this);
		// -1 when the extra is absent, which falls to the default branch and fails with
		// CANNOT_GET_TYPE.
		type = bundle.getInt("type", -1);
		setTitleByType(titleView, type);

		switch (type) {
		case 999:
			new NewPlanTask().execute();
			break;
		case 0:
			String name = getIntent().getExtras().getString("name");
			if (TextUtils.isEmpty(name)) {
				processFail(FAIL.CANNOT_GET_RECOMMEND_NAME);
				return;
			}
			customEquipModel.setName(name);
			new GetRecommendTask().execute();
			break;
		case 1:
			String oldname = getIntent().getExtras().getString("name");
			if (TextUtils.isEmpty(oldname)) {
				processFail(FAIL.CANNOT_GET_RECOMMEND_NAME);
				return;
			}
			this.oldname = oldname;
			customEquipModel.setName(oldname);
			new GetCustomEquipTask().execute();
			break;

		default:
			processFail(FAIL.CANNOT_GET_TYPE);
			break;
		}
	}

	/**
	 * Posts both the toast and finish to the UI thread, so it may be called from a task's
	 * doInBackground as GetCustomEquipTask does. The code is printed in decimal, e.g.
	 * CANNOT_FIND_CUSTOM_EQUIP_IMAGEVIEW (0x0A) shows as "code 10".
	 */
	private void processFail(final int i) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ToastUtil.showToast("code "+i+"：出问题了！请反馈给我们");
				finish();
			}
		});
	}

	/**
	 * Called at the end of showData, after addEquip has filled cusEquipList and the weapon list,
	 * so the loops below reach every registered cell; called earlier, they would find empty lists.
	 * Attaching the text watchers after showData's initial setText calls also keeps the loaded
	 * values from setting isModified.
	 */
	private void setListener() {

		this.findViewById(R.id.banner_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						performBack();
					}
				});
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				performBack();
			}
		});

		posLiser = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				savePlan();

			}
		};
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				savePlan();
			}

		});
		negaLiser = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		};
		// When the fourth value reported by the layout is smaller than the second, focus returns
		// to the root after 200 ms, taking it off whichever edit field held it.
		rootView.setOnResizeRelativeListener(new ResizeRelativeLayout.OnResizeRelativeListener() {

			@Override
			public void OnResizeRelative(int t, int y, int w, int h) {
				if (h < y) {
					rootView.postDelayed(new Runnable() {

						@Override
						public void run() {
							clearFocus();

						}
					}, 200);
				}
			}
		});

		// Sends the three current reserve ids as extras "1", "2" and "3"; the picked ids come back
		// in onActivityResult under request code 1.
		select_equip_group.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("1", customEquipModel.getReserve_id_1());
				bundle.putString("2", customEquipModel.getReserve_id_2());
				bundle.putString("3", customEquipModel.getReserve_id_3());
				Intent i = new Intent(CustomEquipmentActivity.this,
						EquipTypeSelectActivity.class);
				i.putExtras(bundle);
				startActivityForResult(i, 1);
			}
		});
		plannameView.addTextChangedListener(new EditTextWatcher(plannameView));
		equip_des.addTextChangedListener(new EditTextWatcher(equip_des));
		reserve_remark_1.addTextChangedListener(new EditTextWatcher(reserve_remark_1));
		reserve_remark_2.addTextChangedListener(new EditTextWatcher(reserve_remark_2));
		reserve_remark_3.addTextChangedListener(new EditTextWatcher(reserve_remark_3));
		reserve_del_1.setOnClickListener(new DeleteClickListener());
		reserve_del_2.setOnClickListener(new DeleteClickListener());
		reserve_del_3.setOnClickListener(new DeleteClickListener());
		
		reserve_iv_1.setOnLongClickListener(this);
		reserve_iv_2.setOnLongClickListener(this);
		reserve_iv_3.setOnLongClickListener(this);
		reserve_iv_1.setOnClickListener(new ReserveEquipClickListener());
		reserve_iv_2.setOnClickListener(new ReserveEquipClickListener());
		reserve_iv_3.setOnClickListener(new ReserveEquipClickListener());
		
		CustomEquipClickListner customEquipClickListner = new CustomEquipClickListner();
		
		for (int i = 0; i < cusEquipList.size(); i++) {
			cusEquipList.get(i).setOnLongClickListener(this);
			cusEquipList.get(i).setOnClickListener(customEquipClickListner);
		}
		for (int i = 0; i < weaponManager.getEquipSize(); i++) {
			weaponManager.getEquip(i).setOnLongClickListener(this);
			weaponManager.getEquip(i).setOnClickListener(customEquipClickListner);
		}	
	}

	/**
	 * Writes only when canSave returns true. canSave also handles duplicate names itself, in some
	 * cases saving and finishing before returning false, so false does not always mean nothing was
	 * stored. Type 1 updates the stored plan; every other type inserts a new one.
	 */
	private void savePlan() {
		if (canSave()) {
			try {
				if (type == 1) {
					customEquipDataHelper.update(customEquipModel);
				} else {
					customEquipDataHelper.save(customEquipModel);
				}
			} catch (Exception e) {
				ToastUtil.showToast("code:"+getDbErrorType()+"，保存失败\n"+e.getMessage());
				return ;
			}
			ToastUtil.showToast("方案保存成功");
			finish();
		}
	}

	/**
	 * Error code shown in save toasts: 100 once the data helper has been released and nulled in
	 * onDestroy, otherwise -1.
	 */
	private int getDbErrorType() {
		return (customEquipDataHelper==null?100:-1);
	}

	/**
	 * Only binds views; an OutOfMemoryError while decoding the background bitmap is caught and the
	 * background is left unset so the screen still opens.
	 */
	private void initView() {
		rootView = ViewHolder.findViewById(this, R.id.root);
		titleView = ViewHolder.findViewById(this, R.id.banner_title);
		proavatarView = ViewHolder.findViewById(this, R.id.role_img_ico);
		pronameView = ViewHolder.findViewById(this, R.id.role_name);
		plannameView = ViewHolder.findViewById(this, R.id.plan_name);
		equip_des = ViewHolder.findViewById(this, R.id.equip_des);
		reserve_1 = ViewHolder.findViewById(this, R.id.reserve_1);
		reserve_iv_1 = ViewHolder.findViewById(this, R.id.reserve_iv_1);
		reserve_name_1 = ViewHolder.findViewById(this, R.id.reserve_name_1);
		reserve_remark_1 = ViewHolder.findViewById(this, R.id.reserve_remark_1);
		reserve_del_1 = ViewHolder.findViewById(this, R.id.reserve_del_1);

		reserve_2 = ViewHolder.findViewById(this, R.id.reserve_2);
		reserve_iv_2 = ViewHolder.findViewById(this, R.id.reserve_iv_2);
		reserve_name_2 = ViewHolder.findViewById(this, R.id.reserve_name_2);
		reserve_remark_2 = ViewHolder.findViewById(this, R.id.reserve_remark_2);
		reserve_del_2 = ViewHolder.findViewById(this, R.id.reserve_del_2);
		reserve_3 = ViewHolder.findViewById(this, R.id.reserve_3);
		reserve_iv_3 = ViewHolder.findViewById(this, R.id.reserve_iv_3);
		reserve_name_3 = ViewHolder.findViewById(this, R.id.reserve_name_3);
		reserve_remark_3 = ViewHolder.findViewById(this, R.id.reserve_remark_3);
		reserve_del_3 = ViewHolder.findViewById(this, R.id.reserve_del_3);

		select_equip_group = ViewHolder.findViewById(this, R.id.select_equip_group);

		save = ViewHolder.findViewById(this, R.id.save);

		cancel = ViewHolder.findViewById(this, R.id.cancel);
		ImageView bgIv = (ImageView) findViewById(R.id.custom_equip_bg);
		try{
		bgIv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.custom_equip_bg));
		}catch (OutOfMemoryError e) {
		}
	}

	/**
	 * Runs on the UI thread after a loading task. The order of the addEquip calls is the order of
	 * cusEquipList, which canSave follows when joining ids, so cell8 comes before cell7. Reserve
	 * and custom cells are filled before setListener attaches watchers and click handlers, and the
	 * scroll root is shown last.
	 */
	private void showData() {
		addEquip((ImageView) findViewById(R.id.cell1));
		addEquip((ImageView) findViewById(R.id.cell2));
		addEquip((ImageView) findViewById(R.id.cell3));
		addEquip((ImageView) findViewById(R.id.cell4));
		addEquip((ImageView) findViewById(R.id.cell5));
		addEquip((ImageView) findViewById(R.id.cell6));
		addEquip((ImageView) findViewById(R.id.cell8));
		addEquip((ImageView) findViewById(R.id.cell7));
		addEquip((ImageView) findViewById(R.id.cell9));
		addEquip((ImageView) findViewById(R.id.cell10));
		addEquip((ImageView) findViewById(R.id.cell11));
		addEquip((ImageView) findViewById(R.id.cell12));
		// 显示描述
		equip_des.setText(customEquipModel.getDesc());
		setEditHeight(equip_des);

		RoleFunction.setImage(proavatarView, this,
				RoleFunction.getRoleImageResource());
		pronameView.setText(RoleFunction.getRoleName());
		plannameView.setText(customEquipModel.getName());
		processReserveView();
		processCustomEquipView();//处理自定义装备
		clearFocus();
		setListener();
		this.findViewById(R.id.root_scroll).setVisibility(View.VISIBLE);
	}

	/**
	 * For a double-weapon role the cell7 group and chain are shown and any cell whose tag category
	 * is "武器" goes to weaponManager instead of cusEquipList. For other roles cell7 is hidden and
	 * never registered, so it takes no part in loading or saving.
	 */
	private void addEquip(ImageView imageView) {
		if(weaponManager.isDoubleWeapon()){
			if(imageView.getId()==R.id.cell7){
				this.findViewById(R.id.cell7_group).setVisibility(View.VISIBLE);
				this.findViewById(R.id.chain).setVisibility(View.VISIBLE);
			}
			if(weaponManager.isWeapon(imageView))
			weaponManager.addEquipView(imageView);
			else
				cusEquipList.add(imageView);
		}else{
			if(imageView.getId()==R.id.cell7){
				this.findViewById(R.id.cell7_group).setVisibility(View.INVISIBLE);
				this.findViewById(R.id.chain).setVisibility(View.GONE);
			}else{
				cusEquipList.add(imageView);
			}
		}
	}

	/**
	 * Type 999 and any other value fall to the default title.
	 */
	private void setTitleByType(TextView titleView, int type) {
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		switch (type) {
		case 0:// 推荐方案
			titleView.setText("推荐装备");
			break;
		case 1:// 自定义方案
			titleView.setText("自定义装备");
			break;
		default:
			titleView.setText("创建装备方案");
			break;
		}
	}



	/**
	 * An empty ID, as for a new plan, leaves every cell at its layout default.
	 */
	private void processCustomEquipView() {
		String cusid = customEquipModel.getID();
		if(!TextUtils.isEmpty(cusid)){
			setCustomView(cusid);
			
		}
	}

	/**
	 * Takes a comma-joined id list, looks up each equipment row and puts its picture and id into
	 * the cell of the matching category. Used both for a whole plan on load and for the single id
	 * returned from QueryActivity; ids with no database row are dropped by getEquipList.
	 */
	private void setCustomView(String cusid) {
		List<Map<String, Object>> list = getEquipList(cusid);
		if(list==null||list.size()<1)
			return ;
		for (int i = 0; i < list.size(); i++) {
			ImageView iv = getCustomTypeImageView(getEquipType(list.get(i)));
			setCustomImage(list.get(i),iv);
		}
	}

	/**
	 * Rewrites the tag as "category,id", keeping the category part, e.g. "鞋,0" becomes "鞋,512" for
	 * id 512; canSave and onLongClick read the id back from the second part. A tag that cannot be
	 * read is left unchanged.
	 */
	private void setCustomImage(Map<String, Object> map, ImageView iv) {
		String picPath = map.get("pic").toString();
		setBinimgToView(picPath, iv);
		try{
			String myTag = iv.getTag().toString().split(",")[0]+","+map.get("id");
			iv.setTag(myTag);
		}catch(Exception e){
			
		}
		
	}

	/**
	 * Plain cells are matched first by the category before the comma in their tag. When a weapon
	 * cell was tapped, its stored position is returned and cleared so the next lookup starts
	 * fresh; otherwise the weapon cells are searched for that category with id "0", and failing
	 * that processFail(10) closes the screen while a detached ImageView is returned so the caller
	 * gets no null.
	 */
	private ImageView getCustomTypeImageView(String cat) {
		ImageView iv = null;
		for (int i = 0; i < cusEquipList.size(); i++) {
			iv = cusEquipList.get(i);
			if (iv != null) {
				if(iv.getTag().toString().split(",")[0].equals(cat))
					return iv;
			}
		}
		if(!weaponManager.isClickReturn()){
			for (int i = 0; i < weaponManager.getEquipSize(); i++) {
				iv = weaponManager.getEquip(i);
				if (iv != null) {
					if(iv.getTag().toString().split(",")[0].equals(cat)){
						if(iv.getTag().toString().split(",")[1].equals("0"))
							return iv;
					}else{
						processFail(10);
						return new ImageView(this);
					}
				}
			}
			processFail(10);
			return new ImageView(this);
		}else{
			return weaponManager.getEquip(weaponManager.getClickPos(true));
		}
		
	}

	/**
	 * Rebuilds all three reserve rows from customEquipModel on every call. Each row starts hidden
	 * with an editable remark and icon tag "0"; then an "x,category" id shows a grey placeholder
	 * named after the category, a null or empty id keeps the row hidden, and any other id is
	 * looked up and shows the item's name in its quality colour, its picture and its id as icon
	 * tag.
	 */
	private void processReserveView() {
		reserve_1.setVisibility(View.GONE);
		reserve_2.setVisibility(View.GONE);
		reserve_3.setVisibility(View.GONE);
		processReserveRemark(reserve_remark_1,true);
		processReserveRemark(reserve_remark_2,true);
		processReserveRemark(reserve_remark_3,true);
		reserve_iv_1.setTag("0");
		reserve_iv_2.setTag("0");
		reserve_iv_3.setTag("0");
		String id1 = customEquipModel.getReserve_id_1();
		String id2 = customEquipModel.getReserve_id_2();
		String id3 = customEquipModel.getReserve_id_3();
		String remark1 = customEquipModel.getReserve_remark_1();
		String remark2 = customEquipModel.getReserve_remark_2();
		String remark3 = customEquipModel.getReserve_remark_3();
		String equipCat = null;
		List<Map<String, Object>> list = null;
		select_equip_group.setVisibility(View.VISIBLE);
		if (isEmptySlot(id1)) {
			equipCat = getEquipType(id1);
			reserve_1.setVisibility(View.VISIBLE);
			reserve_name_1.setTextColor(Color.GRAY);
			reserve_name_1.setText(equipCat);
			processReserveRemark(reserve_remark_1,false);
			// A placeholder slot takes no remark, so the remark is cleared in the model as well as
			// in the field.
			remark1 = "";
			customEquipModel.setReserve_remark_1(remark1);
			reserve_iv_1.setImageResource(R.drawable.default_img);
			reserve_1.setTag(equipCat);
		} else if (TextUtils.isEmpty(id1)) {

		} else {
			list = getEquipList(id1);
			if (list != null && list.size() > 0) {
				reserve_1.setVisibility(View.VISIBLE);
				int color = EquipUtil.getEquipColor(list.get(0).get("quality")
						.toString());
				reserve_name_1.setText(list.get(0).get("name").toString());
				reserve_name_1.setTextColor(color);
				reserve_iv_1.setTag(id1);
				setBinimgToView(list.get(0).get("pic").toString(), reserve_iv_1);
				reserve_1.setTag(getEquipType(list.get(0)));
			}
		}
		if (isEmptySlot(id2)) {// 空
			equipCat = getEquipType(id2);
			reserve_2.setVisibility(View.VISIBLE);
			reserve_name_2.setTextColor(Color.GRAY);
			reserve_name_2.setText(equipCat);
			processReserveRemark(reserve_remark_2, false);
			remark2 = "";
			customEquipModel.setReserve_remark_2(remark2);
			reserve_iv_2.setImageResource(R.drawable.default_img);
			reserve_2.setTag(equipCat);
		} else if (TextUtils.isEmpty(id2)) {// 没有值

		} else {
			list = getEquipList(id2);
			if (list != null && list.size() > 0) {
				reserve_2.setVisibility(View.VISIBLE);
				int color = EquipUtil.getEquipColor(list.get(0).get("quality")
						.toString());
				reserve_name_2.setText(list.get(0).get("name").toString());
				reserve_name_2.setTextColor(color);
				reserve_iv_2.setTag(id2);
				setBinimgToView(list.get(0).get("pic").toString(), reserve_iv_2);
				reserve_2.setTag(getEquipType(list.get(0)));
			}
		}
		if (isEmptySlot(id3)) {// 空
			equipCat = getEquipType(id3);
			reserve_3.setVisibility(View.VISIBLE);
			reserve_name_3.setTextColor(Color.GRAY);
			reserve_name_3.setText(equipCat);
			processReserveRemark(reserve_remark_3, false);
			reserve_remark_3.setEnabled(false);
			remark3 = "";
			customEquipModel.setReserve_remark_3(remark3);
			reserve_iv_3.setImageResource(R.drawable.default_img);
			reserve_3.setTag(equipCat);
		} else if (TextUtils.isEmpty(id3)) {// 没有值

		} else {
			list = getEquipList(id3);
			if (list != null && list.size() > 0) {
				reserve_3.setVisibility(View.VISIBLE);
				int color = EquipUtil.getEquipColor(list.get(0).get("quality")
						.toString());
				reserve_name_3.setText(list.get(0).get("name").toString());
				reserve_name_3.setTextColor(color);
				reserve_iv_3.setTag(id3);
				setBinimgToView(list.get(0).get("pic").toString(), reserve_iv_3);
				reserve_3.setTag(getEquipType(list.get(0)));
			}
		}
		// Remarks are written after the branches so placeholder slots end up with an empty field;
		// once the watchers are attached these calls also pass through them.
		reserve_remark_1.setText(remark1);
		reserve_remark_2.setText(remark2);
		reserve_remark_3.setText(remark3);
		// With all three rows in use no slot is free, so the category picker is hidden.
		if(reserve_1.getVisibility()==View.VISIBLE&&reserve_2.getVisibility()==View.VISIBLE&&reserve_3.getVisibility()==View.VISIBLE){
			select_equip_group.setVisibility(View.GONE);
		}
	}

	/**
	 * true enables the field with a hint for typing a remark; false disables it with a hint to tap
	 * the icon on the left to pick an item.
	 */
	private void processReserveRemark(EditText reserve_remark_1, boolean b) {
		reserve_remark_1.setEnabled(b);
		if(b)
			reserve_remark_1.setHint("可在此输入备用说明");
			else
				reserve_remark_1.setHint("点击左侧图标选择装备");
	}

	/**
	 * 根据ID,获取装备的详细信息.
	 * 
	 * @param equipIds
	 *            装备ids
	 * @return List<Map<String, Object>> 每个Map都包含一个装备的详细信息.
	 */
	private List<Map<String, Object>> getEquipList(String equipIds) {
		// Each id in the comma-joined list is queried on its own, so the result keeps the id
		// order; ids with no row are skipped, e.g. "12,99,40" with no row 99 gives two maps. Any
		// exception is printed and the maps built so far are returned. The database is opened per
		// call and closed both on the normal path and in finally.
		String[] equipArray = equipIds.split(",");
		Map<String, Object> reMap; // 每一个返回的装备数据为一个Map
		List<Map<String, Object>> reList = new ArrayList<Map<String, Object>>(); // 放每个装备详细信息的总列表
		Cursor cur = null;
		try {
			stuDb = BaseDBTask.getWsd("data.db");
			for (int i = 0; i < equipArray.length; i++) {
				reMap = new HashMap<String, Object>();
				cur = stuDb.rawQuery(
						"Select * from equipment where id=?",
						new String[] { equipArray[i] });
				if (cur != null && cur.moveToFirst()) { // 一定只会有一条
					// cat1, rarity and fixed_property are stored encoded and pass through
					// AnzoTool.decodeString; fixed_property is then parsed as a JSON string. The
					// category is stored under both "catalog" and "cat1" because getEquipType
					// reads "cat1".
					String catalog = cur.getString(cur.getColumnIndex("cat1"));
					catalog = AnzoTool.decodeString(this, catalog);
					String catchild = cur.getString(cur.getColumnIndex("cat2"));
					String profession = cur.getString(cur
							.getColumnIndex("roles"));
					profession = getRoleString(profession);

					String level = cur.getString(cur.getColumnIndex("level"));
					String addproper = cur.getString(cur
							.getColumnIndex("add_type"));
					String quality = cur
							.getString(cur.getColumnIndex("rarity"));
					quality = AnzoTool.decodeString(this, quality);

					String weight = cur.getString(cur.getColumnIndex("weight"));
					String lasting = cur.getString(cur
							.getColumnIndex("durability"));
					String price = cur.getString(cur.getColumnIndex("price"));

					String proper = cur.getString(cur
							.getColumnIndex("fixed_property"));
					proper = AnzoTool.decodeString(this, proper);
					proper = (String) NetWork.parseJsonObject(proper,
							String.class);

					String direction = cur.getString(cur.getColumnIndex("memo"));

					String addtext = cur.getString(cur
							.getColumnIndex("add_text"));

					String name = cur.getString(cur.getColumnIndex("name"));
					String pic = cur.getString(cur.getColumnIndex("pic"));
					String _from = cur.getString(cur.getColumnIndex("from"));
					String equip_set = cur.getString(cur
							.getColumnIndex("equip_set"));
					String id = cur.getString(cur.getColumnIndex("id"));
					String cat3 = cur.getString(cur.getColumnIndex("cat3"));
					String roles = cur.getString(cur.getColumnIndex("roles"));

					reMap.put("catalog", catalog);
					reMap.put("from", _from);
					reMap.put("catchild", catchild);
					reMap.put("profession", profession);
					reMap.put("level", level);
					reMap.put("addproper", addproper);
					reMap.put("quality", quality);
					reMap.put("weight", weight);
					reMap.put("lasting", lasting);
					reMap.put("price", price);
					reMap.put("proper", proper);
					reMap.put("direction", direction);
					reMap.put("addtext", addtext);
					reMap.put("name", name);
					reMap.put("pic", pic);
					reMap.put("equip_set", equip_set);
					reMap.put("id", id);
					reMap.put("cat1", catalog);
					reMap.put("cat2", catchild);
					reMap.put("cat3", cat3);
					reMap.put("roles", roles);

					reList.add(reMap);
				}
				if (cur != null) {
					cur.close();
				}
			}
			if (stuDb != null) {
				stuDb.close();
				stuDb = null;
			}
		} catch (Exception xcp) {
			xcp.printStackTrace();
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			if (stuDb != null) {
				stuDb.close();
				stuDb = null;
			}
		}
		return reList;
	}
	/**
	 * Makes the root focusable and gives it focus, pulling focus away from the edit fields.
	 */
	private void clearFocus(){
		if(rootView!=null){
			rootView.setFocusable(true);
			rootView.setFocusableInTouchMode(true);
			rootView.requestFocus();
		}
	}
	/**
	 * With unsaved changes, a dialog offers to save or leave and the screen stays open until one
	 * is chosen; otherwise the keyboard is hidden and the screen closes.
	 */
	private void performBack() {
		if(isModified){
			DialogUtils
			.showDialog(CustomEquipmentActivity.this,"提醒", "方案内容已经改变，退出前是否保存？", posLiser,
					negaLiser);
			return;
		}
		hideKeyBoard(CustomEquipmentActivity.this);
		finish();
	}
	
	/**
	 * Back closes an open detail popup first and only otherwise goes through performBack; the back
	 * key is always reported as handled, other keys go to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean bReturn = true;

		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:

			if (popupWindow != null && popupWindow.isShowing()) {

				popupWindow.dismiss();

			} else {
				performBack();
			}

			break;

		default:

			bReturn = super.onKeyDown(keyCode, event);

			break;
		}

		return bReturn;

	}

	@Override
	protected void onResume() {

		super.onResume();
		/* 友盟 */
		UMengAgent.onResume(this);

	}

	@Override
	protected void onPause() {

		super.onPause();
		/* 友盟 */
		UMengAgent.onPause(this);

	}
	/**
	 * Runs in each loading task's doInBackground, before showData, so the image bins and the
	 * category lists used by getCat and canSave are ready when the views are filled.
	 */
	private void initData() {
		binReader = new BinReader(this);
		initImageBin(binid);
		cat3list = new ArrayList<String>();
		cat3list.add("上衣");
		cat3list.add("下装");
		cat3list.add("鞋");
		cat3list.add("头肩");
		cat3list.add("腰带");
		cat2list = new ArrayList<String>();
		cat2list.add("手镯");
		cat2list.add("项链");
		cat2list.add("戒指");
		cat2list.add("魔法石");
		cat2list.add("辅助装备");
		ignoreType = new ArrayList<String>();
		ignoreType.add("魔法石");
		ignoreType.add("辅助装备");
	}
	/**
	 * Checks the name, then joins cell ids in cusEquipList order. A cell of an ignoreType category
	 * may hold "0" and is skipped; any other empty cell blocks the save. For a double-weapon role
	 * every weapon cell must be filled and their ids are appended last. E.g. "头肩,123", "魔法石,0",
	 * "鞋,456" give buffer "123,456," and ID "123,456" once the trailing comma is cut.
	 */
	private boolean canSave() {
		if (customEquipModel.getName() == null || customEquipModel.getName().trim().length() == 0) {
			ToastUtil.showToast("必须填写方案名称哦~");
			return false;
		}
		StringBuffer buffer = new StringBuffer();
		for (int i = 0; i < cusEquipList.size(); i++)
		{
			String tag = cusEquipList.get(i).getTag().toString();// 1,0
			String cat = tag.split(",")[0];
			if(ignoreType.contains(cat)){
				String id = tag.split(",")[1];
				if (!id.equals("0"))
					buffer.append(id + ",");
			}else{
				String id = tag.split(",")[1];
				if (id.equals("0")){
					ToastUtil.showToast("亲，必要装备没添加满，无法保存哦~");
					return false;
				}
				buffer.append(id + ",");
			}
		}
		if(weaponManager.isDoubleWeapon()&&!weaponManager.isEmptyEquip())
			weaponManager.appendData(buffer);
		else if(weaponManager.isDoubleWeapon()){
			ToastUtil.showToast("亲，必要装备没添加满，无法保存哦~");
			return false;
		}
		customEquipModel.setID(buffer.substring(0, buffer.length() - 1));
		try{
			// A name already used by another plan of this role has two outcomes: editing a plan
			// whose name did not change saves in place and finishes; otherwise a dialog offers to
			// overwrite. Both paths return false so savePlan does not write a second time.
			if (customEquipDataHelper.hasEquipName(customEquipModel.getName(), customEquipModel.getRoleid())) {
				if (type == 1&&customEquipModel.getName().trim().equals(oldname)) {// 原有的方案，不需要弹窗
					customEquipDataHelper.update(customEquipModel);
					ToastUtil.showToast("方案保存成功");
					finish();
					return false;
				}else{
					DialogUtils.showDialog(
							CustomEquipmentActivity.this, "提醒",
							"已有同名的方案，请选择", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {// 覆盖回调
									// Overwrite takes over the existing plan's customID so update
									// replaces that record; when editing, the plan under the old
									// name is then deleted so only one copy remains.
									try{
									CustomEquipModel ec = customEquipDataHelper.getRoleEquipByName(
											customEquipModel.getName(), customEquipModel.getRoleid());
									customEquipModel.setCustomID(ec.getCustomID());
									customEquipDataHelper.update(customEquipModel);
									if(type==1){
										Map<String, Object> map = new HashMap<String, Object>();
										map.put("name", oldname);
										map.put("roleid", customEquipModel.getRoleid());
										customEquipDataHelper.deleteByMap(map);
									}
									ToastUtil.showToast("方案保存成功");
									finish();
									} catch (Exception e) {															
										ToastUtil.showToast("code:"+getDbErrorType()+"，保存失败\n"+e.getMessage());
									}
								}
							}, "覆盖", new DialogInterface.OnClickListener() {// 返回回调
								@Override
								public void onClick(DialogInterface arg0,
										int arg1) {
								}
							}, "返回");
				}
				return false;
			}
		}catch (Exception e) {
			ToastUtil.showToast("code:"+getDbErrorType()+"，保存失败\n"+e.getMessage());
			return false;
		}
		return true;
	}
	

	/**
	 * Loads the six index files and registers the six matching bin files in the same order, so
	 * position i in imgBinMapList, binfileList and inputSteamList refers to one series. An
	 * IOException while opening is printed and leaves the stream list partly filled.
	 */
	private void initImageBin(int binid_tmp) {
		/**
		 * 读取该系列各个索引文件
		 * 
		 */
		HashMap<String, Long> map1 = binReader.getBinIndex("equipment/pic/0/1/index.txt");
		HashMap<String, Long> map2 = binReader.getBinIndex("equipment/pic/0/2/index.txt");
		HashMap<String, Long> map3 = binReader.getBinIndex("equipment/pic/0/3/index.txt");
		HashMap<String, Long> map4 = binReader.getBinIndex("equipment/pic/0/4/index.txt");
		HashMap<String, Long> map5 = binReader.getBinIndex("equipment/pic/0/5/index.txt");
		HashMap<String, Long> map6 = binReader.getBinIndex("equipment/pic/0/6/index.txt");
		imgBinMapList.add(map1);
		imgBinMapList.add(map2);
		imgBinMapList.add(map3);
		imgBinMapList.add(map4);
		imgBinMapList.add(map5);
		imgBinMapList.add(map6);
		AssetManager am = getAssets();
		try {

			/**
			 * 相关bin文件读入流依次放入列表中
			 */
			binfileList.add("equipment/pic/0/1/1.bin");
			binfileList.add("equipment/pic/0/2/2.bin");
			binfileList.add("equipment/pic/0/3/3.bin");
			binfileList.add("equipment/pic/0/4/4.bin");
			binfileList.add("equipment/pic/0/5/5.bin");
			binfileList.add("equipment/pic/0/6/6.bin");

			InputStream is1 = am.open("equipment/pic/0/1/1.bin");
			InputStream is2 = am.open("equipment/pic/0/2/2.bin");
			InputStream is3 = am.open("equipment/pic/0/3/3.bin");
			InputStream is4 = am.open("equipment/pic/0/4/4.bin");
			InputStream is5 = am.open("equipment/pic/0/5/5.bin");
			InputStream is6 = am.open("equipment/pic/0/6/6.bin");
			inputSteamList.add(is1);
			inputSteamList.add(is2);
			inputSteamList.add(is3);
			inputSteamList.add(is4);
			inputSteamList.add(is5);
			inputSteamList.add(is6);
			is1.mark(-1);
			is2.mark(-1);
			is3.mark(-1);
			is4.mark(-1);
			is5.mark(-1);
			is6.mark(-1);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}



	/**
	 * Releases what the screen holds: the loading indicator, both database helpers and every bin
	 * stream opened in initImageBin; nulling the data helper makes getDbErrorType report 100
	 * afterwards.
	 */
	@Override
	public void onDestroy() {
		if (lp != null && lp.isShow())
			lp.hide();
		if (customEquipDataHelper != null) {
			customEquipDataHelper.close();
			customEquipDataHelper = null;
		}
		if (userHelper != null) {
			userHelper.close();
			userHelper = null;
		}
		for (InputStream is : inputSteamList) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}

	/**
	 * Builds the full-screen detail popup once and reuses it; a tap on the outer root, the window
	 * or the content dismisses it.
	 */
	private void initPopup() {
		LayoutInflater inflater = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.equipment_popup, null);
		popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		layout.findViewById(R.id.root_view).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (popupWindow != null && popupWindow.isShowing())
							popupWindow.dismiss();
					}
				});
		layout.findViewById(R.id.popup_window).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
		layout.findViewById(R.id.popup_content).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						popupWindow.dismiss();
					}
				});
	}

	/**
	 * Turns HTML line breaks into CRLF: "<br>", "<br/>" and "<br />" all match, so "a<br/>b"
	 * becomes "a\r\nb".
	 */
	private String fixString(String input) {
		String output = null;
		String partString = input;
		String patternString = "<br\\s*/?>";
		Pattern pattern = Pattern.compile(patternString);
		Matcher matcher = pattern.matcher(partString);
		output = matcher.replaceAll("\r\n");
		return output;
	}

	private String getRoleString(String roleIds) {
		return RoleFunction.convertRoleString(roleIds);
	}

	/**
	 * 
	 * 显示装备描述框
	 * 
	 */
	public void showPopupDesc(View rootview, final String equipId) {
		if (rootview == null) {
			return;
		}
		if (popupWindow == null) {
			initPopup();
		}
		if (popupWindow == null || popupWindow.isShowing())
			return;

		// 统一的装备详细信息 Map,放 name,catalog,catchild,profession,level
		// ,addproper,quality,weight,lasting,price,proper,direction,pic,from;
		// 数据库
		String filename = DatabaseHelper.DB_DIR_ROM + "data.db";
		if (!(new File(filename)).exists())
			filename = ""; // 不存在则返回空，打开之后使用

		// 获取popup中的控件
		View layout = popupWindow.getContentView();
		TextView name = (TextView) layout.findViewById(R.id.name);
		TextView catalog = (TextView) layout.findViewById(R.id.catalog);
		TextView level = (TextView) layout.findViewById(R.id.level);
		TextView profession = (TextView) layout.findViewById(R.id.profession);
		TextView addproper = (TextView) layout.findViewById(R.id.addproper);
		TextView quality = (TextView) layout.findViewById(R.id.quality);
		TextView weight = (TextView) layout.findViewById(R.id.weight);
		TextView lasting = (TextView) layout.findViewById(R.id.lasting);
		TextView price = (TextView) layout.findViewById(R.id.price);
		TextView proper = (TextView) layout.findViewById(R.id.proper);
		TextView direction = (TextView) layout.findViewById(R.id.direction);
		TextView addtext = (TextView) layout.findViewById(R.id.addtext);
		TextView equipset = (TextView) layout.findViewById(R.id.equipset);
		TextView from = (TextView) layout.findViewById(R.id.from);
		ScrollView scrollview = (ScrollView) layout
				.findViewById(R.id.popup_scrollview);
		// A reused popup would otherwise keep the scroll position of the last item.
		if (scrollview != null) {
			scrollview.scrollTo(0, 0);
		}

		Map<String, Object> reMap = new HashMap<String, Object>(); // 每一个返回的装备数据为一个Map
		Cursor cur = null;
		try {
			stuDb = SQLiteDatabase.openDatabase(filename, null,
					SQLiteDatabase.OPEN_READWRITE | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
			reMap = new HashMap<String, Object>();
			cur = stuDb
					.rawQuery("Select * from equipment where id=? limit 1",
							new String[] { equipId });
			if (cur != null && cur.moveToFirst()) { // 一定只会有一条
				String _catalog = cur.getString(cur.getColumnIndex("cat1"));
				_catalog = AnzoTool.decodeString(this, _catalog);
				String _catchild = cur.getString(cur.getColumnIndex("cat2"));
				String _profession = cur
						.getString(cur.getColumnIndex("roles"));
				_profession = getRoleString(_profession);
				String _level = cur.getString(cur.getColumnIndex("level"));
				String _addproper = cur.getString(cur.getColumnIndex("add_type"));
				String _quality = cur.getString(cur.getColumnIndex("rarity"));
				_quality = AnzoTool.decodeString(this, _quality);
				String _weight = cur.getString(cur.getColumnIndex("weight"));
				String _lasting = cur.getString(cur.getColumnIndex("durability"));
				String _price = cur.getString(cur.getColumnIndex("price"));
				String _proper = cur.getString(cur.getColumnIndex("fixed_property"));
				_proper = AnzoTool.decodeString(this, _proper);
				_proper = (String) NetWork.parseJsonObject(_proper, String.class);
				String _direction = cur.getString(cur.getColumnIndex("memo"));
				String _addtext = cur.getString(cur.getColumnIndex("add_text"));
				String _name = cur.getString(cur.getColumnIndex("name"));
				String _pic = cur.getString(cur.getColumnIndex("pic"));
				String _from = cur.getString(cur.getColumnIndex("from"));
				String _equip_set = cur.getString(cur.getColumnIndex("equip_set"));
				String m_id = cur.getString(cur.getColumnIndex("id"));
				String cat3 = cur.getString(cur.getColumnIndex("cat3"));
				String roles = cur.getString(cur.getColumnIndex("roles"));

				reMap.put("catalog", _catalog);
				reMap.put("from", _from);
				reMap.put("catchild", _catchild);
				reMap.put("profession", _profession);
				reMap.put("level", _level);
				reMap.put("addproper", _addproper);
				reMap.put("quality", _quality);
				reMap.put("weight", _weight);
				reMap.put("lasting", _lasting);
				reMap.put("price", _price);
				reMap.put("proper", _proper);
				reMap.put("direction", _direction);
				reMap.put("addtext", _addtext);
				reMap.put("name", _name);
				reMap.put("pic", _pic);
				reMap.put("equip_set", _equip_set);
				reMap.put("id", m_id);
				reMap.put("cat3", cat3);
				reMap.put("roles", roles);
			}
			if (cur != null) {
				cur.close();
			}
			if (stuDb != null) {
				stuDb.close();
				stuDb = null;
			}
		} catch (Exception xcp) {
			xcp.printStackTrace();
		} finally {
			if (cur != null && !cur.isClosed()) {
				cur.close();
			}
			if (stuDb != null) {
				stuDb.close();
				stuDb = null;
			}
		}

		// 装备信息集合
		final Map<String, Object> map = reMap;

		// 显示内容
		if (map == null || map.size() == 0)
			return;

		int nameColor = EquipUtil.getEquipColor(map.get("quality").toString());
		name.setText(map.get("name").toString());
		name.setTextColor(nameColor);

		catalog.setText(map.get("catalog").toString() + "-"
				+ map.get("catchild").toString());
		level.setText(map.get("level").toString());
		profession.setText(map.get("profession").toString());
		addproper.setText(map.get("addproper").toString());
		quality.setText(map.get("quality").toString());
		weight.setText(map.get("weight").toString());
		// setTextVisible hides both the label and the value when the text is empty.
		setTextVisible(layout.findViewById(R.id.lasting_group), lasting, map.get("lasting").toString());
		price.setText(map.get("price").toString());
		setTextVisible(layout.findViewById(R.id.from_title), from, map.get("from").toString());
		Object mapObj = map.get("proper");
		proper.setText(fixString(mapObj == null ? "" : mapObj.toString()));
		setTextVisible(layout.findViewById(R.id.direction_title), direction, fixString(map.get("direction").toString()));
		setTextVisible(layout.findViewById(R.id.addtext_linear), addtext, fixString(map.get("addtext").toString()));
		setTextVisible(layout.findViewById(R.id.equipset_linear), equipset, fixString(map.get("equip_set").toString()));
		ImageView headerpic = (ImageView) layout.findViewById(R.id.header_pic);
		Bitmap bitmap = getImageFromBin(map.get("pic").toString());
		if (bitmap != null)
			headerpic.setImageBitmap(bitmap);

		// 设置popup显示
		final LinearLayout favLayout = (LinearLayout) layout.findViewById(R.id.equip_fav_layout);
		favLayout.setVisibility(View.GONE);
		final ImageView ivFav = (ImageView) layout.findViewById(R.id.equip_fav_pic);
		final TextView tvFav = (TextView) layout.findViewById(R.id.equip_fav_textview);
		// The item counts as a favourite when a saved row with this name has the same id and
		// either lists binid among its roles or passes the role-0 check, which matches on id
		// alone.
		boolean isFav = false;
		try {
			Dao<EquipmentData, Integer> equipDao = getUserHelper()
					.getEquipDao();
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("name", map.get("name").toString());
			List<EquipmentData> equipList = equipDao.queryBuilder().where()
					.eq("name", map.get("name").toString()).query();
			for (int i = 0; i < equipList.size(); i++) {
				if (CustomEquipmentActivity.compareRolesList(equipList, binid, map.get("id").toString())
						|| CustomEquipmentActivity.compareRolesList(equipList, 0, map.get("id").toString())) {
					isFav = true;
					break;
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		if (isFav) {
			ivFav.setImageResource(R.drawable.equip_fav);
			tvFav.setText("已关注");
		} else {
			ivFav.setImageResource(R.drawable.equip_unfav);
			tvFav.setText("关注");
		}
		favLayout.setTag(isFav);
		favLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag holds the current state; a click flips it, updates icon and text, then
				// creates or deletes the saved row, and the new state is stored in the tag after
				// the database step even if that step failed.
				boolean isFav = (Boolean) v.getTag() ? false : true;
				if (isFav) {
					ivFav.setImageResource(R.drawable.equip_fav);
					tvFav.setText("已关注");
				} else {
					ivFav.setImageResource(R.drawable.equip_unfav);
					tvFav.setText("关注");
				}

				try {
					Dao<EquipmentData, Integer> equipDao = getUserHelper()
							.getEquipDao();
					String _id = map.get("id").toString();
					String _name = map.get("name").toString();
					String _pic = map.get("pic").toString();
					String _roles = map.get("roles").toString();
					String _catalog = map.get("catalog").toString();
					String _catchild = map.get("catchild").toString();
					String _cat3 = map.get("cat3").toString();
					String _lasting = map.get("lasting").toString();
					// A non-numeric level makes parseInt throw; the catch below prints it and the
					// row is neither created nor deleted.
					int _level = Integer.parseInt(map.get("level").toString());
					String _addproper = map.get("addproper").toString();
					String _quality = map.get("quality").toString();
					String _weight = map.get("weight").toString();
					String _price = map.get("price").toString();
					String _proper = map.get("proper").toString();
					String _direction = map.get("direction").toString();
					String _addtext = map.get("addtext").toString();
					String _equip_set = map.get("equip_set").toString();
					String _from = map.get("from").toString();
					long ltime = new Date().getTime();
					String _targs = String.valueOf(ltime);
					EquipmentData equip = new EquipmentData(_id, _name, "",
							_pic, "", _roles, _catalog, _catchild, _cat3, "",
							_lasting, _level, _addproper, _quality, _weight,
							_price, _proper, _direction, _addtext, _equip_set,
							_from, _targs);
					if (isFav) {
						equipDao.createIfNotExists(equip);
					} else {
						equipDao.delete(equip);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				v.setTag(isFav);
			}
		});
		// 显示popup
		popupWindow.showAtLocation(rootview, Gravity.CENTER, 0, 0);
	}

	/**
	 * Empty or null text hides the label view and the text view together; otherwise both are shown
	 * and the text is set.
	 */
	private void setTextVisible(View view, TextView tv, String text) {
		if (text == null || text.equals("")) {
			view.setVisibility(View.GONE);
			tv.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			tv.setText(text);
		}
	}

	/**
	 * 从bin文件中取回图片
	 * 
	 * @param picPath
	 * @return
	 */
	private Bitmap getImageFromBin(String picPath) {
		// Only the file name after the last "/" is looked up. The index maps are searched in order
		// and the first non-negative offset wins; its loop position then picks the matching bin
		// file, e.g. "x/y/a.png" found in the third map is read from "equipment/pic/0/3/3.bin" at
		// that offset. No match or a read error gives null.
		if (picPath == null) {
			return null;
		}
		picPath = picPath.substring(picPath.lastIndexOf("/") + 1,
				picPath.length());
		Long offset = null;
		/**  
		 * 顺序搜索各个bin中的索引，看看能否获得offset,能就break，否则判断流是否存在，存在以offset为参数
		 * 读取bin文件，读取正常则返回Bitmap,否则返回null
		 */
		int i = 0; 
		for (i = 0; i < imgBinMapList.size(); i++) {
			try {
				offset = imgBinMapList.get(i).get(picPath);
				if (offset != null && offset >= 0) {
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (i >= imgBinMapList.size()) {
			return null;

		}
		if (inputSteamList.get(i) == null || offset == null || offset < 0) {
			return null;
		}
		try {
			return binReader.readImage(binfileList.get(i),
					(long) offset);
		} catch (Exception xcp) {
			xcp.printStackTrace();
		}
		return null;
	}

	/**
	 * 
	 * @param rolesList
	 *            : 收藏过的装备列表
	 * @param roleid
	 *            :当前英雄id
	 * @return:是否在收藏中
	 */
	public static boolean compareRolesList(List<EquipmentData> rolesList,
			int roleid, String itemId) {
		boolean bFavourite = false;
		for (int i = 0; i < rolesList.size() && !bFavourite; i++) {
			if (rolesList.get(i).getId().equals(itemId)) {
				if(roleid==0)
					bFavourite = true;
				String roles_temp = rolesList.get(i).getRoles();
				String[] roles_temp_array = roles_temp.split("#");
				for (int j = 0; j < roles_temp_array.length && !bFavourite; j++) {
					try {
						int favroleid = Integer.valueOf(roles_temp_array[j]);
						if (favroleid == roleid)
						{
							bFavourite = true;
							break;

						}
					} catch (Exception xcp) {
					}
				}
			}
		}
		return bFavourite;
	}

	/**
	 * Created lazily on the first favourite lookup and released in onDestroy.
	 */
	private UserDatabaseHelper getUserHelper() {
		if (userHelper == null) {
			userHelper = UserDatabaseHelper.getHelper(this);
		}
		return userHelper;
	}

	/**
	 * 设置图片到ImageView.
	 * 
	 * @param imageName
	 *            图片文件名
	 * @param iv
	 *            图片控件
	 */
	private void setBinimgToView(final String imageName,ImageView iv) {
		// A null bitmap from getImageFromBin clears the view's image.
		Bitmap bmp = getImageFromBin(imageName);
		iv.setImageBitmap(bmp);
	}

	@Override
	public boolean onLongClick(View v) {
		// Cell tags are "category,id" and reserve icon tags are a bare id, so the id is the part
		// after the comma when there is one, e.g. "鞋,512" gives "512". A tag or id of "0" marks an
		// empty slot and the long press is not consumed.
		if (v == null || v.getTag() == null||v.getTag().toString().equals("0"))
			return false;
		String imageName = v.getTag().toString();
		if(imageName.contains(","))
			imageName = imageName.split(",")[1];
		if (imageName.equals("0"))
			return false;
		else
			showPopupDesc(rootView, imageName);
		return true;
	}
	
	/**
	 * True only for values with a comma and at least two parts, the form of a reserve slot that
	 * holds a category but no item, e.g. "x,戒指"; a plain id such as "512", an empty string or null
	 * gives false.
	 */
	private boolean isEmptySlot(String string) {
		if(string==null||(!string.contains(","))||string.split(",").length<2)
			return false;
		return true;
	}

	/**
	 * Returns the part after the first comma of a placeholder reserve value; a value not in that
	 * form closes the screen with INVALID_EMPTY_SLOT_FORMAT and returns null.
	 */
	private String getEquipType(String id) {
		if(id==null||(!id.contains(","))||id.split(",").length<2){
			processFail(FAIL.INVALID_EMPTY_SLOT_FORMAT);
			return null;
		}
		return id.split(",")[1];
	}

	/**
	 * Maps a row to the category name used in cell tags: "防具" takes cat3, "首饰" and "特殊装备" take
	 * cat2, any other cat1 is used as is. A null map or missing cat1 closes the screen with
	 * CANNOT_GET_EQUIP_TYPE.
	 */
	private String getEquipType(Map<String, Object> map) {
		
		String cat1 = null;
		if (map == null) {
			processFail(FAIL.CANNOT_GET_EQUIP_TYPE);
			return null;
		}
		Object cat1_Object = map.get("cat1");
		if (cat1_Object == null) {
			processFail(FAIL.CANNOT_GET_EQUIP_TYPE);
			return null;
		}
		cat1 = cat1_Object.toString();
		if (cat1.equals("防具"))
			cat1 = map.get("cat3").toString();
		else if (cat1.equals("首饰"))
			cat1 = map.get("cat2").toString();
		else if (cat1.equals("特殊装备"))
			cat1 = map.get("cat2").toString();
		return cat1;
	}
	/**
	 * Error codes passed to processFail and printed in decimal in its toast.
	 */
	public static class FAIL {

		public static final int COMMON_ERROR = 0x01;
		public static final int CANNOT_GET_TYPE = 0x02;
		public static final int CANNOT_GET_RECOMMEND_NAME = 0x03;
		public static final int CANNOT_GET_RECOMMEND_CONTENT = 0x04;
		public static final int FIELD_LENGTH_UNEQUAL = 0x05;
		public static final int INVALID_EMPTY_SLOT_FORMAT = 0x06;
		public static final int CANNOT_GET_EQUIP_TYPE = 0x07;
		public static final int RETURN_BUNDLE_IS_INVALID = 0x08;
		public static final int CANNOT_FIND_VIEW_TAG = 0x09;
		public static final int CANNOT_FIND_CUSTOM_EQUIP_IMAGEVIEW = 0x0A;
		public static final int DB_EXCEPTION = 0x0B;
		public static final int CANNOT_FOUND_PLAN = 0x0C;
		
	}
	/**
	 * Three result shapes: request 1 with result 1 brings all three reserve ids from the category
	 * picker; request 111 with result 100 brings one cell id from QueryActivity, placed by
	 * setCustomView; any other request with result 100 is a reserve pick, and the code 11, 22 or
	 * 33 set by ReserveEquipClickListener selects the slot. Each path marks the plan modified; a
	 * missing bundle closes the screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1 && resultCode == 1) {
			Bundle bundle = data.getExtras();
			if(bundle==null){
				processFail(FAIL.RETURN_BUNDLE_IS_INVALID);
				return;
			}
			customEquipModel.setReserve_id_1(bundle.getString("1"));
			customEquipModel.setReserve_id_2(bundle.getString("2"));
			customEquipModel.setReserve_id_3(bundle.getString("3"));
			isModified = true;
			processReserveView();
		} else if (requestCode == 111&&resultCode == 100) {
			Bundle bdl = data.getExtras();
			if(bdl==null){
				processFail(FAIL.RETURN_BUNDLE_IS_INVALID);
				return;
			}
			isModified = true;
			String id = bdl.get("id").toString();
			setCustomView(id);
			
		} else if (resultCode == 100) {
			Bundle bdl = data.getExtras();
			if(bdl==null){
				processFail(FAIL.RETURN_BUNDLE_IS_INVALID);
				return;
			}
			isModified = true;
			switch (requestCode) {
			case 11:
				customEquipModel.setReserve_id_1(bdl.get("id").toString());
				processReserveView();
				break;
			case 22:
				customEquipModel.setReserve_id_2(bdl.get("id").toString());
				processReserveView();
				break;
			case 33:
				customEquipModel.setReserve_id_3(bdl.get("id").toString());
				processReserveView();
				break;
			}

		}
	}
	/**
	 * Gives the TYPE extra for QueryActivity: cat2list names give 2, cat3list names give 3,
	 * anything else 1, e.g. "项链" gives 2, "鞋" 3, "武器" 1. A null category closes the screen and
	 * returns 0.
	 */
	private int getCat(String equip) {
		int catType = 2;
		if(equip==null){
			processFail(FAIL.CANNOT_GET_TYPE);
			return 0;
		}
		if(cat2list.contains(equip))
			return catType;
		if(cat3list.contains(equip))
			return 3;
		return 1;
	}
	/**
	 * 
	 * @param textView
	 *            : 要适应的textview
	 */
	private void setEditHeight(EditText textView) {

		// Fewer than three lines get a fixed height of four lines, e.g. a 40 px line height gives
		// 160 px; three or more lines let the field wrap its content. Called on load and on every
		// description edit.
		int lineCount = textView.getLineCount();
		int lineHeight = textView.getLineHeight();
		ViewGroup.LayoutParams params = textView.getLayoutParams();
		if (lineCount < 3) {
			params.height = lineHeight * 4;
		}else
		params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		textView.setLayoutParams(params);
	}

	/**
	 * Does nothing when no view has focus, since the window token comes from the focused view; any
	 * exception is printed.
	 */
	public static void hideKeyBoard(Activity activity) {
		try {
			if (activity.getCurrentFocus() != null) {
				InputMethodManager imm = (InputMethodManager) activity
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Routes each edit to the model field chosen by the watched field's tag ("name",
	 * "reserve_mark_1" to "reserve_mark_3", "equip_des"); every change, including setText from
	 * code after attachment, sets isModified.
	 */
	private class EditTextWatcher implements TextWatcher {
		private EditText et;

		public EditTextWatcher(EditText et) {
			this.et = et;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			isModified = true;
			String tag = et.getTag().toString();
			if (tag.equals("name")) {
				customEquipModel.setName(et.getText().toString());
			} else if (tag.equals("reserve_mark_1")) {
				customEquipModel.setReserve_remark_1(et.getText().toString());
			} else if (tag.equals("reserve_mark_2")) {
				customEquipModel.setReserve_remark_2(et.getText().toString());
			} else if (tag.equals("reserve_mark_3")) {
				customEquipModel.setReserve_remark_3(et.getText().toString());
			} else if (tag.equals("equip_des")) {
				setEditHeight(et);
				customEquipModel.setDesc(et.getText().toString());
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}
	
	/**
	 * After confirmation, the tapped button's reserve id is set to an empty string, which
	 * processReserveView treats as an unused slot and hides.
	 */
	private class DeleteClickListener implements View.OnClickListener {

		@Override
		public void onClick(final View v) {
			DialogUtils.showDialog(CustomEquipmentActivity.this, "提醒", "确定要删除一个备用装备？", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (v.getId()) {
					case R.id.reserve_del_1:
						customEquipModel.setReserve_id_1("");
						break;
					case R.id.reserve_del_2:
						customEquipModel.setReserve_id_2("");
						break;
					case R.id.reserve_del_3:
						customEquipModel.setReserve_id_3("");
						break;
					}
					isModified = true;
					processReserveView();
				}
			}, "确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {}
			}, "返回");
		}
		
	}
	
	/**
	 * Loads recommend_equip rows matching the role id and plan name in the background; only the
	 * first row's id list and description are used. If the query throws, plans stays null and the
	 * screen closes with CANNOT_GET_RECOMMEND_CONTENT.
	 */
	private class GetRecommendTask extends AsyncRunnable<Void, Void, Void> {
		private List<RecommendEquipData> plans;
		@Override
		protected void onPreExecute() {
			if (lp == null)
				lp = new LoadingProgressUtil(CustomEquipmentActivity.this);
			lp.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				initData();
				SQLiteDatabase db = BaseDBTask.getWsd("data.db");
				Cursor cursor = db.rawQuery("Select * from recommend_equip where  roleid = ? and name = ?", new String[] { String.valueOf(customEquipModel.getRoleid()), customEquipModel.getName() });
				List<RecommendEquipData> list = new ArrayList<RecommendEquipData>();
				String name;
				String content;
				String roleid;
				String pics;
				String equipIds;
				String des;
				while (cursor.moveToNext()) {
					name = cursor.getString(cursor.getColumnIndex("name"));
					content = cursor.getString(cursor.getColumnIndex("content"));
					roleid = cursor.getString(cursor.getColumnIndex("roleid"));
					pics = cursor.getString(cursor.getColumnIndex("pics"));
					equipIds = cursor.getString(cursor.getColumnIndex("equipIds"));
					des = cursor.getString(cursor.getColumnIndex("desc"));
					RecommendEquipData tmp = new RecommendEquipData();
					
					tmp.setName(name);
					tmp.setContent(content);
					tmp.setRoleid(roleid);
					tmp.setPics(pics);
					tmp.setID(equipIds);
					tmp.setDesc(des);
					list.add(tmp);
				}
				cursor.close();
				db.close();
				this.plans = list;
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (plans == null || plans.size() < 1) {
				processFail(FAIL.CANNOT_GET_RECOMMEND_CONTENT);
				return;
			}
			RecommendEquipData plan = this.plans.get(0);
			customEquipModel.setID(plan.getID());
			customEquipModel.setDesc(plan.getDesc());
			showData();
			if (lp != null&&lp.isShow())
				lp.hide();
		}
	}

	/**
	 * A new plan needs only initData; showData then shows every cell at its layout default.
	 */
	private class NewPlanTask extends AsyncTask<Void, Void, Void> {
			@Override
			protected void onPreExecute() {
				if (lp == null)
					lp = new LoadingProgressUtil(CustomEquipmentActivity.this);
				lp.show();
			}
	
			@Override
			protected Void doInBackground(Void... arg0) {
				initData();
				return null;
			}
	
			@Override
			protected void onPostExecute(Void result) {
				showData();
				if (lp != null&&lp.isShow())
					lp.hide();
			}
	}
	/**
	 * Replaces customEquipModel with the stored plan found by name and role; a database exception
	 * calls processFail from the background thread, and a null result closes the screen with
	 * CANNOT_FOUND_PLAN in onPostExecute.
	 */
	private class GetCustomEquipTask extends AsyncTask<Void, Void, Void> {
	@Override
	protected void onPreExecute() {
		if (lp == null)
			lp = new LoadingProgressUtil(CustomEquipmentActivity.this);
		lp.show();
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		initData();
		try {
			customEquipModel = customEquipDataHelper.getRoleEquipByName(
					customEquipModel.getName(), customEquipModel.getRoleid());
		} catch (Exception e) {
			processFail(FAIL.DB_EXCEPTION);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (customEquipModel == null) {
			processFail(FAIL.CANNOT_FOUND_PLAN);
			return;
		}
		showData();
		if (lp != null&&lp.isShow())
			lp.hide();
	}
}
	/**
	 * For a tapped weapon cell of a double-weapon role, its position is stored first so the
	 * returned id lands in that exact cell. The tag category and its getCat type go to
	 * QueryActivity under request code 111.
	 */
	private class CustomEquipClickListner implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			if(weaponManager.isDoubleWeapon()&&v instanceof ImageView&&weaponManager.isWeapon((ImageView)v))
				weaponManager.setClickPos((ImageView)v);
			String cat = v.getTag().toString().split(",")[0];
			int catType = getCat(cat);
			Intent intent = new Intent(CustomEquipmentActivity.this,QueryActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("TYPE",catType);
			bundle.putString("EQUIP",cat);
			bundle.putInt("ROLE_ID", binid);
			bundle.putString("VIEWTEMPLET_PARAM_ID", QueryResultBaseModel.TYPE_EQUMENT_SELECTED);
			intent.putExtras(bundle);
			ActivityUtils.next(CustomEquipmentActivity.this, intent, 111);
		}
	}
	
	/**
	 * The row tag holds the slot's category, set by processReserveView; the request code 11, 22 or
	 * 33 tells onActivityResult which slot to fill.
	 */
	private class ReserveEquipClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String cat = null;
			int reqCode = 0;
			switch (v.getId()) {
			case R.id.reserve_iv_1:
				cat = reserve_1.getTag().toString();
				reqCode = 11;
				break;
			case R.id.reserve_iv_2:
				cat = reserve_2.getTag().toString();
				reqCode = 22;
				break;
			case R.id.reserve_iv_3:
				cat = reserve_3.getTag().toString();
				reqCode = 33;
				break;
			}
			int catType = getCat(cat);
			Intent intent = new Intent(CustomEquipmentActivity.this,QueryActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("TYPE",catType);
			bundle.putString("EQUIP",cat);
			bundle.putString("VIEWTEMPLET_PARAM_ID", QueryResultBaseModel.TYPE_EQUMENT_SELECTED);
			bundle.putInt("ROLE_ID", binid);
			intent.putExtras(bundle);
			ActivityUtils.next(CustomEquipmentActivity.this, intent, reqCode);
		}
	}
	/**
	 * Holds the weapon cells of a double-weapon role and remembers which one was tapped; a
	 * clickPos of -1 means no tap is pending.
	 */
	private class WeaponManager{
		private List<ImageView> weaponList ;
		private int clickPos = -1;
		private boolean isDoubleWeapon;
		/**
		 * Double-weapon mode is fixed at construction from the role id alone.
		 */
		public WeaponManager(int roleid) {
			weaponList = new ArrayList<ImageView>();
			if(roleid== 10053)//双头武器
				isDoubleWeapon = true;
			else
				isDoubleWeapon = false;
		}
		public boolean isDoubleWeapon(){
			return isDoubleWeapon;
		}
		public void addEquipView(ImageView ivEquip) {
			weaponList.add(ivEquip);
		}
		public boolean isWeapon(ImageView weapon) {
			return weapon.getTag().toString().split(",")[0].equals("武器");
		}
		public int getEquipSize() {
			return weaponList.size();
		}
		public ImageView getEquip(int i) {
			return weaponList.get(i);
		}
		public boolean isClickReturn() {
			return clickPos!=-1;
		}
		/**
		 * Returns the pending position; with reset true it also clears it, so one tap serves one
		 * returned result.
		 */
		public int getClickPos(boolean reset){
			int temp = clickPos;
			if(reset){
				clickPos = -1;
			}
			return temp;
		}
		/**
		 * Matches by view id; a view not in the list leaves the previous position in place.
		 */
		public void setClickPos(ImageView iv){
			if(iv!=null)
			for (int i = 0; i < getEquipSize(); i++) {
				if(iv.getId()==getEquip(i).getId()){
					clickPos = i;
					return;
				}
			}
		}
		/**
		 * True as soon as any weapon cell's tag id is "0".
		 */
		public boolean isEmptyEquip() {
			for (int i = 0; i < getEquipSize(); i++) {
				if(getEquip(i).getTag().toString().split(",")[1].equals("0")){
					return true;
				}
			}
			return false;
		}
		/**
		 * Appends each weapon id followed by a comma, the same form canSave builds for the other
		 * cells before it cuts the last comma.
		 */
		public void appendData(StringBuffer buffer) {
			for (int i = 0; i < getEquipSize(); i++) {
				   buffer.append(getEquip(i).getTag().toString().split(",")[1] + ",");
			}
		}
		
		
	}
}
