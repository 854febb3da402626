/*
 * Shows a list of dungeon-instance groups fetched from the server, where tapping a row expands a
 * grid of that group's sub-instances and tapping a sub-instance opens InstanceIntroActivity.
 * fetchList runs first from onCreate, and the list view and adapter are only built after a
 * successful response. The row adapter and its click handlers share mInstanceItems and mSelected.
 * mSelected records which row's grid should be open, so recycled rows and onResume refreshes
 * restore visibility from it. Each row builds its own SubItemGridAdapter, carrying the parent id
 * into the intent extras.
 */
package com.evvenix.game.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvenix.UMengAgent;
import com.evvenix.bean.BaseBean;
import com.evvenix.game.R;
import com.evvenix.game.dao.InstanceDao;
import com.evvenix.game.model.InstanceModel;
import com.evvenix.game.util.ImageLoaderOption;
import com.evvenix.support.component.util.LoadingProgressUtil;
import com.evvenix.widget.GameGridView;
import com.evvenix.support.component.volley.IRequestStatusListener;
import com.evvenix.support.component.volley.VolleyError;
import com.evvenix.game.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

public class InstanceListActivity extends BaseActivity {

	/**
	 * Backing data for the row adapter; it starts empty and is replaced by the server list in
	 * onSuccess. The adapter reads this field on every call instead of keeping its own copy.
	 */
	private ArrayList<InstanceModel.InstanceMasterModel> mInstanceItems = new ArrayList<InstanceModel.InstanceMasterModel>();
	/**
	 * Position of the row whose grid was last toggled, or -1 before any tap. -1 matches no grid
	 * tag, because grid tags are row positions starting at 0.
	 */
	private int mSelected = -1;
	private ListView mListView;
	private InstanceAdaper mAdpater;
	/**
	 * Created in onStart and hidden in both onSuccess and onError; the null checks cover a result
	 * callback arriving without onStart having run.
	 */
	LoadingProgressUtil loadingProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_instance_list_dnf);
		hiddenAcitonBar();
		((TextView) findViewById(R.id.banner_title)).setText("副本列表");
		findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Views are only created once data arrives, so mAdpater stays null until then, which
		// onResume checks.
		fetchList();
	}

	private void setListeners() {

	}

	/**
	 * Called on every successful response, so each response installs a fresh adapter over the
	 * current mInstanceItems.
	 */
	private void setViews() {
		mListView = (ListView) findViewById(R.id.instancelist);
		mAdpater = new InstanceAdaper();
		mListView.setAdapter(mAdpater);

	}

	private void fetchList() {
		InstanceDao dao = new InstanceDao();
		dao.setListener(new IRequestStatusListener() {

			@Override
			public void onSuccess(int flag, BaseBean baseBean) {
				// A null response or one without data leaves the list and views untouched, but the
				// spinner is still hidden below.
				InstanceModel list = (InstanceModel) baseBean;
				if (list != null && list.getData() != null) {
					ArrayList<InstanceModel.InstanceMasterModel> modelList = list.getData();
					if (modelList != null) {
						mInstanceItems = modelList;
					}
					setViews();
					setListeners();
				}
				if (loadingProgress != null) {
					loadingProgress.hide();
				}
			}

			@Override
			public void onStart(int flag) {
				loadingProgress = new LoadingProgressUtil(InstanceListActivity.this);
				loadingProgress.show();
			}

			@Override
			public void onError(VolleyError error, int flag) {
				if (loadingProgress != null) {
					loadingProgress.hide();
				}
			}
		});
		// Sends the request with an empty parameter map; the result comes back through the
		// listener set above.
		dao.getInstanceList(new HashMap<String, String>(), 100, false);
	}

	private class InstanceAdaper extends BaseAdapter {

		private LayoutInflater mInflater;

		public InstanceAdaper() {
			mInflater = LayoutInflater.from(InstanceListActivity.this);

		}

		@Override
		public int getCount() {
			return mInstanceItems.size();
		}

		@Override
		public InstanceModel.InstanceMasterModel getItem(int position) {
			return mInstanceItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions, since the models expose no stable id here.
			return position;
		}

		/**
		 * Reuses the tag of a recycled row when one is given and otherwise inflates instance_item.
		 * It then either fully binds the row or only resyncs its grid and divider visibility with
		 * mSelected.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			InstanceModel.InstanceMasterModel model = getItem(position);
			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = mInflater.inflate(R.layout.instance_item, parent, false);
			}

			// A row is rebound only when there is no holder or the holder belongs to another
			// position; a view recycled back to its own position only has its grid visibility refreshed.
			if (convertView == null || holder == null || holder.position != position) {
				holder = new ViewHolder();
				holder.position = position;
				holder.iv = ((ImageView) convertView.findViewById(R.id.instance_img));
				holder.tvName = ((TextView) convertView.findViewById(R.id.instance_name));
				holder.tvLevel = ((TextView) convertView.findViewById(R.id.enter_lvl));
				convertView.setTag(holder);
				ImageLoader.getInstance().displayImage(model.getPic_url(), holder.iv, ImageLoaderOption.defaultImageOption);
				holder.tvName.setText(model.getName());
				holder.tvLevel.setText(model.getLevel());
				// Sub-instance grid for this row: open only when this row is mSelected.
				final GridView gv = (GameGridView) convertView.findViewById(R.id.instance_grid);

				if (mSelected == position) {
					gv.setVisibility(View.VISIBLE);
				} else {
					gv.setVisibility(View.GONE);
				}
				// the grid is tagged with its position so the expanded one can be found again
				gv.setTag(Integer.valueOf(position));
				// The divider follows the grid's visibility, both here and after each tap.
				final View line = convertView.findViewById(R.id.line);
				line.setVisibility(gv.getVisibility());
				ArrayList<InstanceModel.SubInstanceModel> children = model.getChildren();
				// A new grid adapter per bind carries this group's id, so sub-item clicks know
				// their parent.
				gv.setAdapter(new SubItemGridAdapter(children, model.getId()));
				convertView.findViewById(R.id.instance_layout).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (gv.isShown()) {
							gv.setVisibility(View.GONE);
						} else {
							gv.setVisibility(View.VISIBLE);
						}
						line.setVisibility(gv.getVisibility());
						// Collapses the grid previously recorded as open, found by its Integer
						// position tag. For example, with row 2 open, tapping row 5 shows row 5's
						// grid, finds and hides the view tagged 2, and sets mSelected to 5.
						View v1 = mListView.findViewWithTag(Integer.valueOf(mSelected));
						if (v1 != null && mSelected != position) {
							v1.setVisibility(View.GONE);
						}
						mSelected = position;
						// Posted so the list scrolls the tapped row to the top after this click
						// has been handled.
						mListView.post(new Runnable() {

							@Override
							public void run() {
								mListView.setSelection(position);
							}
						});

					}
				});

			} else {
				// Same row rebound to its own position: only visibility is refreshed, e.g. after
				// notifyDataSetChanged or after another row's tap changed mSelected.
				View grid = convertView.findViewById(R.id.instance_grid);
				grid.setVisibility(mSelected == position ? View.VISIBLE : View.GONE);
				convertView.findViewById(R.id.line).setVisibility(grid.getVisibility());
			}

			return convertView;
		}
	}

	private class SubItemGridAdapter extends BaseAdapter {
		/**
		 * Defaults to an empty list so a group with null children shows an empty grid instead of
		 * failing in getCount.
		 */
		private ArrayList<InstanceModel.SubInstanceModel> subList = new ArrayList<InstanceModel.SubInstanceModel>();
		private LayoutInflater mInflater;
		private String insid = "";

		SubItemGridAdapter(ArrayList<InstanceModel.SubInstanceModel> subList, String masterid) {
			mInflater = LayoutInflater.from(InstanceListActivity.this);
			if (subList != null) {
				this.subList = subList;
			}
			this.insid = masterid;
		}

		@Override
		public int getCount() {
			return subList.size();
		}

		@Override
		public InstanceModel.SubInstanceModel getItem(int position) {
			return subList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.instance_grid_item, null);
			}
			TextView sub_name = (TextView) convertView.findViewById(R.id.instance_subitem_name);
			final InstanceModel.SubInstanceModel item = getItem(position);
			sub_name.setText(item.getName());
			// A sub-instance whose ins_type is exactly "2" shows the extra tag view; null or any
			// other value hides it.
			if (item.getIns_type() != null && item.getIns_type().equals("2")) {
				convertView.findViewById(R.id.instance_subitem_tag).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.instance_subitem_tag).setVisibility(View.GONE);
			}
			convertView.findViewById(R.id.instance_subitem_layout).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Passes the parent group id as "insid" and the tapped sub-instance id as
					// "subinsid" to the intro screen.
					Intent i = new Intent();
					Bundle b = new Bundle();
					b.putString("insid", insid);
					b.putString("subinsid", item.getId());
					i.setClass(InstanceListActivity.this, InstanceIntroActivity.class);
					i.putExtras(b);
					startActivity(i);
				}
			});
			return convertView;

		}

	}

	/**
	 * Holds the row's child views; position records which row they were last bound to, which
	 * getView compares on reuse.
	 */
	class ViewHolder {
		View line;
		GridView gv;
		ImageView iv;
		TextView tvName;
		int position;
		TextView tvLevel;
	}

	@Override
	public void onPause() {
		super.onPause();
		UMengAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		UMengAgent.onResume(this);
		// Rebinds visible rows so grid visibility again follows mSelected when returning to this
		// screen.
		if (mAdpater != null) {
			mAdpater.notifyDataSetChanged();
		}
	}
}
