/*
 * Shows a full-screen popup with the details of one shop item. The constructor first inflates the
 * layout into v and wires tap-to-dismiss, because both later steps look up views through v. It
 * then opens a ShopDBTask and lets the first category's name pick one of four renderers. Each
 * renderer looks the item up by name and picture, loads the picture into the header, and fills
 * each detail row through setViewText. setViewText hides a row's parent container whenever that
 * row's value is null or empty.
 */
package com.evvenix.game.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.game.R;
import com.evvenix.game.databases.ShopDBTask;
import com.evvenix.game.model.CategoryModel;
import com.evvenix.game.model.ShopDressModel;
import com.evvenix.game.model.ShopGiftModel;
import com.evvenix.game.model.ShopPetModel;
import com.evvenix.game.model.ShopPropModel;
import com.evvenix.game.model.ShopResultModel;

import java.util.List;

public class ShopPop extends PopupWindow {
    /**
     * Root of the inflated shop_popup layout; every findViewById in this class searches under it,
     * so it must be set before setDismiss or any renderer runs.
     */
    private View v;
    /**
     * Created before showData because every renderer queries it for the item's detail record.
     */
    private ShopDBTask shopDBTask;

    public ShopPop(Context context, ShopResultModel shopResultModel, List<CategoryModel> categoryModels) {
        super(context);
        initView(context);
        setDismiss();
        shopDBTask = new ShopDBTask(context);
        showData(shopResultModel, categoryModels);
    }

    private void showData(ShopResultModel shopResultModel, List<CategoryModel> categoryModels) {
        if (shopResultModel != null && categoryModels != null) {
            // Only the first category's name is read, and it must equal one of the four literal
            // names exactly. Any other name matches no branch, so the popup keeps the layout as
            // inflated, with no item data filled in.
            String categoryName = categoryModels.get(0).getName();
            if ("复活币/道具".equals(categoryName)) {
                showPopupDescProp(shopResultModel);
            } else if ("装扮".equals(categoryName)) {
                showPopupDescDress(shopResultModel);
            } else if ("宠物/物品".equals(categoryName)) {
                showPopupDescPet(shopResultModel);
            } else if ("推荐/礼包".equals(categoryName)) {
                showPopupDescGift(shopResultModel);
            }
        }
    }

    private void initView(Context context) {
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so the popup's own MATCH_PARENT width and height below decide
        // the size instead of the XML root's layout params.
        v = inflater.inflate(R.layout.shop_popup, null);

        // In night mode a plain View with ARGB 0x4D000000 (alpha 77 of 255, about 30% black) is
        // appended as the root's last child, so it is drawn over the content and dims it. The cast
        // assumes the layout root is a ViewGroup.
        if (ThemeUtil.isNight()) {
            View maskFamilyView = new View(context);
            maskFamilyView.setBackgroundColor(0x4D000000);
            ((ViewGroup) v).addView(maskFamilyView);
        }


        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A non-null, empty background drawable is the usual way to let a PopupWindow react to
        // outside touches and the back key on platform versions that need a background for that.
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(v);
    }

