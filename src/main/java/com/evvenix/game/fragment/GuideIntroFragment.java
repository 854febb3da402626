/*
 * Fills the role introduction screen from the detail map that RoleFunction.getRoleDetail returns
 * for the current ZZ id. It sets the CS and ZZ introductions and the background text, draws seven
 * five-icon rating rows with renderAttribute, and shows up to two awakening lines. The ZZ section
 * is hidden when its name equals the CS name, and the PK row and each awakening line are hidden
 * when their value is missing.
 */
package com.evvenix.game.fragment;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.base.RoleFunction;
import com.evvenix.game.R;

import java.util.Map;

public class GuideIntroFragment extends Fragment{

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState){
		// Inflated without a parent, so the root's layout params come from the host that adds the
		// view.
		View v = inflater.inflate(R.layout.guide_intro,null);
		return v;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState){
		int roleId = RoleFunction.getRoleZZId();
        String zzName = RoleFunction.getRoleNameShort();
        Map<String,String> rolDetail = RoleFunction.getRoleDetail(String.valueOf(roleId));
        String csName = rolDetail.get("ATTR_ROLE_CSNAME");

        TextView csIntroTitle = (TextView)view.findViewById(R.id.intro_cszy_title);
        TextView csIntroDesc = (TextView)view.findViewById(R.id.intro_cszy_desc);
        LinearLayout zzIntroLayout = (LinearLayout)view.findViewById(R.id.intro_zzzy_layout);
        TextView zzIntroTitle = (TextView)view.findViewById(R.id.intro_zzzy_title);
        TextView zzIntroDesc = (TextView)view.findViewById(R.id.intro_zzzy_desc);
        TextView bgTitle = (TextView)view.findViewById(R.id.intro_zybg_title);
        TextView bgIntroDesc = (TextView)view.findViewById(R.id.intro_background);
        LinearLayout layout = (LinearLayout)view.findViewById(R.id.attr_layout_attack);
        LinearLayout layoutDef = (LinearLayout)view.findViewById(R.id.attr_layout_defence);
        LinearLayout layoutSp = (LinearLayout)view.findViewById(R.id.attr_layout_speed);
        LinearLayout layoutDis = (LinearLayout)view.findViewById(R.id.attr_layout_distance);
        LinearLayout layoutDif = (LinearLayout)view.findViewById(R.id.attr_layout_difficult);
        LinearLayout layoutUp = (LinearLayout)view.findViewById(R.id.attr_layout_upgrade);
        LinearLayout layoutPK = (LinearLayout)view.findViewById(R.id.attr_layout_pk);
        TextView wake = (TextView)view.findViewById(R.id.intro_zy_wake);
        TextView wake2 = (TextView)view.findViewById(R.id.intro_zy_wake2);

        csIntroTitle.setText(csName + "介绍");
        csIntroDesc.setText(rolDetail.get("ATTR_ROLE_INTRO"));

        if(zzName.equals(csName)){
            //当前英雄的操作介绍和职业介绍相同，则不需要显示“操作介绍”栏目
            zzIntroLayout.setVisibility(View.GONE);
        }

        // Titles are set even when the ZZ section is hidden, so showing it again needs no extra
        // setup.
        zzIntroTitle.setText(zzName + "介绍");
        bgTitle.setText(zzName + "背景故事");
        zzIntroDesc.setText(rolDetail.get("ATTR_ROLE_PROFESSION").trim());
        bgIntroDesc.setText(rolDetail.get("ATTR_ROLE_BG").trim());
        // A missing or non-numeric value stops the remaining rows in this block; rows already
        // drawn stay, and the awakening lines below are still set.
        try{
            renderAttribute(layout,Float.parseFloat(rolDetail.get("ATTR_ROLE_ATTACK")),view);
            renderAttribute(layoutDef,Float.parseFloat(rolDetail.get("ATTR_ROLE_DEFENCE")),view);
            renderAttribute(layoutSp,Float.parseFloat(rolDetail.get("ATTR_ROLE_SPEED")),view);
            renderAttribute(layoutDis,Float.parseFloat(rolDetail.get("ATTR_ROLE_DISTANCE")),view);
            renderAttribute(layoutDif,Float.parseFloat(rolDetail.get("ATTR_ROLE_DIFFICULT")),view);
            renderAttribute(layoutUp,Float.parseFloat(rolDetail.get("ATTR_ROLE_UPGRADE")),view);

            // The PK rating is optional, unlike the six rows above, which rely on the try block.
            if(rolDetail.get("ATTR_ROLE_PK") != null){
                renderAttribute(layoutPK,Float.parseFloat(rolDetail.get("ATTR_ROLE_PK")),view);
            }else{
                layoutPK.setVisibility(View.GONE);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        String weak = rolDetail.get("GAME_PREF_ROLE_WAKENAME");

        // Both null and an empty string count as no awakening, and the line is hidden.
        if(weak != null && !weak.equals("")){
            wake.setText("一次觉醒：" + weak + " Lv.50");
        }else{
            wake.setVisibility(View.GONE);
        }
        String second_weak = rolDetail.get("GAME_PREF_ROLE_SECOND_WEAKNAME");

        if(second_weak != null && !second_weak.equals("")){
            wake2.setText("二次觉醒：" + second_weak + " Lv.75");
        }else{
            wake2.setVisibility(View.GONE);
        }
	}
	/**
	 * Adds five icons to attr_layout: full while the index is at most value, half at the index
	 * equal to ceil(value), and empty after. For example, 3.5 gives three full, one half (4 equals
	 * ceil 3.5) and one empty, while 3.0 gives three full and two empty. Values of 5 or more are
	 * all full, and values of 0 or less are all empty.
	 */
	private void renderAttribute(ViewGroup attr_layout, float value, View view){
        for(int i = 1; i <= 5; i++){
            ImageView valid = new ImageView(view.getContext());
            if(Build.VERSION.SDK_INT >= 11){

            }

            if(i <= value){
                valid.setImageResource(R.drawable.attr_valid);
            }else if(i == Math.ceil(value)){
                valid.setImageResource(R.drawable.attr_half);
            }else{
                valid.setImageResource(R.drawable.attr_invalid);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Leaves 3 pixels between icons; setMargins takes pixels, not dp.
            params.setMargins(0, 0, 3, 0);
            attr_layout.addView(valid, params);
        }
    }
}
