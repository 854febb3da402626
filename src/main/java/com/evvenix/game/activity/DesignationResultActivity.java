/*
 * Shows every designation row whose cata and subcata columns equal the CATA and SUBCATA intent
 * extras, listing each name in its rarity color. Tapping a row fills a single popup, built once in
 * initPopup, with that row's condition and weight plus its optional property, description and
 * extras sections. onCreate builds the popup before loadResults because the list's click handler
 * calls showDetail, which needs both the popup and listView. The back key closes the popup if it
 * is open and otherwise finishes the activity.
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.base.AssetDatabaseLoader;
import com.evvenix.base.AppUtils;
import com.evvenix.base.PageTracker;
import com.evvenix.database.data.DesignationData;
import com.evvenix.database.helper.DataDatabaseHelper;
import com.evvenix.game.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.evvenix.game.reminder.GlobalFunction;

public class DesignationResultActivity extends BaseActivity {
	
	private String cata = "";
	private String subcata = "";
	
	/**
	 * Starts as an empty list so the adapter has something to count if the query fails; a
	 * successful query replaces it.
	 */
	private List<DesignationData> results = new ArrayList<DesignationData>();
	private ListView listView;
	
	/**
	 * A single detail popup reused for every row; showDetail rewrites only its contents.
	 */
	private PopupWindow popupWindow3;
	
	private DataDatabaseHelper helper;
	private AssetDatabaseLoader database;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.cata = this.getIntent().getStringExtra("CATA");
		this.subcata = this.getIntent().getStringExtra("SUBCATA");
		this.loadDatabase();
		setContentView(R.layout.activity_designation_result);
		initPopup();
		initBanner();
		loadResults();
	}
	
	private void initBanner() {
		((TextView)findViewById(R.id.banner_title)).setText("称号查询结果");
		findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {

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
	
	private void loadResults() {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("cata", cata);
		values.put("subcata", subcata);
		
		try {
			// Matches rows whose columns equal both values at once. On any exception the trace is
			// printed and results keeps the empty list, so no rows are shown.
			results = getDatabaseHelper().getDesignationDao().queryForFieldValues(values);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		listView = (ListView)findViewById(R.id.designation_listview);
		ResultAdapter adapter = new ResultAdapter();
		listView.setAdapter(adapter);
		// The adapter also serves as the item click listener and forwards the tapped position to
		// showDetail.
		listView.setOnItemClickListener(adapter);
	}
	
	private class ResultAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		@Override
		public int getCount() {
			return results.size();
		}

		@Override
		public Object getItem(int i) {
			return results.get(i);
		}

		@Override
		public long getItemId(int i) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a view is inflated only when the ListView has none to reuse, and
			// its name text and color are always overwritten.
			if (convertView == null) {
				convertView = LayoutInflater.from(DesignationResultActivity.this).inflate(R.layout.designation_item, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.designation_name);

			DesignationData data = results.get(position);
			
			// The text color comes from the row's rarity through GlobalFunction.getEquipColor, the
			// same color used for the popup title.
			name.setTextColor(GlobalFunction.getEquipColor(data.getRarity()));
			name.setText(data.getName());

			return convertView;
		}
		
	    @Override
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    	DesignationResultActivity.this.showDetail(position);
	    }

	}
	
	private void initPopup() {
		View view3 = LayoutInflater.from(this).inflate(R.layout.designation_popup, null);
		WindowManager manager3 = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		int width3 = manager3.getDefaultDisplay().getWidth();
		int height3 = manager3.getDefaultDisplay().getHeight();
		// The popup is sized from the display when it is created, at 80% of the width and 60% of
		// the height truncated to int. On a 1080 by 1920 display that is 864 by 1152. The true
		// argument makes it focusable.
		this.popupWindow3 = new PopupWindow(view3, (int)(width3*0.8), (int)(height3*0.6), true);
		this.popupWindow3.setBackgroundDrawable(new BitmapDrawable());
		
		// Taps on the outer frame and taps on the content both dismiss the popup.
		view3.findViewById(R.id.popup_window).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(popupWindow3 != null) {
					popupWindow3.dismiss();
				}
			}

		});
		
		view3.findViewById(R.id.popup_content).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(popupWindow3 != null) {
					popupWindow3.dismiss();
				}
			}

		});
	}

	public void showDetail(int position) {
	    
		// Ignores positions outside results, and calls made before loadResults has set listView,
		// which anchors the popup.
		if(this.listView != null && position < this.results.size() && position >= 0) {
			// If the popup is already showing, the tap is ignored and the current detail stays on
			// screen.
			if (popupWindow3 != null && !popupWindow3.isShowing()) {
				View view = popupWindow3.getContentView();
				TextView pname = (TextView) view.findViewById(R.id.name);
				TextView pcondition = (TextView) view.findViewById(R.id.condition);
				TextView pweight = (TextView) view.findViewById(R.id.weight);
				TextView pproper = (TextView) view.findViewById(R.id.proper);
				TextView pdesc = (TextView) view.findViewById(R.id.desc);
				TextView pextras = (TextView) view.findViewById(R.id.extras);
				
				final ScrollView scrollView = (ScrollView)view.findViewById(R.id.popup_scrollview);
				if (scrollView != null) {
					// Scrolls back to the top so the scroll offset from a long previous entry does
					// not carry over.
					scrollView.scrollTo(0,0);
				}
				
				DesignationData data = this.results.get(position);

				pname.setTextColor(GlobalFunction.getEquipColor(data.getRarity()));
				pname.setText(data.getName());
				// Stored text uses <br/> tags for line breaks, which become newlines for the
				// TextView. A null condition shows as empty text, while the weight is set as it
				// is.
				pcondition.setText(data.getCondition() == null ? "" : data.getCondition().replace("<br/>", "\n"));
				pweight.setText(data.getWeight());
				
				// Property, description and extras are optional: setSection hides the whole
				// section when the converted text is null or empty.
				this.setSection(view.findViewById(R.id.proper_layout), pproper, data.getProp() == null ? null : data.getProp().replace("<br/>", "\n"));
				this.setSection(view.findViewById(R.id.desc_layout), pdesc, data.getDesc() == null ? null : data.getDesc().replace("<br/>", "\n"));
				this.setSection(view.findViewById(R.id.extras_layout), pextras, data.getExtras() == null ? null : data.getExtras().replace("<br/>", "\n"));

				popupWindow3.showAtLocation(listView, Gravity.CENTER, 0, 0);
			}
		}
	}
	
	private void setSection(View layout, TextView tv, String txt) {
		// Hides both the container and the text so no empty label row remains. Otherwise it shows
		// both again, because the popup keeps the previous row's visibility.
		if(txt == null || txt.equals("")) {
			layout.setVisibility(View.GONE);
			tv.setVisibility(View.GONE);
		} else {
			layout.setVisibility(View.VISIBLE);
			tv.setVisibility(View.VISIBLE);
			tv.setText(txt);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first key-down of a back press acts, so holding the key does not close the
		// popup and then the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (popupWindow3.isShowing()) {
				popupWindow3.dismiss();
			} else {
				finish();
			}
		}
		
		return false;
	}
}
