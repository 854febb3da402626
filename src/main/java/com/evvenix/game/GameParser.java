/*
 * Parses category trees from local JSON text and converts full-width characters to half-width.
 * getCategoryData reads the text, takes its data array and hands it to parseCategoryArray, which
 * builds one CategoryModel per entry and recurses into each entry's list array for children. A
 * lazily created singleton is available through getInstance.
 */
package com.evvenix.game;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evvenix.BaseGameParser;
import com.evvenix.corelib.GameApplication;
import com.evvenix.game.model.CategoryDataModel;
import com.evvenix.game.model.CategoryModel;
import com.evvenix.support.component.util.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class GameParser extends BaseGameParser {
    private static volatile GameParser instance;
    /**
     * Read once when the class loads, so it holds whatever GameApplication.mContext was at that
     * moment.
     */
    protected static Context mContext = GameApplication.mContext;

    public static GameParser getInstance() {
        // The volatile field lets this unlocked check see a fully built instance, and the second
        // check inside the lock stops two threads from both creating one.
        if (null == instance) {
            synchronized (GameParser.class) {
                if (null == instance) {
                    instance = new GameParser();
                }
            }
        }
        return instance;
    }

    /**
     * 全角转半角的转换函数
     *
     * @param input 要转换的全角字符
     * @return 输出半角字符
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The ideographic space U+3000 becomes an ASCII space; full-width forms U+FF01 to
            // U+FF5E shift down by 65248, so '！' (65281) becomes '!' (33). A null input throws at
            // toCharArray.
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }
            if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    public static CategoryDataModel getCategoryData(String listapi_name) {
        CategoryDataModel categoryDataModel = new CategoryDataModel();
        try {
            String content = FileUtils.getTextFromLocal(mContext, listapi_name);
            JSONObject jsonObject = JSON.parseObject(content);
            JSONArray data = jsonObject.getJSONArray("data");
            categoryDataModel.setData(parseCategoryArray(data));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return categoryDataModel;
    }

    private static List<CategoryModel> parseCategoryArray(JSONArray array) {
        List<CategoryModel> modelList = null;
        // A null or empty array yields null, not an empty list, so entries without a list get null
        // children.
        if (array != null && array.size() > 0) {
            modelList = new ArrayList<>();
            for (int i = 0; i < array.size(); i++) {
                JSONObject item = (JSONObject) array.get(i);
                String name = item.getString("name");
                String key = item.getString("key");
                JSONArray list = item.getJSONArray("list");
                List<CategoryModel> children = null;
                if (array != null && array.size() > 0) {
                    children = parseCategoryArray(list);
                }
                CategoryModel model = new CategoryModel();
                model.setName(name);
                model.setKey(key);
                model.setList(children);
                modelList.add(model);
            }
        }
        return modelList;
    }

    @Override
    public void resetAll() {

    }
}
