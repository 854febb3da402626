/*
 * Keeps the logged-in player's profession in a private SharedPreferences file named GAME_PREF_ROLE
 * and looks up profession rows in the roles table of data.db. writeRoleInfo copies one row's ids,
 * wake name and large picture into preferences, and the getters read them back, giving 0 or an
 * empty string before anything is written. The name helpers split the stored full name at its last
 * hyphen. Each database method gets a handle from BaseDBTask.getWsd into the shared stuDb field,
 * walks the cursor and closes both. Any exception is printed, and the empty or partly filled
 * result is still returned.
 */
package com.evvenix.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.evvenix.corelib.GameApplication;
import com.evvenix.game.databases.BaseDBTask;
import com.evvenix.game.databases.DatabaseHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 职业的公共函数库
 */
public class RoleFunction {
    /**
     * Map keys used by getRoleDetail and the list queries, each filled from a column of the roles
     * table; they are not preference keys.
     */
    public static final String ATTR_ROLE_CSNAME = "ATTR_ROLE_CSNAME";
    public static final String ATTR_ROLE_ZZNAME = "ATTR_ROLE_ZZNAME";
    public static final String ATTR_ROLE_TYPE = "ATTR_ROLE_TYPE";
    public static final String ATTR_ROLE_ATTACK_TYPE = "ATTR_ROLE_ATTACK_TYPE";
    public static final String ATTR_ROLE_WEAPON = "ATTR_ROLE_WEAPON";
    public static final String ATTR_ROLE_ARMOR = "ATTR_ROLE_ARMOR";
    public static final String ATTR_ROLE_ATTACK = "ATTR_ROLE_ATTACK";
    public static final String ATTR_ROLE_DEFENCE = "ATTR_ROLE_DEFENCE";
    public static final String ATTR_ROLE_SPEED = "ATTR_ROLE_SPEED";
    public static final String ATTR_ROLE_DISTANCE = "ATTR_ROLE_DISTANCE";
    public static final String ATTR_ROLE_UPGRADE = "ATTR_ROLE_UPGRADE";
    public static final String ATTR_ROLE_DIFFICULT = "ATTR_ROLE_DIFFICULT";
    public static final String ATTR_ROLE_PK = "ATTR_ROLE_PK";
    public static final String ATTR_ROLE_INTRO = "ATTR_ROLE_INTRO";
    public static final String ATTR_ROLE_PROFESSION = "ATTR_ROLE_PROFESSION";
    public static final String ATTR_ROLE_BG = "ATTR_ROLE_BG";
    public static final String ATTR_ROLE_PIC_M = "ATTR_ROLE_PIC_M";
    public static final String ATTR_ROLE_PIC_LIST_BANNER = "ATTR_ROLE_PIC_LIST_BANNER";
    public static final String ATTR_ROLE_TEACHER = "ATTR_ROLE_TEACHER";
    public static final String ATTR_ROLE_TEACHER_PIC = "ATTR_ROLE_TEACHER_PIC";

    /**
     * Name of the preference file that holds the GAME_PREF_* keys below; several of those keys are
     * also reused as map keys by the query methods.
     */
    public static final String GAME_PREF_ROLE = "GAME_PREF_ROLE"; // 存放登录游戏的角色
    public static final String GAME_PREF_ROLE_CSID = "GAME_PREF_ROLE_CSID"; // 职业默认配置id
    public static final String GAME_PREF_ROLE_ZZID = "GAME_PREF_ROLE_ZZID"; // 职业转职id

    public static final String GAME_PREF_ROLE_NAME = "GAME_PREF_ROLE_NAME";// 职业名称
    /**
     * Written by writeRoleInfo and used as a map key by getRoleDetail; no getter here reads it
     * back from preferences.
     */
    public static final String GAME_PREF_ROLE_WAKENAME = "GAME_PREF_ROLE_WAKENAME";

    /**
     * Used only as a map key in getRoleDetail, filled from the second_wakename column; it is never
     * stored in preferences here.
     */
    public static final String GAME_PREF_ROLE_SECOND_WEAKNAME = "GAME_PREF_ROLE_SECOND_WEAKNAME";

    public static final String GAME_PREF_PIC_L = "GAME_PREF_PIC_L";

