/*
 * Shows a card's details in a full-screen popup. The constructor inflates the layout, wires
 * tap-to-dismiss on three container views, then fills the fields from a CardModel. The favorite
 * icon starts from a query for saved cards with the same name, then toggles through DataDBTask,
 * with the current state kept in the icon's tag. initView must run first, because setDismiss and
 * showData both look views up in the inflated root.
 */
package com.evvenix.game.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.game.R;
import com.evvenix.game.databases.DataDBTask;
import com.evvenix.game.databases.UserDatabaseHelper;
import com.evvenix.game.model.CardModel;

import java.sql.SQLException;
import java.util.List;

public class CardPop extends PopupWindow {
    private View v;
    private Context mContext;

    public CardPop(Context context, CardModel card) {
        super(context);
        this.mContext = context;
        initView(context);
        setDismiss();
        showData(card);
    }

    private void showData(final CardModel model) {
        // A null model leaves the inflated layout unfilled.
        if (model != null) {
            ImageView bigPic = (ImageView) v.findViewById(R.id.card_pic);
            ImageView headPic = (ImageView) v.findViewById(R.id.header_pic);
            final ImageView favImage = (ImageView)v.findViewById(R.id.card_fav_pic);
            TextView name = (TextView) v.findViewById(R.id.name);
            TextView cata = (TextView) v.findViewById(R.id.cata);
            TextView proper = (TextView) v.findViewById(R.id.proper);
            TextView from = (TextView) v.findViewById(R.id.from);
            TextView scroll_name = (TextView) v.findViewById(R.id.scroll_name);
            TextView need = (TextView) v.findViewById(R.id.need);
            TextView add_text = (TextView) v.findViewById(R.id.add_text);
            TextView level = (TextView) v.findViewById(R.id.level);
            TextView type = (TextView) v.findViewById(R.id.type);
            ScrollView scrollView = (ScrollView) v.findViewById(R.id.popup_scrollview);
            // Resets the scroll to the top so the details start from their first line.
            if (scrollView != null) {
                scrollView.scrollTo(0, 0);
            }
            boolean fav = false;
            // The card counts as a favorite when any saved card has the same name; a query failure
            // is logged and the icon shows unfavorited.
            try {
                List<?> cardList = UserDatabaseHelper.getHelper(mContext)
                        .getCardDao()
                        .queryBuilder()
                        .where()
                        .eq("name", model.getName().toString())
                        .query();
                if (cardList.size() > 0) {
                    fav = true;
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
            if(fav){
                favImage.setImageResource(R.drawable.card_fav);
            } else {
                favImage.setImageResource(R.drawable.card_unfav);
            }
            // The tag holds the current state as a Boolean; the click handler reads it, inverts
            // it, writes the new state through DataDBTask, then updates the icon and stores the
            // new value back.
            favImage.setTag(fav);
            favImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Boolean favTag = (Boolean)favImage.getTag();
                    favTag = !favTag;
                    DataDBTask.getInstance(mContext).cardFav(mContext, model,favTag);
                    if (favTag) {
                        favImage.setImageResource(R.drawable.card_fav);
                    } else {
                        favImage.setImageResource(R.drawable.card_unfav);
                    }
                    favImage.setTag(favTag);
                }
            });

            model.loadBigPicIntoView(bigPic);

            name.setTextColor(model.getNameColor());
            name.setText(model.getName());
            // Stored text uses <br/> as a line break, which these fields turn into a newline; cata
            // and from are set as they are.
            if (model.getNeed() != null) {
                need.setText(model.getNeed().replace("<br/>", "\n"));
            }
            if (model.getLevel() != null) {
                level.setText(model.getLevel().replace("<br/>", "\n"));
            }
            if (model.getType() != null) {
                type.setText(model.getType().replace("<br/>", "\n"));
            }
            cata.setText(model.getCata());

            if (model.getFixed_property() != null) {
                proper.setText(model.getFixed_property().replace("<br/>", "\n"));
            }
            from.setText(model.getFrom());
            if (model.getScroll_name() != null) {
                scroll_name.setText(model.getScroll_name().replace("<br/>", "\n"));
            }
            if (model.getAdd_text() != null) {
                add_text.setText(model.getAdd_text().replace("<br/>", "\n"));
            }
        }
    }

    private void initView(Context context) {
        LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = inflater.inflate(R.layout.card_popup, null);
        // In night mode a translucent black view is appended last to the root, so it draws over
        // the content; the cast needs the inflated root to be a ViewGroup.
        if (ThemeUtil.isNight()) {
            // 夜间模式遮罩
            View mask = new View(context);
            mask.setBackgroundColor(0x4D000000);
            ((ViewGroup) v).addView(mask);
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setContentView(v);
    }

    private void setDismiss() {
        // A tap on any of these three views closes the popup; the favorite icon has its own click
        // listener, so it handles its own taps.
        this.v.findViewById(R.id.popup_window).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.v.findViewById(R.id.popup_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.v.findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void setTextVisible(View view, TextView tv, String text) {
        // Shows the label and text views with the text when it is non-null and non-empty, and
        // hides both otherwise so the empty row takes no space.
        if (text != null && !"".equals(text)) {
            view.setVisibility(View.VISIBLE);
            tv.setVisibility(View.VISIBLE);
            tv.setText(text);
        } else {
            view.setVisibility(View.GONE);
            tv.setVisibility(View.GONE);
        }
    }
}
