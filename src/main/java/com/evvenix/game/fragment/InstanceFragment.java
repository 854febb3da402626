/*
 * Shows a list of master instances loaded from ApiClient. While the sliding menu is closed,
 * tapping a row expands a grid of its sub-instances, and tapping a grid cell opens
 * InstanceDetailActivity. onActivityCreated starts LoadInstancesTask, which fetches in the
 * background and then, on the UI thread, replaces instances and attaches a fresh
 * InstanceMasterAdapter. Both adapters read fragment state: instances, instanceList, and
 * expandedPosition, which holds the row whose grid is visible or -1 for none. Each grid is tagged
 * with its row position, so a click handler can find and hide the grid that was open before.
 */
package com.evvenix.game.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.base.ImageConfig;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.game.activity.InstanceDetailActivity;
import com.evvenix.game.model.InstanceModel;
import com.evvenix.game.model.InstanceModel.InstanceMasterModel;
import com.evvenix.game.model.InstanceModel.SubInstanceModel;
import com.evvenix.net.ApiClient;
import com.evvenix.task.BaseAsyncTask;
import com.evvenix.util.LoadingDialog;
import com.evvenix.widget.GameGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class InstanceFragment extends BaseFragment {

	private ArrayList<InstanceModel.InstanceMasterModel> instances = new ArrayList<InstanceMasterModel>();

	private ListView instanceList;

	private InstanceMasterAdapter masterAdapter;

	/**
	 * Position of the row whose sub-instance grid is open; -1 means none. getView and the row
	 * click handler both read it, and only the click handler writes it.
	 */
	private int expandedPosition = -1;

	/**
	 * Created in onPreExecute and dismissed in onPostExecute, whether or not data arrived.
	 */
	LoadingDialog progressDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.activity_instance_list, null);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		TextView titleview = (TextView) rootView.findViewById(R.id.banner_title);
		titleview.setText("副本攻略");

		// Each call to onActivityCreated starts a new fetch and shows a new loading dialog.
		LoadInstancesTask loadTask = new LoadInstancesTask();
		loadTask.execute();
	}

	private class LoadInstancesTask extends BaseAsyncTask<Void, Void, Void> {

		/**
		 * Written on the background thread and read in onPostExecute; it stays null if
		 * ApiClient.getInstances returns null.
		 */
		private InstanceModel data;

		@Override
		protected void onPreExecute() {
			progressDialog = new LoadingDialog(activity);
			progressDialog.show();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			data = ApiClient.getInstances();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// When the response or its list is null, the list view is never set up and only the
			// dialog is dismissed.
			if (data != null && data.getData() != null) {
				ArrayList<InstanceModel.InstanceMasterModel> instanceList = data.getData();
				if (instanceList != null) {
					instances = instanceList;
				}
				setupList();

				refreshInstances();
			}

			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}
	}

	private void refreshInstances() {

	}

	/**
	 * Runs after each successful load and builds a new adapter, so getCount and getView read the
	 * freshly assigned instances.
	 */
	private void setupList() {
		instanceList = (ListView) rootView.findViewById(R.id.instancelist);
		masterAdapter = new InstanceMasterAdapter();
		instanceList.setAdapter(masterAdapter);
	}


	private class InstanceMasterAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		InstanceMasterAdapter() {
			inflater = LayoutInflater.from(activity);
		}

		@Override
		public Object getItem(int arg0) {
			return getMasterInstance(arg0);
		}

		@Override
		public int getCount() {
			// Reads the fragment's field on each call, so the count follows any later reassignment
			// of instances.
			return instances.size();
		}

		public InstanceModel.InstanceMasterModel getMasterInstance(int id) {
			return (InstanceModel.InstanceMasterModel) instances.get(id);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int arg0, View convertView, ViewGroup arg2) {
			// holder stays null for a freshly inflated view, which forces the bind branch below.
			ViewHolder holder = null;
			InstanceMasterModel item = getMasterInstance(arg0);
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.instance_item, null);
			}
			
			// A row is rebuilt when the view is new, has no holder, or was last bound to a
			// different position. A recycled view coming back at the same position keeps its text,
			// image and listener unchanged; its grid state is set again below.
			if(convertView == null || holder == null || holder.position != arg0){
				holder = new ViewHolder();
				holder.position = arg0;
				holder.icon = (ImageView) convertView.findViewById(R.id.instance_img);
				holder.name = (TextView) convertView.findViewById(R.id.instance_name);
				holder.level = (TextView) convertView.findViewById(R.id.enter_lvl);
				
				
				convertView.setTag(holder);
				
				ImageLoader.getInstance().displayImage(item.getPic_url(), holder.icon, ImageConfig.defaultOptions);
				
				holder.name.setText(item.getName());
				holder.level.setText(item.getLevel());
				
				
				final GridView grid = (GameGridView) convertView.findViewById(R.id.instance_grid);
				
				// 当前展开的位置显示对应的子副本列表
				if (expandedPosition == arg0) {
					grid.setVisibility(View.VISIBLE);
				} else {
					grid.setVisibility(View.GONE);
				}
				
				// findViewWithTag(expandedPosition) later matches this Integer tag; when
				// expandedPosition is -1 no grid matches and the lookup returns null.
				grid.setTag(arg0);
				
				ArrayList<SubInstanceModel> subList = item.getChildren();
				// 把子副本列表数据加入adapter
				SubInstanceAdapter subAdapter = new SubInstanceAdapter(subList, item.getId());
				grid.setAdapter(subAdapter);
				
				
				LinearLayout parent_layout = (LinearLayout) convertView.findViewById(R.id.instance_layout);
				
				parent_layout.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// While the sliding menu is open, a tap only tells the activity to refresh
						// its menu state and leaves the grid as it is.
						boolean b = activity.getSlidingMenu().isMenuShowing();
						if (b) {
							activity.refreshMenuState();
						} else {

							if (grid.isShown()) {
								grid.setVisibility(View.GONE);
							} else {
								grid.setVisibility(View.VISIBLE);
							}
							
							// 通过tag拿到要操作的位置的view
							View itemView = instanceList.findViewWithTag(expandedPosition);
							// Example: row 2 is open and the user taps row 5. Row 5's grid becomes
							// visible, the grid tagged 2 is hidden, and expandedPosition becomes
							// 5. Tapping row 5 again skips this hide because expandedPosition
							// equals arg0.
							if (itemView != null && expandedPosition != arg0) {
								itemView.setVisibility(View.GONE);
							}
							
							// 记录展开的位置; a row just closed leaves no row expanded.
							expandedPosition = grid.getVisibility() == View.VISIBLE ? arg0 : -1;

							// Posted so the scroll to the tapped row runs after this click handler
							// returns and the visibility change has been queued for layout.
							instanceList.post(new Runnable() {
								@Override
								public void run() {
									instanceList.setSelection(arg0);
								}
							});

						}
					}
				});
			}
			// Set on every bind, including the reused-holder path, so after binding a recycled
			// view shows its grid only if arg0 equals expandedPosition.
			convertView.findViewById(R.id.instance_grid).setVisibility(expandedPosition == arg0 ? View.VISIBLE : View.GONE);
			return convertView;
		}

	}
	
	/**
	 * Stored as the row view's tag; position records which row the view was last built for, and
	 * getView compares it to decide whether to rebind.
	 */
	class ViewHolder{
		int position;
		ImageView icon;
		TextView name;
		TextView level;
		GridView subGrid;
	}

	private class SubInstanceAdapter extends BaseAdapter {

		private ArrayList<SubInstanceModel> subInstances = new ArrayList<InstanceModel.SubInstanceModel>();
		private String instanceId = "";
		private LayoutInflater inflater;

		/**
		 * A null list keeps the empty list from the field initializer, so getCount returns 0.
		 */
		SubInstanceAdapter(ArrayList<SubInstanceModel> data, String id) {
			inflater = LayoutInflater.from(activity);
			if (data != null) {
				subInstances = data;
			}
			instanceId = id;
		}

		@Override
		public Object getItem(int arg0) {
			return getSubInstance(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		public SubInstanceModel getSubInstance(int id) {
			return subInstances.get(id);
		}

		@Override
		public int getCount() {
			return subInstances.size();
		}

		@Override
		public View getView(int arg0, View convertView, ViewGroup arg2) {

			if (convertView == null) {
				convertView = inflater.inflate(R.layout.instance_grid_item, null);
			}

			TextView nameTV = (TextView) convertView.findViewById(R.id.instance_subitem_name);

			final SubInstanceModel item = getSubInstance(arg0);
			nameTV.setText(item.getName());
			// Only an ins_type equal to "2" turns the tag view on; the null check keeps equals
			// from being called on null.
			if (item.getIns_type() != null && item.getIns_type().equals("2")) {
				convertView.findViewById(R.id.instance_subitem_tag).setVisibility(View.VISIBLE);
			}

			View parent_layout = convertView.findViewById(R.id.instance_subitem_layout);

			parent_layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					boolean b = activity.getSlidingMenu().isMenuShowing();
					if (b) {
						activity.refreshMenuState();
					} else {
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// InstanceDetailActivity receives the master id under insid and the
						// sub-instance id under subinsid.
						bundle.putString("insid", instanceId);
						bundle.putString("subinsid", item.getId());
						intent.setClass(activity, InstanceDetailActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
			return convertView;
		}

	}
	
	@Override
	public void onPause() {
		super.onPause();
		PageTracker.onPageEnd(InstanceFragment.this);
	}

	@Override
	public void onResume() {
		super.onResume();
		PageTracker.onPageStart(this);
		
		// masterAdapter is null until the first successful load; after that, resuming rebinds the
		// visible rows from the current instances and expandedPosition.
		if (masterAdapter != null) {
			masterAdapter.notifyDataSetChanged();
		}
	}
}
