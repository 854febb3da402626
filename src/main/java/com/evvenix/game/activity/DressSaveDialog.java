/*
 * Full-screen popup that asks for a name, optionally pre-filled and titled. The right button hands
 * a non-empty name to the OnRightClick listener and closes the popup; the left button closes it
 * without saving.
 */
package com.evvenix.game.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.game.R;
import com.evvenix.game.util.ToastUtil;

public class DressSaveDialog extends PopupWindow implements View.OnClickListener {

    private OnRightClick listener;
    
    Context mContext;
    
    EditText et;
    
    public DressSaveDialog(Context context, String value, String title) {
        super(context);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.mContext = context;
        // A background drawable is set so that, together with setOutsideTouchable, a touch outside
        // the content or the back key dismisses the popup.
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentLayout = inflater.inflate(R.layout.dialog_dress_save, null);
        setContentView(contentLayout);
        if (ThemeUtil.isNight()) {
            View v = new View(context);
            // In night theme a translucent black view is appended as the last child of the root
            // layout.
            v.setBackgroundColor(0x4D000000);
            ((ViewGroup) contentLayout).addView(v);
        }
        et = (EditText) contentLayout.findViewById(R.id.tv_et);
        if (!TextUtils.isEmpty(value)) {
            et.setText(value);
            // Puts the cursor at the end of the pre-filled text.
            et.setSelection(et.getText().length());
        }
        // The title view is only made visible when a title is passed in.
        if (!TextUtils.isEmpty(title)) {
            TextView tv = (TextView) contentLayout.findViewById(R.id.tv_title);
            tv.setText(title);
            tv.setVisibility(View.VISIBLE);
        }
        contentLayout.findViewById(R.id.btn_left).setOnClickListener(this);
        contentLayout.findViewById(R.id.btn_right).setOnClickListener(this);
    }

    public void setListener(OnRightClick listener) {
        this.listener = listener;
    }

    public interface OnRightClick {
        void onRightClick(String name);
    }

    @Override
    public void onClick(View v) {
        if (R.id.btn_left == v.getId()) {
            dismiss();
        } else if (R.id.btn_right == v.getId()) {
            String tv = et.getText().toString();
            // An empty name shows a toast and leaves the popup open for another try.
            if (TextUtils.isEmpty(tv)) {
                ToastUtil.showToast(mContext, "请输入名称");
                return;
            }
            // The popup closes only after the name has been handed to a listener.
            if (listener != null) {
                listener.onRightClick(tv);
                dismiss();
            }
        }
    }
}
