/*
 * Reads shop catalogue data from four SQLite tables (shop_prop, shop_dress, shop_pet, shop_gift)
 * in the database obtained through getWsd("data.db"). A caller first lists a table's distinct cata
 * values with queryShopSubTypeList. It then pages through one category's rows with queryShopList,
 * whose selcContent must equal an mCata entry to pick the table. Finally it loads one item's full
 * record with that table's queryShopDesc method, keyed by name and pic. Each method opens its own
 * cursor, closes it in finally, and catches exceptions, so callers get an empty list or a null
 * model rather than a thrown error.
 */
package com.evvenix.game.databases;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvenix.game.model.QueryResultBaseModel;
import com.evvenix.game.model.ShopDressModel;
import com.evvenix.game.model.ShopGiftModel;
import com.evvenix.game.model.ShopPetModel;
import com.evvenix.game.model.ShopPropModel;
import com.evvenix.game.model.ShopResultModel;
import com.evvenix.support.component.html.TextUtils;
import com.evvenix.support.component.util.LogTool;

import java.util.ArrayList;
import java.util.List;

/**
 * getWsd is inherited from BaseDBTask; every query method fetches the database afresh through it
 * on each call.
 */
public class ShopDBTask extends BaseDBTask{

	/**
	 * Each DISTINCT query yields one row per category name in its table; the four differ only in
	 * the table they read.
	 */
	private static String SHOP_PROP_DISTINCT_SQL = "select distinct cata from shop_prop";
	private static String SHOP_PET_DISTINCT_SQL = "select distinct cata from shop_pet";
	private static String SHOP_DRESS_DISTINCT_SQL = "select distinct cata from shop_dress";
	private static String SHOP_GRIFT_DISTINCT_SQL = "select distinct cata from shop_gift";

	/**
	 * Base row queries; callers append a where clause with ? placeholders so filter values are
	 * bound by rawQuery rather than spliced into the SQL text.
	 */
	private static String SHOP_PROP_QUERY_SQL = "select *  from shop_prop";
	private static String SHOP_PET_QUERY_SQL = "select *  from shop_pet";
	private static String SHOP_DRESS_QUERY_SQL = "select *  from shop_dress";
	private static String SHOP_GRIFT_QUERY_SQL = "select *  from shop_gift";
	
	private static String ALL_QUERY = "全部";
	
	/**
	 * Static, so every construction replaces the value for all instances; storing the application
	 * context instead of the one passed in keeps this field from holding a shorter-lived caller
	 * context.
	 */
	private static Context mContext;
	
	/**
	 * Top-level shop tabs, where position matters: index i here names the same table as index i in
	 * queryShopSubTypeList (0 prop, 1 dress, 2 pet, 3 gift), and queryShopList compares
	 * selcContent against these exact strings with equals.
	 */
	public final static String[] mCata = { "复活币/道具", "装扮", "宠物/物品", "推荐/礼包"};
	
	public ShopDBTask(Context context){
		mContext = context != null ? context.getApplicationContext() : null;
	}
	
	/**
	 * Returns the distinct cata values of the table picked by index, so each category appears
	 * once. An index outside 0..3 appends no table.
	 */
	public  List<String> queryShopSubTypeList(int index){
		Cursor coursor = null;
		SQLiteDatabase db = getWsd("data.db");
		final StringBuilder sql = new StringBuilder();
		final List<String> list = new ArrayList<String>();
		try{
			final List<String> tempList = new ArrayList<String>();
			// Index order matches mCata: 0 is shop_prop, 1 shop_dress, 2 shop_pet, 3 shop_gift.
			if(index == 0){
				sql.append(SHOP_PROP_DISTINCT_SQL);
			}else if(index == 1){
				sql.append(SHOP_DRESS_DISTINCT_SQL);
			}else if(index == 2){
				sql.append(SHOP_PET_DISTINCT_SQL);
			}else if(index == 3){
				sql.append(SHOP_GRIFT_DISTINCT_SQL);
			}
			// With no database the query is skipped and the empty list is returned.
			if (db == null) {
			} else {
				coursor = db.rawQuery(sql.toString(), null);
				LogTool.e("coursor.count"+coursor.getCount());
				while (coursor.moveToNext()) {
					// The query has no order by, so the list keeps whatever order SQLite returns
					// the distinct values in.
					list.add(coursor.getString(coursor.getColumnIndex("cata")));
				}				
				if (coursor != null) {
					coursor.close();
				}
			}
		}catch(Exception e){
		}finally{
			if(coursor != null){
				coursor.close();
			}
		}
		return list;
	}
	
