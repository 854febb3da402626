/*
 * Shows a full-screen popup with one story's name and description. The constructor inflates
 * story_popup into v, then wires the tap-to-dismiss listeners, then fills the text, and both later
 * steps rely on v already being set. A null model leaves the layout as inflated.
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
import com.evvenix.game.model.StoryModel;

public class StoryPop extends PopupWindow {
    private View v;
    /**
     * Kept from the constructor alongside the value passed to initView.
     */
    private Context context;

    public StoryPop(Context context, StoryModel model) {
        super(context);
        this.context = context;
        initView(context);
        setDismiss();
        showData(model);
    }

    private void showData(StoryModel model) {
        if (model != null) {
            TextView name = (TextView) v.findViewById(R.id.name);
            TextView desc = (TextView) v.findViewById(R.id.desc);
            ScrollView popupScrollView = (ScrollView) v.findViewById(R.id.popup_scrollview);
            // The scroll view is reset to the top before the text is set; the null check tolerates
            // layouts without it.
            if (popupScrollView != null)
                popupScrollView.scrollTo(0, 0);
            name.setText(model.getName());
            if (model != null && model.getDesc() != null) {
                // Turns each two-character backslash-n sequence in the stored text into a real
                // newline, so "a\nb" written literally displays on two lines. A null description
                // leaves the desc view as inflated.
                String descStr = model.getDesc().replace("\\n", "\n");
                desc.setText(descStr);
            }
        }
    }

    private void initView(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = inflater.inflate(R.layout.story_popup, null);

        // Adds the same roughly 30% black overlay in night mode, appended last so it draws above
        // the content.
        if (ThemeUtil.isNight()) {
            View maskFamilyView = new View(context);
            maskFamilyView.setBackgroundColor(0x4D000000);
            ((ViewGroup) v).addView(maskFamilyView);
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(v);
    }

    /**
     * Any tap on the window, content or root view closes the popup.
     */
    private void setDismiss() {
        v.findViewById(R.id.popup_window).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoryPop.this.dismiss();
            }
        });

        v.findViewById(R.id.popup_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoryPop.this.dismiss();
            }
        });

        v.findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoryPop.this.dismiss();
            }
        });
    }

}
