/*
 * Most calls pass their fields as alternating key and value arguments to one of two private
 * helpers: get appends them to the URL and reads it with HttpProcess.httpGetJson, while post puts
 * them in a map for NetWork.fetchPostJson; both parse the JSON into the model class. The two
 * uploads build their map by hand to add a file path, request reads through the NetWork cache, and
 * the cache-key builders repeat a get's URL without the authorisation step. Paged lists often have
 * a shortcut that asks for page 1.
 */
package com.evvenix.net;

import com.evvenix.game.net.HttpProcess;
import com.evvenix.game.net.NetWork;
import com.evvenix.game.net.RequestStringBuilder;
import com.evvenix.model.AdModel;
import com.evvenix.model.BaseModel;
import com.evvenix.model.CatalogModel;
import com.evvenix.model.DataModel;
import com.evvenix.model.InfoDetailModel;
import com.evvenix.model.InfoItemModel;
import com.evvenix.model.LoginModel;
import com.evvenix.model.MessageVertifyCodeModel;
import com.evvenix.model.MyNotificationModel;
import com.evvenix.model.PostFileModel;
import com.evvenix.model.RegisterModel;
import com.evvenix.model.UserInfoDetailModel;

import java.util.HashMap;
import java.util.Map;
import com.evvenix.model.CommentModel;
import com.evvenix.model.InfoItemUserDegreeModel;
import com.evvenix.model.MyFavItemModel;
import com.evvenix.model.ReportReasonModel;
import com.evvenix.model.StatuModel;
import com.evvenix.model.MentionModel;
import com.evvenix.model.ShowCommentModel;
import com.evvenix.model.UserAttentionListModel;
import com.evvenix.model.UserFanListModel;
import com.evvenix.model.UserShowDetailModel;
import com.evvenix.model.UserShowListModel;
import com.evvenix.model.GameVideoModel;
import com.evvenix.model.RingModel;
import com.evvenix.model.WallModel;

/**
 * 服务器接口: each call sends its request to the address NetWork names, with the app's
 * authorisation parameters, and answers the parsed model, or null when there was no answer.
 * The calls block, so screens make them off the main thread.
 */
public class ApiClient {

