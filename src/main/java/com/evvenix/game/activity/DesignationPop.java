/*
 * Shows a full-screen popup describing one designation model, with its name, condition, weight and
 * optional property, description and extras sections. The constructor inflates the layout, wires
 * tap-to-dismiss, then fills the text. That order is required because the dismiss wiring and the
 * text filling both read the view that initView inflates. Each text field has its "<br/>" markers
 * turned into line breaks, and an optional section is hidden entirely when its text is null or
 * empty.
 */
package com.evvenix.game.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.game.R;
import com.evvenix.game.model.DesignationModel;

/**
 * 描述：称号pop
 */
public class DesignationPop extends PopupWindow {

    /**
     * Root of the inflated popup layout, assigned in initView; it stays null until then, so
     * setDismiss and showData must run after initView.
     */
    private View v;

    public DesignationPop(Context context, DesignationModel model) {
        super(context);
        initView(context);
        setDismiss();
        showData(model);
    }

    /**
     * 描述：显示视图
     *
     * @param model
     */
    private void showData(DesignationModel model) {
        // With a null model the layout keeps whatever text it was inflated with, and the popup
        // still shows and dismisses normally.
        if (model != null) {
            TextView name = (TextView) v.findViewById(R.id.name);
            TextView condition = (TextView) v.findViewById(R.id.condition);
            TextView weight = (TextView) v.findViewById(R.id.weight);
            TextView proper = (TextView) v.findViewById(R.id.proper);
            TextView desc = (TextView) v.findViewById(R.id.desc);
            TextView extras = (TextView) v.findViewById(R.id.extras);
            ScrollView scrollView = (ScrollView) v.findViewById(R.id.popup_scrollview);
            // Only the scroll view is null-checked, so a layout without it still works, while the
            // six text views must exist or the setters below throw.
            if (scrollView != null) scrollView.scrollTo(0, 0);

            name.setTextColor(model.getNameColor());
            name.setText(model.getName());
            // A null condition becomes an empty string, so this row always stays visible; for
            // example "A<br/>B" is shown as two lines.
            condition.setText(model.getCondition() == null ? "" : model.getCondition().replace("<br/>", "\n"));
            weight.setText(model.getWeight());

            // Null is passed through rather than converted to "", so setTextVisible hides the
            // whole section for a missing value.
            setTextVisible(v.findViewById(R.id.proper_layout), proper, model.getProp() == null ? null : model.getProp().replace("<br/>", "\n"));
            setTextVisible(v.findViewById(R.id.desc_layout), desc, model.getDesc() == null ? null : model.getDesc().replace("<br/>", "\n"));
            setTextVisible(v.findViewById(R.id.extras_layout), extras, model.getExtras() == null ? null : model.getExtras().replace("<br/>", "\n"));

        }

    }

    /**
     * 描述：文本为空时隐藏布局和文本，否则显示
     */
    private void setTextVisible(View v,TextView textView, String text) {
        // Null and "" are treated alike, but whitespace such as " " counts as text and keeps the
        // section visible. GONE is used rather than INVISIBLE, so hidden sections take no space.
        if(text != null && !text.equals("")){
            v.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(text);
        }else{
            v.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * 描述：初始化布局,设置Width,Height属性,设置设置背景
     *
     * @param context
     */
    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = inflater.inflate(R.layout.designation_popup, null);
        // In night theme a plain view tinted with a fixed colour is appended after the inflated
        // children; the cast requires the layout root to be a ViewGroup.
        if (ThemeUtil.isNight()){
            View view = new View(context);
            view.setBackgroundColor(0x4d000000);
            ((ViewGroup)v).addView(view);
        }
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Gives the popup a non-null but empty background drawable instead of leaving it unset.
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(v);

    }

    /**
     * 描述：给点击事件
     */
    private void setDismiss() {
        // The outer window, the content and the root view each dismiss on click, so a tap anywhere
        // on the popup closes it.
        v.findViewById(R.id.popup_window).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        v.findViewById(R.id.popup_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        v.findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

}
