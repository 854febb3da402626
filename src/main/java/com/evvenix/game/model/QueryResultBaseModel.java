/*
 * Abstract base for query results shown to the user. Each subclass supplies a picture loader, a
 * title and a content line, and queryType carries one of the TYPE_ tag strings.
 */
package com.evvenix.game.model;

import android.widget.ImageView;
import com.evvenix.model.BaseModel;

import java.io.Serializable;

public abstract class QueryResultBaseModel extends BaseModel implements
        Serializable {
    /**
     * The tags are public static but not final, so any code may reassign them. Some values differ
     * from their names (this one holds "TYPE_EQUMIPMENT_SELECTE"), so compare against the
     * constants, never against literals rebuilt from the names.
     */
    public static String TYPE_EQUMENT_SELECTED = "TYPE_EQUMIPMENT_SELECTE";
    public static String TYPE_EQUMENT = "TYPE_EQUMIPMENT";
    public static String TYPE_DESIGATION = "TYPE_DESIGATION";
    public static String TYPE_CARD = "TYPE_CARD";
    public static String TYPE_EXCHANGE = "TYPE_EXCHANGE";
    public static String TYPE_MAINTASK = "TYPE_MAINTASK";
    public static String TYPE_PET = "TYPE_PET";
    public static String TYPE_PET_EQUIP = "TYPE_PET_EQUIP";
    public static String TYPE_SHOP="TYPE_SHOP";
    public static String TYPE_DEPUTY = "TYPE_DEPUTY";//辅助任务
    public static String TYPE_STORY = "TYPE_STORY";//主线任务

    /**
     * Has no default, so it stays null until a caller assigns one of the tags.
     */
    public String queryType;

    public abstract String loadPicIntoView(ImageView view);

    public abstract String getTitleForShow();

    public abstract String getContentForShow();
}