	/**
	 * Returns one page of up to 30 rows from the table chosen by selcContent, where cata equals
	 * subContent, as ShopResultModel entries with only price, level, pic and name filled. An empty
	 * selcContent, a missing database or any exception gives an empty list.
	 */
	public List<QueryResultBaseModel> queryShopList(String selcContent,String subContent,String type,int page){
		Cursor coursor = null;
		SQLiteDatabase db = getWsd("data.db");
		final StringBuilder sql = new StringBuilder();
		List<QueryResultBaseModel> resultList = new ArrayList<QueryResultBaseModel>();
		try {
			if(!TextUtils.isEmpty(selcContent)){
				final List<String> list = new ArrayList<String>();
				// The table is chosen by comparing selcContent with the mCata strings; in every
				// branch subContent is bound to the single cata placeholder.
				if(selcContent.equals(mCata[3])){
					sql.append(SHOP_GRIFT_QUERY_SQL).append(" where ").append("cata").append(" = ? ");
					list.add(subContent);
				}else if(selcContent.equals(mCata[2])){
					sql.append(SHOP_PET_QUERY_SQL).append(" where ").append("cata").append(" = ? ");
					list.add(subContent);
				}else if(selcContent.equals(mCata[1])){
					sql.append(SHOP_DRESS_QUERY_SQL).append(" where ").append("cata").append(" = ? ");
					list.add(subContent);
					// Only the dress table takes a second filter; an empty type leaves it out, so
					// every type in the category is returned.
					if(!TextUtils.isEmpty(type)){
						sql.append(" and ").append("type").append(" = ? ");
						list.add(type);
					}
				}else if(selcContent.equals(mCata[0])){
					sql.append(SHOP_PROP_QUERY_SQL).append(" where ").append("cata").append(" = ? ");
					list.add(subContent);
				}
				// 30 rows per page, pages start at 1
				int limit = 0;
				// Worked example: page 3 gives offset (3 - 1) * 30 = 60, so rows 61 to 90 come
				// back; page 0 or a negative page leaves the offset at 0, the same as page 1.
				if(page >= 1){
					limit = (page - 1) * 30;
				}
				// SQLite reads "limit a , b" as skip a rows, then return at most b.
				sql.append(" limit  ").append(limit).append(" , ").append(30);
				// The array length equals the number of ? placeholders appended above, one or two
				// depending on the branch.
				String[] strList = new String[list.size()];
				// The logged SQL shows the ? placeholders, not the values bound to them.
				LogTool.e("sql:"+sql.toString());
				String[] nStrings = list.toArray(strList);
				LogTool.e("sql:"+sql.toString());
				if (db == null) {
				} else {
					// rawQuery binds nStrings to the ? marks by position, so the order values were
					// added to list must match the order their clauses were appended.
					coursor = db.rawQuery(sql.toString(), nStrings);
					LogTool.e("coursor.count"+coursor.getCount());
					while (coursor.moveToNext()) {
						ShopResultModel shopResultModel = new ShopResultModel();
						shopResultModel.queryType = ShopResultModel.TYPE_SHOP;
						shopResultModel.price = coursor.getString(coursor.getColumnIndex("price"));
						shopResultModel.level = coursor.getString(coursor.getColumnIndex("level"));
						shopResultModel.pic = coursor.getString(coursor.getColumnIndex("pic"));
						shopResultModel.name = coursor.getString(coursor.getColumnIndex("name"));
						resultList.add(shopResultModel);
					}				
					if (coursor != null) {
						coursor.close();
					}
				}
			}
		}catch (Exception e) {
			
		}finally{
			if(coursor != null){
				coursor.close();
			}
		}
		return resultList;
	}
	
