/*
 * Loads the cartoon categories once, puts every album of every category into one grid, and opens
 * VideoAlbumActivity for a tapped album with its own id and its category's id. The fetch fills
 * albums and albumCatIds side by side, and both the adapter and the click handler read them by
 * index.
 */
package com.evvenix.game.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.AppUtils;
import com.evvenix.base.ImageConfig;
import com.evvenix.base.PageTracker;
import com.evvenix.game.R;
import com.evvenix.game.adapter.ViewHolder;
import com.evvenix.model.CataAndFilterModel;
import com.evvenix.net.ApiClient;
import com.evvenix.task.BaseAsyncTask;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 漫画: the comic albums of every category; tapping one opens its album.
 */
public class ComicActivity extends BaseActivity {

	private ArrayList<CataAndFilterModel.CataAndFilterSlaveModel> albums = new ArrayList<CataAndFilterModel.CataAndFilterSlaveModel>();
	/**
	 * Parallel to albums: the entry at each index is the category id of the album at that index,
	 * so the two lists must always grow together.
	 */
	private ArrayList<String> albumCatIds = new ArrayList<String>();
	private BaseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comic);
		((TextView) findViewById(R.id.banner_title)).setText("漫画");
		findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		GridView grid = (GridView) findViewById(R.id.comic_grid);
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return albums.size();
			}

			@Override
			public Object getItem(int position) {
				return albums.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled cell is reused, and only its name and picture are bound again.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.albums_cell, parent, false);
				}
				((TextView) ViewHolder.get(convertView, R.id.albums_name)).setText(albums.get(position).getName());
				ImageLoader.getInstance().displayImage(albums.get(position).getPic_url(),
						(ImageView) ViewHolder.get(convertView, R.id.albums_img), ImageConfig.displayOptions);
				return convertView;
			}
		};
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Bundle bundle = new Bundle();
				// cattype, catwordid and catid are the extras VideoAlbumActivity receives;
				// catwordid carries the album id and catid its category.
				bundle.putString("cattype", "cartoon");
				bundle.putString("catwordid", albums.get(position).getId());
				bundle.putString("catid", albumCatIds.get(position));
				AppUtils.startActivity(ComicActivity.this, VideoAlbumActivity.class, bundle);
			}
		});
		new BaseAsyncTask<Void, Void, CataAndFilterModel>() {
			@Override
			protected CataAndFilterModel doInBackground(Void... params) {
				return ApiClient.getCataAndFilter("cartoon");
			}

			@Override
			protected void onPostExecute(CataAndFilterModel result) {
				// On a null result or null data the grid stays empty, with no message.
				if (result != null && result.getData() != null) {
					for (CataAndFilterModel.CataAndFilterMasterModel category : result.getData()) {
						// Categories with no album list are skipped. Example: category A with
						// three albums and category B with two give five cells, and cells 3 and 4
						// carry B's id.
						if (category.getCatword_id() != null) {
							for (CataAndFilterModel.CataAndFilterSlaveModel album : category.getCatword_id()) {
								albums.add(album);
								albumCatIds.add(category.getId());
							}
						}
					}
					adapter.notifyDataSetChanged();
				}
			}
		}.execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		PageTracker.onPause(this);
	}
}
