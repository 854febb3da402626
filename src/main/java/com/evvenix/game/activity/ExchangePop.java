/*
 * Shows a full-screen popup with the details of one exchange entry. An entry is either a plain
 * item described by the exchange model itself, or a piece of equipment looked up by its id in the
 * equipment database; both show a picture and the exchange route. The constructor inflates the
 * layout, wires tap-to-dismiss, then fills the fields. This order matters because every later step
 * reads the shared contentView that initView creates.
 */
package com.evvenix.game.activity;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.base.RoleFunction;
import com.evvenix.base.ThemeUtil;
import com.evvenix.game.R;
import com.evvenix.game.databases.EquipmentDBTask;
import com.evvenix.game.model.EquipmentModel;
import com.evvenix.game.model.ExchangeModel;
import com.evvenix.game.model.QueryResultBaseModel;
import com.evvenix.game.reminder.GlobalFunction;

import java.util.List;

public class ExchangePop extends PopupWindow {
    /**
     * Root of the inflated exchange_popup layout; set once in initView and read by every other
     * method.
     */
    private View contentView;
    private Context context;
    
    /**
     * initView must run before setDismiss and showData, because both look up child views through
     * contentView.
     */
    public ExchangePop(Context context, ExchangeModel model) {
        super(context);
        
        this.context = context;
        
        initView(context);
        setDismiss();
        
        showData(model);
        
    }
    
    /**
     * A null model returns at once and leaves the layout exactly as inflated.
     */
    private void showData(ExchangeModel model) {
    	
    	if(model == null) {
    		return;
    	}
        
        TextView name = (TextView) contentView.findViewById(R.id.name);
        TextView catalog = (TextView) contentView.findViewById(R.id.catalog);
        TextView level = (TextView) contentView.findViewById(R.id.level);
        TextView profession = (TextView) contentView.findViewById(R.id.profession);
        TextView addproper = (TextView) contentView.findViewById(R.id.addproper);
        TextView quality = (TextView) contentView.findViewById(R.id.quality);
        TextView weight = (TextView) contentView.findViewById(R.id.weight);
        TextView lasting = (TextView) contentView.findViewById(R.id.lasting);
        TextView price = (TextView) contentView.findViewById(R.id.price);
        
        TextView proper = (TextView) contentView.findViewById(R.id.proper);
        
        TextView direction = (TextView) contentView.findViewById(R.id.direction);
        TextView addtext = (TextView) contentView.findViewById(R.id.addtext);
        TextView equipset = (TextView) contentView.findViewById(R.id.equipset);
        TextView from = (TextView) contentView.findViewById(R.id.from);
        
        // Scrolls to the top so the details always start from the first row.
        ScrollView scrollview = (ScrollView) contentView.findViewById(R.id.popup_scrollview);
        if(scrollview != null) {
        	scrollview.scrollTo(0, 0);
        }
        
        // An empty equipment id marks a plain item. Level, added-property, weight and price rows
        // are hidden outright. Durability, source, extra text and set rows get "" so
        // setTextVisible hides them, and only the description shows, when getDesc is non-empty.
        if(TextUtils.isEmpty(model.getEquipid())) {
        	int color = GlobalFunction.getEquipColor(model.getRarity());
        	name.setText(model.getName());
        	name.setTextColor(color);
        	
        	catalog.setText("道具");
        	contentView.findViewById(R.id.level_ll).setVisibility(View.GONE);
        	profession.setText("所有职业");
        	contentView.findViewById(R.id.addproper_ll).setVisibility(View.GONE);
        	quality.setText(model.getRarity());
        	contentView.findViewById(R.id.weight_ll).setVisibility(View.GONE);
        	
        	View view = contentView.findViewById(R.id.lasting_group);
        	setTextVisible(view, lasting, "");
        	contentView.findViewById(R.id.price_ll).setVisibility(View.GONE);
        	setTextVisible(contentView.findViewById(R.id.from_title), from, "");
        	
        	contentView.findViewById(R.id.proper_title).setVisibility(View.GONE);
        	proper.setVisibility(View.GONE);

        	setTextVisible(contentView.findViewById(R.id.direction_title), direction, model.getDesc());
        	setTextVisible(contentView.findViewById(R.id.addtext_title), addtext, "");
        	setTextVisible(contentView.findViewById(R.id.equipset_title), equipset, "");
        }
        else {
        	// Uses only the first match for the equipment id. With no match it returns before the
        	// picture and exchange text are set, so those keep their layout defaults.
        	List<QueryResultBaseModel> models = EquipmentDBTask.getInstance(context).queryEquipmentListByEquipId(model.getEquipid());
        	if(models == null || models.size() == 0) {
        		return;
        	}
        	
        	// The cast throws ClassCastException if the query yields a different
        	// QueryResultBaseModel subtype.
        	EquipmentModel equipModel = (EquipmentModel)models.get(0);
        	if(equipModel == null) {
        		return;
        	}
        	
        	int color = GlobalFunction.getEquipColor(equipModel.getRarity());
        	name.setText(equipModel.getName());
        	name.setTextColor(color);
        	
        	// Joins the two category levels with a dash, e.g. cat1 "A" and cat2 "B" give "A-B".
        	catalog.setText(equipModel.getCat1() + "-" + equipModel.getCat2());
        	level.setText(equipModel.getLevel());
        	profession.setText(RoleFunction.convertRoleString(equipModel.getRoles()));
        	addproper.setText(equipModel.getAdd_type());
        	quality.setText(equipModel.getRarity());
        	weight.setText(equipModel.getWeight());
        	setTextVisible(contentView.findViewById(R.id.lasting_group), lasting, equipModel.getDurability());
        	price.setText(equipModel.getPrice());
        	setTextVisible(contentView.findViewById(R.id.from_title), from, equipModel.getFrom());
        	
        	// Unlike the rows below, the property text is always shown, even when fixString
        	// returns "".
        	proper.setText(fixString(equipModel.getFixed_property()));

            setTextVisible(contentView.findViewById(R.id.direction_title), direction, fixString(equipModel.getMemo()));
            setTextVisible(contentView.findViewById(R.id.addtext_title), addtext, fixString(equipModel.getAdd_text()));
            setTextVisible(contentView.findViewById(R.id.equipset_title), equipset, fixString(equipModel.getEquip_set()));
        }

        ImageView pic = (ImageView) contentView.findViewById(R.id.header_pic);
        // The picture comes from the exchange model in both branches, not from the equipment
        // record.
        model.loadPicIntoView(pic);
        
        TextView exchange = (TextView) contentView.findViewById(R.id.exchange);
        
        //兑换方式是否存在
        String ex2 = "";
        if((model.getExchange2() != null) && (!model.getExchange2().equals(""))) {
        	ex2 = "\n" + model.getExchange2() + " " + model.getNum2();
        }
        
        // With npc "N", exchange "X", num "3", exchange2 "Y" and num2 "1", the text becomes "N\nX
        // 3\nY 1"; without a second route it stops after "X 3".
        exchange.setText(model.getNpc() + "\n" + model.getExchange() + " " + model.getNum() + ex2);
    }
    
