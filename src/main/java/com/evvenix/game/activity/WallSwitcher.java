/*
 * Shows one wallpaper at a time from a list of maps passed in the intent, with index as the only
 * changing state. The previous and next buttons move index within the list and call show() to
 * redraw. The download button hands the current picture's pic_url to an AsyncTask, which stores it
 * locally and reports the path.
 */
package com.evvenix.game.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.ImagePathUtil;
import com.evvenix.game.R;
import com.evvenix.game.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Map;

/**
 * One wallpaper of the list ("gridItems" at "index") in full; the previous and next buttons step
 * through the list, the download button saves the picture into the app's image folder.
 */
public class WallSwitcher extends BaseActivity {

	private ArrayList<Map<String, Object>> items;
	private int index;

	@Override
	@SuppressWarnings("unchecked")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wall_switcher);
		// Each map must hold "pic_url", and the list must be non-empty with index inside it, since
		// show() reads items.get(index) at once.
		items = (ArrayList<Map<String, Object>>) getIntent().getSerializableExtra("gridItems");
		index = getIntent().getIntExtra("index", 0);
		findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.wall_pre).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (index > 0) {
					index--;
					show();
				}
			}
		});
		findViewById(R.id.wall_next).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both ends stop: with 5 items, next does nothing at index 4 and previous does
				// nothing at index 0.
				if (index < items.size() - 1) {
					index++;
					show();
				}
			}
		});
		findViewById(R.id.wall_download).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				download(items.get(index).get("pic_url").toString());
			}
		});
		show();
	}

	/**
	 * Redraws the one-based counter, where index 2 of 5 items gives "3/5", and loads the picture
	 * for index.
	 */
	private void show() {
		((TextView) findViewById(R.id.banner_title)).setText((index + 1) + "/" + items.size());
		ImageLoader.getInstance().displayImage(items.get(index).get("pic_url").toString(),
				(ImageView) findViewById(R.id.wall_picture));
	}

	private void download(final String url) {
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// Runs off the main thread; a null path means the download failed and leads to the
				// failure toast.
				return ImagePathUtil.getLocalPath(url, 0);
			}

			@Override
			protected void onPostExecute(String path) {
				ToastUtil.show(path != null ? "壁纸已保存到" + path : "壁纸下载失败");
			}
		}.execute();
	}
}
