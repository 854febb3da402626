/*
 * Lets the user dress a character by picking one item for each of ten parts, shows a layered
 * preview, and saves the result as a plan on the server. InitDataTask loads the decrypted catalog
 * into dressInfo, and initViews then fills the ten slot icons and the item grid. Taps write the
 * chosen items into planInfo through setRoleItem, and each change calls startDressTask to redraw
 * the preview into a cache file held in current_pic. Saving uploads that file with PostFile and
 * then posts the plan JSON with addPlan. The part index 0–9 is the common key for mDressParts,
 * setRoleItem, getRoleItem, getTypeByIndex and dressListDesc.
 */
package com.evvenix.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.GridLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evvenix.GlobalDefine;
import com.evvenix.base.AppEngine;
import com.evvenix.base.URLHelper;
import com.evvenix.bean.UserBean;
import com.evvenix.game.R;
import com.evvenix.game.adapter.DressTypeItemAdapter;
import com.evvenix.game.adapter.DressTypeItemSearchAdapter;
import com.evvenix.game.model.DressAddModle;
import com.evvenix.game.model.DressPlan;
import com.evvenix.game.model.DressPlanInfo;
import com.evvenix.game.model.DressPostInfo;
import com.evvenix.game.model.DressPostModle;
import com.evvenix.game.model.DressRoleInfo;
import com.evvenix.game.model.DressRoleItem;
import com.evvenix.game.model.DressRoleItemBase;
import com.evvenix.game.model.DressRolePic;
import com.evvenix.game.net.DressHttpUtil;
import com.evvenix.game.net.HttpProcess;
import com.evvenix.game.net.NetWork;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.custom.widget.ClearEditText;
import com.evvenix.game.widget.FlowLayout;
import com.evvenix.game.activity.LoginActivity;
import com.evvenix.support.component.util.AESUtils;
import com.evvenix.support.component.util.ActivityUtils;
import com.evvenix.support.component.util.AndroidApiUtils;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.net.NetworkUtils;
import com.evvenix.support.component.volley.GameApiClient;
import com.evvenix.support.component.volley.Response;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.game.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Random;

/**
 * Also handles the save dialog's confirm callback (onRightClick) and the results of the two
 * plan-list screens it opens.
 */
