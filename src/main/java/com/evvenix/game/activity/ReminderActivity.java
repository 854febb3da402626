/*
 * Lists every timed reminder and lets the user set each one to fire 10 or 30 minutes early, or
 * turn it off. The reminder list and the id-to-minutes map come from ReminderFunction's static
 * fields after init; the row adapter reads them and the choice popup writes them. Tapping a row's
 * button records that button and its ReminderUnit in mBtn and mRemindUnit, then shows the choice
 * popup. The popup's handlers call ReminderFunction.setInsAlarmService, update the map and the
 * button, and save the choice in the _REMINDER_PREF_KEY preferences. When the screen is launched
 * with a non-empty content extra, a second popup shows that description over the list.
 */
package com.evvenix.game.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.base.ThemeUtil;
import com.evvenix.corelib.GameApplication;
import com.evvenix.game.R;
import com.evvenix.game.reminder.ReminderFunction;
import com.evvenix.game.reminder.ReminderUnit;
import com.evvenix.game.util.ToastUtil;
import com.evvenix.game.util.Utils;
import com.evvenix.game.activity.BaseActivity;

import java.util.ArrayList;
import java.util.Map;

/**
 * 所有提醒项目列表
 */
public class ReminderActivity extends BaseActivity {

	private ListView mListView;
	/**
	 * Once initTimeList has run, this is the same list object as ReminderFunction.mTimeList. The
	 * adapter reads its size and items directly.
	 */
	static ArrayList<ReminderUnit> mTimeList;
	public int mPage = 1;
	/**
	 * Maps a reminder id to its chosen lead time in minutes (10 or 30); an id with no entry counts
	 * as off. It is shared with ReminderFunction and changed in place by the popup handlers.
	 */
	static Map<Integer, Integer> mOldReminder;
	private ReminderListAdapter adapter;
	private PopupWindow contentPop;
	/**
	 * The row button that opened the choice popup. It is set in the row's click handler before the
	 * popup shows, so the handlers can relabel it.
	 */
	private TextView mBtn;
	/**
	 * Reassigned by both getExtra and initPop, so after onCreate it refers to the choice popup's
	 * layout.
	 */
	public RelativeLayout popLayout;
	private PopupWindow popupWindow;
	private ReminderFunction reminderFunction = new ReminderFunction();
	/**
	 * The reminder whose button opened the choice popup; it is replaced on each button tap.
	 */
	private ReminderUnit mRemindUnit = new ReminderUnit();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reminder);
		hiddenAcitonBar();
		// initTimeList must precede initViews because setting the adapter makes the list read
		// mTimeList. getExtra must follow initViews because it needs mListView.
		initTimeList();
		initViews();
		getExtra();
		initPop();
	}

	void initTimeList() {
		reminderFunction.init();
		mTimeList = ReminderFunction.mTimeList;
		mOldReminder = ReminderFunction.mOldReminder;
	}

	private void initViews() {
		((TextView) findViewById(R.id.banner_title)).setText("限时提醒");

		mListView = (ListView) findViewById(R.id.game_reminder_listview);
		adapter = new ReminderListAdapter();
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(adapter);

		findViewById(R.id.banner_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View paramView) {
						ReminderActivity.this.finish();
					}
				});
	}

	/**
	 * 弹出相关内容说明
	 */
	private void getExtra() {
		Bundle bundle = getIntent().getExtras();
		if (bundle == null || bundle.isEmpty()) {
			return;
		}
		int id = bundle.getInt("insid");
		String ins = bundle.getString("content");
		String promote = bundle.getString("desc");
		// Without a content string no popup is built, even when the other extras are present.
		if (TextUtils.isEmpty(ins)) {
			return;
		}
		ReminderUnit item = reminderFunction.getReminderUnitById(id);
		View contentView = getLayoutInflater().inflate(
				R.layout.reminder_content, null);
		((TextView) contentView.findViewById(R.id.content)).setText(ins);
		((TextView) contentView.findViewById(R.id.tips)).setText(promote);
		TextView tips = (TextView) contentView.findViewById(R.id.tips);
		// For a known reminder (non-zero id), its timeDesc replaces the desc extra in the tips
		// view.
		if (item.id != 0) {
			tips.setText(item.timeDesc);
		}
		contentPop = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		contentPop.setFocusable(true);
		// A non-null background together with outside-touchable lets a touch outside the popup
		// dismiss it.
		contentPop.setBackgroundDrawable(new BitmapDrawable());
		contentPop.setOutsideTouchable(true);

		popLayout = (RelativeLayout) contentView.findViewById(R.id.pop_layout);
		popLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				Utils.dismissPopupWindow(contentPop);
			}
		});
		// Showing the popup is posted to the list view so it runs once the view is attached to a
		// window. showAtLocation needs that window, which does not exist yet during onCreate.
		mListView.post(new Runnable() {

			@Override
			public void run() {
				contentPop.showAtLocation(mListView, Gravity.CENTER, 0, 0);
			}
		});
	}

	private void initPop() {
		View popView = getLayoutInflater().inflate(R.layout.reminder_tip, null);
		// In night theme a translucent black view is appended last to the popup root, so it draws
		// over the popup's other children.
		if (ThemeUtil.isNight()) {
			View maskView = new View(ReminderActivity.this);
			maskView.setBackgroundColor(0x4d000000);
			((ViewGroup) popView).addView(maskView);
		}
		popupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		
		popLayout = (RelativeLayout) popView.findViewById(R.id.pop_layout);
		Button remind_10 = (Button) popView.findViewById(R.id.remind_10);
		Button remind_30 = (Button) popView.findViewById(R.id.remind_30);
		Button remind_close = (Button) popView.findViewById(R.id.remind_close);
		
		popLayout = (RelativeLayout) popView.findViewById(R.id.pop_layout);
		
		popView.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Utils.dismissPopupWindow(popupWindow);
				
			}
		});
		
		remind_10.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				Utils.dismissPopupWindow(popupWindow);
				// Both the 10 and 30 minute entries are called with false before 10 is called with
				// true. For unit 7, the map then holds {7: 10} and the preferences hold 10 under
				// key "7".
				reminderFunction.setInsAlarmService(mRemindUnit, 10, false,
						ReminderActivity.this);
				reminderFunction.setInsAlarmService(mRemindUnit, 30, false,
						ReminderActivity.this);
				reminderFunction.setInsAlarmService(mRemindUnit, 10, true,
						ReminderActivity.this);
				ToastUtil.showToast("已设置为提前10分钟提醒");
				mBtn.setText(getString(R.string.reminder_10));
				mBtn.setSelected(true);
				// The map drives the row display in getView, while the preference value keeps the
				// choice across launches; commit writes it synchronously.
				mOldReminder.put(mRemindUnit.id, 10);
				GameApplication.mContext
						.getSharedPreferences("_REMINDER_PREF_KEY",
								MODE_PRIVATE).edit()
						.putInt("" + mRemindUnit.id, 10).commit();

			}
		});
		remind_30.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				Utils.dismissPopupWindow(popupWindow);
				// Mirrors the 10-minute handler with the lead times swapped: both are called with
				// false, then 30 is called with true.
				reminderFunction.setInsAlarmService(mRemindUnit, 30, false,
						ReminderActivity.this);
				reminderFunction.setInsAlarmService(mRemindUnit, 10, false,
						ReminderActivity.this);
				reminderFunction.setInsAlarmService(mRemindUnit, 30, true,
						ReminderActivity.this);
				mBtn.setText(getString(R.string.reminder_30));
				mBtn.setSelected(true);
				ToastUtil.showToast("已设置为提前30分钟提醒");
				mOldReminder.put(mRemindUnit.id, 30);
				GameApplication.mContext
						.getSharedPreferences("_REMINDER_PREF_KEY",
								MODE_PRIVATE).edit()
						.putInt("" + mRemindUnit.id, 30).commit();

			}
		});
		remind_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View paramView) {
				Utils.dismissPopupWindow(popupWindow);
				reminderFunction.setInsAlarmService(mRemindUnit, 10, false,
						ReminderActivity.this);
				reminderFunction.setInsAlarmService(mRemindUnit, 30, false,
						ReminderActivity.this);
				mBtn.setText(getString(R.string.reminder_close));
				mBtn.setSelected(false);
				ToastUtil.showToast("已关闭提醒");
				// Closing removes the map entry, which getView then reads as off, but it stores 0
				// under the preference key rather than removing it.
				mOldReminder.remove(Integer.valueOf(mRemindUnit.id));
				GameApplication.mContext
						.getSharedPreferences("_REMINDER_PREF_KEY",
								MODE_PRIVATE).edit()
						.putInt("" + mRemindUnit.id, 0).commit();
			}
		});
		popLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				Utils.dismissPopupWindow(popupWindow);
			}
		});

	}

	private class ReminderListAdapter extends BaseAdapter implements
			AdapterView.OnItemClickListener {

		@Override
		public int getCount() {
			return mTimeList.size();
		}

		@Override
		public ReminderUnit getItem(int position) {
			return mTimeList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(
						R.layout.reminder_list_item, parent, false);
				viewHolder = new ViewHolder();
				convertView.setTag(viewHolder);
				viewHolder.reminderName = (TextView) convertView
						.findViewById(R.id.reminder_name);
				viewHolder.reminderTips = (TextView) convertView
						.findViewById(R.id.reminder_tips);
				viewHolder.reminderTimeDesc = (TextView) convertView
						.findViewById(R.id.reminder_timeDesc);
				viewHolder.reminderBtn = (TextView) convertView
						.findViewById(R.id.reminder_btn);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Each row view's id equals its list position.
			convertView.setId(position);

			final ReminderUnit item = getItem(position);
			viewHolder.reminderName.setText(item.name);
			viewHolder.reminderTips.setText(item.tips);
			viewHolder.reminderTimeDesc.setText(item.timeDesc);

			// A missing map entry reads as 0. Only 10 and 30 mark the button selected; any other
			// value shows the closed text.
			int tag;
			if (mOldReminder.get(item.id) == null) {
				tag = 0;
			} else {
				tag = mOldReminder.get(item.id);
			}
			if (tag == 10) {
				viewHolder.reminderBtn
						.setText(getString(R.string.reminder_10));
				viewHolder.reminderBtn.setSelected(true);
			} else if (tag == 30) {
				viewHolder.reminderBtn
						.setText(getString(R.string.reminder_30));
				viewHolder.reminderBtn.setSelected(true);
			} else {
				viewHolder.reminderBtn
						.setText(getString(R.string.reminder_close));
				viewHolder.reminderBtn.setSelected(false);
			}
			// Each bind installs a new listener that captures this row's item, so a recycled view
			// opens the popup for the unit it currently shows.
			viewHolder.reminderBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					mBtn = (TextView) paramView;
					// These two fields are the only link between the tapped row and the popup
					// handlers, which read them when a choice is made.
					mRemindUnit = item;
					popupWindow.showAtLocation(
							(View) findViewById(R.id.game_reminder_listview),
							Gravity.CENTER, 0, 0);

				}
			});

			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			getItem(position);
		}

		class ViewHolder {
			public TextView reminderName;
			public TextView reminderTimeDesc;
			public TextView reminderTips;
			public TextView reminderBtn;

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMengAgent.onResume(this);
	}
}