    private void initView (Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = layoutInflater.inflate(R.layout.exchange_popup, null);

        // 夜间模式下弹框配置
        if (ThemeUtil.isNight()) {
            // The colour is ARGB black with alpha 0x4d, a translucent layer that dims the popup.
            // It is added as the last child, so it draws above the rest, and the cast requires the
            // layout root to be a ViewGroup.
            View darkView = new View(context);
            darkView.setBackgroundColor(0x4d000000);
            ((ViewGroup) contentView).addView(darkView);
        }

        
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The popup fills the whole window and its background drawable is replaced before the
        // content is attached.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new BitmapDrawable());
        this.setContentView(contentView);
        
    }
    
    /**
     * A tap on any of the three container views closes the popup.
     */
    private void setDismiss() {
        contentView.findViewById(R.id.popup_window).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
            
        });
        contentView.findViewById(R.id.popup_content).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
            
        });
        contentView.findViewById(R.id.root_view).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
            
        });
    }
    
    /**
     * Hides or shows a title and its value together. Null or "" hides both; any other text shows
     * both and sets the value.
     */
    private void setTextVisible(View titleView, TextView view, String text) {
    	if(text == null || text.equals("")) {
        	titleView.setVisibility(View.GONE);
        	view.setVisibility(View.GONE);
        }
        else {
        	titleView.setVisibility(View.VISIBLE);
        	view.setVisibility(View.VISIBLE);
        	view.setText(text);
        }
    }
    
    /**
     * Turns <br>, <br/> and <br /> tags, case-sensitively, into CRLF line breaks, e.g. "a<br/>b"
     * becomes "a\r\nb". Null becomes "", which setTextVisible treats as a hidden row.
     */
    private String fixString(String text) {
    	if(text != null) {
    		return text.replaceAll("<br\\s*/?>", "\r\n");
    	}
    	return "";
    }
}
