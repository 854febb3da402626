/*
 * Lists pets that match a status and a type passed in the "CATA" and "CATA2" extras, each with a
 * picture, and shows a pet's details in a popup when it is tapped. onCreate reads the extras,
 * calls DataDatabaseHelper.loadDB, builds the popup, then queries and fills the list. The results
 * field is filled once by setupResultList, and the adapter and showDetail both index it by
 * position. Images are fetched through the Universal Image Loader singleton by joining
 * IMAGE_BASE_URL with each row's pic value, in both the list rows and the popup.
 */
package com.evvenix.game.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.base.AssetDatabaseLoader;
import com.evvenix.base.ImageConfig;
import com.evvenix.base.AppUtils;
import com.evvenix.base.PageTracker;
import com.evvenix.database.data.PetData;
import com.evvenix.database.helper.DataDatabaseHelper;
import com.evvenix.game.R;
import com.j256.ormlite.stmt.Where;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import com.evvenix.game.reminder.GlobalFunction;

public class PetResultActivity extends BaseActivity {
	/**
	 * The prefix joined with each row's pic field to form the image address, used by both the list
	 * and the popup.
	 */
	public static final String IMAGE_BASE_URL = "http://pic.example/dnf/pet/";
	private ListView resultList;
	/**
	 * Filled from the "CATA" extra; when it is null or empty, the status filter is skipped.
	 */
	private String status ="";
	private String type = "";
	private PopupWindow detailPopup;
	private List<PetData> results = new ArrayList<PetData>();
	/**
	 * Created on first use by getDbHelper and closed and cleared in onDestroy.
	 */
	private DataDatabaseHelper dbHelper;

