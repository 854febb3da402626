/*
 * Lets the user pick a pet category from a grid of buttons and opens PetResultActivity with the
 * choice under "CATA". setupGrid wraps each label in a map under "text" and hands the list to
 * CategoryAdapter. The adapter's click handler writes selectCategory in the activity and moves the
 * highlight to the tapped button. The submit button reads selectCategory when tapped, so the last
 * selection, or the default first entry, is what is sent.
 */
package com.evvenix.game.activity;

import android.content.Context;
import android.graphics.Color;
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

public class PetActivity extends BaseActivity {

	private Button submitButton;
	
	private String categories[] = new String[]{"全部", "在售", "绝版"};
	private String cataoptions[] = new String[]{"全部", "史诗", "稀有", "未知"};
	/**
	 * Sent as "CATA" on submit; it changes only through a grid click.
	 */
	private String selectCategory = categories[0];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pet);
		((TextView) findViewById(R.id.banner_title)).setText("宠物查询");
		initViews();
	}

	private void initViews() {
		setupGrid(categories, R.id.cata, "cata");
		findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}	
		  });
		
		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("CATA", selectCategory);
				
				AppUtils.startActivity(PetActivity.this, PetResultActivity.class, bundle);
			}
		});
		
	}
	
	/**
	 * The heads tag tells the adapter's click handler which activity field to update; "cata"
	 * writes selectCategory.
	 */
	private void setupGrid(String[] cateGory, int gridId, String heads) {
		List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		for(int i = 0; i < cateGory.length; i++) {
			Map<String, Object> map = new HashMap<String, Object>();
			Object name = cateGory[i];
			map.put("text", name);
			data.add(map);
		}
		
		CategoryAdapter adapter = new CategoryAdapter(this, data, heads);
		GameGridView grid = (GameGridView) findViewById(gridId);
		grid.setAdapter(adapter);
	}
	
	public class CategoryAdapter extends BaseAdapter {
 
		private LayoutInflater inflate;
		private List<Map<String, Object>> list;
		private Context context;
		/**
		 * Holds every button that getView creates, so a click can clear the highlight on all of
		 * them.
		 */
		private ArrayList<Button> array = new ArrayList<Button>();
		private String heads;
		private int selectedIndex = 0;
		
		public CategoryAdapter(Context context, List<Map<String, Object>> list, String type) {
			super();
			this.list = list;
			inflate = LayoutInflater.from(context);
			this.context = context;
			this.heads = type;
		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Object getItem(int index) {
			return list.get(index);
		}

		@Override
		public long getItemId(int id) {
			return id;
		}

		@Override
		public View getView(final int index, View view, ViewGroup group) {
			// A new cell is inflated on every call, and each new button is added to array.
			view = inflate.inflate(R.layout.equip_cell, null);
			Map<String, Object> map = list.get(index);
			Button btn = (Button) view.findViewById(R.id.btn);
			btn.setText(map.get("text").toString());
			btn.setBackgroundColor(Color.TRANSPARENT);
			btn.setTextColor(getResources().getColor(R.color.equip_type_text_unselect));
			array.add(btn);
			
			// The selected index is highlighted; it starts at 0, matching the default selectCategory.
			if (index == selectedIndex) {
				btn.setBackgroundColor(getResources().getColor(R.color.equip_type_text_selected_bg));
				btn.setTextColor(getResources().getColor(R.color.equip_type_text_selected));
			}

			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (heads.equals("cata")) {
						// The clicked index maps back to the categories array, so the grid must be
						// built from that same array.
						selectCategory = categories[index];
					} else if (heads.equals("cata2")) {
					}
					// Remembered so that cells drawn again by getView keep the highlight on the
					// tapped entry.
					selectedIndex = index;
					
					// 先清除所有按钮的选中样式，再高亮当前按钮
					for(int i = 0; i < array.size(); i++) {
						Button button = array.get(i);
						button.setBackgroundColor(Color.TRANSPARENT);
						button.setTextColor(getResources().getColor(R.color.equip_type_text_unselect));
					}

					v.setBackgroundColor(getResources().getColor(R.color.equip_type_text_selected_bg));
					((Button) v).setTextColor(getResources().getColor(R.color.equip_type_text_selected));
				}
			});

			return view;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Page tracking is paired with the resume call below.
		PageTracker.trackPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.trackResume(this);
	}
}
