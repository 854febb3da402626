/*
 * Searches a bundled equipment SQLite database by name keyword within one category passed by the
 * launching screen, shows the matches in a paged list, and opens a detail popup on long press with
 * a follow toggle saved through ORMLite. onCreate builds the views and popup and starts
 * PicLoadTask, which fills the parallel picIndexes and picStreams lists that loadBitmap reads
 * pictures from. The search button starts SearchTask, which runs queryEquipments off the main
 * thread to fill the shared results list; its onPostExecute then binds that list in initListView.
 * Pulling past the end calls onLoadMore, which reruns the query with a larger limit. Tapping a row
 * returns its id with result code 100 and closes the screen.
 */
package com.evvenix.game.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.base.AssetDatabaseLoader;
import com.evvenix.base.AppUtils;
import com.evvenix.base.RoleFunction;
import com.evvenix.base.PageTracker;
import com.evvenix.base.CacheImageLoader;
import com.evvenix.game.databases.data.EquipmentData;
import com.evvenix.game.databases.UserDatabaseHelper;
import com.evvenix.game.R;
import com.evvenix.model.InfoItemModel;
import com.evvenix.game.databases.BaseDBTask;
import com.evvenix.util.AnzoTool;
import com.evvenix.game.util.BinReader;
import com.evvenix.util.LoadingDialog;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.widget.XListView;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.evvenix.game.reminder.GlobalFunction;

/**
 * Pulling past the last row calls onLoadMore; onRefresh is empty, and initListView removes the
 * header view.
 */