    /**
     * Shared by every query method, each of which reassigns it from BaseDBTask.getWsd and closes
     * it before returning, so no handle is kept between calls.
     */
    private static SQLiteDatabase stuDb;
    /**
     * Passed to BaseDBTask.getWsd by every query and joined to the directory in getDbPath.
     */
    private static final String dbName = "data.db";


    /**
     * Parent id that writeRoleInfo stores from the row's parent_id column; stays 0 until
     * writeRoleInfo has matched a row.
     */
    public static int getRoleCSId() {
        SharedPreferences phonePref = GameApplication.mContext.getSharedPreferences(GAME_PREF_ROLE, Context.MODE_PRIVATE);
        int csid = phonePref.getInt(GAME_PREF_ROLE_CSID, 0);
        return csid;
    }

    /**
     * 获取职业转职ID
     *
     * @return
     */
    public static int getRoleZZId() {
        // Reads the row id that writeRoleInfo stores; 0 until a row has been matched.
        SharedPreferences phonePref = GameApplication.mContext.getSharedPreferences(GAME_PREF_ROLE, Context.MODE_PRIVATE);
        int csid = phonePref.getInt(GAME_PREF_ROLE_ZZID, 0);
        return csid;
    }

    /**
     * 获取roleName， 全称 “赛利亚-光明与黑暗”
     *
     * @return
     */
    public static String getRoleName() {
        // Only setRoleName writes this key; writeRoleInfo does not, so this stays empty until
        // setRoleName has run.
        SharedPreferences phonePref = GameApplication.mContext.getSharedPreferences(GAME_PREF_ROLE, Context.MODE_PRIVATE);
        String name = phonePref.getString(GAME_PREF_ROLE_NAME, "");
        return name;
    }

    /**
     * 获取roleName， 简称 “光明与黑暗”
     *
     * @return
     */
    public static String getRoleNameShort() {
        String name = getRoleName();
        if (name == null || "".equals(name)) {
            return name;
        } else {
            // Splits at the last hyphen, so "A-B-C" gives "C"; with no hyphen the whole name is
            // returned unchanged.
            int index = name.lastIndexOf("-");
            if (index != -1) {
                name = name.substring(index + 1);
            }
        }
        return name;
    }

    /**
     * 获取roleName的总称 “赛利亚”
     *
     * @return
     */
    public static String getRoleCSName() {
        String name = getRoleName();
        if (name == null || "".equals(name)) {
            return name;
        } else {
            // Keeps everything before the last hyphen, so "A-B-C" gives "A-B"; with no hyphen the
            // whole name is returned.
            int index = name.lastIndexOf("-");
            if (index != -1) {
                name = name.substring(0, index);
            }
        }
        return name;
    }

    /**
     * 获取人物L图片
     *
     * @return
     */
    public static String getRoleImageResource() {
        // pic_l value stored by writeRoleInfo, empty until then; the overload taking an id reads
        // pic_l from the database instead of from preferences.
        SharedPreferences pref = GameApplication.mContext.getSharedPreferences(GAME_PREF_ROLE, Context.MODE_PRIVATE);
        String name = pref.getString(GAME_PREF_PIC_L, "");
        return name;
    }


