/*
 * Lets the user pick one color and one rarity from two grids of toggle buttons, then opens
 * PetEquipResultActivity with both picks. setupCategoryGrid wraps each name in a map under "text"
 * and gives it to an EquipCataAdapter tagged "cata" or "cata2". That tag tells a button's click
 * handler which outer field, selectedColor or selectedRarity, to overwrite with the name at its
 * position. The submit button reads the two fields and sends them as the "CATA" and "CATA2"
 * extras, so a selection stays in place until the user submits or changes it.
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

public class PetEquipActivity extends BaseActivity {

	/**
	 * 装备颜色
	 */
	private String[] colorNames = { "全部", "红色", "蓝色", "绿色" };
	/**
	 * 稀有度
	 */
	private String[] rarityNames = { "全部", "高级", "稀有", "神器" };

	/**
	 * Starts at index 0, so a submit with no taps sends each array's first name, which the result
	 * screen skips when filtering.
	 */
	private String selectedColor = colorNames[0];
	private String selectedRarity = rarityNames[0];
	private Button submitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pet_equip);
		TextView banner = (TextView) findViewById(R.id.banner_title);
		banner.setText("宠物装备查询");
		initViews();
	}

	private void initViews() {
		// The tag strings must match the ones the adapter's click handler compares; with any other
		// tag a tap moves the highlight but leaves the submitted value unchanged.
		setupCategoryGrid(colorNames, R.id.cata, "cata");
		setupCategoryGrid(rarityNames, R.id.cata2, "cata2");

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
				Bundle bundle = new Bundle();
				// PetEquipResultActivity reads these two keys with getStringExtra; renaming only
				// one side would give it null, which it treats as no filter.
				bundle.putString("CATA", selectedColor);
				bundle.putString("CATA2", selectedRarity);
				AppUtils.startActivity(PetEquipActivity.this, PetEquipResultActivity.class,
						bundle);
			}
		});
	}

	private void setupCategoryGrid(String[] arrays, int resourceId, String tag) {
		// Each row is a one-entry map keyed "text", the key getView reads back for the button
		// label.
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < arrays.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("text", arrays[i]);
			list.add(map);
		}
		EquipCataAdapter cataAdapter = new EquipCataAdapter(this, list, tag);
		GameGridView gridView = (GameGridView) findViewById(resourceId);
		gridView.setAdapter(cataAdapter);
	}

	/**
	 * Adapter for one category grid. It keeps every button it creates so that a click can clear
	 * them all before highlighting the tapped one.
	 */
	public class EquipCataAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		private ArrayList<Button> buttons = new ArrayList<Button>();

		private List<Map<String, Object>> items;

		private Context context;

		private String category;

		/**
		 * Index of the highlighted cell, shared by getView when drawing and by the click handler
		 * when it changes.
		 */
		private int selectedPosition = 0;

		public EquipCataAdapter(Context context,
				List<Map<String, Object>> items, String category) {
			this.items = items;
			this.inflater = LayoutInflater.from(context);
			this.context = context;
			this.category = category;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new cell is inflated on every call rather than reusing convertView, and each one
			// is added to buttons below.
			View view = inflater.inflate(R.layout.equip_cell, null);
			Map<String, Object> data = items.get(position);
			Button button = (Button) view.findViewById(R.id.btn);
			button.setText(data.get("text").toString());
			// Every button is drawn unselected first, and the check below overrides this only for
			// selectedPosition.
			button.setBackgroundColor(0);
			button.setTextColor(getResources().getColor(
					R.color.equip_type_text_unselect));
			buttons.add(button);
			// The selected position is drawn selected; it starts at 0 to match the initial
			// selectedColor and selectedRarity.
			if (selectedPosition == position) {
				button.setBackgroundColor(getResources().getColor(
						R.color.equip_type_text_selected_bg));
				button.setTextColor(getResources().getColor(
						R.color.equip_type_text_selected));
			}
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The position indexes the outer array directly, which works because this grid
					// was built from that same array in the same order.
					if (category.equals("cata")) {
						selectedColor = colorNames[position];
					} else if (category.equals("cata2")) {
						selectedRarity = rarityNames[position];
					}
					selectedPosition = position;
					// Clears every tracked button, then highlights v, so only the tapped cell in
					// this grid looks selected.
					for (int i = 0; i < buttons.size(); i++) {
						Button button = buttons.get(i);
						button.setBackgroundColor(0);
						button.setTextColor(getResources().getColor(
								R.color.equip_type_text_unselect));
					}
					v.setBackgroundColor(getResources().getColor(
							R.color.equip_type_text_selected_bg));
					((Button) v)
							.setTextColor(getResources().getColor(
									R.color.equip_type_text_selected));
				}
			});
			return view;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports this page to PageTracker on pause, the counterpart of the trackResume call in
		// onResume.
		PageTracker.trackPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.trackResume(this);
	}

}
