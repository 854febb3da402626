/*
 * Filter screen for the main-quest search: two grids of toggle buttons, one for category and one
 * for level range, write the current choice into the activity fields selectedCata, levelBegin and
 * levelEnd. The submit button packs those fields into a Bundle and opens MainTaskResultActivity.
 * The fields start at the values of position 0 in each grid, which is also each adapter's initial
 * highlight, so submitting without any tap searches categories[0] and levels 0 to 20.
 */
package com.evvenix.game.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.evvenix.base.AppUtils;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.widget.GameGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainTaskActivity extends BaseActivity {

	private String[] categories = { "所有职业" };
	private String [] levelRanges = {"20级以前", "21~30级", "31~40级", "41~50级", "51~60级"};
	/**
	 * Initial values must stay in step with CataAdapter.selectedPosition = 0, or the highlighted
	 * button would not match what gets submitted.
	 */
	private String selectedCata = categories[0];
	private int levelBegin = 0;
	/**
	 * Bounds are inclusive: the result screen queries level >= levelBegin and level <= levelEnd.
	 */
	private int levelEnd = 20;
	private Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_maintask);

		TextView title = (TextView) this.findViewById(R.id.banner_title);
		title.setText("主线任务查询");
		
		initViews();

	}

	private void initViews() {
		// The filterType tag decides which fields a button click writes; it must be exactly "cata"
		// or "cata2" to match the checks in CataAdapter's click handler.
		bindGrid(categories, R.id.cata, "cata");
		bindGrid(levelRanges, R.id.cata2, "cata2");

		findViewById(R.id.banner_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						finish();
					}
				});

		submitButton = (Button) findViewById(R.id.submit);

		submitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle data = new Bundle();
				// These keys are the ones MainTaskResultActivity reads from its Intent.
				data.putString("CATA", selectedCata);
				data.putInt("LEVEL_BEGIN", levelBegin);
				data.putInt("LEVEL_END", levelEnd);
				AppUtils.startActivity(MainTaskActivity.this, MainTaskResultActivity.class, data);

			}
		});
	}

	/**
	 * One adapter per grid; it keeps its own highlight position and button list but writes the
	 * chosen filter straight into the enclosing activity's fields.
	 */
	public class CataAdapter extends BaseAdapter {

		private List<Map<String, Object>> items;
		private LayoutInflater inflater;
		private Context context;
		/**
		 * Every button handed out by getView is kept here so a click can reset the colours of all
		 * of them before highlighting the tapped one.
		 */
		private ArrayList<Button> buttons = new ArrayList<Button>();

		private String filterType;

		private int selectedPosition = 0;

		public CataAdapter(Context context, List<Map<String, Object>> items,
				String filterType) {

			this.items = items;
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.filterType = filterType;
		}

		@Override
		public int getCount() {

			return items.size();
		}

		@Override
		public Object getItem(int arg0) {

			return items.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {

			return arg0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A new cell is inflated on every call and convertView is not reused.
			convertView = inflater.inflate(R.layout.equip_cell, null);
			Map<String, Object> item = items.get(position);

			Button btn = ((Button) convertView.findViewById(R.id.btn));
			btn.setText(item.get("text").toString());
			btn.setBackgroundColor(0);
			btn.setTextColor(getResources().getColor(
					R.color.equip_type_text_unselect));
			buttons.add(btn);

			// The selected position is highlighted; it starts at 0 to match the initial selection fields.
			if (position == selectedPosition) {

				btn.setBackgroundColor(getResources().getColor(
						R.color.equip_type_text_selected_bg));
				btn.setTextColor(getResources().getColor(
						R.color.equip_type_text_selected));
			}

			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Example: in the level grid, tapping position 2 ("31~40级") sets levelBegin 31
					// and levelEnd 40; in the category grid the position indexes categories
					// directly.
					if (filterType.equals("cata")) {

						selectedCata = categories[position];
					}
					else if(filterType.equals("cata2"))
					{
						// Each case gives the inclusive bounds for the label at the same index in
						// levelRanges; a position with no case leaves the previous range in place.
						switch (position) {
						case 0:
							levelBegin = 0;
							levelEnd = 20;
							break;
						case 1:
							levelBegin = 21;
							levelEnd = 30;
							break;
						case 2:
							levelBegin = 31;
							levelEnd = 40;
							break;
						case 3:
							levelBegin = 41;
							levelEnd = 50;
							break;
						case 4:
							levelBegin = 51;
							levelEnd = 60;
							break;
						case 5:
							levelBegin = 61;
							levelEnd = 70;
							break;
						case 6:
							levelBegin = 71;
							levelEnd = 80;
							break;
						case 7:
							levelBegin = 81;
							levelEnd = 90;
							break;
						default:
							break;
						}
					}
					// Stored so that cells drawn again later by getView show the same highlight.
					selectedPosition = position;
					for (int i = 0; i < buttons.size(); i++) {

						Button button = buttons.get(i);
						button.setBackgroundColor(0);
						button.setTextColor(getResources().getColor(
								R.color.equip_type_text_unselect));
					}

					v.setBackgroundColor(getResources().getColor(
							R.color.equip_type_text_selected_bg));
					((Button) v).setTextColor(getResources().getColor(
							R.color.equip_type_text_selected));
				}
			});

			return convertView;
		}

	}

	private void bindGrid(String[] names, final int gridId,
			final String filterType) {

		List<Map<String, Object>> dataSource = new ArrayList<Map<String, Object>>();
		// Each name is wrapped in a map under the key "text", which getView reads for the button
		// label.
		for (int i = 0; i < names.length; i++) {

			Map<String, Object> m = new HashMap<String, Object>();
			m.put("text", names[i]);
			dataSource.add(m);
		}

		CataAdapter a = new CataAdapter(this, dataSource, filterType);
		GameGridView g = (GameGridView) findViewById(gridId);
		g.setAdapter(a); // GridView插入数据
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.trackPause(MainTaskActivity.this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.trackResume(MainTaskActivity.this);

	}

}