	/**
	 * Asks NetWork about the connection; no request is sent.
	 */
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
		// step goes out as text, so step 2 is sent as "2"; the other fields pass through as given.
		return post(NetWork.THIRD_LOGIN_URL, LoginModel.class, "step", String.valueOf(step), "openid", openId,
				"third_token", thirdToken, "username", username, "from", from, "sex", sex, "invite", invite);
	}

	public static DataModel bindSnsAccount(String openId, String userId, String token, String from) {
		// Sends the third-party openid together with the signed-in account's userid and token, and
		// the from value as given.
		return post(NetWork.SAVE_THIRD_TOKEN_URL, DataModel.class, "openid", openId, "userid", userId, "token", token,
				"from", from);
	}

	public static DataModel sendResetPasswordEmail(String email) {
		// No userid or token is sent, only the email.
		return post(NetWork.RESET_PASSWARD_URL, DataModel.class, "email", email);
	}

	public static DataModel uploadPushId(String userId, String clientId, String token, String type) {
		// Sends the push clientid under the user's userid and token; type is passed through as
		// given.
		return post(NetWork.BIND_DEVICE_URL, DataModel.class, "userid", userId, "clientid", clientId, "token", token,
				"type", type);
	}

	// ---- 验证码

	public static MessageVertifyCodeModel getVerifyCode(String phone) {
		// The registration code; the find-password and bind codes below use their own URLs.
		return post(NetWork.GET_VERTIFI_CODE_IN_REG, MessageVertifyCodeModel.class, "phone", phone);
	}

	public static MessageVertifyCodeModel sendFindPwdCode(String phone) {
		return post(NetWork.FIND_PWD_GET_VERTIFI_CODE, MessageVertifyCodeModel.class, "phone", phone);
	}

	public static MessageVertifyCodeModel verifyFindPwdCode(String phone, String code) {
		// Checks the code sent by sendFindPwdCode for the same phone.
		return post(NetWork.FIND_PWD_VERTIFI_CODE, MessageVertifyCodeModel.class, "phone", phone, "code", code);
	}

	public static MessageVertifyCodeModel sendBindCode(String userId, String phone) {
		return post(NetWork.GET_VERTIFI_CODE, MessageVertifyCodeModel.class, "userid", userId, "phone", phone);
	}

	public static MessageVertifyCodeModel verifyBindCode(String userId, String code) {
		// Checks a bind code by userid, without the phone that sendBindCode sent it to.
		return post(NetWork.SEND_VERTIFI, MessageVertifyCodeModel.class, "userid", userId, "code", code);
	}

	// ---- 用户资料

	public static UserInfoDetailModel getUserInfo(String userId, String token) {
		return post(NetWork.GET_USER_INFO_DETAIL_URL, UserInfoDetailModel.class, "userid", userId, "token", token);
	}

	/** Another user's card, with whether the signed-in user follows them. */
	public static UserInfoDetailModel getUserInfoDetail(String userId, String myUserId, String token) {
		// userid is the viewed user, while my_userid and token are the signed-in user's.
		return post(NetWork.GET_OTHER_USER_INFO_URL, UserInfoDetailModel.class, "userid", userId, "my_userid",
				myUserId, "token", token);
	}

	public static BaseModel saveProfile(String userId, String token, String sex, String qq, String birth, String city,
			String gps, String signature, String card) {
		// Sends all seven profile fields together with userid and token in one form.
		return post(NetWork.PUT_USER_INFO_DETAIL_URL, BaseModel.class, "userid", userId, "token", token, "sex", sex,
				"qq", qq, "birth", birth, "city", city, "gps", gps, "signature", signature, "card", card);
	}

	public static BaseModel updateSex(String userId, String token, String sex) {
		// A narrower save than saveProfile: only sex, with userid and token.
		return post(NetWork.CHANGE_SEX, BaseModel.class, "userid", userId, "token", token, "sex", sex);
	}

	public static PostFileModel uploadAvatar(String userId, String token, String path) {
		// Built by hand, not through post, because post always passes a null file path; here path
		// names the image to upload.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userid", userId);
		params.put("token", token);
		return NetWork.parseJsonObject(NetWork.fetchPostJson(new RequestStringBuilder(NetWork.POST_IMAGE_URL), params, path),
				PostFileModel.class);
	}

	public static DataModel followUser(String userId, String token, String toUserId) {
		// Follow and cancel send the same three fields and differ only in URL.
		return post(NetWork.SET_USER_ATTENTION_URL, DataModel.class, "userid", userId, "token", token, "to_userid",
				toUserId);
	}

	public static DataModel cancelFollowUser(String userId, String token, String toUserId) {
		return post(NetWork.CANCEL_USER_ATTENTION_URL, DataModel.class, "userid", userId, "token", token, "to_userid",
				toUserId);
	}

	// ---- 资讯

	public static AdModel getAds(String type) {
		// Read with get, like the other catalogue and list calls in this section.
		return get(NetWork.GET_ADS_URL, AdModel.class, "type", type);
	}

	public static CatalogModel getCatalogs(String type, String subType) {
		return get(NetWork.GET_CATALOG_URL, CatalogModel.class, "type", type, "subtype", subType);
	}

	public static InfoItemModel getNewsList(String type, String catalogId) {
		// Shortcut for the first page: getNewsList(t, c) calls getNewsPage(t, c, 1), which sends
		// page "1".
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
		// Same URL as getNewsPage, with subtype added.
		return get(NetWork.GET_INFOITEM_URL, InfoItemModel.class, "type", type, "subtype", subType, "catid", catalogId,
				"page", String.valueOf(page));
	}

	public static InfoDetailModel getItemDetail(String itemId) {
		// One item's detail by its id; the item's degree and comments come from separate calls
		// below.
		return get(NetWork.GET_INFODETAIL_URL, InfoDetailModel.class, "id", itemId);
	}

	// ---- plumbing

	private static <T> T get(String url, Class<T> clazz, String... keyValues) {
		RequestStringBuilder sb = new RequestStringBuilder(url);
		// keyValues must hold pairs: with an odd count, the last read of keyValues[i + 1] throws
		// ArrayIndexOutOfBoundsException, and with none the bare URL is fetched.
		for (int i = 0; i < keyValues.length; i += 2) {
			sb.appendParam(keyValues[i], keyValues[i + 1]);
		}
		// toAuthorString adds the authorisation parameters, which the cache-key builders below
		// leave out by using toString.
		return NetWork.parseJsonObject(HttpProcess.httpGetJson(sb.toAuthorString(), false), clazz);
	}

	private static <T> T post(String url, Class<T> clazz, String... keyValues) {
		Map<String, String> params = new HashMap<String, String>();
		// A HashMap drops the argument order and keeps the last value of a repeated key.
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		// The null is the file path, so post never sends a file.
		return NetWork.parseJsonObject(NetWork.fetchPostJson(new RequestStringBuilder(url), params, null), clazz);
	}

	/** The times of the newest comments on the user's items and shows. */
	public static MyNotificationModel getMyNotifications(String userId, String token) {
		return post(NetWork.GET_MY_NOTIFICATION, MyNotificationModel.class, "userid", userId, "token", token);
	}

	// ---- 职业、副本

	public static com.evvenix.game.model.InstanceModel getInstances() {
		// No pairs, so get fetches the URL as it is.
		return get(NetWork.GET_INSTANCE_URL, com.evvenix.game.model.InstanceModel.class);
	}

	/** One page of everyone's approved shows, filtered by server and sex, in the given order. */
	public static com.evvenix.model.UserShowListModel getUserShowList(int pageSession, int page, String server, String sex, int order) {
		// The overload is chosen by argument types: int page_session and page plus an int order
		// pick this one, while a String userId picks the user's own list below.
		return get(NetWork.GET_USERSHOW_LIST_URL, com.evvenix.model.UserShowListModel.class, "page_session", String.valueOf(pageSession),
				"page", String.valueOf(page), "server", server, "sex", sex, "order", String.valueOf(order));
	}

	public static com.evvenix.model.ListUpdateModel getListUpdate(String type) {
		return get(NetWork.VLIST_UPDATE_URL, com.evvenix.model.ListUpdateModel.class, "type", type);
	}

	public static com.evvenix.model.CataAndFilterModel getCataAndFilter(String type) {
		// filter is always "1".
		return get(NetWork.GET_CATAANDFILTER_URL, com.evvenix.model.CataAndFilterModel.class, "type", type, "filter",
				"1");
	}

	// ---- 密码

	public static DataModel changePassword(String userId, String token, String oldPassword, String newPassword) {
		return post(NetWork.CHANGE_PASSWARD_URL, DataModel.class, "userid", userId, "token", token, "old_password",
				oldPassword, "password", newPassword);
	}

	public static MessageVertifyCodeModel changePasswordByMobile(String phone, String code, String password) {
		// Sets a new password with a phone code, without the old password or a token.
		return post(NetWork.CHANGE_PWD_BY_MOBILE, MessageVertifyCodeModel.class, "phone", phone, "code", code,
				"password", password);
	}

	// ---- 资讯详情、评论、收藏、举报

	public static final String BASE_URL = NetWork.API_SERVER_ADDRESS;

	public static InfoItemUserDegreeModel getDegree(String itemId, String userId) {
		// Sends id and userid in this order, the same order that getDegreeCacheUrl rebuilds.
		return get(NetWork.GET_ITEM_USER_DEGREE_URL, InfoItemUserDegreeModel.class, "id", itemId, "userid", userId);
	}

	public static String getDegreeCacheUrl(String itemId, String userId) {
		// Rebuilds getDegree's URL with the same two parameters in the same order, but without
		// authorisation.
		RequestStringBuilder sb = new RequestStringBuilder(NetWork.GET_ITEM_USER_DEGREE_URL);
		sb.appendParam("id", itemId);
		sb.appendParam("userid", userId);
		return sb.toString();
	}

	/** act is good, bad, fav or defav. */
	public static DataModel postDegree(String userId, String token, String itemId, String act) {
		// Shares its URL with voteComment, which adds type "comment" and parses a StatuModel.
		return post(NetWork.SEND_INTERACT_URL, DataModel.class, "userid", userId, "token", token, "id", itemId, "act", act);
	}

	public static StatuModel voteComment(String userId, String token, String commentId, String act) {
		return post(NetWork.SEND_INTERACT_URL, StatuModel.class, "userid", userId, "token", token, "id", commentId, "act",
				act, "type", "comment");
	}

	public static MyFavItemModel fetchFavs(String userId, String token) {
		// Page 1 shortcut for fetchFavsPage.
		return fetchFavsPage(userId, token, 1);
	}

	public static MyFavItemModel fetchFavsPage(String userId, String token, int page) {
		// Same URL as fetchUserShows, but without itemtype.
		return get(NetWork.GET_MYFAV_URL, MyFavItemModel.class, "userid", userId, "token", token, "page",
				String.valueOf(page));
	}

	public static DataModel getHotComment(String itemId) {
		// Parses into DataModel, the generic answer, not CommentModel.
		return get(NetWork.GET_HOT_COMMENT_URL, DataModel.class, "id", itemId);
	}

	public static CommentModel getComments(String itemId, String page) {
		// page arrives as text here, so getComments(id, "2") sends page "2" unchanged.
		return get(NetWork.GET_ITEM_COMMENTS_URL, CommentModel.class, "id", itemId, "page", page);
	}

	/** The page of comments around the comment commentId, as the user's comment list opens it. */
	public static CommentModel getMyComments(String itemId, String commentId, String page, String userId, String token) {
		// comment_id picks the comment whose page is returned; the signed-in user's userid and
		// token go with it.
		return get(NetWork.GET_NEAR_BY_COMMENTS_URL, CommentModel.class, "id", itemId, "comment_id", commentId, "page",
				page, "userid", userId, "token", token);
	}

	public static String getCommentCacheKey(String itemId) {
		// The key of page "1", matching getComments(itemId, "1").
		return getCommentPageCacheKey(itemId, "1");
	}

	public static String getCommentPageCacheKey(String itemId, String page) {
		// Same URL and parameters as getComments, built with toString and so without
		// authorisation.
		RequestStringBuilder sb = new RequestStringBuilder(NetWork.GET_ITEM_COMMENTS_URL);
		sb.appendParam("id", itemId);
		sb.appendParam("page", page);
		return sb.toString();
	}

	public static DataModel postComment(String userId, String token, String itemId, String content) {
		// postComment and replyComment both end in replyItemComment with a null itemType; a plain
		// comment also passes null touserid and tocommentid.
		return sendItemComment(null, userId, token, itemId, content);
	}

	public static DataModel replyComment(String userId, String token, String itemId, String content, String toUserId,
			String toCommentId) {
		return replyItemComment(null, userId, token, itemId, content, toUserId, toCommentId);
	}

	public static DataModel sendItemComment(String itemType, String userId, String token, String itemId, String content) {
		return replyItemComment(itemType, userId, token, itemId, content, null, null);
	}

	public static DataModel replyItemComment(String itemType, String userId, String token, String itemId, String content,
			String toUserId, String toCommentId) {
		// All seven keys are put in the map, even when their value is null.
		return post(NetWork.SEND_COMMENT_URL, DataModel.class, "userid", userId, "token", token, "id", itemId, "type",
				itemType, "content", content, "touserid", toUserId, "tocommentid", toCommentId);
	}

	public static DataModel reportShare(String itemId, String userId, String channel) {
		// The three-argument form reports with type "item".
		return reportShare("item", itemId, userId, channel);
	}

	public static DataModel reportShare(String type, String itemId, String userId, String channel) {
		// type, id, userid and channel go out through post; channel is passed as given.
		return post(NetWork.SHARE_REPORT_URL, DataModel.class, "type", type, "id", itemId, "userid", userId, "channel",
				channel);
	}

	public static ReportReasonModel getReportReasons() {
		return get(NetWork.GET_REPORT_REASON_URL, ReportReasonModel.class);
	}

	public static DataModel submitReport(String userId, String token, String toUserId, String itemType, String itemId,
			String reasonId, String desc) {
		return post(NetWork.REPORT_USER_URL, DataModel.class, "userid", userId, "token", token, "touserid", toUserId,
				"itemtype", itemType, "id", itemId, "reasonid", reasonId, "desc", desc);
	}

	public static InfoItemModel searchItems(String keyword) {
		// keyword goes into the query as given, through get.
		return get(NetWork.INFO_SEARCH_URL, InfoItemModel.class, "keyword", keyword);
	}

	// ---- 社区: 真人秀、我的评论、关注、私信

	public static final String APP_SHARE_URL = NetWork.SHARE_SERVER_ADDRESS + "/app_index.php?app=dnf";

	/**
	 * Same value as NetWork.GET_MYCOMMENT_URL, the address getCommentsPage reads.
	 */
	public static final String COMMENT_LIST_URL = NetWork.GET_MYCOMMENT_URL;

	/**
	 * Same value as NetWork.GET_MENTION_URL, the address getMentions reads.
	 */
	public static final String MENTION_LIST_URL = NetWork.GET_MENTION_URL;

	/** A GET of the request, from the cache when it is younger than maxAge seconds. */
	public static String request(RequestParams params, int maxAge) {
		return NetWork.fetchJson(params.getUrl(), maxAge);
	}

	public static <T> T parse(String json, Class<T> clazz) {
		// Parses JSON, such as the text request returns, into clazz through the same NetWork
		// parser that get and post use.
		return NetWork.parseJsonObject(json, clazz);
	}

	/** One page of the user's own shows, with their review state. */
	public static UserShowListModel getUserShowList(String userId, String token, int page) {
		// Reads the user's own UGC list, narrowed to type user_show; UserFavFragment sends the
		// token only for the signed-in user.
		return get(NetWork.GET_MY_UGC_LIST_URL, UserShowListModel.class, "userid", userId, "token", token, "type",
				"user_show", "page", String.valueOf(page));
	}

	/** One page of the shows that the user keeps as favourites. */
	public static UserShowListModel fetchUserShows(String userId, String token, int page) {
		// GET_MYFAV_URL again, narrowed to shows by itemtype user_show and parsed as
		// UserShowListModel.
		return get(NetWork.GET_MYFAV_URL, UserShowListModel.class, "userid", userId, "token", token, "itemtype",
				"user_show", "page", String.valueOf(page));
	}

	public static UserShowDetailModel getUserShowDetail(String showId, String userId) {
		// userid is sent along with the show id.
		return get(NetWork.GET_USERSHOW_DETAIL_URL, UserShowDetailModel.class, "id", showId, "userid", userId);
	}

	/** Publishes a show: its picture file and text, with the server and role that the user bound. */
	public static PostFileModel postUserShow(String userId, String token, String path, String server, String role,
			String desc) {
		Map<String, String> params = new HashMap<String, String>();
		// The form keys differ from the parameter names: server goes out as area and role as
		// summoner.
		params.put("userid", userId);
		params.put("token", token);
		params.put("area", server);
		params.put("summoner", role);
		params.put("desc", desc);
		// path is the picture file sent with the form.
		return NetWork.parseJsonObject(NetWork.fetchPostJson(new RequestStringBuilder(NetWork.POST_USERSHOW_URL), params,
				path), PostFileModel.class);
	}

	public static DataModel deleteUserShow(String type, String userId, String token, String id) {
		// type is sent as given; getUserShowList and fetchUserShows use "user_show" for shows.
		return post(NetWork.DELETE_UGC_URL, DataModel.class, "type", type, "userid", userId, "token", token, "id", id);
	}

	public static ShowCommentModel getShowComments(String showId, int page) {
		// page is an int here and goes out as text, so page 2 is sent as "2".
		return get(NetWork.GET_USERSHOW_COMMENT_URL, ShowCommentModel.class, "id", showId, "page",
				String.valueOf(page));
	}

	/** The cache key of a page of a show's comments. */
	public static String getShowCommentUrl(String showId, String page) {
		// Same URL and parameters as getShowComments; pass the page as the text it sends ("2" for
		// page 2) to get the same key.
		RequestStringBuilder sb = new RequestStringBuilder(NetWork.GET_USERSHOW_COMMENT_URL);
		sb.appendParam("id", showId);
		sb.appendParam("page", page);
		return sb.toString();
	}

	/** The page of a show's comments around the comment commentId. */
	public static ShowCommentModel getMyShowComments(String showId, String commentId, String page, String userId,
			String token) {
		// Like getMyComments, but for a show's comments.
		return get(NetWork.GET_USERSHOW_NEAR_BY_COMMENTS_URL, ShowCommentModel.class, "id", showId, "comment_id",
				commentId, "page", page, "userid", userId, "token", token);
	}

	/** The user's own comments on items of the type. */
	public static CommentModel getComments(String type, String userId, String token) {
		// Three Strings pick this overload; getComments(itemId, page) with two Strings reads an
		// item's comments instead.
		return getCommentsPage(type, userId, token, 1);
	}

	public static CommentModel getCommentsPage(String type, String userId, String token, int page) {
		// itemtype narrows the user's comments to one kind of item.
		return get(NetWork.GET_MYCOMMENT_URL, CommentModel.class, "itemtype", type, "userid", userId, "token", token,
				"page", String.valueOf(page));
	}

	/** Replies of other users to the user's comments on items of the type. */
	public static MentionModel getMentions(String type, String userId, String token, String page) {
		// page stays text here, unlike in getCommentsPage.
		return get(NetWork.GET_MENTION_URL, MentionModel.class, "itemtype", type, "userid", userId, "token", token,
				"page", page);
	}

	public static UserFanListModel getFanList(String userId, String page) {
		// Fan and follow lists are read with post, not get, each by userid and page.
		return post(NetWork.GET_USER_FAN_LIST_URL, UserFanListModel.class, "userid", userId, "page", page);
	}

	public static UserAttentionListModel getAttentionList(String userId, String page) {
		return post(NetWork.GET_USER_ATTENTION_LIST_URL, UserAttentionListModel.class, "userid", userId, "page", page);
	}

	public static StatuModel sendChatMessage(String userId, String toUserId, String token, String text) {
		// Sends text as content from userid to to_userid.
		return post(NetWork.SEND_MESSAGE_URL, StatuModel.class, "userid", userId, "to_userid", toUserId, "token",
				token, "content", text);
	}

	/** A page of a class's guide articles. */
	public static InfoItemModel fetchInfoList(String type, String heroId, String catalogId, int page) {
		// heroid narrows the guide list to one class.
		return get(NetWork.GET_INFOITEM_URL, InfoItemModel.class, "type", type, "heroid", heroId, "catid", catalogId,
				"page", String.valueOf(page));
	}

	/** The guides of a sub-instance, for one class (heroId) or for all (""). */
	public static InfoItemModel fetchGuide(String type, String instanceId, String subInstanceId, String heroId) {
		// Page 1 shortcut for the five-argument fetchGuide.
		return fetchGuide(type, instanceId, subInstanceId, heroId, 1);
	}

	public static InfoItemModel fetchGuide(String type, String instanceId, String subInstanceId, String heroId, int page) {
		// Same URL as getNewsPage, narrowed by instance, sub-instance and class.
		return get(NetWork.GET_INFOITEM_URL, InfoItemModel.class, "type", type, "insid", instanceId, "subinsid",
				subInstanceId, "heroid", heroId, "page", String.valueOf(page));
	}

	// ---- 视频、铃声、壁纸

	/** One page of an album's videos; a cartoon album reads the cartoon list. */
	public static GameVideoModel getVideoList(String catType, String catId, String catWordId, int page) {
		// catType "cartoon" reads GET_CARTOON_URL, while any other value, null included, reads
		// GET_GAMEVIDEO_URL; "cartoon".equals never throws on null.
		return get("cartoon".equals(catType) ? NetWork.GET_CARTOON_URL : NetWork.GET_GAMEVIDEO_URL, GameVideoModel.class,
				"catid", catId, "catwordid", catWordId, "page", String.valueOf(page));
	}

	public static GameVideoModel getGameVideos(int page, String keyword) {
		// keyword filters the video list; page goes out as text.
		return get(NetWork.GET_GAME_VIDEO_URL, GameVideoModel.class, "page", String.valueOf(page), "keyword", keyword);
	}

	public static RingModel getRingList(String type, String page) {
		// type and page both arrive as text.
		return get(NetWork.GET_GAME_RING_URL, RingModel.class, "type", type, "page", page);
	}

	public static WallModel getWallpapers(String catWordId, String width, String page) {
		// width and page arrive as text and are sent unchanged.
		return get(NetWork.GET_GAME_WALL_URL, WallModel.class, "catwordid", catWordId, "width", width, "page", page);
	}

	/** The API server's address, that web pages of the server hang under. */
	public static String baseUrl = NetWork.API_SERVER_ADDRESS;
}
