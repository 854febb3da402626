/*
 * Reads game reference data from the database named "data.db" and turns each result row into a
 * model object marked with its query type. It also adds or removes favourite cards in the database
 * opened through UserDBHelper. Each query method starts from a fixed select prefix and appends
 * column filters with "?" placeholders, collecting the matching argument strings in the same
 * order. It then adds a limit clause of 30 rows per page, binds the arguments through rawQuery and
 * walks the cursor row by row. A failure inside the try ends the query early and returns whatever
 * rows were already gathered; the shared instance comes from getInstance.
 */
package com.evvenix.game.databases;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvenix.game.model.CardModel;
import com.evvenix.game.model.DesignationModel;
import com.evvenix.game.model.ExchangeModel;
import com.evvenix.game.model.MaintaskModel;
import com.evvenix.game.model.PetEquipModel;
import com.evvenix.game.model.PetModel;
import com.evvenix.game.model.QueryResultBaseModel;
import com.evvenix.game.model.StoryModel;
import com.evvenix.support.component.html.TextUtils;
import com.evvenix.support.component.util.LogTool;

import java.util.ArrayList;
import java.util.List;

public class DataDBTask extends BaseDBTask {
    /**
     * Holds the application context taken from the first getInstance call, or null when that call
     * passed null; being static, it is shared by the whole process.
     */
    private static Context mContext;
    /**
     * Prefixes that end in a where keyword need the method to append at least one condition right
     * after them; the designation, exchange, maintask and story queries use these.
     */
    private static String DESIGNATION_QUERY_SQL = "select * from designation where  ";
    /**
     * The card, pet and pet equipment prefixes stop at the table name, so their methods write the
     * where keyword themselves, and only when some filter is active.
     */
    private static String CARD_QUERY_SQL = "select * from card";
    private static String EXCHANGE_QUERY_SQL = "select * from exchange where  ";
    private static String MAINTASK_QUERY_SQL = "select * from maintask where  ";
    private static String STORY_QUERY_SQL = "select * from story where  ";
    private static String PET_QUERY_SQL = "select * from pet";
    private static String PET_EQUIP_QUERY_SQL = "select * from pet_equip";

    /**
     * Sentinel filter value: when a card, pet or pet equipment filter equals it, no condition is
     * added for that column, so every value of that column matches.
     */
    private static String ALL_QUERY = "全部";
    /**
     * Set once by getInstance and returned by every later call.
     */
    public static DataDBTask instance = null;

    /**
     * Lazily creates one shared instance. The application context of the Context passed on the
     * first call is kept in mContext, and contexts from later calls are ignored.
     */
    public static DataDBTask getInstance(Context context) {
        if (instance == null) {
            instance = new DataDBTask(context);
        }
        return instance;
    }

    /**
     * Private, so instances come only from getInstance; keeping the application context means the
     * static field does not keep the caller's own context, such as an Activity, reachable.
     */
    private DataDBTask(Context context) {
        DataDBTask.mContext = context != null ? context.getApplicationContext() : null;
    }

