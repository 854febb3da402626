/*
 * Backs a list of query results. Each row shows either a picture, a coloured title and a content
 * line, or, for designation and story results, only a title. setData replaces the list and, when
 * its first item is an equipment result, creates an EquipmentImageUtil whose completion callback
 * refreshes the list; addData appends to it. getView reuses or inflates a row, then bindData
 * dispatches on the item's queryType to one bind method. That method fills the row and sets a
 * click handler that opens a matching popup or activity. Most popups are also kept in fields for
 * callers to read through the getters, while roleId and the selected category list feed the
 * equipment and shop popups.
 */
package com.evvenix.game.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvenix.base.ThemeUtil;
import com.evvenix.game.R;
import com.evvenix.game.activity.CardPop;
import com.evvenix.game.activity.DesignationPop;
import com.evvenix.game.activity.EquipmentPop;
import com.evvenix.game.activity.ExchangePop;
import com.evvenix.game.activity.MainTaskPop;
import com.evvenix.game.activity.PetEquipPop;
import com.evvenix.game.activity.PetPop;
import com.evvenix.game.activity.ShopPop;
import com.evvenix.game.activity.StoryPop;
import com.evvenix.game.model.CardModel;
import com.evvenix.game.model.CategoryModel;
import com.evvenix.game.model.DeputyModel;
import com.evvenix.game.model.DesignationModel;
import com.evvenix.game.model.EquipmentModel;
import com.evvenix.game.model.ExchangeModel;
import com.evvenix.game.model.MaintaskModel;
import com.evvenix.game.model.PetEquipModel;
import com.evvenix.game.model.PetModel;
import com.evvenix.game.model.QueryResultBaseModel;
import com.evvenix.game.model.ShopResultModel;
import com.evvenix.game.model.StoryModel;
import com.evvenix.game.reminder.GlobalFunction;
import com.evvenix.game.util.EquipmentImageUtil;
import com.evvenix.module.sns.news.NewsDetailActivity;
import com.evvenix.support.component.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @category 查图的适配器
 */
public class QueryResultAdapter extends BaseAdapter {

    /**
     * Used to inflate rows and to build popups. It is also cast to Activity on deputy clicks and
     * on selected-equipment clicks, so for those types it must be an Activity.
     */
    private Context mContext;

    /**
     * Each popup field is replaced on every click of its type and stays null until the first such
     * click; the getters return the instance created last.
     */
    private EquipmentPop equipmentPop;
    private PetEquipPop petEquipPop;
    private ExchangePop exchangePop;
    private PetPop petPop;
    private DesignationPop designationPop;
    private ShopPop shopPop;
    private CardPop cardPop;

    /**
     * Never null; setData clears it and addData appends to it, and getmData hands out this same
     * list object.
     */
    private List<QueryResultBaseModel> mData = new ArrayList<QueryResultBaseModel>();

    public PetEquipPop getPetEquipPop() {
        return petEquipPop;
    }

    public EquipmentPop getEquipmentPop() {
        return equipmentPop;
    }

    public ExchangePop getExchangePop() {
        return exchangePop;
    }

    public PetPop getPetPop() {
        return petPop;
    }

    public DesignationPop getDesignationPop() {
        return designationPop;
    }

    public ShopPop getShopPop() {
        return shopPop;
    }

    public CardPop getCardPop() {
        return cardPop;
    }

    /**
     * Stays -1 until set. A normal equipment click overwrites it with the first selected category
     * key when curSelectedCateData is non-null, and the long-press popup uses whatever value is
     * current at that moment.
     */
    private int roleId = -1;

    public int getRoleId() {
        return roleId;
    }

    public void setRoleId(int roleId) {
        this.roleId = roleId;
    }

    /**
     * Created only by setData when the first item is an equipment type, and kept through later
     * setData calls that do not create a new one; while it is null, equipment rows without a
     * cached bitmap keep whatever image the row already shows.
     */
    private EquipmentImageUtil equipmentImageUtil;

    public QueryResultAdapter(Context context) {
        mContext = context;
    }

    /**
     * Only the first item decides whether an image util is built, so [Equipment, Pet] creates one
     * and [Pet, Equipment] does not; each such call builds and inits a fresh util.
     */
    public void setData(List<QueryResultBaseModel> data) {
        if (data != null && !data.isEmpty()) {
            if (QueryResultBaseModel.TYPE_EQUMENT.equals(data.get(0).queryType) || QueryResultBaseModel.TYPE_EQUMENT_SELECTED.equals(data.get(0).queryType)) {
                equipmentImageUtil = new EquipmentImageUtil(mContext, eventListener);
                equipmentImageUtil.init();
            }
        }
        // Clearing before addData means a null or empty list empties the adapter and still
        // notifies the list.
        mData.clear();
        addData(data);
    }