public class DressNewActivity extends BaseActivity implements View.OnClickListener,
		DressSaveDialog.OnRightClick {
	/**
	 * Request codes that onActivityResult uses to tell a picked personal plan from a picked
	 * featured plan.
	 */
	private static final int QR_PLAN_LIST = 10006;
	private static final int QR_FEATURED_LIST = 10005;
	/** 最大部位数 */
	public static final int MAX_TYPE = 10;
	/** 时装部件图片地址 */
	public static final String DRESS_ADDRESS = "http://images.example/dnf/dress_201512/";
	/** 部件图标地址 */
	public static final String PIC_ADDRESS = "http://images.example/dnf/icon_201512/";
	/**
	 * Full item catalog for the current role, parsed from the asset file; it stays null until
	 * InitDataTask finishes, and most handlers do nothing while it is null.
	 */
	DressRoleInfo dressInfo;
	/**
	 * Slot labels indexed by part number, so hair is 0, coat is 4, skin is 5, pants is 7 and
	 * weapon is 9.
	 */
	public static final String[] dressListDesc = {"头发", "帽子", "脸部", "胸部", "上衣",
			"皮肤", "腰部", "下装", "鞋子", "武器" };
	public static final String[] dressListTip = {"[头发] ", "[帽子] ", "[脸部] ",
			"[胸部] ", "[上衣] ", "[皮肤] ", "[腰部] ", "[下装] ", "[鞋子] ",
			"[武器] ", };
	/**
	 * Used both as the request tag in addPlan and as the key that onDestroy cancels.
	 */
	private static final String HTTP_SAVE_PLAN = "dress.scheme.add";
	/**
	 * One holder per part, filled by initTop in the same 0–9 order as the ids array there.
	 */
	DressTypeViewHolder[] mDressParts = new DressTypeViewHolder[MAX_TYPE];
	/**
	 * Index of the active part; it is -1 until initViews sets it to 0, and the item click handler
	 * indexes mDressParts with it.
	 */
	int currentSel = -1;
	DressTypeItemAdapter mDressTypeItemAdapter;
	DressTypeItemSearchAdapter mDressTypeItemSearchAdapter;
	GridLayout mGridLayout;
	ImageView ivDress;
	/**
	 * Backing list shared with mDressTypeItemAdapter; it is cleared and refilled in place so the
	 * adapter sees the change after notifyDataSetChanged.
	 */
	ArrayList<DressRoleItem> data = new ArrayList<DressRoleItem>();
	RecyclerView mRecyclerView;
	RecyclerView mRecyclerViewSearch;
	ClearEditText mEditText;
	View mNoSearchData;
	FlowLayout mDressFlow;

	private LoadingProgressUtil lp;
	DressSaveDialog mDressSaveDialog;
	DressListDialog mDressListDialog;
	DressTask task;

	public final static boolean test = false;

	int role_id;
	String role_name;
	/**
	 * A value of -1 means a new plan; any positive value makes a save modify that scheme instead
	 * of adding one.
	 */
	int scheme_id = -1;
	String plan_name = "";
	/**
	 * Current selection for every part; setRoleItem and getRoleItem read and write its dress
	 * fields.
	 */
	DressPlanInfo planInfo = new DressPlanInfo();
	/**
	 * Set when the screen is opened with a plan to edit; addPlan then closes the screen after a
	 * successful save.
	 */
	boolean delModle = false;
	/**
	 * Set when no plan was passed in; initViews then preselects the first catalog item of every
	 * part.
	 */
	boolean fromIdle = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dress_n);
		hiddenAcitonBar();
		((TextView) this.findViewById(R.id.banner_title)).setText("时装模拟");

		findViewById(R.id.banner_back).setOnClickListener(this);
		findViewById(R.id.plan).setOnClickListener(this);
		findViewById(R.id.dress_radom).setOnClickListener(this);
		findViewById(R.id.dress_list).setOnClickListener(this);
		mEditText = (ClearEditText) findViewById(R.id.dress_search);
		mNoSearchData = findViewById(R.id.no_search_data);
		mNoSearchData.setOnClickListener(this);

		findViewById(R.id.dress_featured).setOnClickListener(this);
		mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_dress);
		mRecyclerView.setLayoutManager(new GridLayoutManager(this, 7));
		mDressTypeItemAdapter = new DressTypeItemAdapter(data);
		mRecyclerView.setAdapter(mDressTypeItemAdapter);
		mDressTypeItemAdapter.setListener(mOnTypeItemClickListener);

		mRecyclerViewSearch = (RecyclerView) findViewById(R.id.recyclerView_dress_search);
		mRecyclerViewSearch.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false));
		mDressTypeItemSearchAdapter = new DressTypeItemSearchAdapter();
		mRecyclerViewSearch.setAdapter(mDressTypeItemSearchAdapter);
		mDressTypeItemSearchAdapter.setListener(mOnTypeItemClickListener);

		initTop();
		// Falls back to role 10001 when no role_id extra is present; the role id also picks the
		// catalog asset file in InitDataTask.
		role_id = this.getIntent().getIntExtra("role_id", 10001);
		role_name = this.getIntent().getStringExtra("ROLE_NAME");
		scheme_id = this.getIntent().getIntExtra("scheme_id", -1);
		plan_name = this.getIntent().getStringExtra("title");
		planInfo = (DressPlanInfo) this.getIntent().getSerializableExtra(
				"plan");
		// A plan in the intent puts the screen in edit mode, which hides the plan-list and
		// featured buttons so another plan cannot be loaded over it.
		if (planInfo == null) {
			fromIdle = true;
			planInfo = new DressPlanInfo();
		} else {
			((TextView) this.findViewById(R.id.banner_title)).setText("方案修改");
			findViewById(R.id.plan).setVisibility(View.GONE);
			findViewById(R.id.dress_featured).setVisibility(View.GONE);
			delModle = true;
		}
		// Views must already exist here, because InitDataTask's onPostExecute calls initViews,
		// which needs mDressParts from initTop.
		InitDataTask itask = new InitDataTask();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			itask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			itask.execute();
	}

	/**
	 * Handles taps on a part slot; the slot's part index comes from the tag that initTop set.
	 */
	private View.OnClickListener mOnTypeClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			int key = (Integer) v.getTag(R.id.tag_first);
			ArrayList<DressRoleItem> datas = getTypeByIndex(dressInfo, key);
			DressRoleItemBase selModle = getRoleItem(key);
			// Tapping the active slot again clears its item and redraws, but coat, skin and pants
			// (4, 5, 7) are never cleared; if the slot is already empty nothing happens.
			if (currentSel == key) {
				if (selModle != null) {
					// 皮肤、上衣、下装不能取消
					if (key == 5 || key == 4 || key == 7) {
						return;
					} else {
						setRoleItem(currentSel, null);
						mDressParts[key].mDressIco.setImageDrawable(null);
						mDressTypeItemAdapter.setSelected(-1);
						mDressTypeItemAdapter.notifyDataSetChanged();

						startDressTask();
					}
				}
			} else {
				// Switching parts moves the highlight and reloads the grid; if a search term is
				// typed, the new part's items are filtered by it instead.
				if (currentSel >= 0 && currentSel < MAX_TYPE)
					mDressParts[currentSel].mDressPreview.setSelected(false);
				currentSel = key;
				mDressParts[currentSel].mDressPreview.setSelected(true);
				String key1 = mEditText.getText().toString();
				if (TextUtils.isEmpty(key1)) {
					data.clear();
					if (datas != null) {
						data.addAll(datas);
						if (selModle != null) {
							mDressTypeItemAdapter.setSelected(selModle.id);
						}
					}
					mDressTypeItemAdapter.notifyDataSetChanged();
				} else {
					doSearch(key1);
				}
			}
		}
	};
	/**
	 * A long press shows the name of the part's chosen item as a toast; it returns true so no
	 * click follows.
	 */
	private View.OnLongClickListener mOnLongTypeClick = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			int key = (Integer) v.getTag(R.id.tag_first);
			DressRoleItemBase selModle = getRoleItem(key);
			if (selModle != null)
				ToastUtil.showToast(selModle.name);

			return true;
		}
	};
	/**
	 * Handles a tap on a catalog item: the item is assigned to the active part, its icon goes into
	 * that part's slot, and the preview is redrawn.
	 */
	private View.OnClickListener mOnTypeItemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			DressRoleItem item = (DressRoleItem) v.getTag();
			mDressTypeItemAdapter.setSelected(item.id);
			mDressTypeItemAdapter.notifyDataSetChanged();
			ImageLoader.getInstance().displayImage(PIC_ADDRESS + item.icon_url,
					mDressParts[currentSel].mDressIco,
					GlobalDefine.gloablImageWhiteOption);
			setRoleItem(currentSel, new DressRoleItemBase(item.id, item.name,
					item.icon_url));
			startDressTask();
		}
	};

	/**
	 * Holds a slot's item icon (mDressIco) and its highlight frame (mDressPreview), which
	 * setSelected toggles.
	 */
	class DressTypeViewHolder {
		public ImageView mDressIco, mDressPreview;
	}

	/**
	 * Sizes the preview area and lays out the ten part slots and the save button, all derived from
	 * the screen width.
	 */
	private void initTop() {
		// Preview height is 45.6 × 4 / 300 of the width; for example, a width of 1080 gives 196992
		// / 300 = 656.64, truncated to 656.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 设置预览图片的高度
		int topH = (int) (dm.widthPixels * 45.6 * 4 / 300);
		ivDress = (ImageView) findViewById(R.id.dress_imageview);
		findViewById(R.id.dress_iv_rl).getLayoutParams().height = topH;
		// With a width of 1080, gridWidth is 414.72, singleWidth is (int)(414.72 × 0.2638) = 109,
		// and marginX is (414.72 − 327) / 2 = 43.
		double gridWidth = dm.widthPixels * 38.4 / 100;
		int singleWidth = (int) (gridWidth * 26.38 / 100);
		int marginX = (int) ((gridWidth - singleWidth * 3) / 2f);
		// Splits the leftover height into three gaps between four rows of slots; with topH 656 and
		// slot 109 this gives (656 − 436) / 3 = 73.
		int marginY = (topH - singleWidth * 4) / 3;
		int[] ids = { R.id.iv_hair, R.id.iv_cap, R.id.iv_face, R.id.iv_neck,
				R.id.iv_coat, R.id.iv_skin, R.id.iv_belt, R.id.iv_pants,
				R.id.iv_shoes, R.id.iv_weapon };
		mGridLayout = (GridLayout) findViewById(R.id.grid_dress_parts);
		((MarginLayoutParams) mGridLayout.getLayoutParams()).height = topH;
		// The loop index is the part number, so the ids array order must match dressListDesc and
		// the setRoleItem cases.
		for (int i = 0, length = ids.length; i < length; i++) {
			View parent = mGridLayout.findViewById(ids[i]);
			((TextView) parent.findViewById(R.id.dress_item_desc))
					.setText(dressListDesc[i]);
			mDressParts[i] = new DressTypeViewHolder();
			mDressParts[i].mDressIco = (ImageView) parent
					.findViewById(R.id.dress_item_iv);
			mDressParts[i].mDressPreview = (ImageView) parent
					.findViewById(R.id.dress_item_pre);
			mDressParts[i].mDressIco.setTag(R.id.tag_first, i);
			mDressParts[i].mDressIco.setOnClickListener(mOnTypeClick);
			mDressParts[i].mDressIco.setOnLongClickListener(mOnLongTypeClick);
			MarginLayoutParams marginParams = (MarginLayoutParams) parent
					.getLayoutParams();
			// Treats the slots as rows of three: every slot is a square of singleWidth, columns 1
			// and 2 get a left gap, and rows after the first (i > 2) get a top gap.
			switch (i % 3) {
			case 0:
				marginParams.width = singleWidth;
				marginParams.height = singleWidth;
				if (i > 2)
					marginParams.topMargin = marginY;
				break;
			case 1:
				marginParams.width = singleWidth;
				marginParams.height = singleWidth;
				marginParams.leftMargin = marginX;
				if (i > 2)
					marginParams.topMargin = marginY;
				break;
			case 2:
				marginParams.width = singleWidth;
				marginParams.height = singleWidth;
				marginParams.leftMargin = marginX;
				if (i > 2)
					marginParams.topMargin = marginY;
				break;
			}
		}
		// The save button takes the last cell; its width of two slots plus one gap (2 × 109 + 43 =
		// 261 in the example) fills the rest of the fourth row.
		TextView save = (TextView) findViewById(R.id.dress_save);
		save.setOnClickListener(this);
		MarginLayoutParams marginParams = (MarginLayoutParams) save
				.getLayoutParams();
		marginParams.width = singleWidth * 2 + marginX;
		marginParams.height = singleWidth;
		marginParams.leftMargin = marginX;
		marginParams.topMargin = marginY;
	}

	/**
	 * Called by DressSaveDialog with the plan name the user entered.
	 */
	@Override
	public void onRightClick(String txt) {
		Log.e("ddd", txt);
		savePlan(txt);
	}

	/**
	 * Only the latest request matters: a cancelled AsyncTask skips onPostExecute, and renders
	 * compose one at a time, so an older render cannot overwrite a newer preview.
	 */
	private void startDressTask() {
		// 重新生成预览图片
		if (task != null)
			task.cancel(true);
		// On HONEYCOMB and later the task goes to the thread pool, so a new render can start while
		// a cancelled one is still running.
		task = new DressTask();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		else
			task.execute();
	}

	/**
	 * Writes one part of planInfo.dress, where null clears the part; any index outside 0–9 is
	 * ignored.
	 */
	public void setRoleItem(int part, DressRoleItemBase modle) {
		switch (part) {
		case 0:
			planInfo.dress.hair = modle;
			break;
		case 1:
			planInfo.dress.cap = modle;
			break;
		case 2:
			planInfo.dress.face = modle;
			break;
		case 3:
			planInfo.dress.neck = modle;
			break;
		case 4:
			planInfo.dress.coat = modle;
			break;
		case 5:
			planInfo.dress.skin = modle;
			break;
		case 6:
			planInfo.dress.belt = modle;
			break;
		case 7:
			planInfo.dress.pants = modle;
			break;
		case 8:
			planInfo.dress.shoes = modle;
			break;
		case 9:
			planInfo.dress.weapon = modle;
			break;
		}
	}

	/**
	 * Reads one part of planInfo.dress; it returns null for an empty part, an index outside 0–9,
	 * or a null planInfo.
	 */
	public DressRoleItemBase getRoleItem(int part) {
		DressRoleItemBase selModle = null;
		if (planInfo != null) {
			switch (part) {
			case 0:
				selModle = planInfo.dress.hair;
				break;
			case 1:
				selModle = planInfo.dress.cap;
				break;
			case 2:
				selModle = planInfo.dress.face;
				break;
			case 3:
				selModle = planInfo.dress.neck;
				break;
			case 4:
				selModle = planInfo.dress.coat;
				break;
			case 5:
				selModle = planInfo.dress.skin;
				break;
			case 6:
				selModle = planInfo.dress.belt;
				break;
			case 7:
				selModle = planInfo.dress.pants;
				break;
			case 8:
				selModle = planInfo.dress.shoes;
				break;
			case 9:
				selModle = planInfo.dress.weapon;
				break;
			}
		}
		return selModle;
	}

	/**
	 * Returns dressInfo's catalog list for a part, or null when dressInfo is null or the index is
	 * outside 0–9.
	 */
	public static ArrayList<DressRoleItem> getTypeByIndex(
			DressRoleInfo dressInfo, int index) {
		ArrayList<DressRoleItem> datas = null;
		if (dressInfo != null) {
			switch (index) {
			case 2:
				datas = dressInfo.face;
				break;
			case 0:
				datas = dressInfo.hair;
				break;
			case 1:
				datas = dressInfo.cap;
				break;
			case 6:
				datas = dressInfo.belt;
				break;
			case 7:
				datas = dressInfo.pants;
				break;
			case 4:
				datas = dressInfo.coat;
				break;
			case 8:
				datas = dressInfo.shoes;
				break;
			case 9:
				datas = dressInfo.weapon;
				break;
			case 5:
				datas = dressInfo.skin;
				break;
			case 3:
				datas = dressInfo.neck;
				break;
			}
		}
		return datas;
	}

	/**
	 * Runs once after the catalog loads: it fills the slot icons, then shows part 0's items with
	 * its chosen item highlighted.
	 */
	private void initViews() {
		for (int i = 0; i < MAX_TYPE; i++) {
			// A fresh screen takes each part's first catalog item as the default; an edited plan
			// only shows the items it already has.
			if (fromIdle) {
				ArrayList<DressRoleItem> datas = getTypeByIndex(dressInfo, i);
				if (datas != null && datas.size() > 0) {
					ImageLoader.getInstance().displayImage(
							PIC_ADDRESS + datas.get(0).icon_url,
							mDressParts[i].mDressIco,
							GlobalDefine.gloablImageWhiteOption);
					DressRoleItem item = datas.get(0);
					setRoleItem(i, new DressRoleItemBase(item.id, item.name,
							item.icon_url));
				}
			} else {
				DressRoleItemBase modle = getRoleItem(i);
				if (modle != null) {
					ImageLoader.getInstance().displayImage(
							PIC_ADDRESS + modle.icon_url,
							mDressParts[i].mDressIco,
							GlobalDefine.gloablImageWhiteOption);
				}
			}
		}
		currentSel = 0;
		mDressParts[currentSel].mDressPreview.setSelected(true);
		data.clear();
		ArrayList<DressRoleItem> datas = getTypeByIndex(dressInfo, currentSel);
		if (datas != null) {
			data.addAll(datas);
			DressRoleItemBase modle = getRoleItem(currentSel);
			if (modle != null) {
				mDressTypeItemAdapter.setSelected(modle.id);
			}
		}
		mDressTypeItemAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		AndroidApiUtils.closeSoftKeyboard(this);
		// Until the catalog has loaded, every button handled here, back included, does nothing.
		if (dressInfo == null)
			return;
		switch (v.getId()) {
		case R.id.banner_back: // 返回键
			finish();
			break;
		case R.id.plan:
			// Viewing personal plans requires a user id and token; otherwise the login screen
			// opens instead.
			UserBean.UserMasterBean user = AppEngine.getInstance()
					.getUserInfoHelper().getUser();
			if (user == null || TextUtils.isEmpty(user.getUser_id())
					|| TextUtils.isEmpty(user.getToken())) {
				ActivityUtils.next(this, LoginActivity.class);
				return;
			}

			Intent intent3 = new Intent(this, DressPlanListActivity.class);
			intent3.putExtra("ROLE_ID", role_id);
			this.startActivityForResult(intent3, QR_PLAN_LIST);
			break;
		case R.id.dress_radom:
			if (!NetworkUtils.isConnect(this)) {
				ToastUtil.showToast(this.getResources().getString(
						R.string.NETWORK_NOT_CONNECTED));
			} else {
				// Picks a random item for every part whose list is non-empty; for example, a list
				// of 5 items gives an index from 0 to 4.
				Random r = new Random();
				for (int i = 0; i < MAX_TYPE; ++i) {
					ArrayList<DressRoleItem> datas = getTypeByIndex(dressInfo, i);
					if (datas != null && datas.size() > 0) {
						int k = r.nextInt(datas.size());
						DressRoleItem item = datas.get(k);
						setRoleItem(i, new DressRoleItemBase(item.id,
								item.name, item.icon_url));
						ImageLoader.getInstance().displayImage(
								PIC_ADDRESS + item.icon_url,
								mDressParts[i].mDressIco,
								GlobalDefine.gloablImageWhiteOption);
					}
				}
				// Re-highlights the active part's new item in both the grid and the search list so
				// they match the random pick.
				DressRoleItemBase selModle = getRoleItem(currentSel);
				if (selModle != null) {
					mDressTypeItemAdapter.setSelected(selModle.id);
					mDressTypeItemAdapter.notifyDataSetChanged();
					mDressTypeItemSearchAdapter.setSelected(selModle.id);
					mDressTypeItemSearchAdapter.notifyDataSetChanged();
				}

				startDressTask();
			}
			break;
		case R.id.dress_list:
			// Any dialog already showing is dismissed before a new one is built, so only one list
			// dialog is open.
			if (mDressListDialog != null && mDressListDialog.isShowing())
				mDressListDialog.dismiss();
			mDressListDialog = new DressListDialog(this, planInfo);
			mDressListDialog.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		case R.id.dress_save:
			UserBean.UserMasterBean user1 = AppEngine.getInstance()
					.getUserInfoHelper().getUser();
			if (user1 == null || TextUtils.isEmpty(user1.getUser_id())
					|| TextUtils.isEmpty(user1.getToken())) {
				ActivityUtils.next(this, LoginActivity.class);
				return;
			}
			if (mDressSaveDialog != null && mDressSaveDialog.isShowing())
				mDressSaveDialog.dismiss();
			String txt = null;
			// Only an existing scheme gets a confirmation text asking whether to overwrite it; a
			// new plan passes null.
			if (scheme_id > 0) {
				txt = "是否覆盖现有方案：“" + plan_name + "”";
			}
			mDressSaveDialog = new DressSaveDialog(this, plan_name, txt);
			mDressSaveDialog.setListener(this);
			mDressSaveDialog.showAtLocation(v, Gravity.CENTER, 0, 0);
			break;
		// Featured plans open without a login check, unlike personal plans.
		case R.id.dress_featured:
			Intent intent2 = new Intent(this, DressPlanListActivity.class);
			intent2.putExtra("action", "action_featured");
			intent2.putExtra("ROLE_ID", role_id);
			this.startActivityForResult(intent2, QR_FEATURED_LIST);

			break;
		}
	}

	/**
	 * Orders layers by ascending z, so lower z values are drawn first and end up underneath.
	 */
	public class DressPicSort implements Comparator<DressRolePic> {
		@Override
		public int compare(DressRolePic s, DressRolePic t) {
			return s.z - t.z;
		}
	}

	/**
	 * Path of the latest preview PNG; it is written by the render, uploaded by savePlan and
	 * deleted by doSavePic and onDestroy.
	 */
	String current_pic;
	/**
	 * Shows a loading overlay, gathers the image layers of every chosen item, composes them off
	 * the UI thread, then displays the result.
	 */
	private class DressTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			if (lp == null)
				lp = new LoadingProgressUtil(DressNewActivity.this);
			lp.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Replaces a missing plan or dress with an empty one so the per-part null checks below
			// can run.
			if (planInfo == null || planInfo.dress == null)
				planInfo = new DressPlanInfo();

			if (dressInfo != null) {
				ArrayList<DressRolePic> pics = new ArrayList<DressRolePic>();

				// Each block finds the catalog entry whose id matches the chosen part's id and
				// adds all of its layers; only the first match counts.
				if (planInfo.dress.belt != null && dressInfo.belt != null) {
					for (DressRoleItem s : dressInfo.belt) {
						if (planInfo.dress.belt.id == s.id) {
							pics.addAll(s.pics);
							break;
						}
					}
				}
				if (planInfo.dress.cap != null && dressInfo.cap != null) {
					for (DressRoleItem s : dressInfo.cap) {
						if (planInfo.dress.cap.id == s.id) {
							pics.addAll(s.pics);
							break;
						}
					}
				}
				if (planInfo.dress.coat != null && dressInfo.coat != null) {
					for (DressRoleItem s : dressInfo.coat) {
						if (planInfo.dress.coat.id == s.id) {
							pics.addAll(s.pics);
							break;
						}
					}
				}
				if (planInfo.dress.face != null && dressInfo.face != null) {

					for (DressRoleItem s : dressInfo.face) {
						if (planInfo.dress.face.id == s.id) {
							pics.addAll(s.pics);
							break;
						}
					}
				}
				if (planInfo.dress.hair != null && dressInfo.hair != null) {
					for (DressRoleItem s : dressInfo.hair) {
						if (planInfo.dress.hair.id == s.id) {
							pics.addAll(s.pics);
							break;
						}
					}
				}
				if (planInfo.dress.neck != null && dressInfo.neck != null) {
					for (DressRoleItem s : dressInfo.neck) {
						if (planInfo.dress.neck.id == s.id) {
							pics.addAll(s.pics);
							break;
						}
					}
				}
				if (planInfo.dress.pants != null && dressInfo.pants != null) {
					for (DressRoleItem s : dressInfo.pants) {
						if (planInfo.dress.pants.id == s.id) {
							pics.addAll(s.pics);
							break;
						}
					}
				}
				if (planInfo.dress.shoes != null && dressInfo.shoes != null) {
					for (DressRoleItem s : dressInfo.shoes) {
						if (planInfo.dress.shoes.id == s.id) {
							pics.addAll(s.pics);
							break;
						}
					}
				}
				if (planInfo.dress.skin != null && dressInfo.skin != null) {
					for (DressRoleItem s : dressInfo.skin) {
						if (planInfo.dress.skin.id == s.id) {
							pics.addAll(s.pics);
							break;
						}
					}
				}
				if (planInfo.dress.weapon != null && dressInfo.weapon != null) {
					for (DressRoleItem s : dressInfo.weapon) {
						if (planInfo.dress.weapon.id == s.id) {
							pics.addAll(s.pics);
							break;
						}
					}
				}
				// Renders compose one at a time, and one cancelled before its turn composes
				// nothing, so a newer render always writes current_pic last.
				synchronized (DressNewActivity.this) {
					if (isCancelled())
						return null;
					current_pic = "";
					composeDressPic(pics);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// When no layer was found, current_pic stays empty and the image request points at an
			// empty path.
			ImageLoader.getInstance().displayImage("file://" + current_pic,
					ivDress, GlobalDefine.gloablImageWhiteOption);
			if (lp != null && lp.isShow())
				lp.hide();
		}
	}

	/**
	 * Returns false with nothing written when there are no layers; otherwise it draws every layer
	 * onto one bitmap and saves it.
	 */
	private boolean composeDressPic(ArrayList<DressRolePic> pics) {
		if (pics == null || pics.size() == 0) {
			return false;
		}
		Collections.sort(pics, new DressPicSort());
		// The canvas is 200 × 200 with layers shifted up by 150; role 10060 instead gets a height
		// of 225 and a shift of 130.
		int w = 200;
		int h = 200;
		int offsetY = 150;
		if (role_id == 10060) {
			h = 225;
			offsetY = 130;
		}

		// The canvas is first translated by the role's catalog offset, so each layer lands at (x −
		// 150 + offset.x, y − offsetY + offset.y); for example, x 180, y 200 and offset (10, 5)
		// give (40, 55).
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bm);
		canvas.save();
		// 按角色偏移平移画布
		canvas.translate(dressInfo.offset.x, dressInfo.offset.y);
		try {
			for (int i = 0; i < pics.size(); ++i) {
				DressRolePic pic = pics.get(i);
				// Loads each layer synchronously, which is only allowed because this runs on
				// DressTask's background thread; a layer that fails to load is skipped.
				Bitmap pool_bmp = ImageLoader.getInstance().loadImageSync(
						DRESS_ADDRESS + pic.url);
				if (pool_bmp != null)
					canvas.drawBitmap(pool_bmp, pic.x - 150, pic.y - offsetY, null);
			}
			// 恢复
			canvas.restore();
			doSavePic(bm);
			return true;
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		return false;
	}

	/**
	 * Replaces the previous preview file with a new PNG named by the current time in ImageLoader's
	 * cache directory, then recycles the bitmap.
	 */
	private void doSavePic(Bitmap bm) {

		try {
			// Deletes the previous file first, so at most one preview is kept from render to
			// render.
			if (!TextUtils.isEmpty(current_pic))
				new File(current_pic).delete();
			current_pic = StorageUtils.getCacheDirectory(
					getApplicationContext()).getAbsolutePath()
					+ "/"
					+ System.currentTimeMillis() + ".png";

			File f = new File(current_pic);
			FileOutputStream fo = new FileOutputStream(f);

			bm.compress(Bitmap.CompressFormat.PNG, 100, fo);
			fo.flush();
			fo.close();
			bm.recycle();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	/** 保存方案 */
	private void savePlan(final String text) {
		// The loading overlay stays up until addPlan's response arrives; only an upload failure
		// hides it here.
		if (lp == null) {
			lp = new LoadingProgressUtil(DressNewActivity.this);
		}
		lp.show();
		// Step one of saving: upload the preview image in the background and then hand the
		// server's reply to addPlan.
		new AsyncTask<Void, Void, DressPostModle>() {
			@Override
			protected DressPostModle doInBackground(Void... params) {
				DressPostModle rt = null;
				try {
					rt = PostFile(current_pic);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return rt;
			}

			@Override
			protected void onPostExecute(DressPostModle modle) {
				try {
					// Only code 200 with data continues; a null reply, another code or an
					// exception falls through to the failure toast.
					if (modle != null && 200 == modle.code) {
						addPlan(text, modle.data);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				lp.hide();
				ToastUtil.showToast("保存失败");

			}

		}.execute();

	}

	/**
	 * Step two of saving: posts planInfo as JSON together with the uploaded image's relative URL.
	 */
	private void addPlan(final String txt, final DressPostInfo modle) {
		final HashMap<String, String> params = DressHttpUtil.getCommonParam();

		UserBean.UserMasterBean user = AppEngine.getInstance()
				.getUserInfoHelper().getUser();

		params.put("userId", user.getUser_id());
		params.put("userToken", user.getToken());
		planInfo.uname = user.getNickname();
		params.put("params[content]", JSON.toJSONString(planInfo));
		params.put("params[scheme_name]", txt);
		params.put("params[career_name]", role_name);
		// A known scheme id makes this a modify request for that scheme; otherwise it adds a new
		// plan under the role's career id.
		if (scheme_id > 0) {
			params.put("api", "scheme.modify");
			params.put("params[scheme_id]", String.valueOf(scheme_id));
		} else {
			params.put("params[career_id]", String.valueOf(role_id));
			params.put("api", "scheme.add");
		}
		params.put("params[pic_url]", modle.relative_url);
		GameApiClient.postReqWithUrl(params, HTTP_SAVE_PLAN,
				new Response.Listener<String>() {
					@Override
					public void onStart() {
					}

					@Override
					public void onResponse(String response) {
						lp.hide();
						try {
							DressAddModle m = JSON.parseObject(response,
									DressAddModle.class);
							// On success it opens the preview screen with the new scheme id and
							// the image's show URL.
							if (m != null && 200 == m.code) {
								ToastUtil.showToast("保存成功，请在职业方案中查看");
								lp.hide();
								DressPreviewActivity.toDressPreviewActivity(
										DressNewActivity.this, role_id,
										planInfo, txt, m.data.scheme_id,
										modle.show_url, role_name, "");
								// After a modify, it broadcasts so any open plan list can refresh.
								if (scheme_id > 0)
									LocalBroadcastManager.getInstance(
											DressNewActivity.this)
											.sendBroadcast(
													new Intent(
															"com.evvenix.game.dress.plan_list_change"));
								if (delModle)
									finish();
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						ToastUtil.showToast("保存失败");
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						lp.hide();
						ToastUtil.showToast("保存失败");
					}
				}, false, NetWork.DRESS_URL);

	}

	/**
	 * Runs on savePlan's background thread and returns the parsed upload reply; the network call
	 * blocks until it finishes.
	 */
	private DressPostModle PostFile(final String path) {
		UserBean.UserMasterBean user = AppEngine.getInstance()
				.getUserInfoHelper().getUser();
		final HashMap<String, String> paramsString = DressHttpUtil
				.getCommonParam();
		paramsString.put("userId", user.getUser_id());
		paramsString.put("userToken", user.getToken());
		// Builds the role id followed by ten part ids, with -1 for an empty part, and drops the
		// trailing comma; for example, role 10001 with only hair 12 gives
		// "10001,12,-1,-1,-1,-1,-1,-1,-1,-1,-1".
		StringBuilder sb = new StringBuilder();
		sb.append(role_id).append(",");
		for (int i = 0; i < MAX_TYPE; ++i) {
			DressRoleItemBase modle = getRoleItem(i);
			if (modle != null)
				sb.append(modle.id).append(",");
			else
				sb.append("-1").append(",");
		}
		if (sb.length() > 0)
			sb.deleteCharAt(sb.length() - 1);
		paramsString.put("params[name_str]", sb.toString());
		// A new plan (scheme_id -1) is sent as scheme 0.
		paramsString.put("params[scheme_id]",
				scheme_id == -1 ? "0" : String.valueOf(scheme_id));
		paramsString.put("api", "scheme.schemeimg");
		String result = HttpProcess.httpPostFile(
				GameApiClient.getFullUrl(URLHelper.SERVER_API_URL,
						paramsString), path, null, paramsString, false);
		return JSON.parseObject(result, DressPostModle.class);
	}

	/** 按关键字筛选当前部位的时装 */
	private void doSearch(String str) {
		// An empty term hides the search list and the no-result view and restores the active
		// part's full list with its selection.
		if ("".equals(str)) {
			mRecyclerViewSearch.setVisibility(View.GONE);
			mNoSearchData.setVisibility(View.GONE);
			ArrayList<DressRoleItem> datas = getTypeByIndex(dressInfo,
					currentSel);
			data.clear();
			DressRoleItemBase selModle = getRoleItem(currentSel);
			if (datas != null) {
				data.addAll(datas);
				if (selModle != null) {
					mDressTypeItemAdapter.setSelected(selModle.id);
				}
			}
			mDressTypeItemAdapter.notifyDataSetChanged();
		} else {
			ArrayList<DressRoleItem> datas = getTypeByIndex(dressInfo,
					currentSel);
			ArrayList<DressRoleItem> datas2 = new ArrayList<DressRoleItem>();
			if (datas != null && datas.size() > 0) {
				for (DressRoleItem m : datas) {
					// Matching is a plain substring test on the item name.
					if (m.name.contains(str))
						datas2.add(m);
				}

				if (datas2.size() > 0) {

					// This local data is the search adapter's own list, not the activity field
					// that backs the grid.
					ArrayList<DressRoleItem> data = mDressTypeItemSearchAdapter
							.getData();
					data.clear();
					data.addAll(datas2);
					mRecyclerViewSearch.setVisibility(View.VISIBLE);
					DressRoleItemBase selModle = getRoleItem(currentSel);
					if (selModle != null) {
						mDressTypeItemSearchAdapter.setSelected(selModle.id);
					} else {
						mDressTypeItemSearchAdapter.setSelected(-1);
					}
					mDressTypeItemSearchAdapter.setKey(str);
					mDressTypeItemSearchAdapter.notifyDataSetChanged();
					mNoSearchData.setVisibility(View.GONE);
					return;
				}
			}
			// Reached when the part has no items or no name matches; only the no-result view is
			// shown.
			mNoSearchData.setVisibility(View.VISIBLE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Exceptions, such as a missing result intent, are caught and only printed.
		try {
			if (Activity.RESULT_OK == resultCode) {

				// A featured plan replaces only the selection, so the current scheme id and name
				// are kept for the next save.
				if (QR_FEATURED_LIST == requestCode) {
					DressPlan plan = (DressPlan) data
							.getSerializableExtra("data");
					if (plan != null) {
						planInfo = plan.info;
						initNewDressPlan();
					}
				} else if (QR_PLAN_LIST == requestCode) {
					// A personal plan also takes over the scheme id and name, so the next save
					// modifies that scheme.
					DressPlan plan = (DressPlan) data
							.getSerializableExtra("data");
					if (plan != null) {
						plan_name = plan.scheme_name;
						scheme_id = plan.id;
						planInfo = plan.info;
						initNewDressPlan();
					}
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
	}

	/**
	 * Refreshes all ten slot icons from the new planInfo, clearing empty parts, then re-highlights
	 * the active part and redraws the preview.
	 */
	private void initNewDressPlan() {
		for (int i = 0; i < MAX_TYPE; ++i) {
			DressRoleItemBase modle = getRoleItem(i);
			if (modle != null) {
				ImageLoader.getInstance().displayImage(
						PIC_ADDRESS + modle.icon_url, mDressParts[i].mDressIco,
						GlobalDefine.gloablImageWhiteOption);
			} else
				mDressParts[i].mDressIco.setImageDrawable(null);
		}
		DressRoleItemBase selModle = getRoleItem(currentSel);
		if (selModle != null) {
			mDressTypeItemAdapter.setSelected(selModle.id);
			mDressTypeItemAdapter.notifyDataSetChanged();
		} else {
			mDressTypeItemAdapter.setSelected(-1);
		}
		startDressTask();
	}

	/**
	 * Loads the role's catalog from the assets, then builds the screen or closes it if nothing
	 * could be parsed.
	 */
	private class InitDataTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			if (lp == null)
				lp = new LoadingProgressUtil(DressNewActivity.this);
			lp.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Reads dress/<role_id>.json from the assets and decrypts it with AESUtils before
				// parsing it into DressRoleInfo.
				String text = AESUtils.decrypt(FileUtils.getTextFromAssets(
						DressNewActivity.this, "dress/" + role_id + ".json"));
				dressInfo = JSON.parseObject(text, DressRoleInfo.class);
			} catch (Exception e) {
				e.printStackTrace();
			} catch (OutOfMemoryError e1) {
				e1.printStackTrace();
				System.gc();
				DressNewActivity.this.finish();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (lp != null && lp.isShow())
				lp.hide();
			// A null catalog after any failure closes the screen; otherwise the search watcher is
			// only attached now, so typing cannot filter before data exists.
			if (dressInfo == null) {
				DressNewActivity.this.finish();
			} else {
				initViews();
				mEditText.addTextChangedListener(mSearchWatcher);
				startDressTask();
			}
		}

	}

	/**
	 * Re-runs the search after every edit of the search box, including clearing it, which restores
	 * the full list.
	 */
	private TextWatcher mSearchWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			doSearch(mEditText.getText().toString());
		}

	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a pending plan save by its tag, then deletes the last preview file.
		GameApiClient.cancelPost(HTTP_SAVE_PLAN);
		if (!TextUtils.isEmpty(current_pic))
			new File(current_pic).delete();
	}
}