	/**
	 * Loads the full shop_prop record whose name and pic both equal the arguments, reading only
	 * the first matching row. Null is returned when either argument is empty, the database is
	 * missing or an exception is caught before the model is created.
	 */
	public ShopPropModel queryShopDescProp(String name, String pic){
		Cursor coursor = null;
		SQLiteDatabase db = getWsd("data.db");
		final StringBuilder sql = new StringBuilder();
		ShopPropModel propModel = null;
		try {
			if(!TextUtils.isEmpty(name)){
				if(!TextUtils.isEmpty(pic)){
					final List<String> list = new ArrayList<String>();
					sql.append(SHOP_PROP_QUERY_SQL).append(" where ").append("name").append(" = ? ");
					list.add(name);
					sql.append(" and ").append("pic").append(" = ? ");
					list.add(pic);
					String[] strList = new String[list.size()];
					LogTool.e("sql:"+sql.toString());
					String[] nStrings = list.toArray(strList);
					LogTool.e("sql:"+sql.toString());
					if (db == null) {
					} else {
						coursor = db.rawQuery(sql.toString(), nStrings);
						LogTool.e("coursor.count"+coursor.getCount());
						// If nothing matches, no model is created and null is returned.
						coursor.moveToFirst();
						// The getCount check guards the reads below: on an empty result
						// moveToFirst leaves the cursor before any row, where getString cannot
						// read.
						if(coursor != null && coursor.getCount() > 0){
							propModel = new ShopPropModel();
							propModel.cata = coursor.getString(coursor.getColumnIndex("cata"));
							propModel.name = coursor.getString(coursor.getColumnIndex("name"));
							propModel.type = coursor.getString(coursor.getColumnIndex("type"));
							propModel.cooldown = coursor.getString(coursor.getColumnIndex("cooldown"));
							propModel.state = coursor.getString(coursor.getColumnIndex("state"));
							propModel.level = coursor.getString(coursor.getColumnIndex("level"));
							propModel.max = coursor.getString(coursor.getColumnIndex("max"));
							propModel.weight = coursor.getString(coursor.getColumnIndex("weight"));
							propModel.num = coursor.getString(coursor.getColumnIndex("num"));
							propModel.price = coursor.getString(coursor.getColumnIndex("price"));
							propModel.desc = coursor.getString(coursor.getColumnIndex("desc"));
							propModel.prop = coursor.getString(coursor.getColumnIndex("prop"));
							propModel.prop2 = coursor.getString(coursor.getColumnIndex("prop2"));
							propModel.deadline = coursor.getString(coursor.getColumnIndex("deadline"));
							propModel.memo = coursor.getString(coursor.getColumnIndex("memo"));
							propModel.memo2 = coursor.getString(coursor.getColumnIndex("memo2"));
							// Returning from inside try still runs the finally block, which closes
							// the cursor after the column values have been copied into the model's
							// strings.
							return propModel;
						}
						if (coursor != null) {
							coursor.close();
						}
					}
				}
			}
		}catch (Exception e) {

		}finally{
			if(coursor != null){
				coursor.close();
			}
		}
		return propModel;
	}
	
