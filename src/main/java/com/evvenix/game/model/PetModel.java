/*
 * A pet record that supplies the three display hooks of QueryResultBaseModel from its public
 * string fields. The title is name, the content line is status and obtain joined by three spaces,
 * and the picture address is a fixed server prefix followed by pic. Every field is public and also
 * has a getter and setter, so both routes read and change the same value.
 */
package com.evvenix.game.model;

import android.widget.ImageView;

import com.evvenix.GlobalDefine;
import com.evvenix.game.reminder.GlobalFunction;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PetModel extends QueryResultBaseModel {

    public String name;
    public String status;
    public String type;
    public String skill;
    public String prop;
    public String extra;
    public String pic;
    public String obtain;

    /**
     * The prefix is joined directly to pic with no separator added, so pic must be the bare file
     * part that follows the trailing slash.
     */
    public static final String PET_PIC_SERVER = "http://pic.evvenix.com/dnf/pet/";

    /**
     * The URL is built and returned whether or not a view is passed. A null view therefore just
     * yields the address, while a real view also starts an ImageLoader display using the shared
     * roleImageOption settings.
     */
    public String loadPicIntoView(ImageView view) {
        String strUrl = PET_PIC_SERVER + pic;

        if (view != null)
            ImageLoader.getInstance().displayImage(strUrl, view,
                    GlobalDefine.roleImageOption);
        return strUrl;
    }

    public String getTitleForShow() {
        return name;
    }

    public String getContentForShow() {
        // Example: status "A" and obtain "B" give "A   B", with exactly three spaces between them.
        return status + "   " + obtain;
    }

    public int getNameColor() {
        // The colour comes from GlobalFunction.getEquipColor applied to type, so pets use the same
        // type-to-colour mapping as equipment.
        return GlobalFunction.getEquipColor(type);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getSkill() {
        return skill;
    }

    public void setSkill(String skill) {
        this.skill = skill;
    }

    public String getProp() {
        return prop;
    }

    public void setProp(String prop) {
        this.prop = prop;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getObtain() {
        return obtain;
    }

    public void setObtain(String obtain) {
        this.obtain = obtain;
    }

}
