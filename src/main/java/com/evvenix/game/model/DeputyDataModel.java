/*
 * Wraps a list of DeputyModel entries. The list starts empty, but setData stores whatever list it
 * is given, null included.
 */
package com.evvenix.game.model;

import com.evvenix.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class DeputyDataModel extends BaseModel {
    private List<DeputyModel> data = new ArrayList<>();

    public List<DeputyModel> getData() {
        return data;
    }

    public void setData(List<DeputyModel> data) {
        this.data = data;
    }
}
