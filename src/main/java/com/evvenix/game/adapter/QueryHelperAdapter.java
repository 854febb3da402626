/*
 * Lists query tools, each with an icon and a name, in a themed ListView. Rows are reused through a
 * holder in the view's tag, and the theme colours are applied again on every bind. A tap opens
 * QueryActivity with the row's model in a Bundle, but only if allowNext says at least a second has
 * passed since the last accepted tap. The time of that tap is kept in a static field, so the limit
 * is shared by every instance of this adapter and by any caller of allowNext.
 */
package com.evvenix.game.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.game.R;
import com.evvenix.game.activity.QueryActivity;
import com.evvenix.game.model.QueryHelperModel;
import com.evvenix.support.component.util.ActivityUtils;

import java.util.List;

/**
 * 查询列表适配器
 */
public class QueryHelperAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private Context mContext;
    List<QueryHelperModel> queryHelperModels;

    /**
     * Starts at 0, so the first call to allowNext always passes, and it is updated only when a tap
     * is accepted.
     */
    public static long lastTime;

    public QueryHelperAdapter(Context context, List<QueryHelperModel> queryHelperModels) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        this.queryHelperModels = queryHelperModels;
    }

    public int getCount() {
        // The list given to the constructor is used as is, so it must not be null.
        return queryHelperModels.size();
    }

    public Object getItem(int index) {
        return queryHelperModels.get(index);
    }

    public long getItemId(int index) {
        return index;
    }

    public View getView(int index, View convertView, ViewGroup parent) {
        ViewHolder holdView;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_query_helper, null);
            holdView = new ViewHolder();
            convertView.setTag(holdView);
            holdView.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holdView.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holdView.line = convertView.findViewById(R.id.line);
        } else {
            holdView = (ViewHolder) convertView.getTag();
        }
        // Theme attributes are applied on every bind rather than only at inflation, so recycled
        // rows pick up the current theme.
        TypedValue typedValue = new TypedValue();
        ThemeUtil.setBackGroundResource(R.attr.b_2, typedValue, convertView);
        ThemeUtil.setBackGroundResource(R.attr.l_2, typedValue, holdView.line);
        ThemeUtil.setTextColor(R.attr.t_3, holdView.tvName);
        final QueryHelperModel queryHelperModel = queryHelperModels.get(index);
        holdView.ivIcon.setImageResource(queryHelperModel.getIconResId());
        holdView.tvName.setText(queryHelperModel.getName());
        // A new listener is attached on each bind, and it captures this row's model, so a recycled
        // row opens the item it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (allowNext()) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("KEY_QUERY_HELPER_MODEL", queryHelperModel);
                    // The context from the constructor is cast to Activity, so the adapter must be
                    // built with an Activity.
                    ActivityUtils.next((Activity) mContext, QueryActivity.class, bundle);
                }
            }
        });
        return convertView;
    }

    public static boolean allowNext() {
        boolean allow = false;
        long curTime = System.currentTimeMillis();
        // Needs strictly more than 1000 ms. For example, after an accepted tap at 5000, a tap at
        // 5800 is refused and leaves lastTime at 5000, while a tap at 6001 is allowed.
        if (curTime - lastTime > 1000) {
            allow = true;
            lastTime = curTime;
        }
        return allow;
    }

    protected class ViewHolder {
        public View line;
        public TextView tvName;
        public ImageView ivIcon;
    }
}
