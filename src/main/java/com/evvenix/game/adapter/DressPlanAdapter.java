/*
 * Shows saved dress plans as fixed-size cards and handles taps in two modes. In normal mode, a tap
 * either returns the plan to the caller when action is "action_featured" or opens
 * DressPreviewActivity for plans that carry info. In edit mode, a tap toggles the plan's select
 * flag, tells the OnPlanSelected listener and redraws the list. The adapter is the click listener
 * for every card and finds the tapped plan through the view tag set in onBindViewHolder.
 */
package com.evvenix.game.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Matrix;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.game.R;
import com.evvenix.game.activity.DressPreviewActivity;
import com.evvenix.game.model.DressPlan;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class DressPlanAdapter extends RecyclerView.Adapter<DressPlanAdapter.ViewHolder> implements View.OnClickListener {
    Activity act;
    ArrayList<DressPlan> data;
    /**
     * Edit mode flag, changed through setEditMode.
     */
    boolean edit = false;
    int role_id;
    String action;
    /**
     * Card size in pixels, applied to both the card container and its image on each bind.
     */
    int h, w;
    Matrix matrix = new Matrix();
    OnPlanSelected mOnPlanSelected;

    public DressPlanAdapter(Activity act, ArrayList<DressPlan> data, String action, int role_id, int w, int h) {
        this.act = act;
        this.data = data;
        this.action = action;
        this.role_id = role_id;
        this.w = w;
        this.h = h;
        float base = (float) (h / 200.0);
        matrix.setScale(base, base);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dress_plan, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DressPlan obj = data.get(position);
        holder.mName.setText(obj.scheme_name);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) holder.mDressRl.getLayoutParams();
        lp.height = h;
        lp.width = w;
        lp = (ViewGroup.MarginLayoutParams) holder.mDressIco.getLayoutParams();
        lp.height = h;
        lp.width = w;
        ImageLoader.getInstance().displayImage(obj.pic_url, holder.mDressIco, GlobalDefine.gloablImageWhiteOption);
        // The overlay shows only in edit mode, with one background for selected plans and another
        // for unselected ones.
        if (edit) {
            if (obj.select) {
                holder.mDressPre.setBackgroundResource(R.drawable.dress_plan_bg_selected);
            } else {
                holder.mDressPre.setBackgroundResource(R.drawable.dress_plan_bg_normal);
            }
            holder.mDressPre.setVisibility(View.VISIBLE);
        } else {
            holder.mDressPre.setVisibility(View.GONE);
        }
        // The tag lets the shared onClick find the plan behind a recycled view.
        holder.itemView.setTag(obj);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onClick(View v) {
        DressPlan obj = (DressPlan) v.getTag();
        if (edit) {
            // Toggles only this plan, so other plans keep their flags and several can be selected
            // at once. The listener gets the new state, e.g. true right after selecting.
            obj.select = !obj.select;
            if (mOnPlanSelected != null) {
                mOnPlanSelected.onPlanSelected(obj.select);
            }
            // A full redraw updates the overlay background of the toggled card.
            notifyDataSetChanged();
        } else {
            if ("action_featured".equals(action)) {
                Intent data = new Intent();
                data.putExtra("data", obj);
                act.setResult(Activity.RESULT_OK, data);
                act.finish();
            } else {
                // Tapping a plan without info does nothing.
                if (obj.info != null) {
                    DressPreviewActivity.toDressPreviewActivity(act, role_id, obj.info, obj.scheme_name, obj.id, obj.pic_url, obj.career_name, "from_plan");
                }
            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View mDressRl;
        ImageView mDressIco;
        ImageView mDressPre;
        TextView mName;

        public ViewHolder(View itemView) {
            super(itemView);
            mDressIco = (ImageView) itemView.findViewById(R.id.dress_item_iv);
            mDressPre = (ImageView) itemView.findViewById(R.id.dress_item_pre);
            mName = (TextView) itemView.findViewById(R.id.dress_item_name);
            mDressRl = itemView.findViewById(R.id.dress_item_rl);
        }
    }

    public boolean isEdit() {
        return edit;
    }

    /**
     * Leaving edit mode clears every plan's select flag. Nothing is redrawn here, so the caller
     * must refresh the list for the change to show.
     */
    public void setEditMode(boolean edit) {
        this.edit = edit;
        if (!edit) {
            for (DressPlan dressPlan : this.data) {
                dressPlan.select = false;
            }
        }
    }

    public void setOnPlanSelected(OnPlanSelected mOnPlanSelected) {
        this.mOnPlanSelected = mOnPlanSelected;
    }

    /**
     * Called after each tap in edit mode with the tapped plan's new select state.
     */
    public static interface OnPlanSelected {
        void onPlanSelected(boolean selected);
    }
}
