package com.evvenix.net;

import com.evvenix.game.net.HttpProcess;
import com.evvenix.game.net.NetWork;
import com.evvenix.game.net.RequestStringBuilder;
import com.evvenix.model.AdModel;
import com.evvenix.model.BaseModel;
import com.evvenix.model.CatalogModel;
import com.evvenix.model.DataModel;
import com.evvenix.model.GameVideoModel;
import com.evvenix.model.InfoDetailModel;
import com.evvenix.model.InfoItemModel;
import com.evvenix.model.LoginModel;
import com.evvenix.model.MessageVertifyCodeModel;
import com.evvenix.model.PostFileModel;
import com.evvenix.model.RegisterModel;
import com.evvenix.model.RingModel;
import com.evvenix.model.UserInfoDetailModel;
import com.evvenix.model.WallModel;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器接口: each call sends its request to the address NetWork names, with the app's
 * authorisation parameters, and answers the parsed model, or null when there was no answer.
 * The calls block, so screens make them off the main thread.
 */
public class ApiClient {

	public static boolean isNetworkAvailable() {
		return NetWork.isConnect();
	}

	// ---- 账号

	public static LoginModel login(String account, String password) {
		return post(NetWork.LOGIN_URL, LoginModel.class, "account", account, "password", password);
	}

	public static RegisterModel register(String username, String password, String sex, String phone, String code,
			String invite) {
		return post(NetWork.REGISTER_URL, RegisterModel.class, "username", username, "password", password, "sex", sex,
				"phone", phone, "code", code, "invite", invite);
	}

	public static LoginModel thirdLogin(int step, String openId, String thirdToken, String username, String from,
			String sex, String invite) {
		return post(NetWork.THIRD_LOGIN_URL, LoginModel.class, "step", String.valueOf(step), "openid", openId,
				"third_token", thirdToken, "username", username, "from", from, "sex", sex, "invite", invite);
	}

	public static DataModel bindSnsAccount(String openId, String userId, String token, String from) {
		return post(NetWork.SAVE_THIRD_TOKEN_URL, DataModel.class, "openid", openId, "userid", userId, "token", token,
				"from", from);
	}

	public static DataModel sendResetPasswordEmail(String email) {
		return post(NetWork.RESET_PASSWARD_URL, DataModel.class, "email", email);
	}

	public static DataModel uploadPushId(String userId, String clientId, String token, String type) {
		return post(NetWork.BIND_DEVICE_URL, DataModel.class, "userid", userId, "clientid", clientId, "token", token,
				"type", type);
	}

	// ---- 验证码

	public static MessageVertifyCodeModel getVerifyCode(String phone) {
		return post(NetWork.GET_VERTIFI_CODE_IN_REG, MessageVertifyCodeModel.class, "phone", phone);
	}

	public static MessageVertifyCodeModel sendFindPwdCode(String phone) {
		return post(NetWork.FIND_PWD_GET_VERTIFI_CODE, MessageVertifyCodeModel.class, "phone", phone);
	}

	public static MessageVertifyCodeModel verifyFindPwdCode(String phone, String code) {
		return post(NetWork.FIND_PWD_VERTIFI_CODE, MessageVertifyCodeModel.class, "phone", phone, "code", code);
	}

	public static MessageVertifyCodeModel sendBindCode(String userId, String phone) {
		return post(NetWork.GET_VERTIFI_CODE, MessageVertifyCodeModel.class, "userid", userId, "phone", phone);
	}

	public static MessageVertifyCodeModel verifyBindCode(String userId, String code) {
		return post(NetWork.SEND_VERTIFI, MessageVertifyCodeModel.class, "userid", userId, "code", code);
	}

	// ---- 用户资料

	public static UserInfoDetailModel getUserInfo(String userId, String token) {
		return post(NetWork.GET_USER_INFO_DETAIL_URL, UserInfoDetailModel.class, "userid", userId, "token", token);
	}

	/** Another user's card, with whether the signed-in user follows them. */
	public static UserInfoDetailModel getUserInfoDetail(String userId, String myUserId, String token) {
		return post(NetWork.GET_OTHER_USER_INFO_URL, UserInfoDetailModel.class, "userid", userId, "my_userid",
				myUserId, "token", token);
	}

