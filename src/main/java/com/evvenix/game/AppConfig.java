/*
 * Holds global constants: storage folder paths built under the external storage root, and fixed
 * string keys and extra names for user, server and talent-plan values.
 */
package com.evvenix.game;

import android.os.Environment;

/**
 * 全局配置项
 */
public class AppConfig {

    /**
     * This is read once, when the class loads. It ends with a slash, so each folder below just
     * appends its name. For example, a root of /storage/emulated/0 makes IMAGE_DIR
     * /storage/emulated/0/EvveNix/image/.
     */
    public static final String APP_PATH = Environment.getExternalStorageDirectory().getPath() + "/EvveNix/";

    public static final String IMAGE_DIR = APP_PATH + "image/";

    public static final String CACHE_DIR = APP_PATH + "cache/";

    /**
     * Nested in CACHE_DIR rather than APP_PATH, so it resolves to the root plus /EvveNix/cache/g/
     * and sits inside the cache folder.
     */
    public static final String GIF_CACHE_DIR = CACHE_DIR + "g/";

    public static final String VIDEO_DIR = APP_PATH + "video/";

    public static final String AUDIO_DIR = APP_PATH + "audio/";

    public static final String CAMERA_DIR = APP_PATH + "camera/";

    public static final String TALENT_DIR = APP_PATH + "talent/";

    public static final String DOWNLOAD_DIR = APP_PATH + "download/";

    public static final String BOOK_DIR = APP_PATH + "book/";

    /**
     * The constants from here on are plain string keys, not paths; their values are fixed literals
     * and do not depend on storage.
     */
    public static final String USER_TAG = "USER_TAG";

    /**
     * The four ConfigParams_ values are lowercase names with no prefix, unlike the upper-case
     * INFO_ and INTENT_ keys, whose values repeat their own constant names.
     */
    public static final String ConfigParams_server = "server";

    public static final String ConfigParams_pic_server = "pic_server";

    public static final String ConfigParams_share_server = "share_server";

    public static final String ConfigParams_user_server = "user_server";

    public static final String INFO_TAG = "INFO_TAG";

    public static final String INFO_RECOMMAND_SET = "INFO_RECOMMAND_SET";

    /**
     * The USER_ keys map to short lowercase names such as userid and token rather than to their
     * constant names, so renaming a constant leaves the key unchanged but editing a value changes
     * it everywhere it is read.
     */
    public static final String USER_ID = "userid";

    public static final String USER_BIND = "bindId";

    public static final String USER_TOKEN = "token";

    public static final String USER_NICKNAME = "nickname";

    public static final String USER_AVATAR = "avatar";

    public static final String USER_CMAX = "cmax";

    public static final String USER_SEX = "sex";

    public static final String USER_CREATED = "created";

    public static final String USER_PUSH_ID = "push_id";

    public static final String USER_DISTURB_SETTING = "disturb_setting";

    public static final String USER_STRANGER_SETTING = "stranger_setting";

    public static final String USER_THIRD_LOGIN = "third_login";

    public static final String USER_PRIVILEGE = "privilege";

    public static final String INTENT_TALENT_PLAN_DATA = "INTENT_TALENT_PLAN_DATA";

    public static final String INTENT_TALENT_PLAN_NAME = "INTENT_TALENT_PLAN_NAME";

}
