/*
 * Lists dress-up items found by a search, showing each item's icon, a selection mask and its name
 * with the search key highlighted. Callers fill the list returned by getData and set the key.
 * Binding turns each name into coloured HTML through matcherSearchTitle. A tap moves the selection
 * to the tapped item's id, passes the tap to the outside listener, then redraws every row so only
 * the new item is highlighted.
 */
package com.evvenix.game.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.GlobalDefine;
import com.evvenix.game.R;
import com.evvenix.game.model.DressRoleItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 换装，searchitemadapter
 */

public class DressTypeItemSearchAdapter extends RecyclerView.Adapter<DressTypeItemSearchAdapter.ViewHolder>
        implements View.OnClickListener{


    /**
     * Created empty and owned here; callers change it through getData and must refresh the adapter
     * themselves.
     */
    private ArrayList<DressRoleItem> data = new ArrayList<>();
    private View.OnClickListener listener;
    /**
     * Starts at -1 so no item is highlighted before the first tap or setSelected call.
     */
    private int select = -1;
    private String key = "";

    public ArrayList<DressRoleItem> getData() {
        return data;
    }

    public void setSelected(int select){
        this.select = select;
    }

    public void setKey(String key){
        this.key = key;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dress_type_item_search, parent, false));
    }

    // Wraps every case-insensitive occurrence of keyword in an orange font tag
    public static String matcherSearchTitle(String text,String keyword){
      // String.valueOf turns a null keyword into the text null, and Pattern.quote makes characters
      // such as dots or brackets match literally, while (?i) ignores case.
      String regex = "(?i)"+Pattern.quote(String.valueOf(keyword));
      StringBuffer sb = new StringBuffer();
      Matcher matcher = Pattern.compile(regex).matcher(text);
       while(matcher.find()){
         // quoteReplacement stops a dollar sign or backslash in the matched text from being read
         // as a group reference. For example, the text Red Hat with keyword hat becomes Red
         // followed by Hat wrapped in an orange font tag.
         matcher.appendReplacement(sb,Matcher.quoteReplacement("<font color=\"#ff6600\">"+matcher.group()+"</font>"));

     }
     // Copies the text after the last match, so a name with no match comes back unchanged.
     matcher.appendTail(sb);
     String result = sb.toString();
     Log.i("Utils",result);
     Log.i("Utils",result);
     return result;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        DressRoleItem item = data.get(position);
        try {
            ImageLoader.getInstance().displayImage("http://avatar.example/dnf/icon_201512/"+item.icon_url, holder.iv, GlobalDefine.gloablImageWhiteOption);

        } catch (Throwable e) {
        }
        if(item.id==select){
            holder.mMask.setImageResource(R.drawable.dress_item_selected);
        }else {
            holder.mMask.setImageResource(R.drawable.dress_type_flow_bg);
        }
        // An empty key skips highlighting and shows the plain name.
        if(TextUtils.isEmpty(key)){
            holder.mName.setText(item.name);

        }else {
            try {
                String text = matcherSearchTitle(item.name,key);
                holder.mName.setText(Html.fromHtml(text));
            }catch (Exception e){
                holder.mName.setText(item.name);
            }

        }

        holder.itemView.setTag(item);
        holder.itemView.setOnClickListener(this);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        ImageView iv;
        ImageView mMask;
        TextView mName;

        public ViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.dress_item_iv);
            mMask = (ImageView) itemView.findViewById(R.id.dress_item_mask);
            mName = (TextView) itemView.findViewById(R.id.dress_item_name);
        }
    }

    @Override
    public void onClick(View v) {
        // Relies on onBindViewHolder having stored the item as the view's tag.
        DressRoleItem roleItem = (DressRoleItem)v.getTag();
        select = roleItem.id;
        if (listener != null) {
            listener.onClick(v);
        }
        // Every row is redrawn so the old item loses its mask and the new one gains it.
        notifyDataSetChanged();

    }


    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }
}