	public static BaseModel saveProfile(String userId, String token, String sex, String qq, String birth, String city,
			String gps, String signature, String card) {
		return post(NetWork.PUT_USER_INFO_DETAIL_URL, BaseModel.class, "userid", userId, "token", token, "sex", sex,
				"qq", qq, "birth", birth, "city", city, "gps", gps, "signature", signature, "card", card);
	}

	public static BaseModel updateSex(String userId, String token, String sex) {
		return post(NetWork.CHANGE_SEX, BaseModel.class, "userid", userId, "token", token, "sex", sex);
	}

	public static PostFileModel uploadAvatar(String userId, String token, String path) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userId);
		params.put("token", token);
		return NetWork.parseJsonObject(NetWork.fetchPostJson(new RequestStringBuilder(NetWork.POST_IMAGE_URL), params, path),
				PostFileModel.class);
	}

	public static DataModel followUser(String userId, String token, String toUserId) {
		return post(NetWork.SET_USER_ATTENTION_URL, DataModel.class, "userid", userId, "token", token, "to_userid",
				toUserId);
	}

	public static DataModel cancelFollowUser(String userId, String token, String toUserId) {
		return post(NetWork.CANCEL_USER_ATTENTION_URL, DataModel.class, "userid", userId, "token", token, "to_userid",
				toUserId);
	}

	// ---- 资讯

	public static AdModel getAds(String type) {
		return get(NetWork.GET_ADS_URL, AdModel.class, "type", type);
	}

	public static CatalogModel getCatalogs(String type, String subType) {
		return get(NetWork.GET_CATALOG_URL, CatalogModel.class, "type", type, "subtype", subType);
	}

	public static InfoItemModel getNewsList(String type, String catalogId) {
		return getNewsPage(type, catalogId, 1);
	}

	public static InfoItemModel getNewsPage(String type, String catalogId, int page) {
		return get(NetWork.GET_INFOITEM_URL, InfoItemModel.class, "type", type, "catid", catalogId, "page",
				String.valueOf(page));
	}

	public static InfoItemModel getGuideList(String type, String subType, String catalogId) {
		return getGuidePage(type, subType, catalogId, 1);
	}

	public static InfoItemModel getGuidePage(String type, String subType, String catalogId, int page) {
		return get(NetWork.GET_INFOITEM_URL, InfoItemModel.class, "type", type, "subtype", subType, "catid", catalogId,
				"page", String.valueOf(page));
	}

	public static InfoDetailModel getItemDetail(String itemId) {
		return get(NetWork.GET_INFODETAIL_URL, InfoDetailModel.class, "id", itemId);
	}

	// ---- plumbing

	private static <T> T get(String url, Class<T> clazz, String... keyValues) {
		RequestStringBuilder sb = new RequestStringBuilder(url);
		for (int i = 0; i < keyValues.length; i += 2) {
			sb.appendParam(keyValues[i], keyValues[i + 1]);
		}
		return NetWork.parseJsonObject(HttpProcess.httpGetJson(sb.toAuthorString(), false), clazz);
	}

	private static <T> T post(String url, Class<T> clazz, String... keyValues) {
		Map<String, String> params = new HashMap<String, String>();
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		return NetWork.parseJsonObject(NetWork.fetchPostJson(new RequestStringBuilder(url), params, null), clazz);
	}

	// ---- 视频、铃声、壁纸

	/** One page of an album's videos; a cartoon album reads the cartoon list. */
	public static GameVideoModel getVideoList(String catType, String catId, String catWordId, int page) {
		return get("cartoon".equals(catType) ? NetWork.GET_CARTOON_URL : NetWork.GET_GAMEVIDEO_URL, GameVideoModel.class,
				"catid", catId, "catwordid", catWordId, "page", String.valueOf(page));
	}

	public static GameVideoModel getGameVideos(int page, String keyword) {
		return get(NetWork.GET_GAME_VIDEO_URL, GameVideoModel.class, "page", String.valueOf(page), "keyword", keyword);
	}

	public static RingModel getRingList(String type, String page) {
		return get(NetWork.GET_GAME_RING_URL, RingModel.class, "type", type, "page", page);
	}

	public static WallModel getWallpapers(String catWordId, String width, String page) {
		return get(NetWork.GET_GAME_WALL_URL, WallModel.class, "catwordid", catWordId, "width", width, "page", page);
	}

	/** The API server's address, that web pages of the server hang under. */
	public static String baseUrl = NetWork.API_SERVER_ADDRESS;
}