    public List<QueryResultBaseModel> getmData() {
        return mData;
    }

    /**
     * A null list adds nothing, but notifyDataSetChanged runs in every case.
     */
    public void addData(List<QueryResultBaseModel> data) {
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Passed to ShopPop, and its first entry's key is parsed into roleId on normal equipment
     * clicks.
     */
    private List<CategoryModel> curSelectedCateData;

    public List<CategoryModel> getCurSelectedCateData() {
        return curSelectedCateData;
    }

    public void setCurSelectedCateData(List<CategoryModel> curSelectedCateData) {
        this.curSelectedCateData = curSelectedCateData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, not a model id, so ids move whenever the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final QueryResultBaseModel data = mData.get(position);
        ViewHolder holder =null;
        // A mismatch is detected by comparing "recycled holder has no img" with "item needs the
        // title-only layout"; e.g. a recycled equipment row (img set, so false) meeting a story
        // item (true) gives false != true and forces a new inflate.
        if (convertView == null || (((ViewHolder) convertView.getTag()).img == null) != (QueryResultBaseModel.TYPE_DESIGATION.equals(data.queryType) || QueryResultBaseModel.TYPE_STORY.equals(data.queryType))) {
            holder = new ViewHolder();
            // The layout is chosen when a row is inflated. getViewTypeCount is not overridden, so
            // a recycled row whose layout does not match the item is inflated again. Title-only
            // rows have no img or tvContent.
            if (QueryResultBaseModel.TYPE_DESIGATION.equals(data.queryType) || QueryResultBaseModel.TYPE_STORY.equals(data.queryType)) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.query_result_item_only_title, null);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
                holder.line = convertView.findViewById(R.id.line);
            } else {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.query_result_item, null);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                holder.tvTitle = (TextView) convertView.findViewById(R.id.title);
                holder.tvContent = (TextView) convertView.findViewById(R.id.content);
                holder.line = convertView.findViewById(R.id.line);
                // The placeholder is set only at inflate time; a recycled row keeps the previous
                // item's picture until the bind method replaces it.
                holder.img.setImageResource(R.drawable.default_img);
            }
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder) convertView.getTag();
        }

        // Undoes what bindDeputyData changes (two title lines, hidden content) so a recycled row
        // starts from the normal state.
        holder.tvTitle.setMaxLines(1);
        if (holder.tvContent != null) {
            holder.tvContent.setVisibility(View.VISIBLE);
        }

        // The row itself is both the click target and the anchor the popups are shown against.
        bindData(convertView, holder, data, convertView);
        return convertView;
    }

    /**
     * The cast in each branch relies on queryType matching the model class; an unmatched type
     * leaves the row with its recycled text and click listener.
     */
    private void bindData(final View parent, ViewHolder holder, final QueryResultBaseModel data, final View anchorView) {

        if (QueryResultBaseModel.TYPE_EQUMENT.equals(data.queryType) || QueryResultBaseModel.TYPE_EQUMENT_SELECTED.equals(data.queryType)) {
            final EquipmentModel equipment = (EquipmentModel) data;
            bindEquipData(parent, holder, anchorView, equipment);
        } else if (QueryResultBaseModel.TYPE_EXCHANGE.equals(data.queryType)) {
            final ExchangeModel exchange = (ExchangeModel) data;
            bindExchangeData(parent, holder, anchorView, exchange);
        } else if (QueryResultBaseModel.TYPE_MAINTASK.equals(data.queryType)) {
            final MaintaskModel maintask = (MaintaskModel) data;
            bindMainTaskData(parent, holder, anchorView, maintask);
        } else if (QueryResultBaseModel.TYPE_STORY.equals(data.queryType)) {
            final StoryModel story = (StoryModel) data;
            bindStoryData(parent, holder, anchorView, story);
        } else if (QueryResultBaseModel.TYPE_PET_EQUIP.equals(data.queryType)) {
            final PetEquipModel petEquipModel = (PetEquipModel) data;
            bindPetEquipData(parent, holder, anchorView, petEquipModel);
        } else if (QueryResultBaseModel.TYPE_PET.equals(data.queryType)) {
            final PetModel petModel = (PetModel) data;
            bindPetData(parent, holder, anchorView, petModel);
        } else if (QueryResultBaseModel.TYPE_DESIGATION.equals(data.queryType)) {
            final DesignationModel designationModel = (DesignationModel) data;
            bindDesigationData(parent, holder, anchorView, designationModel);
        } else if (QueryResultBaseModel.TYPE_DEPUTY.equals(data.queryType)) {
            final DeputyModel deputyModel = (DeputyModel) data;
            bindDeputyData(parent, holder, deputyModel);
        } else if (QueryResultBaseModel.TYPE_SHOP.equals(data.queryType)) {
            final ShopResultModel shopResult = (ShopResultModel) data;
            bindShopData(parent, holder, anchorView, shopResult);
        } else if (QueryResultBaseModel.TYPE_CARD.equals(data.queryType)) {
            final CardModel cardModel = (CardModel) data;
            bindCardData(parent, holder, anchorView, cardModel);
        }
    }

    /**
     * The title colour is always applied here, unlike the pet branches, which skip a zero colour.
     */
    private void bindCardData(View parent, ViewHolder holder, final View anchorView, final CardModel cardModel) {
        cardModel.loadPicIntoView(holder.img);
        holder.tvTitle.setText(cardModel.getTitleForShow());
        holder.tvTitle.setTextColor(cardModel.getNameColor());
        holder.tvContent.setText(cardModel.getContentForShow());
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardPop = new CardPop(mContext, cardModel);
                cardPop.setOutsideTouchable(true);
                cardPop.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
            }
        });

    }

    private void bindShopData(View parent, ViewHolder holder, final View anchorView, final ShopResultModel shopResult) {
        shopResult.loadPicIntoView(holder.img);
        holder.tvTitle.setText(shopResult.getTitleForShow());
        holder.tvContent.setText(shopResult.getContentForShow());
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The category list is read when the click happens, so a later
                // setCurSelectedCateData affects rows that are already bound.
                shopPop = new ShopPop(mContext, shopResult, getCurSelectedCateData());
                shopPop.setOutsideTouchable(true);
                shopPop.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
            }
        });

    }

    /**
     * Opens the news detail activity with the model id as topic_id instead of a popup, and themes
     * the row background, divider and title colour from attributes.
     */
    private void bindDeputyData(View parent, ViewHolder holder, final DeputyModel deputyModel) {
        deputyModel.loadPicIntoView(holder.img);
        // Two title lines for this type; getView resets the row to one line before the next bind.
        holder.tvTitle.setMaxLines(2);
        holder.tvTitle.setText(deputyModel.getTitleForShow());
        holder.tvContent.setVisibility(View.GONE);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NewsDetailActivity.class);
                intent.putExtra("topic_id", deputyModel.getId());
                ActivityUtils.next((Activity) mContext, intent);
            }
        });
        // One TypedValue is reused for both background lookups.
        TypedValue value = new TypedValue();
        ThemeUtil.setBackGroundResource(R.attr.b_2, value, parent);
        ThemeUtil.setBackGroundResource(R.attr.l_2, value, holder.line);
        ThemeUtil.setTextColor(R.attr.t_3, holder.tvTitle);
    }

    private void bindDesigationData(View parent, ViewHolder holder, final View anchorView, final DesignationModel designationModel) {
        holder.tvTitle.setText(designationModel.getTitleForShow());
        int nameColor = designationModel.getNameColor();
        holder.tvTitle.setTextColor(nameColor);
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                designationPop = new DesignationPop(mContext, designationModel);
                designationPop.setOutsideTouchable(true);
                designationPop.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
            }
        });
    }

    private void bindPetData(View parent, ViewHolder holder, final View anchorView, final PetModel petModel) {
        petModel.loadPicIntoView(holder.img);
        holder.tvTitle.setText(petModel.getTitleForShow());
        int nameColor = petModel.getNameColor();
        // A zero colour leaves the title's current colour in place, which on a recycled row may
        // come from another item.
        if (nameColor != 0) {
            holder.tvTitle.setTextColor(nameColor);
        }

        holder.tvContent.setText(petModel.getContentForShow());
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                petPop = new PetPop(mContext, petModel);
                petPop.setOutsideTouchable(true);
                petPop.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
            }
        });
    }

    private void bindPetEquipData(View parent, ViewHolder holder, final View anchorView, final PetEquipModel petEquipModel) {
        petEquipModel.loadPicIntoView(holder.img);
        holder.tvTitle.setText(petEquipModel.getTitleForShow());
        int nameColor = petEquipModel.getNameColor();
        if (nameColor != 0) {
            holder.tvTitle.setTextColor(nameColor);
        }

        holder.tvContent.setText(petEquipModel.getContentForShow());
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                petEquipPop = new PetEquipPop(mContext, petEquipModel);
                petEquipPop.setOutsideTouchable(true);
                petEquipPop.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
            }
        });
    }

    private void bindMainTaskData(View parent, ViewHolder holder, final View anchorView, final MaintaskModel maintask) {
        maintask.loadPicIntoView(holder.img);
        holder.tvTitle.setText(maintask.getTitleForShow());

        holder.tvContent.setText(maintask.getContentForShow());
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This popup and the story popup are not stored in fields and are not made
                // outside-touchable.
                MainTaskPop mainTaskPop = new MainTaskPop(mContext, maintask);
                mainTaskPop.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
            }
        });
    }

    private void bindStoryData(View parent, ViewHolder holder, final View anchorView, final StoryModel story) {
        holder.tvTitle.setText(story.getTitleForShow());
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StoryPop storyPop = new StoryPop(mContext, story);
                storyPop.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
            }
        });
    }

    private void bindExchangeData(View parent, ViewHolder holder, final View anchorView, final ExchangeModel exchange) {
        exchange.loadPicIntoView(holder.img);
        holder.tvTitle.setText(exchange.getTitleForShow());
        // The colour comes from the item's rarity through GlobalFunction rather than from the
        // model.
        int equipColor = GlobalFunction.getEquipColor(exchange.getRarity());
        if (equipColor != 0) {
            holder.tvTitle.setTextColor(equipColor);
        }

        holder.tvContent.setText(exchange.getContentForShow());
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchangePop = new ExchangePop(mContext, exchange);
                exchangePop.setOutsideTouchable(true);
                exchangePop.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
            }
        });
    }

    private void bindEquipData(View parent, ViewHolder holder, final View anchorView, final EquipmentModel equipment) {
        holder.tvTitle.setText(equipment.getTitleForShow());
        holder.tvTitle.setTextColor(equipment.getNameColor());
        holder.tvContent.setText(equipment.getContentForShow());
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In selection mode a tap returns the equipment id to the calling activity with
                // result code 100 and closes that activity instead of showing details.
                if (QueryResultBaseModel.TYPE_EQUMENT_SELECTED.equals(equipment.queryType)) {
                    Intent intent = new Intent();
                    intent.putExtra("id", equipment.getId());
                    ((Activity) mContext).setResult(100, intent);
                    ((Activity) mContext).finish();
                } else {
                    try {
                        // An empty list or a non-numeric key throws here; the catch below swallows
                        // it, so no popup appears.
                        if (curSelectedCateData != null) {
                            roleId = Integer.parseInt(curSelectedCateData.get(0).getKey());
                        }
                        equipmentPop = new EquipmentPop(mContext, equipment, roleId);
                        equipmentPop.setOutsideTouchable(true);
                        // The util may be null when the list did not start with an equipment item.
                        equipmentPop.loadImage(equipmentImageUtil, equipment.pic);
                        equipmentPop.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
                    } catch (Exception e) {

                    }

                }
            }
        });

        // In selection mode a long press shows the detail popup instead; returning true consumes
        // the press so no click follows.
        if (QueryResultBaseModel.TYPE_EQUMENT_SELECTED.equals(equipment.queryType)) {
            parent.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    try {
                        equipmentPop = new EquipmentPop(mContext, equipment, roleId);
                        equipmentPop.setOutsideTouchable(true);
                        equipmentPop.loadImage(equipmentImageUtil, equipment.pic);
                        equipmentPop.showAtLocation(anchorView, Gravity.CENTER, 0, 0);
                    } catch (Exception e) {

                    }
                    return true;
                }
            });

        }

        // A bitmap already held by the model is used directly; otherwise the util loads the image,
        // and its onDataComplete callback refreshes the list so rows are bound again.
        if (equipment.bitmap != null) {
            holder.img.setImageBitmap(equipment.bitmap);
        } else {
            if (equipmentImageUtil != null) {
                equipmentImageUtil.loadImage(mContext, holder.img, equipment);
            }
        }

    }

    /**
     * img and tvContent stay null for title-only rows, and getView uses the null img to tell the
     * two layouts apart; this nested class hides the package-level ViewHolder inside this adapter.
     */
    protected class ViewHolder {
        ImageView img;
        TextView tvTitle;
        TextView tvContent;
        View line;
    }

    /**
     * Rebinds the visible rows once the image util reports that its data is complete.
     */
    private EquipmentImageUtil.EventListener eventListener = new EquipmentImageUtil.EventListener() {

        @Override
        public void onDataComplete() {
            notifyDataSetChanged();
        }
    };

}
