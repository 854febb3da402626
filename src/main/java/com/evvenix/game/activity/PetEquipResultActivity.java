/*
 * Lists the pet equipment that matches a color and a rarity passed in the "CATA" and "CATA2"
 * extras, and shows one item's details in a popup when it is tapped. onCreate reads the extras and
 * calls DataDatabaseHelper.loadDB. It then builds the popup before the list, so detailPopup exists
 * before any click can reach showDetail. setupResultList runs one ORMLite query with an optional
 * LIKE clause per filter and stores the rows in results, which the adapter and showDetail both
 * index by list position. getDbHelper creates the database helper lazily, and onDestroy closes it.
 */
package com.evvenix.game.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.base.AssetDatabaseLoader;
import com.evvenix.base.AppUtils;
import com.evvenix.base.PageTracker;
import com.evvenix.database.data.PetEquipData;
import com.evvenix.database.helper.DataDatabaseHelper;
import com.evvenix.game.R;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.List;
import com.evvenix.game.reminder.GlobalFunction;

public class PetEquipResultActivity extends BaseActivity {

	private ListView resultList;
	/**
	 * Filled from the "CATA" extra. It is null when the extra is absent, and the query then skips
	 * the color filter.
	 */
	private String category ="";
	private String rarity = "";
	private PopupWindow detailPopup;
	/**
	 * Starts empty so the adapter has a list to show even if the query throws before replacing it.
	 */
	private List<PetEquipData> results = new ArrayList<PetEquipData>();
	private DataDatabaseHelper dbHelper;

