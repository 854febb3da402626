/*
 * Lists dress role types, each with its name and a drawable looked up by name from its role_id.
 * Tapping a row passes that type's role_id and name in a Bundle to ActivityUtils.next for
 * DressNewActivity.
 */
package com.evvenix.game.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.game.R;
import com.evvenix.game.activity.DressNewActivity;
import com.evvenix.game.model.DressRoleType;
import com.evvenix.support.component.util.ActivityUtils;

import java.util.ArrayList;

public class DressRoleAdapter extends RecyclerView.Adapter<DressRoleAdapter.ViewHolder> implements View.OnClickListener {
    Activity act;
    ArrayList<DressRoleType> data;

    public DressRoleAdapter(Activity act, ArrayList<DressRoleType> data) {
        this.act = act;
        this.data = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dress_type, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DressRoleType obj = data.get(position);
        holder.mName.setText(obj.roles);
        // -1 marks "no image" and remains only if the lookup below throws.
        int imgId = -1;
        try {
            // Resolves the drawable by name at runtime, e.g. role_id 3 looks up drawable
            // "dress_role_3" in this package.
            imgId = act.getResources().getIdentifier("dress_role_" + obj.role_id,
                    "drawable", act.getPackageName());
        } catch (Exception e) {

        }
        if (imgId != -1)
            holder.mDressImg.setBackgroundResource(imgId);
        // The tag carries the type so the shared onClick can read it from the tapped view.
        holder.itemView.setTag(obj);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        View mDressImg;
        TextView mName;

        public ViewHolder(View itemView) {
            super(itemView);
            mDressImg = itemView.findViewById(R.id.dress_type_rl);
            mName = (TextView) itemView.findViewById(R.id.dress_type_tv);
        }
    }

    @Override
    public void onClick(View v) {
        // The keys "role_id" and "ROLE_NAME" carry the tapped type's id and display name to the
        // next screen.
        Bundle bundle = new Bundle();
        DressRoleType obj = (DressRoleType) v.getTag();
        bundle.putInt("role_id", obj.role_id);
        bundle.putString("ROLE_NAME", obj.roles);
        ActivityUtils.next(act, DressNewActivity.class, bundle);
    }

}
