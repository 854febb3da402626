package com.evvenix.viewtemplet;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.evvenix.bean.ViewTempletListBean;
import com.evvenix.bean.ViewTempletListBean.ViewTemplet;

import java.io.InputStream;
import java.util.Scanner;

/**
 * Finds a view templet by id in the templet list that ships in assets/viewtemplet.json.
 */
public class ViewTempletUtils {

	/** The templet with the id; an unknown id gives a templet that names no screen. */
	public static ViewTemplet getViewTemplet(Context context, String templetId) {
		InputStream in = null;
		try {
			in = context.getAssets().open("viewtemplet.json");
			String json = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
			in.close();
			for (ViewTemplet templet : JSON.parseObject(json, ViewTempletListBean.class).getData()) {
				if (templet.getId().equals(templetId)) {
					return templet;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
		ViewTemplet none = new ViewTemplet();
		none.setId(templetId);
		none.setViewTempletName("");
		return none;
	}
}
