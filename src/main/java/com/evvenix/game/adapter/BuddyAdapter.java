/*
 * Feeds an expandable list of role groups. Each group row shows a drawable found by name, and each
 * group has a single child row holding a grid of that group's roles. The parallel lists
 * group/groupImageIds and buddy/buddyImageIds share the group index, and their inner lists share
 * the role index. updateLuckyRole, called through LuckyRoleManager's listener interface, refills
 * luckyParentRoles and luckyRoles. getGroupView and GridAdapter.getView read those lists to show
 * or hide the lucky badge. Tapping a role saves its name to shared preferences and finishes the
 * hosting activity with that name as the result.
 */
package com.evvenix.game.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.RoleFunction;
import com.evvenix.game.R;
import com.evvenix.game.model.LuckyRoleModel;
import com.evvenix.game.adapter.ViewHolder;
import com.evvenix.game.util.manager.LuckyRoleManager;
import com.evvenix.widget.GameGridView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuddyAdapter extends BaseExpandableListAdapter implements
		LuckyRoleManager.LuckyRoleUpdateListener {

	LayoutInflater inflater;
	private List<String> group; // 存放一级条目的名称
	private List<List<String>> buddy; // 角色名称
	private List<String> groupImageIds; // 小图片名称
	private List<List<String>> buddyImageIds; // 大图名称
	private Context context;
	
	/**
	 * Names from the lucky data's parent id string, matched against group names for the group
	 * badge.
	 */
	private ArrayList<String> luckyParentRoles;
    /**
     * Role names from the lucky data, matched against grid cell names for the cell badge.
     */
    private ArrayList<String> luckyRoles;

	// 构造函数，将参数传入
	public BuddyAdapter(Context con, List<String> group, List<List<String>> buddy, List<String> groupImageIds, List<List<String>> buddyImageIds) {
		this.context = con;
		inflater = LayoutInflater.from(context);
		this.group = group;
		this.buddy = buddy;
		this.groupImageIds = groupImageIds;
		this.buddyImageIds = buddyImageIds;
		this.luckyParentRoles = new ArrayList<String>();
		this.luckyRoles = new ArrayList<String>();
	}

	// 返回一级条目中元素的个数
	@Override
	public int getGroupCount() {
		return group.size();
	}

	// 返回某条的二级条目中元素的个数
	@Override
	public int getChildrenCount(int groupPosition) {
		// Always one child, because all of a group's roles sit in one grid row built by
		// getChildView.
		return 1;
	}

	// 返回一级条目中的元素
	@Override
	public String getGroup(int groupPosition) {
		return group.get(groupPosition);
	}

	public Object getGroupimage(int groupPosition) {
		return groupImageIds.get(groupPosition);
	}

	// 返回二级条目中的元素
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return buddy.get(groupPosition).get(childPosition);
	}

	// 返回一级条目的id
	@Override
	public long getGroupId(int groupPosition) {
		// Ids are the positions themselves, which hasStableIds reports as stable.
		return groupPosition;
	}

	// 返回二级条目的id
	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	// 条目id是否稳定
	@Override
	public boolean hasStableIds() {
		return true;
	}

	// 返回一级条目的展示情况
	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.buddy_listview_group_item, null);
		} 
		
		ImageView goupImage = (ImageView) convertView
				.findViewById(R.id.buddy_listview_group_image);


		// Each name must contain a dot. The part before the last dot is used as the drawable field
		// name, e.g. "abc.png" gives "abc".
		String strImageId = groupImageIds.get(groupPosition);
		String strImage = strImageId.substring(0, strImageId.lastIndexOf("."));
		int nImageId;
		// Reads the static int of the matching R.drawable field by reflection. Any failure, such
		// as no field with that name, falls back to R.drawable.l_dlzy.
		try {
			Class cls = R.drawable.class;
			Class subCls = cls;
			Field fid = subCls.getDeclaredField(strImage);
			nImageId = fid.getInt(null);
		} catch (Exception e) {
			e.printStackTrace();
			nImageId = R.drawable.l_dlzy;
		}
		try {
			// If decoding runs out of memory, the image call is dropped quietly and the row is
			// still returned.
			goupImage.setImageResource(nImageId);
		} catch (OutOfMemoryError e) {}
		
		//设置幸运图标的显示
        ImageView ivLuckyIcon = (ImageView)ViewHolder.get(convertView, R.id.lucky_badge);
        String strRoleName = this.getGroup(groupPosition);
        // INVISIBLE keeps the badge's space in the layout. Setting visibility both ways clears a
        // badge left on a recycled row.
        if(this.luckyParentRoles.contains(strRoleName)) {
        	ivLuckyIcon.setVisibility(View.VISIBLE);
        } else {
        	ivLuckyIcon.setVisibility(View.INVISIBLE);
        }

		return convertView;
	}

	// 返回二级条目的展示情况
	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		// A fresh child row is inflated on every call, and findViews gives it a new grid adapter
		// for this group.
		convertView = inflater.inflate(R.layout.buddy_listview_child_item, null);
		findViews(buddy.get(groupPosition).size(), convertView, groupPosition);

		return convertView;
	}
	
	/**
	 * Builds one map per role with its name under "name". Count is the group's role count, so the
	 * grid gets one cell per entry in buddy.get(groupPosition).
	 */
	public void findViews(int count, View convertView, int groupPosition) {
		List<Map<String, Object>> mlist = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < count; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("name", buddy.get(groupPosition).get(i));
			mlist.add(item);
		}
		
		GridAdapter adapter = new GridAdapter(context, mlist, groupPosition);
		final GameGridView view = (GameGridView)convertView.findViewById(R.id.rolegrid);
		
		// The transparent selector removes the grid's default tap highlight.
		view.setSelector(new ColorDrawable(Color.TRANSPARENT));
		view.setAdapter(adapter);
	}

	public void setListeners() {
	}

	// 二级条目是否可选
	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return true;
	}
	
	@Override
	public void updateLuckyRole(boolean isSuccess, LuckyRoleModel.LuckyRoleDataModel luckyRoleModel) {
		// Both lists are emptied and the list is redrawn first, so badges from earlier data
		// disappear even when the new data is rejected.
		this.luckyParentRoles.clear();
		this.luckyRoles.clear();
		BuddyAdapter.this.notifyDataSetChanged();
		if(!LuckyRoleManager.isAvailable(luckyRoleModel)) {
			Log.d("TAG", "BuddyAdapter:" + "updateLuckyRole() luckyRoleModel不在有效期内");
		} else {
			// Only data that LuckyRoleManager.isAvailable accepts fills the lists, and a second
			// refresh then shows the new badges.
			addLuckyIdToList(this.luckyParentRoles, luckyRoleModel.getParentid());
			addLuckyIdToList(this.luckyRoles, luckyRoleModel.getRole_name());
			BuddyAdapter.this.notifyDataSetChanged();
		}
	}
	
	/**
	 * Splits a comma-separated string, e.g. "a,b" adds "a" and "b". A null or empty string adds
	 * nothing.
	 */
	private void addLuckyIdToList(ArrayList<String> roles, String luckyRole) {
		if(!TextUtils.isEmpty(luckyRole)) {
			String[] arrs = luckyRole.split(",");
			for(int i = 0;i < arrs.length; i ++) {
				roles.add(arrs[i]);
			}
		}
	}
    
    /**
     * Grid for one group. mGroupPosition selects the group's row in buddy and buddyImageIds, and
     * position selects the role inside it.
     */
    class GridAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private List<Map<String, Object>> mlist;
		private Context mContext;
		private int mGroupPosition;
		
	    public GridAdapter(Context context, List<Map<String, Object>> list, int groupPosition) {
	    	mlist = list;
	        mInflater = LayoutInflater.from(context);
	        mContext = context;
	        mGroupPosition = groupPosition;       
	    }
	 
	    @Override
	    public int getCount() {   	
	        return mlist.size();
	    }
	 
	    @Override
	    public Object getItem(int position) {
	        return mlist.get(position);
	    }
	 
	    @Override
	    public long getItemId(int position) {
	        return position;
	    }
	 
	    @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	 
	        if (convertView == null) {
	            convertView = mInflater.inflate(R.layout.rolecell, null);
	        }
	 
	        Map<String, Object> map = mlist.get(position);	 
	        
			LinearLayout layout = (LinearLayout) convertView.findViewById(R.id.ll);
			ImageView imageView = (ImageView) convertView.findViewById(R.id.role_iv);
			// The image url comes from buddyImageIds at the same group and position as the role
			// name, so both lists must line up.
			String rolePicUrl = buddyImageIds.get(mGroupPosition).get(position);
			RoleFunction.setImage(imageView, context, rolePicUrl);
	 
	        TextView textView = (TextView) convertView.findViewById(R.id.role_name);
	        String str = map.get("name").toString();
	        textView.setText(str);
	        
	        final Bundle args = new Bundle();
	        args.putString("job", buddy.get(mGroupPosition).get(position)); 
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Stores the chosen name with commit, which writes synchronously before the
					// activity closes. The same name goes into the result intent, and context must
					// be an Activity for the casts that follow.
					SharedPreferences mShare = context.getSharedPreferences("GAME_PREF_ROLE",0);
					SharedPreferences.Editor editor = mShare.edit();
					editor.putString("GAME_PREF_ROLE_NAME", buddy.get(mGroupPosition).get(position));
					editor.commit();
					Intent intent = new Intent();
					intent.putExtra("GAME_PREF_ROLE_NAME", buddy.get(mGroupPosition).get(position));
					((Activity)context).setResult(Activity.RESULT_OK, intent);
					((Activity)context).finish();
				}
			});
			
			//是否显示幸运
			if(BuddyAdapter.this.luckyRoles.contains(str)) {
				// The cell badge shows only when the cell's name is in luckyRoles, and is set
				// INVISIBLE otherwise so reused cells drop an old badge.
				convertView.findViewById(R.id.lucky_badge).setVisibility(View.VISIBLE);
			} else {
				convertView.findViewById(R.id.lucky_badge).setVisibility(View.INVISIBLE);
			}
	        
	        return convertView;
	    }
    }
}
