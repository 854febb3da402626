/*
 * Result screen for the main-quest search: it reads the category and level bounds from the
 * launching Intent, and queries the maintask table through an ORMLite Where for tasks whose level
 * lies in the inclusive range and whose role contains the category text. Matches fill a ListView
 * through TaskAdapter, which is also the item-click listener. A tap calls showTaskDetail, which
 * fills and shows one PopupWindow built once in initPopup. The database helper is created lazily
 * by getDbHelper and closed in onDestroy.
 */
package com.evvenix.game.activity;

import android.content.Context;
import android.content.Intent;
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
import com.evvenix.base.PageTracker;
import com.evvenix.database.data.MaintaskData;
import com.evvenix.database.helper.DataDatabaseHelper;
import com.evvenix.game.R;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.List;

public class MainTaskResultActivity extends BaseActivity {

	private DataDatabaseHelper dbHelper;

	private AssetDatabaseLoader database;

	private String cata = "";
	private List<MaintaskData> tasks = new ArrayList<MaintaskData>();
	private PopupWindow popupWindow7;
	private ListView listView;
	private int levelBegin;
	private int levelEnd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = getIntent();
		cata = data.getStringExtra("CATA");
		levelBegin = data.getIntExtra("LEVEL_BEGIN", 0);
		// If the extras are missing the range falls back to 0 through 100.
		levelEnd = data.getIntExtra("LEVEL_END", 100);

		loadDatabase();
		setContentView(R.layout.activity_designation_result);

		// The popup is built once up front; showTaskDetail only refills and shows it, and does
		// nothing while popupWindow7 is null.
		initPopup();

		initBanner();

		queryTasks();
	}

	private void initBanner() {
		TextView title = ((TextView) findViewById(R.id.banner_title));
		title.setText("主线任务查询结果");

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
		PageTracker.trackResume(MainTaskResultActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.trackPause(MainTaskResultActivity.this);
	}

	private void loadDatabase() {
		database = DataDatabaseHelper.loadDB();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// The helper exists only if getDbHelper ran; nulling it lets a later getDbHelper call
		// create a fresh one.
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

	private void queryTasks() {

		try {

			// Example: levelBegin 31 and levelEnd 40 give level >= 31 AND level <= 40.
			Where m = getDbHelper().getMaintaskDao()
					.queryBuilder().where().ge("level", levelBegin).and()
					.le("level", levelEnd);
			// A null or empty category skips the role filter; otherwise the text is wrapped in %
			// so any role containing it matches.
			if (cata != null && !cata.equals("")) {

				m.and().like("role", "%" + cata + "%");
			}

			// If the query throws, tasks keeps its earlier value (the empty list from the field
			// initializer), so the screen shows an empty list.
			tasks = m.query();

		} catch (Exception e) {

			e.printStackTrace();
		}

		listView = (ListView) findViewById(R.id.designation_listview);
		TaskAdapter adapter = new TaskAdapter();
		listView.setAdapter(adapter);
		// The same adapter object both supplies rows and receives clicks, so the click position
		// indexes the same tasks list.
		listView.setOnItemClickListener(adapter);

	}

	private void initPopup() {

		LayoutInflater inflater = LayoutInflater.from(this);
		View popupLayout = inflater.inflate(R.layout.maintask_popup, null);

		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The popup is sized from the display: 80% of the width and 60% of the height, e.g. a
		// 1080x1920 display gives 864x1152.
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		popupWindow7 = new PopupWindow(popupLayout, (int) (width * 0.8),
				(int) (height * 0.6), true);

		// On older Android versions a PopupWindow needs a background drawable before touches
		// outside it or the back key will dismiss it.
		popupWindow7.setBackgroundDrawable(new BitmapDrawable());

		// Tapping either the outer frame or the content area closes the popup.
		popupLayout.findViewById(R.id.popup_window).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (popupWindow7 != null) {
							popupWindow7.dismiss();
						}
					}
				});

		popupLayout.findViewById(R.id.popup_content).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (popupWindow7 != null) {

							popupWindow7.dismiss();

						}
					}
				});
	}

	public void showTaskDetail(int positon) {

		// Ignores clicks before the list is set up and positions outside the current results.
		if (listView == null || positon >= tasks.size() || positon < 0) {

			return;
		}

		if (popupWindow7 != null) {

			// While the popup is already open, a second tap does not refill or show it again.
			if (!popupWindow7.isShowing()) {

				View popupLayout = this.popupWindow7.getContentView();

				TextView name = (TextView) popupLayout.findViewById(R.id.name);
				TextView level = (TextView) popupLayout
						.findViewById(R.id.level);
				TextView instance = (TextView) popupLayout
						.findViewById(R.id.instance);
				TextView instance_level = (TextView) popupLayout
						.findViewById(R.id.instance_level);
				TextView desc = (TextView) popupLayout
						.findViewById(R.id.task_desc);
				TextView require = (TextView) popupLayout
						.findViewById(R.id.require);

				TextView canBuy = (TextView) popupLayout
						.findViewById(R.id.canbuy);
				TextView reward = (TextView) popupLayout
						.findViewById(R.id.reward);
				
				ScrollView sv = (ScrollView) popupLayout
						.findViewById(R.id.popup_scrollview);
				if(sv != null){
					// The popup is reused, so scroll is reset to keep a newly shown task from
					// opening at the previous task's scroll offset.
					sv.scrollTo(0, 0);
				}

				MaintaskData task = tasks.get(positon);

				name.setText(task.getTask());
				level.setText(task.getLevel());
				instance.setText(task.getInstance());
				instance_level.setText(task.getInstance_level());
				desc.setText(task.getDesc());
				require.setText(task.getRequire());
				canBuy.setText(task.getCan_buy());
				reward.setText(task.getReward());

				popupWindow7.showAtLocation(listView, Gravity.CENTER, 0, 0);

			}
		}
	}

	@Override
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// Key code 4 is the back key; checking repeat count 0 handles only the first event of a
		// held press. Back closes an open popup first and only finishes the screen when no popup
		// is showing.
		if ((paramInt == 4) && (paramKeyEvent.getRepeatCount() == 0)) {

			if (this.popupWindow7.isShowing()) {
				this.popupWindow7.dismiss();
			} else {
				finish();
			}
		}
		return false;
	}

	private class TaskAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {

		@Override
		public int getCount() {

			return tasks.size();
		}

		@Override
		public Object getItem(int arg0) {

			return tasks.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {

			return 0;
		}

		@Override
		public View getView(final int position, View itemView,
				ViewGroup parent) {

			// 如果是第一次生成该View，加载布局文件
			if (itemView == null) {

				itemView = LayoutInflater.from(MainTaskResultActivity.this)
						.inflate(R.layout.maintask_item, null);
			}

			// Views are looked up on every call, so a recycled row is fully overwritten with the
			// task at this position.
			TextView name = (TextView) itemView.findViewById(R.id.list_name);
			TextView type = (TextView) itemView
					.findViewById(R.id.list_property);
			TextView instance = (TextView) itemView
					.findViewById(R.id.list_property2);

			MaintaskData task = tasks.get(position);

			name.setText(task.getTask());
			type.setText("等级:" + task.getLevel());
			instance.setText("所属副本:" + task.getInstance());

			return itemView;
		}

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {

			showTaskDetail(arg2);
		}

	}

}