	/**
	 * Same name-and-pic lookup as queryShopDescProp, run against shop_dress and filling the dress
	 * fields, including dress_type, rarity and suit_prop.
	 */
	public ShopDressModel queryShopDescDress(String name, String pic){
		Cursor coursor = null;
		SQLiteDatabase db = getWsd("data.db");
		final StringBuilder sql = new StringBuilder();
		ShopDressModel dressModel = null;
		try {
			if(!TextUtils.isEmpty(name)){
				if(!TextUtils.isEmpty(pic)){
					final List<String> list = new ArrayList<String>();
					// Both name and pic must match; name alone is not used as the key in any of
					// the four detail lookups.
					sql.append(SHOP_DRESS_QUERY_SQL).append(" where ").append("name").append(" = ? ");
					list.add(name);
					sql.append(" and ").append("pic").append(" = ? ");
					list.add(pic);
					String[] strList = new String[list.size()];
					LogTool.e("sql:"+sql.toString());
					String[] nStrings = list.toArray(strList);
					LogTool.e("sql:"+sql.toString());
					if (db == null) {
					} else {
						coursor = db.rawQuery(sql.toString(), nStrings);
						LogTool.e("coursor.count"+coursor.getCount());
						coursor.moveToFirst();
						if(coursor != null && coursor.getCount() > 0){
							dressModel = new ShopDressModel();
							dressModel.cata = coursor.getString(coursor.getColumnIndex("cata"));
							dressModel.type = coursor.getString(coursor.getColumnIndex("type"));
							dressModel.dress_type = coursor.getString(coursor.getColumnIndex("dress_type"));
							dressModel.rarity = coursor.getString(coursor.getColumnIndex("rarity"));
							dressModel.level = coursor.getString(coursor.getColumnIndex("level"));
							dressModel.name = coursor.getString(coursor.getColumnIndex("name"));
							dressModel.prop = coursor.getString(coursor.getColumnIndex("prop"));
							dressModel.suit_prop = coursor.getString(coursor.getColumnIndex("suit_prop"));
							dressModel.price = coursor.getString(coursor.getColumnIndex("price"));
							dressModel.pic = coursor.getString(coursor.getColumnIndex("pic"));
							return dressModel;
						}
						if (coursor != null) {
							coursor.close();
						}
					}
				}
			}
		}catch (Exception e) {

		}finally{
			if(coursor != null){
				coursor.close();
			}
		}
		return dressModel;
	}
	
	/**
	 * Same lookup as queryShopDescProp against shop_pet; the pet model reads sell in place of the
	 * prop model's max, deadline and memo2.
	 */
	public ShopPetModel queryShopDescPet(String name, String pic){
		Cursor coursor = null;
		SQLiteDatabase db = getWsd("data.db");
		final StringBuilder sql = new StringBuilder();
		ShopPetModel petModel = null;
		try {
			if(!TextUtils.isEmpty(name)){
				if(!TextUtils.isEmpty(pic)){
					final List<String> list = new ArrayList<String>();
					// Column names read below must exist in shop_pet, since getColumnIndex looks
					// each one up by name on the matched row.
					sql.append(SHOP_PET_QUERY_SQL).append(" where ").append("name").append(" = ? ");
					list.add(name);
					sql.append(" and ").append("pic").append(" = ? ");
					list.add(pic);
					String[] strList = new String[list.size()];
					LogTool.e("sql:"+sql.toString());
					String[] nStrings = list.toArray(strList);
					LogTool.e("sql:"+sql.toString());
					if (db == null) {
					} else {
						coursor = db.rawQuery(sql.toString(), nStrings);
						LogTool.e("coursor.count"+coursor.getCount());
						coursor.moveToFirst();
						if(coursor != null && coursor.getCount() > 0){
							petModel = new ShopPetModel();
							petModel.cata = coursor.getString(coursor.getColumnIndex("cata"));
							petModel.name = coursor.getString(coursor.getColumnIndex("name"));
							petModel.type = coursor.getString(coursor.getColumnIndex("type"));
							petModel.cooldown = coursor.getString(coursor.getColumnIndex("cooldown"));
							petModel.state = coursor.getString(coursor.getColumnIndex("state"));
							petModel.level = coursor.getString(coursor.getColumnIndex("level"));
							petModel.sell = coursor.getString(coursor.getColumnIndex("sell"));
							petModel.weight = coursor.getString(coursor.getColumnIndex("weight"));
							petModel.num = coursor.getString(coursor.getColumnIndex("num"));
							petModel.price = coursor.getString(coursor.getColumnIndex("price"));
							petModel.memo = coursor.getString(coursor.getColumnIndex("memo"));
							petModel.prop = coursor.getString(coursor.getColumnIndex("prop"));
							petModel.prop2 = coursor.getString(coursor.getColumnIndex("prop2"));
							petModel.desc = coursor.getString(coursor.getColumnIndex("desc"));
							return petModel;
						}
						if (coursor != null) {
							coursor.close();
						}
					}
				}
			}
		}catch (Exception e) {

		}finally{
			if(coursor != null){
				coursor.close();
			}
		}
		return petModel;
	}
	
