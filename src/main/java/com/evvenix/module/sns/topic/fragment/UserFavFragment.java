/*
 * Builds its list view in code, starts a LoadTask on each onCreateView and lets the task fill two
 * parallel collections: shows holds the models and adapter holds one text row per model, in the
 * same order. A tap uses its row position to index shows and opens UserShowDetailActivity with
 * that show's id. The task chooses its request from the fragment arguments off the main thread,
 * then replaces both collections together.
 */
package com.evvenix.module.sns.topic.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.game.activity.UserShowDetailActivity;
import com.evvenix.game.prefs.UserPrefs;
import com.evvenix.model.UserShowListModel;
import com.evvenix.model.UserShowModel;
import com.evvenix.module.sns.R;
import com.evvenix.net.ApiClient;
import com.evvenix.task.BaseAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * A user's shows ("my_topic", "other_topic") or the shows the user keeps ("fav"), given as the
 * arguments user_id and type; a tap opens the show.
 */
public class UserFavFragment extends Fragment {

	private ListView listView;

	private ArrayAdapter<String> adapter;

	private List<UserShowModel> shows = new ArrayList<UserShowModel>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		listView = new ListView(getActivity());
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), UserShowDetailActivity.class);
				// The position matches shows because onPostExecute adds one row per show, in the
				// order of shows.
				intent.putExtra("id", shows.get(position).getId());
				startActivity(intent);
			}
		});
		new LoadTask().start();
		return listView;
	}

	/** Re-colours the list after the day or night theme changed. */
	public void onThemeChanged() {
		if (listView != null) {
			ThemeUtil.setBackGroundColor(R.attr.b_2, new TypedValue(), listView);
		}
	}

	private class LoadTask extends BaseAsyncTask<Void, Void, UserShowListModel> {

		@Override
		protected UserShowListModel doInBackground(Void... params) {
			String userId = getArguments().getString("user_id");
			if ("fav".equals(getArguments().getString("type"))) {
				return ApiClient.fetchUserShows(UserPrefs.getUserId(), UserPrefs.getToken(), 1);
			}
			// The token goes out only for the signed-in user's own list: with user_id "12" and
			// signed-in id "12" it is sent, otherwise null is passed.
			String token = userId != null && userId.equals(UserPrefs.getUserId()) ? UserPrefs.getToken() : null;
			return ApiClient.getUserShowList(userId, token, 1);
		}

		@Override
		protected void onPostExecute(UserShowListModel result) {
			// A null result or null data leaves the old rows in place; isAdded skips the update
			// once the fragment has left its activity.
			if (result != null && result.getData() != null && isAdded()) {
				shows.clear();
				shows.addAll(result.getData());
				adapter.clear();
				for (UserShowModel show : shows) {
					adapter.add(show.getNickname() + "：" + show.getDesc());
				}
			}
		}
	}
}
