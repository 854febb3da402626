/*
 * Shows one equipment's details in a full-screen popup and lets the user follow or unfollow that
 * equipment. The constructor inflates the layout, wires tap-to-dismiss and fills every field from
 * the model. The header picture is loaded separately through one of the loadImage overloads. The
 * follow state is read from the user database by name and owning role. It is then kept in the
 * follow layout's tag, which each click flips and saves through EquipmentDBTask.
 */
package com.evvenix.game.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.base.RoleFunction;
import com.evvenix.base.ThemeUtil;
import com.evvenix.game.R;
import com.evvenix.game.databases.EquipmentDBTask;
import com.evvenix.game.databases.UserDatabaseHelper;
import com.evvenix.game.databases.data.EquipmentData;
import com.evvenix.game.model.EquipmentModel;
import com.evvenix.game.util.EquipmentImageUtil;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.List;

public class EquipmentPop extends PopupWindow
{

    private Context context;
    private View popupView;
    /**
     * Role used, together with role 0, when checking whether the equipment is already followed.
     */
    private int roleId;

    /**
     * initView must run first, because setDismiss and showData look views up in popupView. A null
     * model leaves the popup empty.
     */
    public EquipmentPop(Context context, final EquipmentModel model, int roleId)
    {
        super(context);
        this.context = context;
        this.roleId = roleId;
        initView(context);
        setDismiss();
        showData(model);
    }

