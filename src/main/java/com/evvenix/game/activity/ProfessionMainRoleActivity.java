/*
 * Lets the user pick one main role profession from a grid and return it to the caller. The
 * starting choice arrives in the "checkid" and "checkname" extras. Tapping a cell overwrites both
 * fields and redraws the grid, and RoleAdapter shows the check mark only on the row whose
 * GAME_PREF_ROLE_ZZID equals checkId. The submit button hands the current pair back with result
 * code 600, while the back button finishes without setting a result.
 */
package com.evvenix.game.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.base.PageTracker;
import com.evvenix.base.RoleFunction;
import com.evvenix.game.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ProfessionMainRoleActivity extends BaseActivity {

	private GridView gridView;
	private RoleAdapter adapter;
	private Set<String> selectedIds = new HashSet<String>();
	/**
	 * Collects the distinct check-mark views the adapter has bound; getView adds a view only when
	 * it is not already in the list.
	 */
	private ArrayList<RelativeLayout> checkViews = new ArrayList<RelativeLayout>();
	private List<Map<String, String>> roles = new ArrayList<Map<String, String>>();
	/**
	 * Id and name of the highlighted role: set from the intent, replaced on each grid tap, and
	 * sent back on submit.
	 */
	private String checkId;
	private String checkName;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_personal_choose);
		
		TextView title = (TextView) findViewById(R.id.banner_title);
		title.setText("主角色职业");
		
		Intent intent = getIntent();
		checkName = intent.getStringExtra("checkname");
		checkId = intent.getStringExtra("checkid");
		
		findViewById(R.id.banner_back).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
		
		findViewById(R.id.banner_submit).setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("checkname", checkName);
				intent.putExtra("checkid", checkId);
				setResult(600, intent);
				ProfessionMainRoleActivity.this.finish();
			}
		});
		
		// Loaded before the adapter is created, because getCount, getItem and getView read this
		// list directly.
		roles = RoleFunction.getRoleList();
		
		gridView = (GridView) findViewById(R.id.choose_gv);
		adapter = new RoleAdapter(this);
		gridView.setAdapter(adapter);
		
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Map<String, String> map = roles.get(position);
				checkName = map.get("GAME_PREF_ROLE_NAME");
				checkId = map.get("GAME_PREF_ROLE_ZZID");
				// Sends every visible cell through getView again, so the old check mark hides and
				// the newly chosen one shows.
				adapter.notifyDataSetInvalidated();
				
			}
		});
	}
	private class RoleAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private Context context;
		
		public RoleAdapter(Context context){
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}
		
		
		public int getCount() {
			return roles.size();
		}

		
		public Object getItem(int position) {
			return roles.get(position);
		}

		
		public long getItemId(int position) {
			return position;
		}

		
		/**
		 * A recycled cell keeps its holder in its tag, so the findViewById lookups run only when a
		 * new cell is inflated.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			RoleViewHolder holder;
			if(convertView == null){
				holder = new RoleViewHolder();
				convertView = inflater.inflate(R.layout.activity_personal_choose_item, null);
				holder.nameText = (TextView) convertView.findViewById(R.id.choose_tx);
				holder.icon = (ImageView)convertView.findViewById(R.id.choose_imge);
				holder.checkMark = (RelativeLayout) convertView.findViewById(R.id.check_imge);
				convertView.setTag(holder);
			}else{
				holder = (RoleViewHolder) convertView.getTag();
			}
			Map<String, String> roleItem = roles.get(position);
			// checkId must be non-null here, since equals is called on it; for example checkId "3"
			// shows the mark only on the row whose GAME_PREF_ROLE_ZZID is "3", and every other row
			// is hidden.
			if(checkId.equals(roleItem.get("GAME_PREF_ROLE_ZZID"))){
				holder.checkMark.setVisibility(View.VISIBLE);
			} else {
				holder.checkMark.setVisibility(View.GONE);
			}
			holder.nameText.setText(roleItem.get("GAME_PREF_ROLE_NAME"));
			RoleFunction.setImage(holder.icon, context, roleItem.get("ATTR_ROLE_PIC_M"));
			if(!checkViews.contains(holder.checkMark)){
				checkViews.add(holder.checkMark);
			}
			return convertView;
		}
	}
	
	private class RoleViewHolder{
		TextView nameText;
		ImageView icon;
		RelativeLayout checkMark;
	}

	
	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are both reported to PageTracker, so each visit is paired with its end.
		PageTracker.trackPause(this);
	}


	@Override
	protected void onResume() {
		super.onResume();
		PageTracker.trackResume(this);
	}
	
	
}
