/*
 * Shows a full-screen popup that lists the items of one dress plan, one row per equipped slot. The
 * slots are read in a fixed order from hair to weapon. Each row pairs the item's name with the
 * label at the same index in DressNewActivity.dressListTip. Tapping the popup root dismisses it.
 * The bean and its dress object must be non-null, since every slot is read from them.
 */
package com.evvenix.game.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.game.R;
import com.evvenix.game.model.DressPlanInfo;
import com.evvenix.game.model.DressRoleItemBase;

public class DressListDialog extends PopupWindow{

    /**
     * Container that receives one row for each non-null slot.
     */
    LinearLayout mLinearLayout;

    public DressListDialog(final Context context,DressPlanInfo bean){
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        // Focusable and outside-touchable, so the popup takes key input and reacts to touches
        // outside its window.
        setOutsideTouchable(true);
        setFocusable(true);
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.dialog_dress_list, null);
        if (ThemeUtil.isNight()){
            View view = new View(context);
            view.setBackgroundColor(0x4d000000);
            ((ViewGroup)v).addView(view);
        }
        mLinearLayout = (LinearLayout) v.findViewById(R.id.dress_content);
        setContentView(v);
        // Ten iterations match cases 0 to 9, so dressListTip needs at least ten entries. For
        // example, i = 4 reads the coat slot and labels it with dressListTip[4].
        for (int i = 0; i < 10; i++) {
            // Inflating against the container gives the row its layout params, while attachToRoot
            // false defers adding it until the slot is known to be non-null.
            View item = inflater.inflate(R.layout.item_dress_list, mLinearLayout, false);
            TextView name = (TextView) item.findViewById(R.id.item_tv);
            TextView tv = (TextView) item.findViewById(R.id.item_name_tv);
            DressRoleItemBase role = null;
            switch (i) {
            case 0:
                role = bean.dress.hair;
                break;
            case 1:
                role = bean.dress.cap;
                break;
            case 2:
                role = bean.dress.face;
                break;
            case 3:
                role = bean.dress.neck;
                break;
            case 4:
                role = bean.dress.coat;
                break;
            case 5:
                role = bean.dress.skin;
                break;
            case 6:
                role = bean.dress.belt;
                break;
            case 7:
                role = bean.dress.pants;
                break;
            case 8:
                role = bean.dress.shoes;
                break;
            case 9:
                role = bean.dress.weapon;
                break;
            default:
                break;
            }
            // Empty slots are skipped, so the list can hold fewer than ten rows. Labels still line
            // up because they are indexed by i, not by the row count.
            if(role!=null){
                name.setText(role.name); // 设置第一列textview的值
                tv.setText(DressNewActivity.dressListTip[i]); // 在第二列里面设置textview的值
                mLinearLayout.addView(item);
            }
        }
        // The click listener sits on the inflated root, so a tap anywhere on the popup dismisses
        // it.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