    /*
     * 显示具体装备的信息
     */
    private void showData(final EquipmentModel model)
    {
        if (model == null)
        {
            return;
        }
        TextView name = (TextView) popupView.findViewById(R.id.name);
        TextView catalog = (TextView) popupView.findViewById(R.id.catalog);
        TextView level = (TextView) popupView.findViewById(R.id.level);
        TextView profession = (TextView) popupView.findViewById(R.id.profession);
        TextView addproper = (TextView) popupView.findViewById(R.id.addproper);
        TextView quality = (TextView) popupView.findViewById(R.id.quality);
        TextView weight = (TextView) popupView.findViewById(R.id.weight);
        TextView lasting = (TextView) popupView.findViewById(R.id.lasting);
        TextView price = (TextView) popupView.findViewById(R.id.price);
        TextView proper = (TextView) popupView.findViewById(R.id.proper);
        TextView direction = (TextView) popupView.findViewById(R.id.direction);
        TextView addtext = (TextView) popupView.findViewById(R.id.addtext);
        TextView equipset = (TextView) popupView.findViewById(R.id.equipset);
        TextView from = (TextView) popupView.findViewById(R.id.from);
        ScrollView sV = (ScrollView) popupView.findViewById(R.id.popup_scrollview);
        if (sV != null)
        {
            sV.scrollTo(0, 0);
        }
        // One specific name color is replaced by -1, which as an ARGB int is opaque white.
        int color = model.getNameColor();
        if (color == -14342875)
        {
            color = -1;
        }
        name.setText(model.getName());
        name.setTextColor(color);
        catalog.setText(model.getCat1() + "-" + model.getCat2());
        level.setText(model.getLevel());
        profession.setText(RoleFunction.convertRoleString(model.getRoles()));
        addproper.setText(model.getAdd_type());
        quality.setText(model.getRarity());
        weight.setText(model.getWeight());
        setTextVisible(popupView.findViewById(R.id.lasting_group), lasting, model.getDurability());
        price.setText(model.getPrice());
        setTextVisible(popupView.findViewById(R.id.from_title), from, model.getFrom());
        proper.setText(fixString(model.getFixed_property()));
        // setTextVisible hides both label and value when the text is empty, so optional rows take
        // no space.
        setTextVisible(popupView.findViewById(R.id.direction_title), direction, fixString(model.getMemo()));

        // fixString never returns null, so an empty string is the only case that hides the
        // extra-text block.
        String addString = fixString(model.getAdd_text());
        if (addString.equals("") || addString == null)
        {
            addtext.setVisibility(View.GONE);
            popupView.findViewById(R.id.addtext_linear).setVisibility(View.GONE);
        }
        else
        {
            addtext.setVisibility(View.VISIBLE);
            popupView.findViewById(R.id.addtext_linear).setVisibility(View.VISIBLE);
            addtext.setText(addString);
        }

        String equipSet = fixString(model.getEquip_set());
        if (equipSet.equals("") || equipSet == null)
        {
            equipset.setVisibility(View.GONE);
            popupView.findViewById(R.id.equipset_linear).setVisibility(View.GONE);
        }
        else
        {
            equipset.setVisibility(View.VISIBLE);
            popupView.findViewById(R.id.equipset_linear).setVisibility(View.VISIBLE);
            equipset.setText(fixString(model.getEquip_set()));
        }

        // The follow state starts from any Boolean already in tvFav's tag, then becomes true when
        // the stored favourites report a match.
        LinearLayout layout = (LinearLayout) popupView.findViewById(R.id.equip_fav_layout);
        final ImageView ivFav = (ImageView) popupView.findViewById(R.id.equip_fav_pic);
        final TextView tvFav = (TextView) popupView.findViewById(R.id.equip_fav_textview);
        Boolean boo = false;
        if (tvFav.getTag() != null)
        {
            boo = (Boolean) tvFav.getTag();
        }
        Dao<EquipmentData, Integer> dao = null;
        try
        {
            dao = UserDatabaseHelper.getHelper(context).getEquipDao();
            HashMap<String, Object> hm = new HashMap<String, Object>();
            hm.put("name", model.name);
            // Favourites are fetched by name; compareRolesList then decides whether one belongs to
            // this role or to role 0 with this model's id.
            List<EquipmentData> list = dao.queryBuilder().where().eq("name", model.name).query();
            for (int j = 0; j < list.size(); j++)
            {
                if (CustomEquipmentActivity.compareRolesList(list, roleId, model.id) || CustomEquipmentActivity.compareRolesList(list, 0, model.id))
                {
                    boo = true;
                    break;
                }
            }

        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        if (boo)
        {
            ivFav.setImageResource(R.drawable.equip_fav);
            tvFav.setText("已关注");
        }
        else
        {
            ivFav.setImageResource(R.drawable.equip_unfav);
            tvFav.setText("关注");
        }

        // The layout's tag holds the current follow state, which the click handler reads and
        // flips.
        layout.setTag(boo);
        layout.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Flips the stored state, updates the icon and label, and saves or deletes the
                // favourite to match. The tag is then updated even if saving threw, so the next
                // click reverses this one.
                boolean isFav = ((Boolean) v.getTag());
                isFav = !isFav;
                if (isFav)
                {
                    ivFav.setImageResource(R.drawable.equip_fav);
                    tvFav.setText("已关注");
                }
                else
                {
                    ivFav.setImageResource(R.drawable.equip_unfav);
                    tvFav.setText("关注");
                }
                try
                {
                    EquipmentDBTask.getInstance(context).saveOrDelEquipment(context, model, isFav);
                }
                catch (Exception e1)
                {
                    e1.printStackTrace();
                }
                v.setTag(isFav);
            }
        });

        // The name text is set a second time from the name field; the color set earlier still
        // applies.
        name.setText(model.name);
    }

    /**
     * A bitmap given without a drawable is wrapped in a BitmapDrawable and also set as the image.
     * Whichever drawable results becomes the background of header_pic, and when both are null
     * nothing changes.
     */
    public void loadImage(Drawable drawable, Bitmap bitmap)
    {
        ImageView header_pic = (ImageView) popupView.findViewById(R.id.header_pic);
        if (drawable == null && bitmap != null)
        {
            drawable = new BitmapDrawable(context.getResources(), bitmap);
            header_pic.setImageBitmap(bitmap);
        }
        if (drawable != null)
        {
            header_pic.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Hands header_pic and the url to the image utility; a null utility does nothing.
     */
    public void loadImage(EquipmentImageUtil util, String url)
    {
        if (util != null)
        {
            ImageView header_pic = (ImageView) popupView.findViewById(R.id.header_pic);
            util.loadImage(context, header_pic, url);
        }
    }

    @SuppressWarnings("deprecation")
    private void initView(Context context)
    {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = layoutInflater.inflate(R.layout.equipment_popup, null);
        // In night theme a black overlay with alpha 0x4d, about 30% opaque, is laid over the
        // inflated layout.
        if (ThemeUtil.isNight())
        {
            View bgOver = new View(context);
            bgOver.setBackgroundColor(0x4d000000);
            ((ViewGroup) popupView).addView(bgOver);
        }

        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // 设置弹出窗体的View
        this.setContentView(popupView);
        // 设置弹出窗体的宽
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new BitmapDrawable());

    }

    /**
     * 设置popWindow以外的地方事件监听
     */
    private void setDismiss()
    {
        // Clicks on any of these three containers close the popup, including the content area,
        // unless a child view handles the click first.
        popupView.findViewById(R.id.popup_window).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        popupView.findViewById(R.id.popup_content).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });

        popupView.findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dismiss();
            }
        });
    }

    /**
     * Shows the label and the value only when the string is non-null and non-empty; otherwise both
     * are set to GONE.
     */
    private void setTextVisible(View tittle, TextView text, String string)
    {
        if (string == null || string.equals(""))
        {
            tittle.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
        }
        else
        {

            tittle.setVisibility(View.VISIBLE);
            text.setVisibility(View.VISIBLE);
            text.setText(string);
        }
    }

    /**
     * Turns null into "" and replaces each HTML line break with CRLF. For example, "a<br/>b" and
     * "a<br >b" both become "a\r\nb".
     */
    private String fixString(String s)
    {
        if (s != null)
        {
            s = s.replaceAll("<br\\s*/?>", "\r\n");
        }
        else
        {
            return "";
        }
        return s;
    }
}