    /**
     * Tapping the window, the content area or the root view each closes the popup. Because the
     * content area itself dismisses, a tap anywhere on the details closes it unless a child view
     * consumes the click first.
     */
    private void setDismiss() {
        v.findViewById(R.id.popup_window).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopPop.this.dismiss();
            }
        });

        v.findViewById(R.id.popup_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopPop.this.dismiss();
            }
        });

        v.findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShopPop.this.dismiss();
            }
        });
    }

    /**
     * Toggles two views together: both are hidden for null or "", otherwise both are shown and the
     * text is set. Unlike setViewText, it takes the container explicitly rather than using the
     * TextView's parent.
     */
    private void setTextVisible(View view, TextView textView, String content) {
        if (content == null || content.equals("")) {
            view.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
            textView.setText(content);
        }
    }

    private void showPopupDescProp(ShopResultModel shopResultModel) {
        ImageView headerPic = (ImageView) v.findViewById(R.id.header_pic);
        TextView name = (TextView) v.findViewById(R.id.name);
        TextView type = (TextView) v.findViewById(R.id.type);
        TextView cooldown = (TextView) v.findViewById(R.id.cooldown);
        TextView state = (TextView) v.findViewById(R.id.state);
        TextView level = (TextView) v.findViewById(R.id.level);
        TextView max = (TextView) v.findViewById(R.id.max);
        TextView weight = (TextView) v.findViewById(R.id.weight);
        TextView num = (TextView) v.findViewById(R.id.num);
        TextView price = (TextView) v.findViewById(R.id.price);
        TextView desc = (TextView) v.findViewById(R.id.desc);
        TextView deadline = (TextView) v.findViewById(R.id.deadline);
        TextView prop = (TextView) v.findViewById(R.id.prop);
        TextView prop2 = (TextView) v.findViewById(R.id.prop2);
        TextView memo = (TextView) v.findViewById(R.id.memo);
        TextView memo2 = (TextView) v.findViewById(R.id.memo2);
        // The scroll position is reset to the top before filling. The null check lets layouts
        // without this scroll view still work.
        ScrollView popupScrollView = (ScrollView) v.findViewById(R.id.popup_scrollview);
        if (popupScrollView != null)
            popupScrollView.scrollTo(0, 0);

        ShopPropModel shopPropModel = null;
        // A failing query is printed and treated like a missing record, so the popup stays as
        // inflated instead of crashing.
        try {
            shopPropModel = shopDBTask.queryShopDescProp(shopResultModel.getName(), shopResultModel.getPic());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (shopPropModel != null) {
            // The picture is only loaded when a record was found, so an unknown item shows neither
            // picture nor name.
            shopResultModel.loadPicIntoView(headerPic);
            // The name is set directly rather than through setViewText, so its row is never
            // hidden, even when the name is empty.
            name.setText(shopPropModel.getName());
            // Short fields pass false, which keeps "<br/>" literally. The long text fields below
            // pass true, so their "<br/>" markers become line breaks.
            setViewText(type, shopPropModel.getType(), false);
            setViewText(cooldown, shopPropModel.getCooldown(), false);
            setViewText(state, shopPropModel.getState(), false);
            setViewText(level, shopPropModel.getLevel(), false);
            setViewText(max, shopPropModel.getMax(), false);
            setViewText(weight, shopPropModel.getWeight(), false);
            setViewText(num, shopPropModel.getNum(), false);
            setViewText(price, shopPropModel.getPrice(), false);
            setViewText(deadline, shopPropModel.getDeadline(), false);
            setViewText(desc, shopPropModel.getDesc(), true);
            setViewText(prop, shopPropModel.getProp(), true);
            setViewText(prop2, shopPropModel.getProp2(), true);
            setViewText(memo, shopPropModel.getMemo(), true);
            setViewText(memo2, shopPropModel.getMemo2(), true);
        }
    }

    private void showPopupDescDress(ShopResultModel shopResultModel) {
        ImageView headerPic = (ImageView) v.findViewById(R.id.header_pic);
        TextView name = (TextView) v.findViewById(R.id.name);
        TextView type = (TextView) v.findViewById(R.id.type);
        TextView dress_type = (TextView) v.findViewById(R.id.dress_type);
        TextView rarity = (TextView) v.findViewById(R.id.rarity);
        TextView cooldown = (TextView) v.findViewById(R.id.cooldown);
        TextView state = (TextView) v.findViewById(R.id.state);
        TextView level = (TextView) v.findViewById(R.id.level);
        TextView max = (TextView) v.findViewById(R.id.max);
        TextView weight = (TextView) v.findViewById(R.id.weight);
        TextView num = (TextView) v.findViewById(R.id.num);
        TextView price = (TextView) v.findViewById(R.id.price);
        TextView desc = (TextView) v.findViewById(R.id.desc);
        TextView deadline = (TextView) v.findViewById(R.id.deadline);
        TextView prop = (TextView) v.findViewById(R.id.prop);
        TextView suit_prop = (TextView) v.findViewById(R.id.suit_prop);
        TextView prop2 = (TextView) v.findViewById(R.id.prop2);
        TextView memo = (TextView) v.findViewById(R.id.memo);
        TextView memo2 = (TextView) v.findViewById(R.id.memo2);
        ScrollView popupScrollView = (ScrollView) v.findViewById(R.id.popup_scrollview);
        if (popupScrollView != null)
            popupScrollView.scrollTo(0, 0);

        ShopDressModel shopDressModel = null;
        try {
            shopDressModel = shopDBTask.queryShopDescDress(shopResultModel.getName(), shopResultModel.getPic());
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (shopDressModel != null) {
            shopResultModel.loadPicIntoView(headerPic);
            name.setText(shopDressModel.getName());
            setViewText(type, shopDressModel.getType(), false);
            setViewText(dress_type, shopDressModel.getDress_type(), false);
            setViewText(rarity, shopDressModel.getRarity(), false);
            // Passing "" hides each row the dress record has no field for, such as cooldown,
            // state, max, weight, num and deadline.
            setViewText(cooldown, "", false);
            setViewText(state, "", false);
            setViewText(level, shopDressModel.getLevel(), false);
            setViewText(max, "", false);
            setViewText(weight, "", false);
            setViewText(num, "", false);
            setViewText(price, shopDressModel.getPrice(), false);
            setViewText(deadline, "", false);
            setViewText(desc, "", true);
            setViewText(prop, shopDressModel.getProp(), true);
            // Only dress items fill suit_prop. The other renderers never touch it, so that row
            // keeps its inflated state for them.
            setViewText(suit_prop, shopDressModel.getSuit_prop(), true);
            setViewText(prop2, "", true);
            setViewText(memo, "", true);
            setViewText(memo2, "", true);
        }
    }

    private void showPopupDescPet(ShopResultModel shopResultModel) {
        ImageView headerPic = (ImageView) v.findViewById(R.id.header_pic);
        TextView name = (TextView) v.findViewById(R.id.name);
        TextView type = (TextView) v.findViewById(R.id.type);
        TextView cooldown = (TextView) v.findViewById(R.id.cooldown);
        TextView state = (TextView) v.findViewById(R.id.state);
        TextView level = (TextView) v.findViewById(R.id.level);
        TextView max = (TextView) v.findViewById(R.id.max);
        TextView weight = (TextView) v.findViewById(R.id.weight);
        TextView num = (TextView) v.findViewById(R.id.num);
        TextView price = (TextView) v.findViewById(R.id.price);
        TextView desc = (TextView) v.findViewById(R.id.desc);
        TextView deadline = (TextView) v.findViewById(R.id.deadline);
        TextView prop = (TextView) v.findViewById(R.id.prop);
        TextView prop2 = (TextView) v.findViewById(R.id.prop2);
        TextView memo = (TextView) v.findViewById(R.id.memo);
        TextView memo2 = (TextView) v.findViewById(R.id.memo2);
        ScrollView popupScrollView = (ScrollView) v.findViewById(R.id.popup_scrollview);
        if (popupScrollView != null)
            popupScrollView.scrollTo(0, 0);

        // This query is not wrapped in try, so any exception it throws leaves this method.
        ShopPetModel shopPetModel = shopDBTask.queryShopDescPet(shopResultModel.getName(), shopResultModel.getPic());
        if (shopPetModel != null) {
            shopResultModel.loadPicIntoView(headerPic);
            name.setText(shopPetModel.getName());
            setViewText(type, shopPetModel.getType(), false);
            setViewText(cooldown, shopPetModel.getCooldown(), false);
            setViewText(state, shopPetModel.getState(), false);
            setViewText(level, shopPetModel.getLevel(), false);
            // Pet records supply no max, deadline or memo2, so those rows are hidden with "".
            setViewText(max, "", false);
            setViewText(weight, shopPetModel.getWeight(), false);
            setViewText(num, shopPetModel.getNum(), false);
            setViewText(price, shopPetModel.getPrice(), false);
            setViewText(deadline, "", false);
            setViewText(desc, shopPetModel.getDesc(), true);
            setViewText(prop, shopPetModel.getProp(), true);
            setViewText(prop2, shopPetModel.getProp2(), true);
            setViewText(memo, shopPetModel.getMemo(), true);
            setViewText(memo2, "", true);
        }
    }

    private void showPopupDescGift(ShopResultModel shopResultModel) {
        ImageView headerPic = (ImageView) v.findViewById(R.id.header_pic);
        TextView name = (TextView) v.findViewById(R.id.name);
        TextView type = (TextView) v.findViewById(R.id.type);
        TextView cooldown = (TextView) v.findViewById(R.id.cooldown);
        TextView state = (TextView) v.findViewById(R.id.state);
        TextView level = (TextView) v.findViewById(R.id.level);
        TextView max = (TextView) v.findViewById(R.id.max);
        TextView weight = (TextView) v.findViewById(R.id.weight);
        TextView num = (TextView) v.findViewById(R.id.num);
        TextView price = (TextView) v.findViewById(R.id.price);
        TextView desc = (TextView) v.findViewById(R.id.desc);
        TextView deadline = (TextView) v.findViewById(R.id.deadline);
        TextView prop = (TextView) v.findViewById(R.id.prop);
        TextView prop2 = (TextView) v.findViewById(R.id.prop2);
        TextView memo = (TextView) v.findViewById(R.id.memo);
        TextView memo2 = (TextView) v.findViewById(R.id.memo2);
        ScrollView popupScrollView = (ScrollView) v.findViewById(R.id.popup_scrollview);
        if (popupScrollView != null)
            popupScrollView.scrollTo(0, 0);

        ShopGiftModel shopGiftModel = shopDBTask.queryShopDescGift(shopResultModel.getName(), shopResultModel.getPic());
        if (shopGiftModel != null) {
            shopResultModel.loadPicIntoView(headerPic);
            name.setText(shopGiftModel.getName());
            setViewText(type, shopGiftModel.getType(), false);
            setViewText(cooldown, shopGiftModel.getCooldown(), false);
            setViewText(state, shopGiftModel.getState(), false);
            setViewText(level, shopGiftModel.getLevel(), false);
            setViewText(max, shopGiftModel.getMax(), false);
            setViewText(weight, shopGiftModel.getWeight(), false);
            setViewText(num, shopGiftModel.getNum(), false);
            setViewText(price, shopGiftModel.getPrice(), false);
            setViewText(deadline, "", false);
            // The description and the goods list are merged into one block. For desc "A" and goods
            // "B" the result is "A<br/><br/>B", which setViewText turns into "A\n\nB", a blank
            // line between them. An empty desc shows the goods alone, and if both are empty the
            // row is hidden.
            String descStr = shopGiftModel.getDesc();
            if (TextUtils.isEmpty(descStr)) {
                descStr = shopGiftModel.getGoods();
            } else if (!TextUtils.isEmpty(shopGiftModel.getGoods())) {
                descStr = descStr + "<br/><br/>" + shopGiftModel.getGoods();
            }
            setViewText(desc, descStr, true);
            setViewText(prop, shopGiftModel.getProp(), true);
            setViewText(prop2, "", true);
            setViewText(memo, shopGiftModel.getMemo(), true);
            setViewText(memo2, "", true);
        }
    }

    /**
     * Hides or shows the TextView's parent, not the TextView itself, so any label sharing that row
     * disappears with the value. A TextView that is missing from the layout, or has no parent, is
     * silently skipped.
     */
    public void setViewText(TextView textView, String s, boolean isDesc) {
        if (textView != null && textView.getParent() != null) {
            if (s == null || s.equals("")) {
                ((View) textView.getParent()).setVisibility(View.GONE);
            } else {
                ((View) textView.getParent()).setVisibility(View.VISIBLE);
                if (isDesc) {
                    // Only the exact "<br/>" sequence is replaced; other spellings such as "<br>"
                    // stay as literal text.
                    s = s.replace("<br/>", "\n");
                    textView.setText(s);
                } else {
                    textView.setText(s);
                }
            }
        }
    }

}