public class EquipmentSearchListActivity extends BaseActivity implements
		XListView.LoadListener {
	private EditText keywordInput;
	private XListView listView;
	private String keyword;
	private ResultAdapter listAdapter;
	/**
	 * Built once in initPopup and refilled on each long press; onDestroy dismisses it if it is
	 * still showing.
	 */
	private PopupWindow popupWindow6;
	protected int roleId;
	protected String equipName;
	protected String encodedEquipName;
	/**
	 * Picks the category column in queryEquipments: 1 matches cat1 against encodedEquipName, 2
	 * matches cat2 and any other value matches cat3, both against equipName.
	 */
	protected int searchType = 0;
	/** The list data. */
	private List<Map<String, Object>> results = new ArrayList<Map<String, Object>>();
	public BinReader picLoader = new BinReader(this);
	public LoadingDialog loadingDialog;

	private SQLiteDatabase db;
	/**
	 * Parallel to picIndexes: stream i holds the pictures whose offsets are in index map i.
	 */
	private List<InputStream> picStreams = new ArrayList<InputStream>();
	private List<HashMap<String, Long>> picIndexes = new ArrayList<HashMap<String, Long>>();
	private Handler handler;
	/**
	 * Row limit the list currently holds. onLoadMore asks for this plus 15 and stores the count it
	 * gets back. It starts at 10, but the first search uses its own limit of 15.
	 */
	private int pageSize = 10;
	private UserDatabaseHelper app = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.activity_search_equip);
		initViews();
		initPopup();
		// Until this task finishes, loadBitmap finds no index maps and returns null, so rows and
		// popups show no picture.
		new PicLoadTask().execute();
	}

	private void initViews() {
		((TextView) this.findViewById(R.id.banner_title)).setText("装备搜索");
		keywordInput = (EditText) this.findViewById(R.id.keyword);

		// The caller supplies the category name, search type and role id. The encoded name is used
		// only by the type 1 query.
		Bundle bnd = this.getIntent().getExtras();
		equipName = bnd.getString("EQUIP");
		encodedEquipName = AnzoTool.encodeString(this, equipName);
		searchType = bnd.getInt("TYPE");
		roleId = bnd.getInt("ROLE_ID");
		this.findViewById(R.id.banner_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		findViewById(R.id.keyword_search).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The emptiness check runs on the untrimmed text, so input made only of
						// spaces passes it and trims to an empty keyword, whose pattern '%%'
						// matches any name.
						if (keywordInput.getText() != null
								&& !keywordInput.getText().toString().equals("")) {
							keyword = keywordInput.getText().toString();
							keyword = keyword.trim();
							// Each search starts a fresh list, and SearchTask's onPostExecute
							// builds a new adapter around it.
							results = new ArrayList<Map<String, Object>>();
							new SearchTask().execute();
						}

					}
				});

	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.trackPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.trackResume(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != popupWindow6 && popupWindow6.isShowing()) {
			popupWindow6.dismiss();
		}
		// These are the four asset streams opened by PicLoadTask.
		for (InputStream is : picStreams) {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Releases the helper created lazily by getDbHelper, so a later call would create a new
		// one.
		if (app != null) {
			app.close();
			app = null;
		}
	}

	/**
	 * Inits the list view.
	 */
	private void initListView() {
		// Runs after every search that returns rows, so the adapter and listeners are rebuilt each
		// time.
		listView = (XListView) this.findViewById(R.id.search_xlist);
		listView.setPullLoadEnable(true);
		listAdapter = new ResultAdapter(this, listView, results);
		listView.setAdapter(listAdapter);
		listView.setLoadListener(this);
		listView.removeHeaderView(listView.getHeaderView());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view,
					int position, long id) {
				Intent intent = new Intent();
				// The id is the raw id column of the row. The caller reads it from the result
				// intent.
				intent.putExtra("id", (String) results.get(position).get("id"));

				setResult(100, intent);
				finish();
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View view,
					int position, long arg3) {
				if (results != null) {
					if (position < results.size()) {
						Map<String, Object> info = results.get(position);
						showEquipPopup(arg0, info);
					}
				}
				return true;
			}
		});
		// The handler is created on the main thread from SearchTask's onPostExecute, so the
		// delayed paging work in onLoadMore runs on the main thread. onLoadMore depends on this
		// line having run.
		handler = new Handler();
	}

	/**
	 * Does nothing if the popup is already showing or was never built. Otherwise it fills every
	 * field from the row map that fillResults built, sets the picture and the follow state, and
	 * shows the popup.
	 */
	public void showEquipPopup(View view, final Map<String, Object> info) {
		if (null == view) {
			return;
		}
		if (null != popupWindow6) {
			if (!popupWindow6.isShowing()) {
				View popupview = popupWindow6.getContentView();
				final TextView name = (TextView) popupview
						.findViewById(R.id.name);
				TextView catalog = (TextView) popupview
						.findViewById(R.id.catalog);
				TextView level = (TextView) popupview.findViewById(R.id.level);
				TextView profession = (TextView) popupview
						.findViewById(R.id.profession);
				TextView addproper = (TextView) popupview
						.findViewById(R.id.addproper);
				TextView quality = (TextView) popupview
						.findViewById(R.id.quality);
				TextView weight = (TextView) popupview
						.findViewById(R.id.weight);
				TextView lasting = (TextView) popupview
						.findViewById(R.id.lasting);
				TextView price = (TextView) popupview.findViewById(R.id.price);

				TextView proper = (TextView) popupview
						.findViewById(R.id.proper);
				TextView direction = (TextView) popupview
						.findViewById(R.id.direction);
				TextView addtext = (TextView) popupview
						.findViewById(R.id.addtext);
				TextView equipset = (TextView) popupview
						.findViewById(R.id.equipset);
				TextView from = (TextView) popupview.findViewById(R.id.from);
				ScrollView mScrollView = (ScrollView) popupview
						.findViewById(R.id.popup_scrollview);
				// The popup is reused, so without this it would open at the scroll position the
				// last item left.
				if (null != mScrollView) {
					mScrollView.scrollTo(0, 0);
				}

				int mcolor = GlobalFunction.getEquipColor(info.get("quality")
						.toString());
				name.setText(info.get("name").toString());
				name.setTextColor(mcolor);

				catalog.setText(info.get("catalog").toString() + "-"
						+ info.get("catchild").toString());
				level.setText(info.get("level").toString());
				profession.setText(info.get("profession").toString());
				addproper.setText(info.get("addproper").toString());
				quality.setText(info.get("quality").toString());
				weight.setText(info.get("weight").toString());
				setOptionalText(popupview.findViewById(R.id.lasting_group),
						lasting, info.get("lasting").toString());
				price.setText(info.get("price").toString());

				setOptionalText(popupview.findViewById(R.id.from_title), from,
						info.get("from").toString());

				// fillResults can store null for these keys, and toString is called on them here
				// and in the follow click. The defaults are written back into the shared row map.
				if (info.get("proper") == null) {
					info.put("proper", "");
				}
				if (info.get("direction") == null) {
					info.put("direction", "");
				}
				if (info.get("addtext") == null) {
					info.put("addtext", "");
				}
				if (info.get("equip_set") == null) {
					info.put("equip_set", "");
				}

				proper.setText(replaceBreakTags(info.get("proper").toString()));
				setOptionalText(
						popupview.findViewById(R.id.direction_title),
						direction,
						replaceBreakTags(info.get("direction").toString()));

				String addtxt = replaceBreakTags(info.get("addtext").toString());
				if (addtxt.equals("") || addtxt == null) {
					addtext.setVisibility(View.GONE);
					popupview.findViewById(R.id.addtext_linear).setVisibility(
							View.GONE);
				} else {
					addtext.setVisibility(View.VISIBLE);
					popupview.findViewById(R.id.addtext_linear).setVisibility(
							View.VISIBLE);
					addtext.setText(addtxt);
				}

				String equipsettext = replaceBreakTags(info.get("equip_set")
						.toString());
				if (equipsettext.equals("") || equipsettext == null) {
					equipset.setVisibility(View.GONE);
					popupview.findViewById(R.id.equipset_linear).setVisibility(
							View.GONE);
				} else {
					equipset.setVisibility(View.VISIBLE);
					popupview.findViewById(R.id.equipset_linear)
							.setVisibility(View.VISIBLE);

					equipset.setText(replaceBreakTags(info.get("equip_set")
							.toString()));
				}

				final ImageView header = (ImageView) popupview
						.findViewById(R.id.header_pic);
				// The cache is checked first. On a miss, the picture is decoded from the bundled
				// bin files and cached. A freshly decoded bitmap is set as both image and
				// background, while a cached one is set only as background.
				String picurl = info.get("pic").toString();
				Drawable drawable = CacheImageLoader.getInstance()
						.getImageFromCache(picurl);
				// Clears the previous item's picture so it does not stay when this one has none.
				header.setImageDrawable(null);
				if (null == drawable) {
					Bitmap bm = loadBitmap(picurl);

					if (null != bm) {
						drawable = new BitmapDrawable(getResources(), bm);
						CacheImageLoader.getInstance().setImageToCache(
								picurl, drawable);
						header.setImageBitmap(bm);

					}
				}
				if (null != drawable) {
					header.setBackgroundDrawable(drawable);
				}

				final LinearLayout favLayout = (LinearLayout) popupview
						.findViewById(R.id.equip_fav_layout);
				favLayout.setVisibility(View.GONE);
				final ImageView favPic = (ImageView) popupview
						.findViewById(R.id.equip_fav_pic);
				final TextView favText = (TextView) popupview
						.findViewById(R.id.equip_fav_textview);

				// Saved equipment with the same name counts as followed when
				// CustomEquipmentActivity.compareRolesList matches this id for the current role or
				// for role 0. No rows or an SQLException leave it unfollowed.
				boolean isFaved = false;
				try {
					Dao<EquipmentData, Integer> equipDao = this.getDbHelper()
							.getEquipDao();
					Map<String, String> equip = new HashMap<String, String>();
					equip.put("name", info.get("name").toString());
					QueryBuilder<EquipmentData, Integer> qb = equipDao
							.queryBuilder();
					List<EquipmentData> equips = qb.where()
							.eq("name", info.get("name").toString()).query();
					for (int i = 0; i < equips.size(); i++) {
						if (CustomEquipmentActivity.compareRolesList(equips, roleId,
								info.get("id").toString())) {
							isFaved = true;
							break;
						}
						if (CustomEquipmentActivity.compareRolesList(equips, 0,
								info.get("id").toString())) {
							isFaved = true;
							break;
						}
					}
				} catch (SQLException e1) {
					e1.printStackTrace();
				}

				if (isFaved) {
					favPic.setImageResource(R.drawable.equip_fav);
					favText.setText("已关注");
				} else {
					favPic.setImageResource(R.drawable.equip_unfav);
					favText.setText("关注");
				}
				// The click listener reads and updates this tag, so it must be set before the
				// first click.
				favLayout.setTag(isFaved);
				favLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The current state lives in the view's tag. The UI flips before the
						// database write and flips back if the write throws.
						// A non-numeric level fails in parseInt inside the same try.
						boolean isFav = (Boolean) v.getTag();
						isFav = !isFav;
						if (isFav) {
							favPic.setImageResource(R.drawable.equip_fav);
							favText.setText("已关注");
						} else {
							favPic.setImageResource(R.drawable.equip_unfav);
							favText.setText("关注");
						}
						try {
							Dao<EquipmentData, Integer> equipDao = getDbHelper()
									.getEquipDao();

							String a_id = info.get("id").toString();
							String a_ename = info.get("name").toString();
							String a_epic = info.get("pic").toString();
							String a_roles = info.get("roles").toString();
							String a_e_cat = info.get("catalog").toString();
							String a_e_catchild = info.get("catchild")
									.toString();
							String a_e_cat3 = info.get("cat3").toString();
							String lv = info.get("lasting").toString();
							int a_level = Integer.parseInt(info.get("level")
									.toString());
							String a_addproper = info.get("addproper")
									.toString();
							String a_quality = info.get("quality").toString();
							String we = info.get("weight").toString();
							String a_price = info.get("price").toString();
							String a_fixed_property = info.get("proper")
									.toString();
							String a_memo = info.get("direction").toString();
							String a_addtext = info.get("addtext").toString();
							String a_equip_set = info.get("equip_set")
									.toString();
							String e_from = info.get("from").toString();
							// The tag field gets the current time in milliseconds.
							String a_tag = String.valueOf(new Date().getTime());

							EquipmentData equipment = new EquipmentData(a_id,
									a_ename, "", a_epic, "", a_roles, a_e_cat,
									a_e_catchild, a_e_cat3, "", lv, a_level,
									a_addproper, a_quality, we, a_price,
									a_fixed_property, a_memo, a_addtext,
									a_equip_set, e_from, a_tag);

							// Following uses createIfNotExists, so a row already saved is not
							// duplicated. Unfollowing deletes through the DAO using the object
							// just built from this row.
							if (isFav) {
								equipDao.createIfNotExists(equipment);

							} else {
								equipDao.delete(equipment);
							}
						} catch (Exception e) {
							e.printStackTrace();
							isFav = !isFav;
							if (isFav) {
								favPic.setImageResource(R.drawable.equip_fav);
								favText.setText("已关注");
							} else {
								favPic.setImageResource(R.drawable.equip_unfav);
								favText.setText("关注");
							}
						}
						v.setTag(isFav);
					}
				});

				// The popup is centered in the window, whatever row was pressed.
				popupWindow6.showAtLocation(view, Gravity.CENTER, 0, 0);
			}
		}
	}

	/**
	 * Query equipments.
	 * 
	 * @param pageSize
	 *            the page size
	 * @return the error state
	 */
	private int queryEquipments(int pageSize) {
		// Appends matching rows to results and never clears it; callers do that. It returns 0 on
		// success, 1 on a general failure and 2 on an SQLiteException, after which the database
		// file is deleted and copied again. The query has no offset, so each call reads again from
		// the first row up to pageSize.
		int state = 0;
		// The role id is written straight into the SQL text. For example, role id 3 gives roles
		// like '%3%', and rows with roles '0' always match as well.
		String roleString = "'%" + roleId + "%'";
		// The primary directory is used when the file exists there; otherwise the fallback
		// directory is used without checking it.
		String equipPath = AssetDatabaseLoader.primaryDir
				+ "equipment.db";
		File dbFile = new File(equipPath);
		if (!dbFile.exists()) {
			equipPath = AssetDatabaseLoader.fallbackDir
					+ "equipment.db";
		}
		Cursor cur = null;
		try {
			// The open handle goes into the db field, so the finally block can close it even when
			// the query fails.
			db = SQLiteDatabase.openOrCreateDatabase(equipPath, null);

			// Rows are ordered by level and then by roles descending, so the limit keeps the
			// lowest levels.
			if (searchType == 1) {
				String sql = "Select * from equipment where name like?"
						+ " and cat1 like? " + " and (roles = '0' or roles like "
						+ roleString + ") order by level,roles desc  limit "
						+ pageSize;
				cur = db.rawQuery(sql, new String[] { "%" + keyword + "%",
						"%" + encodedEquipName + "%" });
			} else if (searchType == 2) {
				String sql = "Select * from equipment where name like? "
						+ " and cat2 like?  and (roles = '0' or roles like "
						+ roleString + ") order by level,roles desc  limit "
						+ pageSize;
				cur = db.rawQuery(sql, new String[] { "%" + keyword + "%",
						"%" + equipName + "%" });
			} else {
				String sql = "Select * from equipment where name like? "
						+ " and cat3 like?  and (roles = '0' or roles like "
						+ roleString + ") order by level,roles desc  limit "
						+ pageSize;
				cur = db.rawQuery(sql, new String[] { "%" + keyword + "%",
						"%" + equipName + "%" });
			}

			fillResults(cur);
			db.close();
		} catch (SQLiteException e) {
			e.printStackTrace();
			// Deletes the file at whichever path was opened and copies it again from assets. The
			// user is then told to clear the cache and retry.
			rebuildDatabase(equipPath);
			state = 2;
		} catch (Exception e) {
			e.printStackTrace();
			state = 1;
		} finally {
			if (null != cur) {
				cur.close();
			}
			if (null != db && db.isOpen()) {
				db.close();
			}
		}
		return state;
	}

	/**
	 * Turns each cursor row into a map, renaming the columns: cat1→catalog, cat2→catchild,
	 * rarity→quality, durability→lasting, add_type→addproper, fixed_property→proper,
	 * memo→direction, add_text→addtext. cat1, rarity and fixed_property are decoded with AnzoTool,
	 * and fixed_property is then parsed as JSON into a String. The cursor is closed when done.
	 */
	private void fillResults(Cursor cur) {
		if (null != cur) {
			while (cur.moveToNext()) {
				String catalog = AnzoTool.decodeString(this, cur.getString(cur
						.getColumnIndex("cat1")));
				String catchild = cur.getString(cur.getColumnIndex("cat2"));
				String profession = decodeRoles(cur.getString(cur
						.getColumnIndex("roles")));
				String level = cur
						.getString(cur.getColumnIndex("level"));
				String addproper = cur.getString(cur
						.getColumnIndex("add_type"));
				String quality = AnzoTool.decodeString(this, cur.getString(cur
						.getColumnIndex("rarity")));
				String weight = cur
						.getString(cur.getColumnIndex("weight"));
				String lasting = cur.getString(cur
						.getColumnIndex("durability"));
				String price = cur
						.getString(cur.getColumnIndex("price"));
				String proper = (String) BaseDBTask.parseJsonObject(AnzoTool
						.decodeString(this, cur.getString(cur
								.getColumnIndex("fixed_property"))),
						String.class);
				String direction = cur.getString(cur.getColumnIndex("memo"));
				String addtext = cur.getString(cur
						.getColumnIndex("add_text"));
				String name = cur.getString(cur
						.getColumnIndex("name"));
				String pic = cur.getString(cur
						.getColumnIndex("pic"));
				String from = cur.getString(cur
						.getColumnIndex("from"));
				String equip_set = cur.getString(cur
						.getColumnIndex("equip_set"));
				String id = cur.getString(cur.getColumnIndex("id"));
				String cat3 = cur.getString(cur.getColumnIndex("cat3"));
				// The raw roles value is kept beside the display form under profession, because
				// saving a follow needs the raw one.
				String roles = cur.getString(cur.getColumnIndex("roles"));

				Map<String, Object> item = new HashMap<String, Object>();
				item.put("catalog", catalog);
				item.put("catchild", catchild);
				item.put("from", from);
				item.put("profession", profession);
				item.put("level", level);
				item.put("addproper", addproper);
				item.put("quality", quality);
				item.put("weight", weight);
				item.put("lasting", lasting);
				item.put("price", price);
				item.put("proper", proper);
				item.put("direction", direction);
				item.put("addtext", addtext);
				item.put("name", name);
				item.put("pic", pic);
				item.put("equip_set", equip_set);
				item.put("id", id);
				item.put("cat3", cat3);
				item.put("roles", roles);

				results.add(item);
			}
			cur.close();
		}
	}

	/**
	 * Exceptions are only printed, so a failed copy leaves the file missing until the next
	 * attempt.
	 */
	private void rebuildDatabase(String dbPath) {
		try {
			File f = new File(dbPath);
			f.delete();
			AssetDatabaseLoader equipmentDbLoader = new AssetDatabaseLoader(
					this, "equipment.db",
					"equipment/db/", 11);
			equipmentDbLoader.copyDatabase();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Decode roles.
	 * 
	 * @param roles
	 *            the roles
	 * @return the string
	 */
	public static String decodeRoles(String roles) {
		// Only converts the stored roles string into the display text used under profession.
		return RoleFunction.convertRoleString(roles);
	}

	/**
	 * The Class ResultAdapter.
	 */
	private class ResultAdapter extends BaseAdapter {
		/** The items. */
		private List<Map<String, Object>> items;

		/** The context. */
		@SuppressWarnings("unused")
		private Context context;

		/** The inflater. */
		private LayoutInflater inflater;

		/**
		 * getView searches this list for a child whose tag equals the position.
		 */
		private XListView listView;

		/**
		 * Instantiates a new result adapter.
		 * 
		 * @param context
		 *            the context
		 * @param listView
		 *            the list view
		 * @param itemList
		 *            the items
		 */
		public ResultAdapter(Context context, XListView listView,
				List<Map<String, Object>> itemList) {
			this.items = itemList;
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.listView = listView;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getCount()
		 */
		@Override
		public int getCount() {
			return this.items.size();
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItem(int)
		 */
		@Override
		public Object getItem(int position) {
			return this.items.get(position);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getItemId(int)
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see android.widget.Adapter#getView(int, android.view.View,
		 * android.view.ViewGroup)
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View mconvertView;
			// A row view is reused only if one already on screen is tagged with this position;
			// otherwise a new one is inflated. The convertView passed in is not used.
			if (this.listView.findViewWithTag(position) != null) {
				mconvertView = (View) this.listView.findViewWithTag(position);
			} else {
				mconvertView = LayoutInflater.from(getApplicationContext())
						.inflate(R.layout.equipment_item, null);
			}
			Map<String, Object> info = this.items.get(position);

			mconvertView.setTag(position);

			TextView name = (TextView) mconvertView.findViewById(R.id.list_name);
			TextView catalog = (TextView) mconvertView
					.findViewById(R.id.list_catalog);
			TextView level = (TextView) mconvertView
					.findViewById(R.id.list_level);
			TextView rarity = (TextView) mconvertView
					.findViewById(R.id.list_rarity);
			TextView profession = (TextView) mconvertView
					.findViewById(R.id.list_profession);
			TextView addproper = (TextView) mconvertView
					.findViewById(R.id.list_addproper);

			int mcolor = GlobalFunction.getEquipColor(info.get("quality")
					.toString());
			name.setText(info.get("name").toString());
			name.setTextColor(mcolor);
			catalog.setText(info.get("catalog").toString());
			level.setText(info.get("level").toString());
			profession.setText(info.get("profession").toString());
			rarity.setText(info.get("quality").toString());

			final ImageView header = (ImageView) mconvertView
					.findViewById(R.id.list_img);
			// The placeholder is set first and is replaced only when a picture is found in the
			// cache or the bin files.
			final Drawable defaultDrawable = getResources().getDrawable(R.drawable.defaultimg);
			header.setBackgroundDrawable(defaultDrawable);

			String picurl = info.get("pic").toString();
			Drawable mdrawable = CacheImageLoader.getInstance()
					.getImageFromCache(picurl);
			if (null == mdrawable) {
				Bitmap bm = loadBitmap(picurl);
				if (null != bm) {
					mdrawable = new BitmapDrawable(getResources(), bm);
					CacheImageLoader.getInstance().setImageToCache(picurl,
							mdrawable);
					header.setImageBitmap(bm);
				}
			}
			if (null != mdrawable) {
				header.setBackgroundDrawable(mdrawable);
			}
			mconvertView.setTag(position);

			return mconvertView;
		}

	}

	@Override
	public void onRefresh() {
	}

	/**
	 * Loads four index maps and opens four asset streams in the same folder order, so position i
	 * in picIndexes and in picStreams refers to the same folder. A loading dialog covers the work.
	 */
	private class PicLoadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			loadingDialog = new LoadingDialog(EquipmentSearchListActivity.this);
			loadingDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {

			// Each map is looked up by file name and gives that picture's offset inside the
			// matching bin stream.
			HashMap<String, Long> index1 = picLoader
					.getBinIndex("equipment/pic/0/1/index.txt");
			HashMap<String, Long> index2 = picLoader
					.getBinIndex("equipment/pic/0/2/index.txt");
			HashMap<String, Long> index3 = picLoader
					.getBinIndex("equipment/pic/0/3/index.txt");
			HashMap<String, Long> index4 = picLoader
					.getBinIndex("equipment/pic/0/4/index.txt");
			picIndexes.add(index1);
			picIndexes.add(index2);
			picIndexes.add(index3);
			picIndexes.add(index4);

			// An IOException while opening leaves picStreams with fewer entries than picIndexes.
			AssetManager am = getAssets();
			try {
				InputStream is1 = am.open("equipment/pic/0/1/1.bin");
				InputStream is2 = am.open("equipment/pic/0/2/2.bin");
				InputStream is3 = am.open("equipment/pic/0/3/3.bin");
				InputStream is4 = am.open("equipment/pic/0/4/4.bin");
				picStreams.add(is1);
				picStreams.add(is2);
				picStreams.add(is3);
				picStreams.add(is4);

				is1.mark(-1);
				is2.mark(-1);
				is3.mark(-1);
				is4.mark(-1);
			} catch (IOException e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (null != loadingDialog) {
				loadingDialog.dismiss();
			}
		}
	}

	@Override
	public void onLoadMore() {
		// Runs after one second on the list's handler. The query has no offset, so the list is
		// cleared and reloaded from the first row with a larger limit.
		handler.postDelayed(new Runnable() {
			public void run() {
				// The count from before the reload tells whether new rows arrived. For example, 15
				// rows shown and a limit of 25 returning 18 rows sets pageSize to 18; the next
				// call asks for 33, gets 18 again and shows the end-of-list toast.
				int countBefore = results.size();
				results.clear();
				int pageInc = 15;
				int pageSizeTemp = pageSize + pageInc;
				int ret = queryEquipments(pageSizeTemp);
				if (ret == 1) {
					ToastUtil.showError("查询异常");
				} else if (ret == 2) {
					ToastUtil.showError("装备数据库异常，请清除缓存后重试");
				}
				int countAfter = results.size();
				// Only a larger count is treated as progress; an equal or smaller one, including
				// an empty list after an error, shows the end-of-list toast.
				if (countAfter > countBefore) {
					pageSize = countAfter;
					listAdapter.notifyDataSetChanged();
					stopLoading();
				} else {
					ToastUtil.showInfo("已经到最后咯");
					stopLoading();
				}
			}
		}, 1000);
	}

	private void stopLoading() {
		listView.stopLoadMore();
	}

	/**
	 * Looks up the picture's offset in the bundled index files and decodes it
	 * from the matching asset stream.
	 */
	public Bitmap loadBitmap(String url) {
		// Returns null for a null url, a name found in no index map or a read that throws.
		Bitmap bmp = null;
		if (null != url) {
			// The key is the text after the last slash. For example, "img/eq/123.png" gives
			// "123.png", and a url with no slash is used whole.
			String fileName = url.substring(url.lastIndexOf("/") + 1,
					url.length());
			Long offset = null;
			int index = 0;
			// The first map holding a non-negative offset wins. If no map holds one, index ends
			// equal to the list size and the guard below skips the read.
			for (index = 0; index < picIndexes.size(); index++) {
				try {
					offset = picIndexes.get(index).get(fileName);
					if (offset != null && offset >= 0) {
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// offset is checked again because the loop can end with the last map's null or
			// negative value.
			if (index < picIndexes.size()
					&& picStreams.get(index) != null
					&& offset != null && offset >= 0) {
				try {
					bmp = picLoader.readImage(picStreams.get(index), offset);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return bmp;
	}

	/**
	 * The popup is focusable and sized from the display. Tapping either the root view or the
	 * content view dismisses it.
	 */
	private void initPopup() {
		LayoutInflater layoutInflater = (LayoutInflater) this
				.getSystemService(LAYOUT_INFLATER_SERVICE);
		View popupview = layoutInflater.inflate(R.layout.equipment_popup, null);

		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();

		// For example, a 1080×1920 display gives an 864×1344 popup.
		this.popupWindow6 = new PopupWindow(popupview, (int) (width * 0.8),
				(int) (height * 0.7), true);
		// PopupWindow needs a background drawable for outside touches and back presses to dismiss
		// it.
		popupWindow6.setBackgroundDrawable(new BitmapDrawable());
		popupview.findViewById(R.id.popup_window).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (null != popupWindow6) {
							popupWindow6.dismiss();
						}
					}
				});
		popupview.findViewById(R.id.popup_content).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (null != popupWindow6) {
							popupWindow6.dismiss();
						}
					}
				});

	}

	/**
	 * Runs one search with its own limit of 15 and shows the list, an empty state or an error
	 * toast.
	 */
	private class SearchTask extends AsyncTask<Void, Void, Void> {
		private InfoItemModel itemInfo;
		private int queryResult = 0;

		@Override
		protected void onPreExecute() {
			loadingDialog = new LoadingDialog(EquipmentSearchListActivity.this);
			loadingDialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// This local pageSize hides the field, so the first search always asks for 15 rows.
			int pageSize = 15;
			queryResult = queryEquipments(pageSize);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// On an error, only a toast is shown and the views keep their previous state. On
			// success, the list is shown and rebound, or the empty-state image and text are shown.
			if (queryResult == 0) {
				if (null != results && results.size() != 0) {
					findViewById(R.id.noinfo_img).setVisibility(View.GONE);
					findViewById(R.id.noinfo_tx).setVisibility(View.GONE);
					findViewById(R.id.search_xlist).setVisibility(
							View.VISIBLE);
					initListView();
				} else {
					findViewById(R.id.noinfo_img).setVisibility(View.VISIBLE);
					findViewById(R.id.noinfo_tx).setVisibility(View.VISIBLE);
					findViewById(R.id.search_xlist)
							.setVisibility(View.GONE);
				}
			} else if (queryResult == 1) {
				ToastUtil.showError("查询异常");
			} else if (queryResult == 2) {
				ToastUtil.showError("装备数据库异常，请清除缓存后重试");
			}
			if (null != loadingDialog) {
				loadingDialog.dismiss();
			}
		}
	}

	/**
	 * Creates the helper on first use and keeps it for the activity's lifetime; onDestroy
	 * releases it.
	 */
	private UserDatabaseHelper getDbHelper() {
		if (app == null) {
			app = UserDatabaseHelper.getHelper(this);
		}
		return app;
	}

	/**
	 * Replaces <br>, <br/> and <br /> with CRLF; for example, "a<br/>b" becomes "a\r\nb". Callers
	 * must pass non-null text.
	 */
	private String replaceBreakTags(String text) {
		return text.replaceAll("<br\\s*/?>", "\r\n");
	}

	/**
	 * Hides or shows the title and content together, so an empty field leaves no orphan label.
	 * Null or empty content counts as empty.
	 */
	private void setOptionalText(View titleView, TextView contentView,
			String content) {
		if (content == null || content.equals("")) {
			titleView.setVisibility(View.GONE);
			contentView.setVisibility(View.GONE);
		} else {
			titleView.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.VISIBLE);
			contentView.setText(content);
		}
	}

}
