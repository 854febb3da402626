/*
 * Shows dress-up items as a grid or row of icons in a RecyclerView and marks the one whose id
 * matches the selected id with a highlight mask. Each row view carries its DressRoleItem as its
 * tag, so the click and long-click handlers can tell which item was touched. A tap is passed on to
 * the listener set through setListener, and a long press shows the item's name as a toast.
 */
package com.evvenix.game.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evvenix.GlobalDefine;
import com.evvenix.game.R;
import com.evvenix.game.model.DressRoleItem;
import com.evvenix.game.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 换装，roleitemadapter
 */

public class DressTypeItemAdapter extends RecyclerView.Adapter<DressTypeItemAdapter.ViewHolder>
        implements View.OnClickListener,
        View.OnLongClickListener {


    private ArrayList<DressRoleItem> data;
    private View.OnClickListener listener;
    /**
     * Holds an item id, not a list position, and starts at 0, so an item whose id is 0 is drawn as
     * selected until setSelected is called.
     */
    private int select;

    public DressTypeItemAdapter(ArrayList<DressRoleItem> data) {
        this.data = data;
    }

    /**
     * Only stores the id and does not refresh any rows, so the new highlight appears only after
     * the rows are bound again.
     */
    public void setSelected(int select) {
        this.select = select;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dress_type_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DressRoleItem item = data.get(position);
        // Resets to the default picture before the asynchronous load, so a recycled row does not
        // briefly show the icon of the item it held before.
        holder.iv.setImageResource(R.drawable.albums_default);
        try {
            // The icon path stored on the item is appended to a fixed base address, and any error
            // from the loader is only logged.
            ImageLoader.getInstance().displayImage("http://avatar.example/dnf/icon_201512/" + item.icon_url, holder.iv, GlobalDefine.gloablImageWhiteOption);

        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (item.id == select) {
            holder.mMask.setImageResource(R.drawable.dress_item_selected);

        } else {
            holder.mMask.setImageResource(R.drawable.dress_type_flow_bg);
        }
        // The tag carries the bound item so that onLongClick, and any outside listener, can read
        // it back from the view.
        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(this);
        holder.itemView.setOnLongClickListener(this);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv;
        ImageView mMask;

        public ViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.dress_item_iv);
            mMask = (ImageView) itemView.findViewById(R.id.dress_item_mask);
        }
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onClick(v);
        }

    }

    @Override
    public boolean onLongClick(View v) {
        try {
            // Any failure here, such as a missing tag, is swallowed and no toast is shown.
            DressRoleItem item = (DressRoleItem) v.getTag();
            ToastUtil.showToast(item.name);
        } catch (Exception e) {
            //ignore
        }

        // Returning true consumes the long press, so no ordinary click is also delivered for the
        // same touch.
        return true;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