    /**
     * Returns one page of designation rows whose cata and subcata both equal the given values
     * exactly, as DesignationModel objects. Both filters are required: if either is empty, an
     * empty list comes back before any query runs. With page 2 the clause becomes limit 30 , 30,
     * so rows 31 to 60 of the match are returned.
     */
    public List<QueryResultBaseModel> queryDesigationList(String cata, String subcata, int page) {

        // The handle may be null; the read is then skipped and the empty list is returned.
        SQLiteDatabase wsd = getWsd("data.db");
        StringBuilder sql = new StringBuilder(DESIGNATION_QUERY_SQL);
        Cursor cursor = null;
        List<QueryResultBaseModel> dataList = new ArrayList<QueryResultBaseModel>();
        try {
            List<String> args = new ArrayList<String>();

            // The early return still passes through finally, but the cursor is still null there,
            // so nothing is closed.
            if (TextUtils.isEmpty(cata) || TextUtils.isEmpty(subcata)) {
                return dataList;
            }

            if (!TextUtils.isEmpty(cata)) {
                // The sql now reads where cata = ? and cata is the first argument; argument order
                // must match placeholder order.
                sql.append("cata").append(" = ? ");
                args.add(cata);
            }

            if (!TextUtils.isEmpty(subcata)) {
                sql.append(" and ").append("subcata").append(" = ? ");
                args.add(subcata);
            }

            // Pages count from 1; page 0 or a negative page falls back to offset 0, the same as
            // page 1. Page 3 gives offset (3 - 1) * 30 = 60.
            int sqlPageIndex = 0;
            if (page >= 1) {
                sqlPageIndex = (page - 1) * 30;
            }

            // SQLite reads limit offset , count, so this returns rows offset+1 through offset+30
            // of the match.
            sql.append(" limit  ").append(sqlPageIndex).append(" , ").append(30);

            String[] select = new String[]{};
            // rawQuery binds these strings to the placeholders in order, first string to first
            // "?".
            select = args.toArray(new String[args.size()]);

            // Logs the SQL text with its placeholders, not the bound values.
            LogTool.e("sql:" + sql.toString());

            if (wsd != null) {
                cursor = wsd.rawQuery(sql.toString(), select);
                LogTool.e("coursor.count" + cursor.getCount());
                // Each row becomes one model, with columns looked up by name; a failing read ends
                // the loop through the catch block, and the rows added before it are still
                // returned.
                while (cursor.moveToNext()) {
                    DesignationModel designationModel = new DesignationModel();
                    // Every method returns the same base type, so queryType marks which kind of
                    // entry this is.
                    designationModel.queryType = QueryResultBaseModel.TYPE_DESIGATION;
                    designationModel.cata = cursor.getString(cursor.getColumnIndex("cata"));
                    designationModel.subcata = cursor.getString(cursor.getColumnIndex("subcata"));
                    designationModel.name = cursor.getString(cursor.getColumnIndex("name"));
                    designationModel.rarity = cursor.getString(cursor.getColumnIndex("rarity"));
                    designationModel.condition = cursor.getString(cursor.getColumnIndex("condition"));
                    designationModel.weight = cursor.getString(cursor.getColumnIndex("weight"));
                    designationModel.prop = cursor.getString(cursor.getColumnIndex("prop"));
                    designationModel.desc = cursor.getString(cursor.getColumnIndex("desc"));
                    designationModel.extras = cursor.getString(cursor.getColumnIndex("extras"));
                    dataList.add(designationModel);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            // The cursor is closed here on every path, including an exception raised while reading
            // rows.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Each query method returns this list and never null, so an empty list stands for no
        // match, rejected input, a missing database or a failure alike.
        return dataList;

    }

    /**
     * Returns one page of cards matching up to four optional filters, each a substring match using
     * like with % on both sides. cata, cata2 and rarity must all be non-empty, or an empty list is
     * returned; the ALL_QUERY value for any of them removes that filter, and an empty name adds no
     * name filter. With all three set to ALL_QUERY and no name, page 1 runs select * from card
     * limit 0 , 30.
     */
    public List<QueryResultBaseModel> queryCardList(String cata, String cata2, String rarity, String name, int page) {
        SQLiteDatabase wsd = getWsd("data.db");
        StringBuilder sql = new StringBuilder(CARD_QUERY_SQL);
        Cursor cursor = null;
        List<QueryResultBaseModel> dataList = new ArrayList<QueryResultBaseModel>();
        try {
            List<String> args = new ArrayList<String>();

            if (TextUtils.isEmpty(cata) || TextUtils.isEmpty(cata2) || TextUtils.isEmpty(rarity)) {
                return dataList;
            }

            // The where keyword is added only when at least one of the following blocks will write
            // a condition, so this test mirrors their tests.
            if (!(ALL_QUERY.equals(cata)) || !(ALL_QUERY.equals(cata2)) || !(ALL_QUERY.equals(rarity)) || !(TextUtils.isEmpty(name))) {
                sql.append("  where  ");
            }

            if (!TextUtils.isEmpty(cata) && !(ALL_QUERY.equals(cata))) {
                sql.append("cata").append(" like").append("? ");
                args.add("%" + cata + "%");
            }

            if (!TextUtils.isEmpty(cata2) && !(ALL_QUERY.equals(cata2))) {
                // args.size() counts the conditions already written, so and goes only between
                // conditions, never right after where. With cata set to ALL_QUERY and cata2 set to
                // a value, the text is where cata2 like? with no leading and.
                if (args.size() > 0) {
                    sql.append(" and ");
                }
                sql.append("cata2").append(" like").append("? ");
                args.add("%" + cata2 + "%");
            }

            if (!TextUtils.isEmpty(rarity) && !(ALL_QUERY.equals(rarity))) {
                if (args.size() > 0) {
                    sql.append(" and ");
                }
                sql.append("rarity").append(" like").append("? ");
                args.add("%" + rarity + "%");
            }

            if (!TextUtils.isEmpty(name)) {
                if (args.size() > 0) {
                    sql.append(" and ");
                }
                sql.append("name").append(" like").append("? ");
                // For example, name "fire" binds "%fire%" and matches any card name containing
                // that text.
                args.add("%" + name + "%");
            }

            int sqlPageIndex = 0;
            if (page >= 1) {
                sqlPageIndex = (page - 1) * 30;
            }

            sql.append(" limit  ").append(sqlPageIndex).append(" , ").append(30);

            String[] select = new String[]{};
            select = args.toArray(new String[args.size()]);

            LogTool.e("sql:" + sql.toString());
            if (wsd != null) {
                cursor = wsd.rawQuery(sql.toString(), select);
                LogTool.e("coursor.count" + cursor.getCount());
                while (cursor.moveToNext()) {
                    CardModel cardModel = new CardModel();
                    cardModel.queryType = QueryResultBaseModel.TYPE_CARD;
                    cardModel.cata = cursor.getString(cursor.getColumnIndex("cata"));
                    // use_level is read as an int, while the other card columns are read as
                    // strings.
                    cardModel.use_level = cursor.getInt(cursor.getColumnIndex("use_level"));
                    cardModel.cata2 = cursor.getString(cursor.getColumnIndex("cata2"));
                    cardModel.cata3 = cursor.getString(cursor.getColumnIndex("cata3"));
                    cardModel.name = cursor.getString(cursor.getColumnIndex("name"));

                    cardModel.pic_s = cursor.getString(cursor.getColumnIndex("pic_s"));
                    cardModel.pic_b = cursor.getString(cursor.getColumnIndex("pic_b"));
                    cardModel.rarity = cursor.getString(cursor.getColumnIndex("rarity"));
                    cardModel.level = cursor.getString(cursor.getColumnIndex("level"));
                    cardModel.type = cursor.getString(cursor.getColumnIndex("type"));

                    cardModel.fixed_property = cursor.getString(cursor.getColumnIndex("fixed_property"));
                    cardModel.add_text = cursor.getString(cursor.getColumnIndex("add_text"));
                    // from, scroll_name and need are filled here but are not among the fields
                    // cardFav writes.
                    cardModel.from = cursor.getString(cursor.getColumnIndex("from"));
                    cardModel.scroll_name = cursor.getString(cursor.getColumnIndex("scroll_name"));
                    cardModel.need = cursor.getString(cursor.getColumnIndex("need"));
                    dataList.add(cardModel);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataList;

    }

    /**
     * Adds the card to or removes it from the card table of the database opened through
     * UserDBHelper, a separate database from the data.db read by queryCardList. Adding inserts one
     * row built from twelve of the model's fields; removing deletes every row whose name equals
     * model.name, so entries sharing that name go together. A null model or any database error is
     * caught and only printed.
     */
    public void cardFav(Context context, CardModel model, boolean add) {
        try {
            // A new helper is built on each call from the context passed in, not from mContext.
            UserDBHelper helper = new UserDBHelper(context);
            String name = model.name;
            int use_level = model.use_level;
            String cata = model.cata;
            String cata2 = model.cata2;
            String cata3 = model.cata3;
            String pic_s = model.pic_s;
            String pic_b = model.pic_b;
            String rarity = model.rarity;
            String level = model.level;
            String type = model.type;
            String fixed_property = model.fixed_property;
            String add_text = model.add_text;
            if (add) {
                //ADD
                SQLiteDatabase wsd = helper.getWritableDatabase();
                if (wsd != null) {
                    ContentValues values = new ContentValues();
                    values.put("name", name);
                    values.put("use_level", use_level);
                    values.put("cata", cata);
                    values.put("cata2", cata2);
                    values.put("cata3", cata3);

                    values.put("pic_s", pic_s);
                    values.put("pic_b", pic_b);
                    values.put("rarity", rarity);
                    values.put("level", level);
                    values.put("type", type);

                    values.put("fixed_property", fixed_property);
                    values.put("add_text", add_text);

                    // The empty null column hack matters only for an empty ContentValues, which
                    // cannot occur here since every key is put, even when its value is null.
                    wsd.insert("card", "", values);
                    wsd.close();
                }
            } else {
                //DEL
                SQLiteDatabase wsd = helper.getWritableDatabase();
                if (wsd != null) {
                    // Matches by name alone, with name bound as the single argument.
                    wsd.delete("card", "name=?", new String[]{name});
                    wsd.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns one page of exchange rows chosen by type. Type 1 matches npc containing search, 2
     * matches rows whose exchange or exchange2 equals search exactly, and 3 matches rows with role
     * 0 or a role containing search. Type 0 filters by exact cat1 and a rarity that starts with
     * nickname, plus an exact cat2 when name is not empty. For example, type 0 with cat1 "a",
     * nickname "b" and name "c" binds "a", "b%" and "c".
     */
    public List<QueryResultBaseModel> queryExchangeList(int type, String search, String cat1, String nickname, String name, int page) {
        SQLiteDatabase wsd = getWsd("data.db");
        StringBuilder sql = new StringBuilder(EXCHANGE_QUERY_SQL);
        Cursor cursor = null;
        List<QueryResultBaseModel> dataList = new ArrayList<QueryResultBaseModel>();
        try {
            List<String> args = new ArrayList<String>();
            switch (type) {
                case 1:
                    sql.append("npc").append(" like").append("? ");
                    // String concatenation turns a null search into the text "%null%" rather than
                    // null.
                    args.add("%" + search + "%");
                    break;
                case 2:
                    // Both placeholders take the same search text, so that argument is added
                    // twice.
                    sql.append("exchange").append(" =  ").append("?").append(" or ").append("exchange2").append(" =  ").append("?");
                    args.add(String.valueOf(search));
                    args.add(String.valueOf(search));
                    break;
                case 3:
                    // role = 0 has no placeholder, so only one argument is added, and rows with
                    // role 0 match whatever the search text is.
                    sql.append("role = 0 or role").append(" like").append("? ");
                    args.add("%" + search + "%");
                    break;
                case 0:
                    sql.append("cat1").append(" = ").append("?").append(" and ").append("rarity").append(" like").append("? ");
                    // String.valueOf turns a null cat1 into the text "null" rather than null.
                    args.add(String.valueOf(cat1));
                    // Only a trailing % is added, so rarity must start with nickname rather than
                    // merely contain it.
                    args.add(nickname + "%");

                    if (!TextUtils.isEmpty(name)) {
                        // This is appended after the rarity condition, so its argument must come
                        // third, after cat1 and the rarity pattern.
                        sql.append(" and ").append("cat2").append(" = ").append("?");
                        args.add(name);
                    }
                    break;
                default:
                    break;
            }

            int sqlPageIndex = 0;
            if (page >= 1) {
                sqlPageIndex = (page - 1) * 30;
            }

            sql.append(" limit  ").append(sqlPageIndex).append(" , ").append(30);

            String[] select = new String[]{};
            select = args.toArray(new String[args.size()]);

            LogTool.e("sql:" + sql.toString());
            if (wsd != null) {
                cursor = wsd.rawQuery(sql.toString(), select);
                LogTool.e("coursor.count" + cursor.getCount());
                while (cursor.moveToNext()) {
                    ExchangeModel queryModel = new ExchangeModel();
                    queryModel.queryType = QueryResultBaseModel.TYPE_EXCHANGE;
                    queryModel.name = cursor.getString(cursor.getColumnIndex("name"));
                    queryModel.pic = cursor.getString(cursor.getColumnIndex("pic"));
                    queryModel.rarity = cursor.getString(cursor.getColumnIndex("rarity"));
                    queryModel.cat1 = cursor.getString(cursor.getColumnIndex("cat1"));
                    queryModel.cat2 = cursor.getString(cursor.getColumnIndex("cat2"));
                    queryModel.npc = cursor.getString(cursor.getColumnIndex("npc"));
                    queryModel.exchange = cursor.getString(cursor.getColumnIndex("exchange"));
                    queryModel.num = cursor.getString(cursor.getColumnIndex("num"));
                    queryModel.equipid = cursor.getString(cursor.getColumnIndex("equipid"));
                    queryModel.role = cursor.getString(cursor.getColumnIndex("role"));
                    queryModel.desc = cursor.getString(cursor.getColumnIndex("desc"));
                    queryModel.exchange2 = cursor.getString(cursor.getColumnIndex("exchange2"));
                    queryModel.num2 = cursor.getString(cursor.getColumnIndex("num2"));
                    dataList.add(queryModel);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataList;
    }

    /**
     * Returns one page of main tasks whose level lies between levelMin and levelMax, both ends
     * included. A levelMin below 0 or a levelMax above 90 returns an empty list without querying;
     * other ranges are passed through unchanged.
     */
    public List<QueryResultBaseModel> queryMaintaskList(int levelMin, int levelMax, int page) {
        SQLiteDatabase wsd = getWsd("data.db");
        StringBuilder sql = new StringBuilder(MAINTASK_QUERY_SQL);
        Cursor cursor = null;
        List<QueryResultBaseModel> dataList = new ArrayList<QueryResultBaseModel>();
        try {
            List<String> args = new ArrayList<String>();

            if (levelMin < 0 || levelMax > 90) {
                return dataList;
            }

            sql.append("level").append(" >=  ? ");
            // rawQuery takes only string arguments, so the levels are bound as text; for example
            // 10 and 20 bind "10" and "20".
            args.add(String.valueOf(levelMin));

            sql.append(" and ").append("level").append(" <=  ? ");
            args.add(String.valueOf(levelMax));

            int sqlPageIndex = 0;
            if (page >= 1) {
                sqlPageIndex = (page - 1) * 30;
            }

            sql.append(" limit  ").append(sqlPageIndex).append(" , ").append(30);

            String[] select = new String[]{};
            select = args.toArray(new String[args.size()]);

            LogTool.e("sql:" + sql.toString());
            if (wsd != null) {
                cursor = wsd.rawQuery(sql.toString(), select);
                LogTool.e("coursor.count" + cursor.getCount());
                while (cursor.moveToNext()) {
                    MaintaskModel maintaskModel = new MaintaskModel();
                    maintaskModel.queryType = QueryResultBaseModel.TYPE_MAINTASK;
                    maintaskModel.level = cursor.getString(cursor.getColumnIndex("level"));
                    maintaskModel.task = cursor.getString(cursor.getColumnIndex("task"));
                    // desc is copied only when the column is not null, so a null desc leaves
                    // whatever value MaintaskModel starts with.
                    if (cursor.getString(cursor.getColumnIndex("desc")) != null) {
                        maintaskModel.desc = cursor.getString(cursor.getColumnIndex("desc"));
                    }
                    maintaskModel.instance = cursor.getString(cursor.getColumnIndex("instance"));

                    dataList.add(maintaskModel);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataList;
    }

    /**
     * Returns one page of stories whose cate equals the given text exactly; cate is not checked
     * first, so it is bound as given.
     */
    public List<QueryResultBaseModel> queryStory(String cate, int page) {
        SQLiteDatabase wsd = getWsd("data.db");
        StringBuilder sql = new StringBuilder(STORY_QUERY_SQL);
        Cursor cursor = null;
        List<QueryResultBaseModel> dataList = new ArrayList<QueryResultBaseModel>();
        try {
            List<String> args = new ArrayList<String>();

            sql.append("cate").append(" = ? ");
            args.add(cate);

            int sqlPageIndex = 0;
            if (page >= 1) {
                sqlPageIndex = (page - 1) * 30;
            }

            sql.append(" limit  ").append(sqlPageIndex).append(" , ").append(30);

            String[] select = new String[]{};
            select = args.toArray(new String[args.size()]);

            LogTool.e("sql:" + sql.toString());
            if (wsd != null) {
                cursor = wsd.rawQuery(sql.toString(), select);
                LogTool.e("coursor.count" + cursor.getCount());
                while (cursor.moveToNext()) {
                    StoryModel storyModel = new StoryModel();
                    storyModel.queryType = QueryResultBaseModel.TYPE_STORY;
                    storyModel.cate = cursor.getString(cursor.getColumnIndex("cate"));
                    storyModel.name = cursor.getString(cursor.getColumnIndex("name"));
                    storyModel.desc = cursor.getString(cursor.getColumnIndex("desc"));
                    dataList.add(storyModel);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataList;
    }

    /**
     * Returns one page of pets filtered by status and type, each a substring match. status must
     * not be empty; the ALL_QUERY value for either argument drops that filter, and an empty type
     * adds no type filter. Whichever condition comes first writes the where keyword: status "a"
     * with type "b" gives where status like? and type like?, while ALL_QUERY status with type "b"
     * gives where type like?.
     */
    public List<QueryResultBaseModel> queryPetList(String status, String type, int page) {

        SQLiteDatabase wsd = getWsd("data.db");
        StringBuilder sql = new StringBuilder(PET_QUERY_SQL);
        Cursor cursor = null;
        List<QueryResultBaseModel> dataList = new ArrayList<QueryResultBaseModel>();
        try {
            List<String> args = new ArrayList<String>();

            if (TextUtils.isEmpty(status)) {
                return dataList;
            }

            if (!TextUtils.isEmpty(status) && !(ALL_QUERY.equals(status))) {
                sql.append(" where ").append("status").append(" like").append("? ");
                args.add("%" + status + "%");
            }

            if (!TextUtils.isEmpty(type) && !(ALL_QUERY.equals(type))) {
                // No status condition was written, so this condition has to open the where clause
                // itself.
                if (args.size() == 0) {
                    sql.append(" where ").append("type").append(" like").append("? ");
                } else {
                    sql.append(" and ").append("type").append(" like").append("? ");
                }
                args.add("%" + type + "%");
            }

            int sqlPageIndex = 0;
            if (page >= 1) {
                sqlPageIndex = (page - 1) * 30;
            }

            sql.append(" limit  ").append(sqlPageIndex).append(" , ").append(30);

            String[] select = new String[]{};
            select = args.toArray(new String[args.size()]);

            LogTool.e("sql:" + sql.toString());
            if (wsd != null) {
                cursor = wsd.rawQuery(sql.toString(), select);
                LogTool.e("coursor.count" + cursor.getCount());
                while (cursor.moveToNext()) {
                    PetModel petModel = new PetModel();
                    petModel.queryType = QueryResultBaseModel.TYPE_PET;
                    petModel.name = cursor.getString(cursor.getColumnIndex("name"));
                    petModel.status = cursor.getString(cursor.getColumnIndex("status"));
                    petModel.type = cursor.getString(cursor.getColumnIndex("type"));
                    petModel.pic = cursor.getString(cursor.getColumnIndex("pic"));
                    petModel.skill = cursor.getString(cursor.getColumnIndex("skill"));
                    petModel.prop = cursor.getString(cursor.getColumnIndex("prop"));
                    petModel.extra = cursor.getString(cursor.getColumnIndex("extra"));
                    petModel.obtain = cursor.getString(cursor.getColumnIndex("obtain"));
                    dataList.add(petModel);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataList;
    }

    /**
     * Returns one page of pet equipment filtered by color and rarity, the same way queryPetList
     * filters status and type. color must not be empty; the ALL_QUERY value or an empty rarity
     * adds no condition, and each remaining filter is a substring match.
     */
    public List<QueryResultBaseModel> queryPetEquipList(String color, String rarity, int page) {

        SQLiteDatabase wsd = getWsd("data.db");
        StringBuilder sql = new StringBuilder(PET_EQUIP_QUERY_SQL);
        Cursor cursor = null;
        List<QueryResultBaseModel> dataList = new ArrayList<QueryResultBaseModel>();
        try {
            List<String> args = new ArrayList<String>();

            if (TextUtils.isEmpty(color)) {
                return dataList;
            }

            if (!TextUtils.isEmpty(color) && !(ALL_QUERY.equals(color))) {
                sql.append(" where ").append("color").append(" like").append("? ");
                args.add("%" + color + "%");
            }

            if (!TextUtils.isEmpty(rarity) && !(ALL_QUERY.equals(rarity))) {
                // As in queryPetList, rarity opens the where clause when color added no condition,
                // and joins with and otherwise.
                if (args.size() == 0) {
                    sql.append(" where ").append("rarity").append(" like").append("? ");
                } else {
                    sql.append(" and ").append("rarity").append(" like").append("? ");
                }
                args.add("%" + rarity + "%");
            }

            int sqlPageIndex = 0;
            if (page >= 1) {
                sqlPageIndex = (page - 1) * 30;
            }

            sql.append(" limit  ").append(sqlPageIndex).append(" , ").append(30);

            String[] select = new String[]{};
            select = args.toArray(new String[args.size()]);

            LogTool.e("sql:" + sql.toString());
            if (wsd != null) {
                cursor = wsd.rawQuery(sql.toString(), select);
                LogTool.e("coursor.count" + cursor.getCount());
                while (cursor.moveToNext()) {
                    PetEquipModel petEquipModel = new PetEquipModel();
                    petEquipModel.queryType = QueryResultBaseModel.TYPE_PET_EQUIP;
                    petEquipModel.name = cursor.getString(cursor.getColumnIndex("name"));
                    petEquipModel.color = cursor.getString(cursor.getColumnIndex("color"));
                    petEquipModel.rarity = cursor.getString(cursor.getColumnIndex("rarity"));
                    petEquipModel.weight = cursor.getString(cursor.getColumnIndex("weight"));
                    petEquipModel.price = cursor.getString(cursor.getColumnIndex("price"));
                    petEquipModel.prop = cursor.getString(cursor.getColumnIndex("prop"));
                    // level is kept as a string here, as it is for cards.
                    petEquipModel.level = cursor.getString(cursor.getColumnIndex("level"));
                    petEquipModel.desc = cursor.getString(cursor.getColumnIndex("desc"));
                    dataList.add(petEquipModel);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (Exception e) {
            if (cursor != null) {
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataList;
    }
}