	/**
	 * Same name-and-pic lookup against shop_gift; besides the shared fields it copies pic, max,
	 * and the recommend, popular, goods and activity columns.
	 */
	public ShopGiftModel queryShopDescGift(String name, String pic){
		Cursor coursor = null;
		SQLiteDatabase db = getWsd("data.db");
		final StringBuilder sql = new StringBuilder();
		ShopGiftModel giftModel = null;
		try {
			if(!TextUtils.isEmpty(name)){
				if(!TextUtils.isEmpty(pic)){
					final List<String> list = new ArrayList<String>();
					// The gift table is reached through the SHOP_GRIFT constant, the same one
					// queryShopList uses for the mCata[3] tab.
					sql.append(SHOP_GRIFT_QUERY_SQL).append(" where ").append("name").append(" = ? ");
					list.add(name);
					sql.append(" and ").append("pic").append(" = ? ");
					list.add(pic);
					String[] strList = new String[list.size()];
					LogTool.e("sql:"+sql.toString());
					String[] nStrings = list.toArray(strList);
					LogTool.e("sql:"+sql.toString());
					if (db == null) {
					} else {
						coursor = db.rawQuery(sql.toString(), nStrings);
						LogTool.e("coursor.count"+coursor.getCount());
						coursor.moveToFirst();
						if(coursor != null && coursor.getCount() > 0){
							giftModel = new ShopGiftModel();
							giftModel.cata = coursor.getString(coursor.getColumnIndex("cata"));
							giftModel.name = coursor.getString(coursor.getColumnIndex("name"));
							giftModel.type = coursor.getString(coursor.getColumnIndex("type"));
							giftModel.cooldown = coursor.getString(coursor.getColumnIndex("cooldown"));
							giftModel.state = coursor.getString(coursor.getColumnIndex("state"));
							giftModel.level = coursor.getString(coursor.getColumnIndex("level"));
							giftModel.weight = coursor.getString(coursor.getColumnIndex("weight"));
							giftModel.num = coursor.getString(coursor.getColumnIndex("num"));
							giftModel.price = coursor.getString(coursor.getColumnIndex("price"));
							giftModel.memo = coursor.getString(coursor.getColumnIndex("memo"));
							giftModel.prop = coursor.getString(coursor.getColumnIndex("prop"));
							giftModel.desc = coursor.getString(coursor.getColumnIndex("desc"));
							giftModel.pic = coursor.getString(coursor.getColumnIndex("pic"));
							giftModel.max = coursor.getString(coursor.getColumnIndex("max"));
							giftModel.recommend = coursor.getString(coursor.getColumnIndex("recommend"));
							giftModel.popular = coursor.getString(coursor.getColumnIndex("popular"));
							giftModel.goods = coursor.getString(coursor.getColumnIndex("goods"));
							giftModel.activity = coursor.getString(coursor.getColumnIndex("activity"));
							return giftModel;
						}
						if (coursor != null) {
							coursor.close();
						}
					}
				}
			}
		}catch (Exception e) {

		}finally{
			if(coursor != null){
				coursor.close();
			}
		}
		return giftModel;
	}
	
}
