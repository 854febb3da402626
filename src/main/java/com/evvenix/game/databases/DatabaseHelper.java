/*
 * Keeps the game's bundled SQLite files in the app's local databases folder in step with the
 * copies packed in assets. Two version schemes decide when to copy: checkDataBase compares a JSON
 * db_version value in db_version.json, and checkDbVersion compares plain integers in the
 * per-database .version files. copyDataBase streams one asset to disk, and createDb wraps it with
 * folder creation and removal of the old file. getReadDatabase and getWriteDatabase map a database
 * name to its asset folder and version file, refresh the local copy when assets are newer, then
 * open it, copying once more if the first open fails.
 */
package com.evvenix.game.databases;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.evvenix.corelib.GameApplication;
import com.evvenix.support.component.util.FileUtils;
import com.evvenix.support.component.util.LogTool;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class DatabaseHelper {

    /** 数据表就放在这个文件夹中 */
    private static final String DATABASE_DATA_PATH = "data/";
    /** 数据表名称 */
    public static final String DATABASE_DATA_NAME = "data.db";
    /** 数据表版本号文件名称 */
    public static final String DATABASE_DATA_VERSION = "data.version";

    
    /** 装备数据表就放在这个文件夹中 */
    private static final String DATABASE_EQUIPMENT_PATH = "data/";
    /** 装备数据表名称 */
    public static final String DATABASE_EQUIPMENT_NAME = "data.db";
    /** 装备数据表版本号文件名称 */
    public static final String DATABASE_EQUIPMENT_VERSION = "data.version";

    /** 任务信息库放在这个文件夹中 */
    private static final String DATABASE_INFO_PATH = "info/";

    /** 任务信息库名称 */
    public static final String DATABASE_INFO_NAME = "info.db";

    /** 任务信息库版本号文件名称 */
    public static final String DATABASE_INFO_VERSION = "info.version";
    
  //准备角色库数据表
    private static final String DATABASE_ROLE_PATH = "data/";
    /** 角色库名称 */
    public static final String DATABASE_ROLE_NAME = "data.db";

    /** 版本号文件名称 */
    public static final String DATABASE_ROLE_VERSION = "data.version";
    
    //准备商店库数据表
    private static final String DATABASE_SHOP_PATH = "data/";
    /** 商店库名称 */
    public static final String DATABASE_SHOP_NAME = "data.db";

    /** 版本号文件名称 */
    public static final String DATABASE_SHOP_VERSION = "data.version";
    
    
    //数据库版本文件
    public static final String DATABASE_VERSION_KEY = "db_version";
    /**
     * Name of the JSON version file, read from the assets root and from the local database folder;
     * its DATABASE_VERSION_KEY entry holds the number compared by checkDataBase.
     */
    public static final String DATABASE_VERSION = "db_version.json";
    
 //准备推荐职业库数据表
    private static final String DATABASE_RECOMMEND_INFO_PATH = "data/";
    /** 推荐职业数据表名称 */
    public static final String DATABASE_RECOMMEND_NAME = "data.db";
    /** 数据表版本号文件名称 */
    public static final String DATABASE_RECOMMEND_VERSION = "data.version";
    
    
 //准备天赋库数据表
    public static final String DATABASE_TALENT_PATH = "data/";
    /** 天赋表*/
    public static final String DATABASE_TALENT_NAME = "data.db";
    /** 数据表版本号 */
    public static final String DATABASE_TALENT_VERSION = "data.version";
    
    private Context mContext;

    /** 存放数据库目录 */
	public static final String DB_DIR_ROM = GameApplication.mContext
			.getFilesDir().getParent() + "/databases/";
    /**
     * DB_DIR_ROM above is computed once at class load from GameApplication.mContext, so that
     * context must exist before this class is first used. Copies go to dbDir, while the open calls
     * and readDbVersion use DB_DIR_ROM directly, so both must name the same folder for a copied
     * file to be the one that is opened.
     */
    public String dbDir = DB_DIR_ROM;
    
    /**
     * Created lazily by getInstance; the public constructor still allows separate instances.
     */
    private static DatabaseHelper singleton = null;

    /**
     * The context is kept only for asset access; getInstance passes the application object.
     */
    public DatabaseHelper(Context mContext) {
        this.mContext = mContext;

    }

    /**
     * 检查本地数据库的版本，如果版本小于assets中的版本，
     * 从assets重新复制数据库
     */
    public void checkDbAndCopy() {
        // True only when the local db_version.json exists and its version is at least the asset
        // one; anything else, including unparsable JSON, leads to a full recopy.
        boolean isExist = checkDataBase(dbDir, DATABASE_VERSION);
        long start = System.currentTimeMillis();
        if (!isExist) {
            // Each call removes the local file of that name and copies it from the given asset
            // folder, so on success the file matches the asset and earlier local changes are lost.
            createDb(dbDir, DATABASE_DATA_NAME, DATABASE_DATA_PATH);
            createDb(dbDir, DATABASE_DATA_NAME, DATABASE_DATA_PATH);
            createDb(dbDir, DATABASE_INFO_NAME, DATABASE_INFO_PATH);
            createDb(dbDir, DATABASE_RECOMMEND_NAME, DATABASE_DATA_PATH);
            createDb(dbDir, DATABASE_ROLE_NAME, DATABASE_DATA_PATH);
            createDb(dbDir, DATABASE_TALENT_NAME, DATABASE_DATA_PATH);
            createDb(dbDir, DATABASE_DATA_NAME, DATABASE_DATA_PATH);
            // The version file is copied last, from the assets root (empty folder), so if the
            // process stops before this line the old version file remains and the next check
            // copies everything again.
            createDb(dbDir, DATABASE_VERSION, "");
        }
        LogTool.e("time=" + (System.currentTimeMillis() - start));
    }

    /**
     * Refreshes only db_version.json and leaves the database files untouched; the logged time
     * covers the check alone.
     */
    public void checkDbVersionAndCopy() {
        long start = System.currentTimeMillis();
        boolean isExist = checkDataBase(dbDir, DATABASE_VERSION);
        LogTool.e("checkDbVersionAndCopy time="
                + (System.currentTimeMillis() - start));
        if (!isExist) {
            createDb(dbDir, DATABASE_VERSION, "");
        }
    }

    /**
     * 检查数据库版本，查看是否需要复制数据库或更新数据
     * 
     * @param Dir
     *            存放数据库目录
     * @param fileName
     *            数据表名
     * @return 本地版本不低于assets中的版本时返回true
     */
    private boolean checkDataBase(String Dir, String fileName) {
        // Stays false unless the file exists, both version texts are non-empty and parse as JSON,
        // and the local number is not below the asset one.
        boolean isOk = false;
        try {
            String myPath = Dir + fileName;
            File file = new File(myPath);
            if (file.exists()) {
                // 获取当前资源数据库的版本号
                String str_asset_versionCode = FileUtils
                        .getTextFromAssets(mContext,
                                DatabaseHelper.DATABASE_VERSION);
                // 获取当前本地数据库的版本号
                String str_sd_versionCode = readDbVersion();
                // Either text empty, such as a missing asset or an unreadable local file, leaves
                // isOk false and so forces a copy.
                if (!TextUtils.isEmpty(str_asset_versionCode)
                        && !TextUtils.isEmpty(str_sd_versionCode)) {
                    try {

                        JSONObject sdJson = new JSONObject(str_sd_versionCode);
                        JSONObject assetJson = new JSONObject(
                                str_asset_versionCode);
                        // The key is read with getString and then parsed, so a value stored as "5"
                        // or as 5 both give 5.
                        int sd_version = Integer.parseInt(sdJson
                                .getString(DATABASE_VERSION_KEY));
                        int asset_version = Integer.parseInt(assetJson
                                .getString(DATABASE_VERSION_KEY));
                        // Example: local 3 with asset 4 leaves isOk false and triggers a copy;
                        // local 4 or 5 with asset 4 sets it true.
                        if (sd_version < asset_version) {
                            // 本地版本较旧，需要重新复制数据库
                        } else {
                            isOk = true;
                        }
                    } catch (JSONException e) {

                    }
                }

            }
        } catch (SQLiteException e) {
            e.printStackTrace();
        }

        return isOk;
    }

    /**
     * 将新的数据表放于指定路径
     * 
     * @param Dir
     *            存放数据库目录
     * @param fileName
     *            数据表名
     * @param assetDir
     *            数据表存放于asset目录
     */
    private void createDb(String Dir, String fileName, String assetDir) {
        try {
            // mkdirs creates the whole chain of folders; its result is not checked, so a failure
            // shows up only when the copy cannot open its output.
            File file = new File(Dir);
            // 如果数据库目录不存在则创建
            if (!file.exists()) {
                file.mkdirs();
            }
            file = new File(Dir + fileName);

            // Deleting first means a failed copy leaves no file rather than the stale one.
            if (file.exists()) {
                file.delete();
            }
            copyDataBase(Dir, fileName, assetDir);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取保存在本地的数据库的数据版本
     * 
     * @return 原数据库的数据版本信息
     */
    private String readDbVersion() {

        InputStreamReader isr = null;
        BufferedReader br = null;
        // Lines are joined with no separator, which JSON parsing accepts; if the file cannot be
        // opened the buffer stays empty and "" is returned.
        StringBuffer stringBuffer = new StringBuffer();
        try {
            // Always reads from DB_DIR_ROM, not from dbDir.
            String fileName = DB_DIR_ROM + DATABASE_VERSION;
            File file = new File(fileName);

            try {

                isr = new InputStreamReader(new FileInputStream(file));
                br = new BufferedReader(isr);
                String line = "";
                try {
                    while ((line = br.readLine()) != null) {
                        stringBuffer.append(line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();

            } catch (OutOfMemoryError err) {
                // OutOfMemoryError is caught here and a collection is requested; whatever was read
                // so far is still returned.
                err.printStackTrace();
                System.gc();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing the BufferedReader also closes the wrapped InputStreamReader and file
            // stream, so isr is closed directly only when br was never created.
            try {
                if (br != null) {
                    br.close();
                } else if (isr != null) {
                    isr.close();
                }

            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

        return stringBuffer.toString();

    }

    /**
     * 从Assets 中复制数据库到本地数据库目录
     * 
     * @param Dir
     *            存放数据库目录
     * @param fileName
     *            数据表名
     * @param assetDir
     *            数据表存放于asset目录
     */
    private void copyDataBase(String Dir, String fileName, String assetDir) {
        // Copies one asset byte for byte: assetDir + fileName is the asset path and Dir + fileName
        // the target, so the asset and the local file carry the same name.
        OutputStream myOutput = null;
        InputStream myInput = null;
        try {
            // 得到数据库的输入流
            myInput = mContext.getAssets().open(assetDir + fileName);
            // 用来保存从数据库得到的数据库文件
            String outFileName = Dir + fileName;
            File file = new File(outFileName);
            if (file.exists()) {
                file.delete();
            }
            // 得到数据库的输出流
            myOutput = new BufferedOutputStream(new FileOutputStream(
                    outFileName));

            // 传输
            byte[] buffer = new byte[8092];
            int length;
            // read returns -1 at end of stream; the > 0 test also stops on a 0-byte read, which a
            // non-empty buffer does not produce.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            // 为了把输出流中的所有数据压入数据库中，这里要刷新一下，
            myOutput.flush();
            // 关闭流
            myOutput.close();
            myInput.close();
        } catch (Exception e) {
            // Failures are not rethrown. The streams are closed and the partial file at the target
            // path is deleted, so a later open fails and copies again; the caller is not told.
            e.printStackTrace();
            try {
                if (myOutput != null) {
                    myOutput.flush();
                    myOutput.close();
                }
                if (myInput != null) {
                    myInput.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            new File(Dir + fileName).delete();

        }
    }
    
    /**
     * Synchronized so concurrent first calls build a single instance; it holds the application
     * object, not an Activity.
     */
    public static synchronized DatabaseHelper getInstance() {
        if (singleton == null) {
            singleton = new DatabaseHelper(GameApplication.getInstance());
        }
        return singleton;
    }

    /**
     * Maps dbName to its local database path, local version file, asset folder and asset version
     * path, copies both the database and its version file when the asset version is higher, then
     * opens the local file read-only.
     */
    public SQLiteDatabase getReadDatabase(String dbName) {
        String dataFileName = "";
        String dbFileName = "";
        String versionFileName = "";
        String dbFilePath = "";
        String versionAssetFilePath = "";
        // Names are compared in order and the first equal constant supplies the paths; an
        // unrecognized name leaves every path empty.
        if (DATABASE_DATA_NAME.equals(dbName)) {
            dataFileName = DB_DIR_ROM + DATABASE_DATA_VERSION;
            dbFileName = DB_DIR_ROM + DATABASE_DATA_NAME;
            versionFileName = DATABASE_DATA_VERSION;
            dbFilePath =DATABASE_DATA_PATH;
            versionAssetFilePath = DATABASE_DATA_PATH + DATABASE_DATA_VERSION;

        } else if (DATABASE_EQUIPMENT_NAME.equals(dbName)) {
            dataFileName = DB_DIR_ROM + DATABASE_EQUIPMENT_VERSION;
            dbFileName = DB_DIR_ROM + DATABASE_EQUIPMENT_NAME;
            versionFileName = DATABASE_EQUIPMENT_VERSION;
            dbFilePath =DATABASE_EQUIPMENT_PATH;
            versionAssetFilePath = DATABASE_EQUIPMENT_PATH + DATABASE_EQUIPMENT_VERSION;

        } else if (DATABASE_INFO_NAME.equals(dbName)) {
            dataFileName = DB_DIR_ROM + DATABASE_INFO_VERSION;
            dbFileName = DB_DIR_ROM + DATABASE_INFO_NAME;
            versionFileName = DATABASE_INFO_VERSION;
            dbFilePath =DATABASE_INFO_PATH;
            versionAssetFilePath = DATABASE_INFO_PATH + DATABASE_INFO_VERSION;
        } else if (DATABASE_ROLE_NAME.equals(dbName)) {
            dataFileName = DB_DIR_ROM + DATABASE_ROLE_VERSION;
            dbFileName = DB_DIR_ROM + DATABASE_ROLE_NAME;
            versionFileName = DATABASE_ROLE_VERSION;
            dbFilePath =DATABASE_ROLE_PATH;
            versionAssetFilePath = DATABASE_ROLE_PATH + DATABASE_ROLE_VERSION;
        } else if (DATABASE_SHOP_NAME.equals(dbName)) {
            dataFileName = DB_DIR_ROM + DATABASE_SHOP_VERSION;
            dbFileName = DB_DIR_ROM + DATABASE_SHOP_NAME;
            versionFileName = DATABASE_SHOP_VERSION;
            dbFilePath =DATABASE_SHOP_PATH;
            versionAssetFilePath = DATABASE_SHOP_PATH + DATABASE_SHOP_VERSION;
        } else if (DATABASE_RECOMMEND_NAME.equals(dbName)) {
            dataFileName = DB_DIR_ROM + DATABASE_RECOMMEND_VERSION;
            dbFileName = DB_DIR_ROM + DATABASE_RECOMMEND_NAME;
            versionFileName = DATABASE_RECOMMEND_VERSION;
            dbFilePath =DATABASE_RECOMMEND_INFO_PATH;
            versionAssetFilePath = DATABASE_RECOMMEND_INFO_PATH + DATABASE_RECOMMEND_VERSION;
        } else if (DATABASE_TALENT_NAME.equals(dbName)) {
            dataFileName = DB_DIR_ROM + DATABASE_TALENT_VERSION;
            dbFileName = DB_DIR_ROM + DATABASE_TALENT_NAME;
            versionFileName = DATABASE_TALENT_VERSION;
            dbFilePath =DATABASE_TALENT_PATH;
            versionAssetFilePath = DATABASE_TALENT_PATH + DATABASE_TALENT_VERSION;
        } 
        // The database is copied before its version file, so if the process stops in between, the
        // old version number remains and the next call copies again.
        if (checkDbVersion(versionAssetFilePath, dataFileName)) {
            copyDataBase(dbDir, dbName, dbFilePath);
            copyDataBase(dbDir, versionFileName, dbFilePath);
        }

        SQLiteDatabase readDatabase = null;
        try {
            // NO_LOCALIZED_COLLATORS skips the locale collator setup, so the copied file need not
            // contain an android_metadata table.
            readDatabase = SQLiteDatabase.openDatabase(dbFileName,
                    null, SQLiteDatabase.OPEN_READONLY
                            | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch (Exception e) {
            Log.e("getReadDatabase", "getReadDatabase error");
        }

        // A failed first open, for example on a damaged file, gets one fresh copy of both files;
        // the second open is outside the try, so its failure throws to the caller.
        if (readDatabase == null) {
            copyDataBase(dbDir, dbName, dbFilePath);
            copyDataBase(dbDir, versionFileName, dbFilePath);
            readDatabase = SQLiteDatabase.openDatabase(dbFileName,
                    null, SQLiteDatabase.OPEN_READONLY
                            | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        }

        return readDatabase;
    }

    /**
     * Same name mapping, version check and single retry as getReadDatabase, but opens read-write;
     * writes go to the local copy and are lost whenever a newer asset version replaces the file.
     */
    public SQLiteDatabase getWriteDatabase(String dbName) {
        String dataFileName = "";
        String dbFileName = "";
        String versionFileName = "";
        String dbFilePath = "";
        String versionAssetFilePath = "";
        if (DATABASE_DATA_NAME.equals(dbName)) {
            dataFileName = DB_DIR_ROM + DATABASE_DATA_VERSION;
            dbFileName = DB_DIR_ROM + DATABASE_DATA_NAME;
            versionFileName = DATABASE_DATA_VERSION;
            dbFilePath =DATABASE_DATA_PATH;
            versionAssetFilePath = DATABASE_DATA_PATH + DATABASE_DATA_VERSION;

        } else if (DATABASE_EQUIPMENT_NAME.equals(dbName)) {
            dataFileName = DB_DIR_ROM + DATABASE_EQUIPMENT_VERSION;
            dbFileName = DB_DIR_ROM + DATABASE_EQUIPMENT_NAME;
            versionFileName = DATABASE_EQUIPMENT_VERSION;
            dbFilePath =DATABASE_EQUIPMENT_PATH;
            versionAssetFilePath = DATABASE_EQUIPMENT_PATH + DATABASE_EQUIPMENT_VERSION;

        } else if (DATABASE_INFO_NAME.equals(dbName)) {
            dataFileName = DB_DIR_ROM + DATABASE_INFO_VERSION;
            dbFileName = DB_DIR_ROM + DATABASE_INFO_NAME;
            versionFileName = DATABASE_INFO_VERSION;
            dbFilePath =DATABASE_INFO_PATH;
            versionAssetFilePath = DATABASE_INFO_PATH + DATABASE_INFO_VERSION;
        } else if (DATABASE_ROLE_NAME.equals(dbName)) {
            dataFileName = DB_DIR_ROM + DATABASE_ROLE_VERSION;
            dbFileName = DB_DIR_ROM + DATABASE_ROLE_NAME;
            versionFileName = DATABASE_ROLE_VERSION;
            dbFilePath =DATABASE_ROLE_PATH;
            versionAssetFilePath = DATABASE_ROLE_PATH + DATABASE_ROLE_VERSION;
        } else if (DATABASE_SHOP_NAME.equals(dbName)) {
            dataFileName = DB_DIR_ROM + DATABASE_SHOP_VERSION;
            dbFileName = DB_DIR_ROM + DATABASE_SHOP_NAME;
            versionFileName = DATABASE_SHOP_VERSION;
            dbFilePath =DATABASE_SHOP_PATH;
            versionAssetFilePath = DATABASE_SHOP_PATH + DATABASE_SHOP_VERSION;
        } else if (DATABASE_RECOMMEND_NAME.equals(dbName)) {
            dataFileName = DB_DIR_ROM + DATABASE_RECOMMEND_VERSION;
            dbFileName = DB_DIR_ROM + DATABASE_RECOMMEND_NAME;
            versionFileName = DATABASE_RECOMMEND_VERSION;
            dbFilePath =DATABASE_RECOMMEND_INFO_PATH;
            versionAssetFilePath = DATABASE_RECOMMEND_INFO_PATH + DATABASE_RECOMMEND_VERSION;
        } else if (DATABASE_TALENT_NAME.equals(dbName)) {
            dataFileName = DB_DIR_ROM + DATABASE_TALENT_VERSION;
            dbFileName = DB_DIR_ROM + DATABASE_TALENT_NAME;
            versionFileName = DATABASE_TALENT_VERSION;
            dbFilePath =DATABASE_TALENT_PATH;
            versionAssetFilePath = DATABASE_TALENT_PATH + DATABASE_TALENT_VERSION;
        } 
        if (checkDbVersion(versionAssetFilePath, dataFileName)) {
            copyDataBase(dbDir, dbName, dbFilePath);
            copyDataBase(dbDir, versionFileName, dbFilePath);
        }

        SQLiteDatabase readDatabase = null;
        try {
            readDatabase = SQLiteDatabase.openDatabase(dbFileName,
                    null, SQLiteDatabase.OPEN_READWRITE
                            | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        } catch (Exception e) {
            Log.e("getWriteDatabase", "getWriteDatabase error");
        }

        if (readDatabase == null) {
            copyDataBase(dbDir, dbName, dbFilePath);
            copyDataBase(dbDir, versionFileName, dbFilePath);
            readDatabase = SQLiteDatabase.openDatabase(dbFileName,
                    null, SQLiteDatabase.OPEN_READWRITE
                            | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        }

        return readDatabase;
    }

    // 对比资源文件夹中的数据库版本和本地数据库版本，如果asset比本地新，返回true
    private boolean checkDbVersion(String dbPathInAsset, String dbNameInSd) {
        // These version files hold a bare integer, unlike the JSON db_version.json.
        String assetVersionContent = FileUtils.getTextFromAssets(mContext, dbPathInAsset);
        String sdVersionContent = FileUtils.getStringFormSdcard(mContext, dbNameInSd);
        // Empty or unparsable content counts as 0 on either side.
        int assetVersionCode = 0;
        int sdVersionCode = 0;
        try {
            assetVersionCode = Integer.parseInt(assetVersionContent);
        } catch (Exception e) {
            assetVersionCode = 0;
        }
        try {
            sdVersionCode = Integer.parseInt(sdVersionContent);
        } catch (Exception e) {
            sdVersionCode = 0;
        }
        // Strictly greater: asset 5 against local 4 copies, 5 against 5 does not; with an
        // unparsable local file any positive asset version copies, while an asset of 0 or
        // unparsable text never does.
        return assetVersionCode > sdVersionCode;

    }

}