	private AssetDatabaseLoader loadedDb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		category = getIntent().getStringExtra("CATA");
		rarity = getIntent().getStringExtra("CATA2");
		loadDatabase();
		setContentView(R.layout.activity_designation_result);
		// The popup must exist before setupResultList attaches the click listener, because
		// showDetail returns early while detailPopup is null.
		setupPopup();
		initBanner();
		setupResultList();
	}

	private void initBanner() {
		TextView banner = (TextView) findViewById(R.id.banner_title);
		banner.setText("宠物装备查询结果");
		findViewById(R.id.banner_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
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
		loadedDb = DataDatabaseHelper.loadDB();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// release database resource
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		}
	}

	/**
	 * Creates the helper on first use and reuses it after that. onDestroy closes it and clears the
	 * field, so a later call would fetch a new one.
	 */
	private DataDatabaseHelper getDbHelper() {
		if (dbHelper == null) {
			dbHelper = DataDatabaseHelper.getHelper(this);
		}
		return dbHelper;
	}

	private void setupResultList() {
		try {
			// The base condition isNotNull("name") drops unnamed rows and gives each optional
			// filter a clause to chain and() onto.
			Where<PetEquipData, ?> where = getDbHelper().getPetEquipDao()
					.queryBuilder().where().isNotNull("name");
			//query by color
			if(category !=null && !category.equals("") && !category.equals("全部")){
				where.and().like("color", "%"+category+"%"); 
			}
			//query by rarity
			if(rarity != null &&!rarity.equals("") && !rarity.equals("全部")){
				where.and().like("rarity", "%"+rarity+"%");
			}
			// If the query throws, results keeps its earlier empty list and the adapter is still
			// attached below, so the screen shows an empty list.
			results = where.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		resultList = (ListView) findViewById(R.id.designation_listview);
		PetEquipResultAdapter adapter = new PetEquipResultAdapter();
		resultList.setAdapter(adapter);
		resultList.setOnItemClickListener(adapter);
	}
	
	private void setupPopup() {
		View view = LayoutInflater.from(this).inflate(R.layout.pet_equp_popup,
				null);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int dw = wm.getDefaultDisplay().getWidth();
		int dh = wm.getDefaultDisplay().getHeight();
		// The popup takes 80% of the display's width and 60% of its height; a 1080×1920 display
		// gives 864×1152. The true argument makes it focusable.
		detailPopup = new PopupWindow(view, (int) (dw * 0.8),
				(int) (dh * 0.6), true);
		// PopupWindow needs a background drawable for outside touches and the back key to dismiss
		// it on older platform versions.
		detailPopup.setBackgroundDrawable(new BitmapDrawable());
		// Tapping either the outer frame or the content area closes the popup.
		view.findViewById(R.id.popup_window).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (detailPopup != null) {
							detailPopup.dismiss();
						}
					}
				});
		view.findViewById(R.id.popup_content).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (detailPopup != null) {
							detailPopup.dismiss();
						}
					}
				});
	}

	public void showDetail(int position) {
		// Ignores out-of-range positions and taps while the popup is already open, so a second tap
		// cannot refill a visible popup.
		if (resultList == null || position >= results.size() || position < 0
				|| detailPopup == null || detailPopup.isShowing()) {
			return;
		}
		// One popup view is reused for every item, so each field below must be rewritten or hidden
		// on every call.
		View view = detailPopup.getContentView();
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView color = (TextView) view.findViewById(R.id.color);
		TextView rarity = (TextView) view.findViewById(R.id.rarity);
		TextView weight = (TextView) view.findViewById(R.id.weight);
		TextView price = (TextView) view.findViewById(R.id.price);
		TextView level = (TextView) view.findViewById(R.id.level);
		TextView prop = (TextView) view.findViewById(R.id.prop);
		TextView desc = (TextView) view.findViewById(R.id.desc);
		ScrollView scrollView = (ScrollView) view
				.findViewById(R.id.popup_scrollview);
		if (scrollView != null) {
			// Resets the scroll so a newly opened item starts at the top rather than where the
			// previous one was left.
			scrollView.scrollTo(0, 0);
		}

		PetEquipData data = results.get(position);
		name.setText(data.getName());
		// The name is colored by rarity, using the same GlobalFunction.getEquipColor mapping as
		// the list rows.
		name.setTextColor(GlobalFunction.getEquipColor(data.getRarity()));
		color.setText(data.getColor());
		rarity.setText(data.getRarity());
		setFieldText(view.findViewById(R.id.weight_layout), weight, data.getWeight());
		setFieldText(view.findViewById(R.id.price_layout), price, data.getPrice());
		setFieldText(view.findViewById(R.id.level_layout), level, data.getLevel());
		// Stored text marks line breaks with "<br/>", and TextView shows them only as newlines.
		// Null is passed through so setFieldText hides the row.
		setFieldText(view.findViewById(R.id.prop_layout), prop, data.getProp() == null ? null : data.getProp().replace("<br/>", "\n"));
		setFieldText(view.findViewById(R.id.desc_layout), desc, data.getDesc() == null ? null : data.getDesc().replace("<br/>", "\n"));
		
		detailPopup.showAtLocation(resultList, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * Hides both the row layout and its text view for null or empty text, so a missing field
	 * leaves no bare label. Because the popup is reused, a row hidden for one item becomes visible
	 * again when the next item has text.
	 */
	private void setFieldText(View linearLayout, TextView textView, String text) {
		if(text == null || text.equals("")){
			linearLayout.setVisibility(View.GONE);
			textView.setVisibility(View.GONE);
		}else{
			linearLayout.setVisibility(View.VISIBLE);
			textView.setVisibility(View.VISIBLE);
			textView.setText(text);
		}
	}

	private class PetEquipResultHolder {
		TextView nameView;
		TextView propertyView;
	}

	/**
	 * One object serves as both the list's adapter and its item click listener, so each row tap
	 * goes to showDetail with the same position the adapter used.
	 */
	private class PetEquipResultAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {

		@Override
		public int getCount() {
			return results.size();
		}

		@Override
		public Object getItem(int position) {
			return results.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PetEquipResultHolder holder;
			if (convertView == null) {
				holder = new PetEquipResultHolder();
				convertView = LayoutInflater.from(PetEquipResultActivity.this)
						.inflate(R.layout.pet_item, null);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.list_name);
				holder.propertyView = (TextView) convertView
						.findViewById(R.id.list_property);
				convertView.setTag(holder);
			} else {
				holder = (PetEquipResultHolder) convertView.getTag();
			}
			
			// The shared pet_item row layout includes an image area, and this screen always hides
			// it.
			convertView.findViewById(R.id.list_img_layout).setVisibility(View.GONE);
			PetEquipData data = results.get(position);
			if(data != null){
				holder.nameView.setText(data.getName());
				int color = GlobalFunction.getEquipColor(data.getRarity());
				holder.nameView.setTextColor(color);
				
				// Builds the second line as color, rarity, then the level only when it is
				// non-empty. For a row with color A, rarity B and no level, the result is "A   B
				// ".
				StringBuilder sb = new StringBuilder();
				sb.append(data.getColor()).append("   ").append(data.getRarity()).append("   ");
				if(!TextUtils.isEmpty(data.getLevel())) {
					sb.append("等级：" + data.getLevel());
				}
				holder.propertyView.setText(sb);
			}
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			showDetail(position);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back-key event and ignores auto-repeats. An open popup is closed
		// first, and a second press finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (detailPopup.isShowing()) {
				detailPopup.dismiss();
			} else {
				this.finish();
			}
		}
		return false;
	}
}
