/*
 * Reads a trimmed keyword and runs a new SearchTask for it. The task turns each found item into a
 * map with ID, TITLE, DESC, PUBLISHED and PICURL keys in the items list that InfoListAdapter was
 * given. A tapped row sends its title, description and picture, with its id, to the item's detail
 * page.
 */
package com.evvenix.game.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.evvenix.base.AppUtils;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.game.data.InfoListAdapter;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.model.InfoItemModel;
import com.evvenix.net.ApiClient;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.widget.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Searches the news by a word; a found item opens its detail page.
 */
public class InfoSearchActivity extends BaseActivity {

	private EditText keywordEdit;

	private XListView listView;

	private InfoListAdapter adapter;

	private ArrayList<Map<String, Object>> items = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_info_search);
		((TextView) findViewById(R.id.banner_title)).setText("搜索");
		findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		keywordEdit = (EditText) findViewById(R.id.search_input);
		listView = (XListView) findViewById(R.id.search_list);
		// Only searching fills the list, so pull-to-refresh is turned off.
		listView.setPullRefreshEnable(false);
		adapter = new InfoListAdapter(this, listView, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// the list's refresh row comes first
				Map<String, Object> item = items.get(position - 1);
				Bundle bundle = new Bundle();
				// These keys are what the detail page gets besides the id; PUBLISHED is kept in
				// the map but not passed on.
				bundle.putString("SNS_INTENT_TITLE", (String) item.get("TITLE"));
				bundle.putString("SNS_INTENT_DESC", (String) item.get("DESC"));
				bundle.putString("SNS_INTENT_PICURL", (String) item.get("PICURL"));
				AppUtils.startItemDetail(InfoSearchActivity.this, item.get("ID").toString(), bundle);
			}
		});
		findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String keyword = keywordEdit.getText().toString().trim();
				// A keyword of only spaces trims to empty and is rejected here.
				if (keyword.length() == 0) {
					ToastUtil.show("请输入搜索内容");
				} else {
					// Each press starts its own task; when searches overlap, the one that finishes
					// last decides the list, since each result clears it first.
					new SearchTask().start(keyword);
				}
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

	private class SearchTask extends BaseAsyncTask<String, Void, InfoItemModel> {

		@Override
		protected InfoItemModel runInBackground(String... params) {
			return ApiClient.searchItems(params[0]);
		}

		@Override
		protected void onFinish(InfoItemModel result) {
			// Cleared before the result is checked, so a failed search and an empty one both empty
			// the list and show the not-found toast.
			items.clear();
			if (result != null && result.getData() != null) {
				for (InfoItemModel.InfoItemMasterModel item : result.getData()) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("ID", item.getId());
					map.put("TITLE", item.getTitle());
					map.put("DESC", item.getDesc());
					map.put("PUBLISHED", item.getPublished());
					map.put("PICURL", item.getPic_url());
					items.add(map);
				}
			}
			if (items.isEmpty()) {
				ToastUtil.show("没有找到相关内容");
			}
			// Notified in every case, including an empty result, so old rows disappear.
			adapter.notifyDataSetChanged();
		}
	}
}