    /**
     * Shows the asset at role/pc/<filename> in the view. A missing asset or an OutOfMemoryError is
     * printed and the view keeps its old image; the stream is closed in the finally block either
     * way.
     */
    public static void setImage(ImageView imageView, Context context,
                                String filename) {
        Drawable drawable = null;
        InputStream is = null;
        try {
            is = context.getAssets().open("role/pc/" + filename);
            drawable = Drawable.createFromStream(is, null);
            imageView.setImageDrawable(drawable);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 保存职业中文名
     *
     * @param name
     * @return
     */
    public static boolean setRoleName(String name) {
        // Null is stored as an empty string, matching the "" default that getRoleName and the name
        // helpers treat as no name.
        if (name == null) {
            name = "";
        }
        SharedPreferences phonePref = GameApplication.mContext.getSharedPreferences(GAME_PREF_ROLE, Context.MODE_PRIVATE);
        // commit writes synchronously and returns whether the write succeeded, so the result can
        // be checked before the name is read back.
        return phonePref.edit().putString(GAME_PREF_ROLE_NAME, name).commit();
    }

    /**
     * 写入人物的基本信息
     *
     * @param rolename
     */
    public static void writeRoleInfo(String rolename) {
        // loadDB has an empty body, so this call does nothing.
        loadDB();
        try {
            stuDb = BaseDBTask.getWsd(dbName);
            // The name is bound through the ? placeholder instead of being concatenated into the
            // SQL.
            Cursor cursor = stuDb.rawQuery(
                    "Select * from roles where  name = ? ",
                    new String[]{rolename});
            // Only the first matching row is used, because of the break; when no row matches,
            // preferences are left untouched.
            while (cursor.moveToNext()) {
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String name = cursor.getString(cursor.getColumnIndex("name"));

                String wakename = cursor.getString(cursor.getColumnIndex("wakename"));
                int parent_id = cursor.getInt(cursor.getColumnIndex("parent_id"));
                String pic_l = cursor.getString(cursor.getColumnIndex("pic_l"));
                // All four values go through one editor and a synchronous commit, so a caller sees
                // them together once this returns. The full name is not written here; setRoleName
                // must be called separately.
                GameApplication.mContext.getSharedPreferences(RoleFunction.GAME_PREF_ROLE, Context.MODE_PRIVATE).edit().putInt(RoleFunction.GAME_PREF_ROLE_CSID, parent_id).putInt(RoleFunction.GAME_PREF_ROLE_ZZID, id).putString(RoleFunction.GAME_PREF_ROLE_WAKENAME, wakename).putString(RoleFunction.GAME_PREF_PIC_L, pic_l).commit();
                break;
            }
            cursor.close();
            stuDb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 预留的数据库加载入口，当前不做任何操作
     */
    private static void loadDB() {
    }

    /**
     * 根据不同角色Id获取缩略图名
     *
     * @param id
     * @return
     */
    public static String getRoleImageResource(String id) {
        loadDB();
        // Stays empty when no row has this id or the query fails.
        String pic_l = "";
        try {
            stuDb = BaseDBTask.getWsd(dbName);
            Cursor cursor = stuDb.rawQuery(
                    "Select * from roles where id = ? ",
                    new String[]{id});
            // Only the first row is read; the break ends the loop.
            while (cursor.moveToNext()) {
                pic_l = cursor.getString(cursor.getColumnIndex("pic_l"));
                break;
            }
            cursor.close();
            stuDb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pic_l;
    }

    private static String getDbPath() {
        // Plain concatenation, so DB_DIR_ROM must end with a path separator for this to name a
        // file inside that directory.
        return DatabaseHelper.DB_DIR_ROM + dbName;
    }

    /**
     * 根据不同角色Id获取具体人物信息
     *
     * @param id
     * @return
     */
    public static Map<String, String> getRoleDetail(String id) {
        // Left empty when no row matches or the query throws, so callers get null from get for
        // every key in those cases.
        Map<String, String> map = new HashMap<String, String>();
        loadDB();
        try {
            stuDb = BaseDBTask.getWsd(dbName);
            Cursor cursor = stuDb.rawQuery(
                    "Select * from roles where id = ? ",
                    new String[]{id});
            while (cursor.moveToNext()) {
                map.put(GAME_PREF_ROLE_NAME, cursor.getString(cursor.getColumnIndex("name")));
                // Integer columns are read with getString, so ids come back as text such as
                // "10006", which getRoleNameById can pass straight back in.
                map.put(GAME_PREF_ROLE_CSID, cursor.getString(cursor.getColumnIndex("parent_id")));
                map.put(GAME_PREF_ROLE_ZZID, cursor.getString(cursor.getColumnIndex("id")));
                map.put(GAME_PREF_ROLE_WAKENAME, cursor.getString(cursor.getColumnIndex("wakename")));
                map.put(GAME_PREF_ROLE_SECOND_WEAKNAME, cursor.getString(cursor.getColumnIndex("second_wakename")));
                map.put(ATTR_ROLE_CSNAME, cursor.getString(cursor.getColumnIndex("csname")));
                map.put(ATTR_ROLE_ZZNAME, cursor.getString(cursor.getColumnIndex("zzname")));
                map.put(ATTR_ROLE_TYPE, cursor.getString(cursor.getColumnIndex("type")));
                map.put(ATTR_ROLE_ATTACK_TYPE, cursor.getString(cursor.getColumnIndex("attack_type")));
                map.put(ATTR_ROLE_WEAPON, cursor.getString(cursor.getColumnIndex("weapon")));
                map.put(ATTR_ROLE_ARMOR, cursor.getString(cursor.getColumnIndex("armor")));
                map.put(ATTR_ROLE_ATTACK, cursor.getString(cursor.getColumnIndex("attack")));
                map.put(ATTR_ROLE_DEFENCE, cursor.getString(cursor.getColumnIndex("defence")));
                map.put(ATTR_ROLE_SPEED, cursor.getString(cursor.getColumnIndex("speed")));
                map.put(ATTR_ROLE_DISTANCE, cursor.getString(cursor.getColumnIndex("distance")));
                map.put(ATTR_ROLE_UPGRADE, cursor.getString(cursor.getColumnIndex("upgrade")));
                map.put(ATTR_ROLE_DIFFICULT, cursor.getString(cursor.getColumnIndex("difficult")));
                map.put(ATTR_ROLE_PK, cursor.getString(cursor.getColumnIndex("pk")));
                map.put(ATTR_ROLE_INTRO, cursor.getString(cursor.getColumnIndex("intro")));
                map.put(ATTR_ROLE_PROFESSION, cursor.getString(cursor.getColumnIndex("professionalism")));
                map.put(ATTR_ROLE_BG, cursor.getString(cursor.getColumnIndex("background")));
                map.put(ATTR_ROLE_PIC_M, cursor.getString(cursor.getColumnIndex("pic_m")));
                map.put(ATTR_ROLE_TEACHER, cursor.getString(cursor.getColumnIndex("teacher")));
                map.put(ATTR_ROLE_TEACHER_PIC, cursor.getString(cursor.getColumnIndex("teacher_pic")));
                // One row per id is expected; the break stops after the first.
                break;
            }
            cursor.close();
            stuDb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return map;
    }

    /**
     * 根据不同角色Id获取一组转职职业信息
     *
     * @param id
     * @return
     */
    public static List<Map<String, String>> getRoleDetailParent(String id) {
        // Returns every row whose parent_id equals id, which are the transfer professions under
        // that parent, with four keys each; the list is empty when there are none.
        loadDB();
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        try {
            stuDb = BaseDBTask.getWsd(dbName);
            Cursor cursor = stuDb.rawQuery(
                    "Select * from roles where parent_id = ?", new String[]{
                            id});
            // There is no break here, so each matching row is added in cursor order.
            while (cursor.moveToNext()) {
                Map<String, String> map = new HashMap<String, String>();
                map.put(GAME_PREF_ROLE_ZZID, cursor.getString(cursor.getColumnIndex("id")));
                map.put(GAME_PREF_ROLE_NAME, cursor.getString(cursor.getColumnIndex("name")));
                map.put(ATTR_ROLE_PIC_M, cursor.getString(cursor.getColumnIndex("pic_m")));
                map.put(ATTR_ROLE_PIC_LIST_BANNER, cursor.getString(cursor.getColumnIndex("pic_list_banner")));
                list.add(map);
            }
            cursor.close();
            stuDb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 获取所有父节点ID
     *
     * @return
     */
    public static List<String> getAllRoleParentID() {
        // Collects each distinct parent_id, in the order it first appears in the table.
        loadDB();
        List<String> list = new ArrayList<String>();
        try {
            stuDb = BaseDBTask.getWsd(dbName);
            // The SQL has no placeholders, so an empty argument array is passed.
            Cursor cursor = stuDb.rawQuery("Select * from roles ", new String[]{});
            while (cursor.moveToNext()) {
                Map<String, String> map = new HashMap<String, String>();
                String id = cursor.getString(cursor.getColumnIndex("parent_id"));
                // Parent ids repeat across their child rows; the contains check keeps one copy of
                // each.
                if (!list.contains(id)) {
                    list.add(id);
                }
            }
            cursor.close();
            stuDb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Turns a "#"-separated id string into display names joined by commas. For example,
     * "0#99999#10008" appends the all-professions label, nothing for the unknown 99999, then the
     * label for 10008, giving two names separated by one comma.
     */
    public static String convertRoleString(String role) {
        StringBuffer sb = new StringBuffer();
        String[] num = role.split("#");
        for (int j = 0; j < num.length; j++) {
            if (num[j].equals("0")) {
                sb.append("所有职业" + ",");
            } else if (num[j].equals("10001")) {
                sb.append("女鬼剑" + ",");
            } else if (num[j].equals("10006")) {
                sb.append("鬼剑士" + ",");
            } else if (num[j].equals("10007")) {
                sb.append("神枪手" + ",");
            } else if (num[j].equals("10008")) {
                sb.append("格斗家" + ",");
            } else if (num[j].equals("10009")) {
                sb.append("魔法师" + ",");
            } else if (num[j].equals("10010")) {
                sb.append("圣职者" + ",");
            } else if (num[j].equals("10011")) {
                sb.append("暗夜使者" + ",");
            } else if (num[j].equals("10012")) {
                sb.append("女枪手" + ",");
            } else if (num[j].equals("10013")) {
                sb.append("男格斗" + ",");
            } else if (num[j].equals("10014")) {
                sb.append("男法师" + ",");
            } else if (num[j].equals("10049")) {
                sb.append("黑暗武士" + ",");
            } else if (num[j].equals("10050")) {
                sb.append("缔造者" + ",");
            } else if (num[j].equals("10055")) {
                sb.append("守护者" + ",");
            } else {
                // Ids that are not listed add nothing, so they leave no empty slot or stray comma.
                sb.append("");
            }
        }
        // When no id matched, the buffer is empty, and cutting the trailing comma would call
        // substring(0, -1).
        if (sb.length() < 1) {
            return "";
        }
        // Removes the comma that follows the last name.
        String roleStr = sb.substring(0, sb.length() - 1).toString();
        return roleStr;
    }

    /**
     * Returns the stored parent id, except when that parent id is 10048, in which case the
     * transfer id is returned instead. With nothing stored both ids are 0, so the result is 0.
     */
    public static int getBindRoleId() {
        int roleId = RoleFunction.getRoleZZId();
        int roleCSId = RoleFunction.getRoleCSId();
        if (roleCSId != 10048) {
            roleId = roleCSId; // 大类Id不是10048时使用大类Id
        }

        return roleId;
    }

    /**
     * All professions, each with its id, name and M picture, in id order.
     */
    public static List<Map<String, String>> getRoleList() {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        try {
            stuDb = BaseDBTask.getWsd(dbName);
            // There is no break, so all rows are returned.
            Cursor cursor = stuDb.rawQuery("Select * from roles order by id", new String[]{});
            while (cursor.moveToNext()) {
                Map<String, String> map = new HashMap<String, String>();
                map.put(GAME_PREF_ROLE_ZZID, cursor.getString(cursor.getColumnIndex("id")));
                map.put(GAME_PREF_ROLE_NAME, cursor.getString(cursor.getColumnIndex("name")));
                map.put(ATTR_ROLE_PIC_M, cursor.getString(cursor.getColumnIndex("pic_m")));
                list.add(map);
            }
            cursor.close();
            stuDb.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /** The current role's transfer id, the one talent plans are saved under. */
    public static int getCurrentRoleId() {
        // Same stored value as getRoleZZId, so it is 0 until writeRoleInfo has matched a row.
        return getRoleZZId();
    }

    /** The short name of the role with this id, or the id itself when the role is unknown. */
    public static String getRoleNameById(String id) {
        // getRoleDetail returns an empty map for an unknown id or a failed query, so name is null
        // here and the id is returned.
        String name = getRoleDetail(id).get(GAME_PREF_ROLE_NAME);
        if (name == null || "".equals(name)) {
            return id;
        }
        // lastIndexOf gives -1 when there is no hyphen, so the +1 makes it 0 and keeps the whole
        // name; "A-B" gives "B". This is the same rule as getRoleNameShort, applied to any id
        // rather than the stored role.
        return name.substring(name.lastIndexOf("-") + 1);
    }

}
