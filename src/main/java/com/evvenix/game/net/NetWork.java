package com.evvenix.game.net;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.evvenix.game.App;
import com.evvenix.model.DataModel;
import com.evvenix.game.model.LuckyRoleModel;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class NetWork extends BaseNetWork {

    public static final int EXPIRE_0_MINUTE = 0;
    public static final int EXPIRE_1_MINUTE = 1 * 60;
    public static final int EXPIRE_3_MINUTE = 3 * 60;
    public static final int EXPIRE_5_MINUTE = 5 * 60;
    public static final int EXPIRE_15_MINUTE = 15 * 60;
    public static final int EXPIRE_1_HOUR = 1 * 60 * 60;
    public static final int EXPIRE_6_HOUR = 6 * 60 * 60;
    public static final int EXPIRE_12_HOUR = 12 * 60 * 60;
    public static final int EXPIRE_30_day = 30 * 24 * 60 * 60;

	public static final String INTERACT_ACTION_GOOD = "good";
	public static final String INTERACT_ACTION_BAD = "bad";
	public static final String INTERACT_ACTION_FAV = "fav";
	public static final String INTERACT_ACTION_DEFAV = "defav";

	public static String API_SERVER_ADDRESS = "http://game.example";
    public static String USER_SERVER_ADDRESS = "http://user.game.example";
    public static String SHARE_SERVER_ADDRESS = "http://game.example";
    public static String DRESS_URL_PP = "http://frontend.pp.service.example/service/rest";
    public static String DRESS_URL = "http://service.example/service/rest";
	public static final  boolean DEBUG_INTERFACE = false;
	// Server addresses may be overridden by online config parameters
	static{
        String config_server = MobclickAgent.getConfigParams(App.mContext, "server");
        String config_user_server = MobclickAgent.getConfigParams(App.mContext, "user_server");
        String config_share_server = MobclickAgent.getConfigParams(App.mContext, "share_server");
        if(!TextUtils.isEmpty(config_server) && URLUtil.isNetworkUrl(config_server)){
        	API_SERVER_ADDRESS = config_server;
        }
        if(!TextUtils.isEmpty(config_user_server) && URLUtil.isNetworkUrl(config_user_server)){
        	USER_SERVER_ADDRESS = config_user_server;
        }
        if(!TextUtils.isEmpty(config_share_server) && URLUtil.isNetworkUrl(config_share_server)){
        	SHARE_SERVER_ADDRESS = config_share_server;
        }
    }
	public static final String USER_ADDRESS = USER_SERVER_ADDRESS + "/apis/rest/";
	public static final String HOME_ADDRESS = API_SERVER_ADDRESS + "/apis/rest/";
	public static final String INFO_DETAIL_ADDRESS = API_SERVER_ADDRESS + "/mobiles/item/";

	public static final String GET_TEST_URL = HOME_ADDRESS + "TestService/t";
	public static final String GET_ROLES_URL = HOME_ADDRESS + "RolesService/roles";
	public static final String GET_CATALOG_URL = HOME_ADDRESS + "CatalogsService/all";
	public static final String GET_INFOITEM_URL = HOME_ADDRESS + "ItemsService/lists";
	public static final String GET_ADS_URL = HOME_ADDRESS + "ItemsService/ads";
	public static final String GET_TALENT_SKILL_URL = HOME_ADDRESS + "TalentsService/simulate";
	public static final String GET_INSTANCE_URL = HOME_ADDRESS + "InstancesService/lists";
	public static final String GET_INSTANCE_INTRO_URL = HOME_ADDRESS + "InstancesService/intro";
	public static final String GET_TALENT_DESC_URL = HOME_ADDRESS + "TalentsService/desc";
	public static final String GET_GAME_VIDEO_URL = HOME_ADDRESS + "ItemsService/videos";
	public static final String GET_MYCOMMENT_URL = HOME_ADDRESS + "UsersService/myComment_v2";
	public static final String GET_MYFAV_URL = HOME_ADDRESS + "UsersService/myFavItem";
	public static final String GET_ITEM_USER_DEGREE_URL = HOME_ADDRESS + "ItemsService/userDegree";
	public static final String GET_ITEM_COMMENTS_URL = HOME_ADDRESS + "ItemsService/comments";
	public static final String SEND_COMMENT_URL = HOME_ADDRESS + "UsersService/commentItem";
	public static final String SEND_USERSHOW_COMMENT_URL = HOME_ADDRESS + "UsersService/commentItem";
	public static final String SEND_INTERACT_URL = HOME_ADDRESS + "UsersService/InteractItem";
	public static final String GET_BOOK_URL = HOME_ADDRESS + "BooksService/all";
	public static final String INFO_SEARCH_URL = HOME_ADDRESS + "SearchService/item";
	public static final String GET_INFODETAIL_URL = HOME_ADDRESS + "ItemsService/detail";
	public static final String SHARE_REPORT_URL = HOME_ADDRESS + "UsersService/shareReport";
	public static final String CHECK_UPDATE_URL = HOME_ADDRESS + "SystemService/checkUpdate";
	public static final String VLIST_UPDATE_URL = HOME_ADDRESS + "CatalogsService/vlistUpdateTime";
	public static final String GET_CATAANDFILTER_URL = HOME_ADDRESS + "CatalogsService/all";
	public static final String GET_GAMEVIDEO_URL = HOME_ADDRESS + "ItemsService/vlistVideos";
	public static final String GET_GAME_RING_URL = HOME_ADDRESS + "AroundService/ring";
	public static final String GET_GAME_WALL_URL = HOME_ADDRESS + "AroundService/paper_list";
	public static final String SEND_TALENT_PLAN_URL = HOME_ADDRESS + "UsersService/newTalentSimulation";
	public static final String GET_HOT_COMMENT_URL = HOME_ADDRESS + "ItemsService/getHotComments";
	public static final String GET_WALL_PAPER_ALBUM_URL = HOME_ADDRESS + "AroundService/paper_cat";
	public static final String CLIST_UPDATE_URL = HOME_ADDRESS + "CatalogsService/clistUpdateTime";
	public static final String GET_CARTOON_URL = HOME_ADDRESS + "ItemsService/clistVideos";
	public static final String GET_NEAR_BY_COMMENTS_URL = HOME_ADDRESS + "ItemsService/getNearbyComments";
	public static final String GET_USERSHOW_NEAR_BY_COMMENTS_URL = HOME_ADDRESS + "UgcsService/getNearbyUserShowComments";
	public static final String GET_USERSHOW_LIST_URL = HOME_ADDRESS + "UgcsService/getUserShows";
	public static final String POST_USERSHOW_URL = HOME_ADDRESS + "UgcsService/newUserShow";
	public static final String GET_USERSHOW_DETAIL_URL = HOME_ADDRESS + "UgcsService/userShowDegree";
	public static final String GET_USERSHOW_COMMENT_URL = HOME_ADDRESS + "UgcsService/userShowComments";
	public static final String GET_MY_UGC_LIST_URL = HOME_ADDRESS + "UsersService/myUGC";
	public static final String DELETE_UGC_URL = HOME_ADDRESS + "UsersService/delUgc";
	public static final String GET_MENTION_URL = HOME_ADDRESS + "UsersService/toMyComment_v2";
	public static final String GET_MY_NOTIFICATION = HOME_ADDRESS + "UsersService/myNotifications";
	public static final String GET_LUCKY_ROLE = HOME_ADDRESS + "RolesService/luckyRole";
    public static final String LOGIN_URL = USER_ADDRESS + "UsersService/login";
    public static final String REGISTER_URL = USER_ADDRESS + "UsersService/regByPhone";
    public static final String POST_IMAGE_URL = USER_ADDRESS + "UsersService/newAvatar";
    public static final String RESET_PASSWARD_URL = USER_ADDRESS + "PasswordsService/repickPwd";
    public static final String CHANGE_PASSWARD_URL = USER_ADDRESS + "PasswordsService/newPwd";
    public static final String THIRD_LOGIN_URL = USER_ADDRESS + "UsersService/thirdPartyLogin";
    public static final String SAVE_THIRD_TOKEN_URL = USER_ADDRESS + "UsersService/saveThirdPartyToken";
    public static final String GET_USER_INFO_DETAIL_URL = USER_ADDRESS + "UsersService/getUserCard";
    public static final String PUT_USER_INFO_DETAIL_URL = USER_ADDRESS + "UsersService/setUserCard";
    public static final String GET_USER_FAN_LIST_URL = USER_ADDRESS + "UsersService/getUserFans";
    public static final String GET_USER_ATTENTION_LIST_URL = USER_ADDRESS + "UsersService/getUserAttentions";
    public static final String SET_USER_ATTENTION_URL = USER_ADDRESS + "UsersService/setUserAttention";
    public static final String CANCEL_USER_ATTENTION_URL = USER_ADDRESS + "UsersService/cancelUserAttention";
    public static final String GET_REPORT_REASON_URL = USER_ADDRESS + "UsersService/UserReportReasons";
    public static final String REPORT_USER_URL = USER_ADDRESS + "UsersService/reportUser";
    public static final String POST_PHOTO_URL = USER_ADDRESS + "UsersService/newPhoto";
    public static final String GET_USER_PHOTO_URL = USER_ADDRESS + "UsersService/getUserPhotos";
    public static final String GET_OTHER_USER_PHOTO_URL = USER_ADDRESS + "UsersService/getOtherUserPhotos";
    public static final String DELETE_USER_PHOTO_URL = USER_ADDRESS + "UsersService/delUserPhotos";
    public static final String REPORT_ERROR_URL = USER_ADDRESS + "UsersService/reportItemError";
    public static final String GET_OTHER_USER_INFO_URL = USER_ADDRESS + "UsersService/getOtherUserCard";
    public static final String CHANGE_SEX = USER_ADDRESS + "UsersService/changeSex";
    public static final String SEND_MESSAGE_URL = USER_ADDRESS + "UsersService/sendUserNewMsg";
    public static final String GET_NEW_MESSAGE_URL = USER_ADDRESS + "UsersService/getUserNewMsg";
    public static final String SEND_REJECT_MESSAGE_URL = USER_ADDRESS + "UsersService/setRejectStrangerMsg";
    public static final String BIND_DEVICE_URL = USER_ADDRESS + "UsersService/bindDevice";
    public static final String UNBIND_DEVICE_URL = USER_ADDRESS + "UsersService/logout";
    public static final String SET_NOTIFY_TYPE_URL = USER_ADDRESS + "UsersService/setNotifyType";
    public static final String GET_VERTIFI_CODE = USER_SERVER_ADDRESS + "/binds/getCode";
    public static final String GET_VERTIFI_CODE_IN_REG = USER_SERVER_ADDRESS + "/passwords/getVerifyCode";
    public static final String SEND_VERTIFI = USER_SERVER_ADDRESS + "/binds/verify";
    public static final String FIND_PWD_GET_VERTIFI_CODE = USER_SERVER_ADDRESS + "/passwords/getVerifyCode";
    public static final String FIND_PWD_VERTIFI_CODE = USER_SERVER_ADDRESS + "/passwords/verifyCode";
    public static final String CHANGE_PWD_BY_MOBILE = USER_SERVER_ADDRESS + "/passwords/changePasswordByMobile";


    public static LuckyRoleModel getLuckyRole() {
        RequestStringBuilder sb = new RequestStringBuilder(GET_LUCKY_ROLE);
        String json = fetchJson(sb, NetWork.EXPIRE_12_HOUR);
        if (json == null) {
            return null;
        }
        LuckyRoleModel data = parseJsonObject(json, LuckyRoleModel.class);
        return data;
    }
    public static DataModel sendTalentPlan(String userid, String token, String role_id, String plan_name, String plan_desc) {
        String url = SEND_TALENT_PLAN_URL;
        RequestStringBuilder sb = new RequestStringBuilder(url);
        Map<String, String> params = new HashMap<String, String>();
        params.put("userid", userid);
        params.put("token", token);
        params.put("roleid", role_id);
        params.put("name", plan_name);
        params.put("detail", plan_desc);
        String json = fetchPostJson(sb, params, null);
        DataModel data = null;
        if (json != null) {
            data = parseJsonObject(json, DataModel.class);
        }
        return data;
    }
}