	private AssetDatabaseLoader loadedDb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		status = getIntent().getStringExtra("CATA");
		type = getIntent().getStringExtra("CATA2");
		loadDatabase();
		setContentView(R.layout.activity_designation_result);
		setupPopup();
		initBanner();
		setupResultList();
	}

	private void initBanner() {
		TextView banner = (TextView) findViewById(R.id.banner_title);
		banner.setText("宠物查询结果");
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

	private DataDatabaseHelper getDbHelper() {
		if (dbHelper == null) {
			dbHelper = DataDatabaseHelper.getHelper(this);
		}
		return dbHelper;
	}

	private void setupResultList() {
		try {
			// Starts from rows that have a name, so the optional status and type clauses below
			// always have a condition to chain onto with and().
			Where<PetData, ?> where = getDbHelper().getPetDao()
					.queryBuilder().where().isNotNull("name");
			//query by status
			if(status !=null && !status.equals("") && !status.equals("全部")){
				where.and().like("status", "%"+status+"%"); 
			}
			//query by type
			if(type != null &&!type.equals("") && !type.equals("全部")){
				where.and().like("type", "%"+type+"%");
			}
			// On an exception results stays empty, and the list below is still built and shown.
			results = where.query();
		} catch (Exception e) {
			e.printStackTrace();
		}
		resultList = (ListView) findViewById(R.id.designation_listview);
		PetResultAdapter adapter = new PetResultAdapter();
		resultList.setAdapter(adapter);
		resultList.setOnItemClickListener(adapter);
	}
	
	private void setupPopup() {
		View view = LayoutInflater.from(this).inflate(R.layout.pet_popup,
				null);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int dw = wm.getDefaultDisplay().getWidth();
		int dh = wm.getDefaultDisplay().getHeight();
		// Sized to 80% by 60% of the display; a 720×1280 screen gives a 576×768 popup.
		detailPopup = new PopupWindow(view, (int) (dw * 0.8),
				(int) (dh * 0.6), true);
		// The background drawable lets outside touches and the back key dismiss the focusable
		// popup on older platform versions.
		detailPopup.setBackgroundDrawable(new BitmapDrawable());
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
		// Returns without doing anything for out-of-range positions, before the list exists, or
		// while the popup is already open.
		if (resultList == null || position >= results.size() || position < 0
				|| detailPopup == null || detailPopup.isShowing()) {
			return;
		}
		View view = detailPopup.getContentView();
		ImageView img = (ImageView) view.findViewById(R.id.header_pic);
		TextView name = (TextView) view.findViewById(R.id.name);
		TextView status = (TextView) view.findViewById(R.id.status);
		TextView skill = (TextView) view.findViewById(R.id.skill);
		TextView prop = (TextView) view.findViewById(R.id.prop);
		TextView desc = (TextView) view.findViewById(R.id.desc);
		
		TextView extra = (TextView) view.findViewById(R.id.extra);
		TextView obtain = (TextView) view.findViewById(R.id.obtain);
		
		ScrollView scrollView = (ScrollView) view.findViewById(R.id.popup_scrollview);
		// The popup view is shared across pets, so the scroll is reset each time to start the new
		// pet at the top.
		if (scrollView != null) {
			scrollView.scrollTo(0, 0);
		}

		PetData data = results.get(position);
		name.setText(data.getName());
		// The name color comes from the pet's type. When getEquipColor returns 0, the text color
		// is left as the view had it.
		int color = GlobalFunction.getEquipColor(data.getType());
		if(color != 0)
			name.setTextColor(color);
		status.setText(data.getStatus());
		// Each optional field turns "<br/>" into newlines, then is shown or hidden together with
		// its label row by setFieldText.
		setFieldText(view.findViewById(R.id.skill_layout), skill, data.getSkill() == null ? null : data.getSkill().replace("<br/>", "\n"));
		setFieldText(view.findViewById(R.id.prop_layout), prop, data.getProp() == null ? null : data.getProp().replace("<br/>", "\n"));
		setFieldText(view.findViewById(R.id.extra_layout), extra, data.getExtra() == null ? null : data.getExtra().replace("<br/>", "\n"));
		setFieldText(view.findViewById(R.id.obtain_layout), obtain, data.getObtain() == null ? null : data.getObtain().replace("<br/>", "\n"));
		
		// Loads the picture into the popup's header image, using the same shared display options
		// as the list rows.
		String imgPath = IMAGE_BASE_URL + data.getPic();
		ImageLoader.getInstance().displayImage(imgPath, img, ImageConfig.displayOptions);
		detailPopup.showAtLocation(resultList, Gravity.CENTER, 0, 0);
	}
	
	/**
	 * With null or empty text, both the row layout and its text view are hidden; otherwise both
	 * are shown and the text is set. This undoes hiding left over from a previous pet.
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

	/**
	 * Caches one row's views on its tag so a recycled row skips the findViewById lookups.
	 */
	private class PetResultHolder {
		ImageView picView;
		TextView nameView;
		TextView propertyView;
	}

	private class PetResultAdapter extends BaseAdapter implements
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
			PetResultHolder holder;
			if (convertView == null) {
				holder = new PetResultHolder();
				// Inflates against the parent without attaching it, so the row's layout parameters
				// are resolved for the ListView.
				convertView = LayoutInflater.from(PetResultActivity.this)
						.inflate(R.layout.pet_item, parent, false);
				holder.picView = (ImageView) convertView
						.findViewById(R.id.list_img);
				holder.nameView = (TextView) convertView
						.findViewById(R.id.list_name);
				holder.propertyView = (TextView) convertView
						.findViewById(R.id.list_property);
				convertView.setTag(holder);
			} else {
				holder = (PetResultHolder) convertView.getTag();
			}
			
			PetData data = results.get(position);
			holder.nameView.setText(data.getName());
			// Same type-based coloring as in the popup; a color of 0 is not applied.
			int color = GlobalFunction.getEquipColor(data.getType());
			if(color != 0)
				holder.nameView.setTextColor(color);
			StringBuilder sb = new StringBuilder();
			// The subtitle line is the status, three spaces, then the obtain text.
			sb.append(data.getStatus()).append("   ").append(data.getObtain());
			holder.propertyView.setText(sb);
			String imgPath = IMAGE_BASE_URL + data.getPic();
			// The image is requested into the recycled ImageView on every bind, so a reused row
			// receives the picture for its new position.
			ImageLoader.getInstance().displayImage(imgPath, holder.picView, ImageConfig.displayOptions);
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
		// Handles only the first back-key press and ignores repeats. It closes an open popup
		// first; otherwise it finishes the activity.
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
