/*
 * Part of the replacement for the app's servers: the community's endpoints. Player shows are
 * stored per user, listed, liked, kept as favourites and deleted; comments on shows and replies to
 * them are stored and listed for the show, for their writer and for the user they answer; chat
 * messages are kept in the receiver's inbox. A path or an item type that is not the community's
 * answers null, so that the next routes can take it.
 */
package server;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CommunityRoutes {

	private static final String SHOW = "user_show";

	/** Shows by id, in the order they were published. */
	private static final Map<String, JSONObject> shows = new LinkedHashMap<String, JSONObject>();
	/** Comments by id, in the order they were written. */
	private static final Map<String, JSONObject> comments = new LinkedHashMap<String, JSONObject>();
	private static final Map<String, Set<String>> goods = new HashMap<String, Set<String>>();
	private static final Map<String, Set<String>> favs = new HashMap<String, Set<String>>();
	private static final Map<String, List<JSONObject>> inboxes = new HashMap<String, List<JSONObject>>();
	private static int nextId = 1;

	static Object route(String path, Map<String, String> p, byte[] upload, Map<String, JSONObject> users,
			Map<String, byte[]> pictures, String base) {
		JSONObject me = authed(p, users);
		switch (path) {
		case "/UgcsService/newUserShow":
			return newShow(p, upload, me, pictures, base);
		case "/UgcsService/getUserShows":
			return showList(p, null, users, null);
		case "/UsersService/myUGC":
			return showList(p, p.get("userid"), users, me);
		case "/UgcsService/userShowDegree":
			return shows.containsKey(p.get("id")) ? answer("200", "", show(shows.get(p.get("id")), users, p.get("userid")))
					: answer("404", "真人秀不存在");
		case "/UsersService/delUgc":
			return deleteShow(p, me);
		case "/UgcsService/userShowComments":
			return answer("200", "", page(showComments(p.get("id"), users), p.get("page")));
		case "/UgcsService/getNearbyUserShowComments":
			return nearbyComments(p, users);
		case "/UsersService/commentItem":
			// A reply sends no type; it goes with the comment it answers (tocommentid).
			return SHOW.equals(p.get("type")) || comments.containsKey(p.get("tocommentid")) ? comment(p, me) : null;
		case "/UsersService/InteractItem":
			return interact(p, me);
		case "/UsersService/myFavItem":
			return SHOW.equals(p.get("itemtype")) ? favList(p, users, me) : null;
		case "/UsersService/myComment_v2":
			return myComments(p, users, me);
		case "/UsersService/toMyComment_v2":
			return mentions(p, users, me);
		case "/UsersService/sendUserNewMsg":
			return sendMessage(p, users, me);
		case "/UsersService/getUserNewMsg":
			return me == null ? answer("401", "请先登录") : answer("200", "", takeInbox(me.getString("userid")));
		default:
			return null;
		}
	}

	// ---- shows

	private static Object newShow(Map<String, String> p, byte[] upload, JSONObject me, Map<String, byte[]> pictures,
			String base) {
		if (me == null) {
			return answer("401", "请先登录");
		}
		if (empty(p.get("area")) || empty(p.get("summoner"))) {
			return answer("701", "绑定信息有误");
		}
		if (upload == null || upload.length == 0) {
			return answer("600", "没有图片");
		}
		String id = String.valueOf(nextId++);
		String picture = "show-" + id + ".jpg";
		pictures.put(picture, upload);
		JSONObject show = new JSONObject();
		show.put("id", id);
		show.put("user_id", me.getString("userid"));
		show.put("area", p.get("area"));
		show.put("summoner", p.get("summoner"));
		show.put("desc", p.get("desc") == null ? "" : p.get("desc"));
		show.put("pic_url", base + "/avatars/" + picture);
		show.put("pic_url_small", base + "/avatars/" + picture);
		show.put("created", now());
		// No one reviews shows here, so a new show is approved at once.
		show.put("state", 1);
		shows.put(id, show);
		return answer("200", "发布成功", show.getString("pic_url"));
	}

	/** Approved shows of everyone, or of one user; the user sees their own in every state. */
	private static Object showList(Map<String, String> p, String owner, Map<String, JSONObject> users, JSONObject me) {
		boolean own = me != null && me.getString("userid").equals(owner);
		List<Object> list = new ArrayList<Object>();
		for (JSONObject show : shows.values()) {
			boolean visible = own || show.getIntValue("state") == 1;
			boolean matches = (owner == null || owner.equals(show.getString("user_id")))
					&& (empty(p.get("server")) || show.getString("area").contains(p.get("server")));
			JSONObject row = show(show, users, me == null ? null : me.getString("userid"));
			// Sex "0" is the filter's 全部.
			boolean sex = empty(p.get("sex")) || "0".equals(p.get("sex")) || p.get("sex").equals(row.getString("sex"));
			if (visible && matches && sex) {
				list.add(0, row);
			}
		}
		// Order 0 is newest first; the rankings put the most liked first.
		if (!empty(p.get("order")) && !"0".equals(p.get("order"))) {
			list.sort((a, b) -> ((JSONObject) b).getIntValue("good") - ((JSONObject) a).getIntValue("good"));
		}
		JSONObject answer = answer("200", "", page(list, p.get("page")));
		answer.put("page_session", 1);
		return answer;
	}

	private static Object favList(Map<String, String> p, Map<String, JSONObject> users, JSONObject me) {
		if (me == null) {
			return answer("401", "请先登录");
		}
		List<Object> list = new ArrayList<Object>();
		for (JSONObject show : shows.values()) {
			if (set(favs, show.getString("id")).contains(me.getString("userid"))) {
				list.add(0, show(show, users, me.getString("userid")));
			}
		}
		return answer("200", "", page(list, p.get("page")));
	}

	private static Object deleteShow(Map<String, String> p, JSONObject me) {
		JSONObject show = shows.get(p.get("id"));
		if (me == null) {
			return answer("401", "请先登录");
		}
		if (show == null || !show.getString("user_id").equals(me.getString("userid"))) {
			return answer("404", "真人秀不存在");
		}
		shows.remove(show.getString("id"));
		comments.values().removeIf(c -> show.getString("id").equals(c.getString("item_id")));
		return answer("200", "删除成功");
	}

	/** The show as the screens read it, with its counts and what the viewer did to it. */
	private static JSONObject show(JSONObject show, Map<String, JSONObject> users, String viewer) {
		JSONObject row = (JSONObject) show.clone();
		JSONObject owner = users.get(show.getString("user_id"));
		row.put("nickname", owner == null ? "" : owner.getString("nickname"));
		row.put("avatar", owner == null ? "" : owner.getString("avatar"));
		row.put("sex", owner == null ? "" : owner.getString("sex"));
		row.put("good", String.valueOf(set(goods, show.getString("id")).size()));
		row.put("comment", String.valueOf(showComments(show.getString("id"), users).size()));
		row.put("user_good", set(goods, show.getString("id")).contains(viewer) ? 1 : 0);
		row.put("user_fav", set(favs, show.getString("id")).contains(viewer) ? 1 : 0);
		return row;
	}

	private static Object interact(Map<String, String> p, JSONObject me) {
		String id = p.get("id");
		String act = p.get("act");
		boolean onComment = "comment".equals(p.get("type"));
		if (onComment ? !comments.containsKey(id) : !shows.containsKey(id)) {
			return null;
		}
		if (me == null) {
			return answer("401", "请先登录");
		}
		String user = me.getString("userid");
		if (onComment || "good".equals(act)) {
			JSONObject answer = answer("200", "");
			answer.put("data", set(goods, id).add(user));
			return answer;
		}
		if ("fav".equals(act)) {
			set(favs, id).add(user);
		} else if ("defav".equals(act)) {
			set(favs, id).remove(user);
		} else {
			return answer("600", "未知操作");
		}
		return answer("200", "");
	}

	// ---- comments

	private static Object comment(Map<String, String> p, JSONObject me) {
		if (me == null) {
			return answer("401", "请先登录");
		}
		JSONObject answered = comments.get(p.get("tocommentid"));
		String showId = answered != null ? answered.getString("item_id") : p.get("id");
		if (!shows.containsKey(showId)) {
			return answer("404", "真人秀不存在");
		}
		if (empty(p.get("content")) || p.get("content").trim().isEmpty()) {
			return answer("800", "评论内容不能为空");
		}
		JSONObject comment = new JSONObject();
		String id = "c" + nextId++;
		comment.put("id", id);
		comment.put("item_id", showId);
		comment.put("item_type", SHOW);
		comment.put("user_id", me.getString("userid"));
		comment.put("content", p.get("content"));
		comment.put("created", now());
		if (answered != null) {
			comment.put("to_comment", answered.getString("id"));
			comment.put("to_user", answered.getString("user_id"));
		}
		comments.put(id, comment);
		JSONObject answer = answer("200", "评论成功");
		answer.put("data", id);
		return answer;
	}

	/** A show's comments, newest first, as the detail screen reads them. */
	private static List<Object> showComments(String showId, Map<String, JSONObject> users) {
		List<Object> list = new ArrayList<Object>();
		for (JSONObject comment : comments.values()) {
			if (comment.getString("item_id").equals(showId)) {
				list.add(0, commentRow(comment, users, false));
			}
		}
		return list;
	}

	/** The page of the show's comments that holds the comment comment_id. */
	private static Object nearbyComments(Map<String, String> p, Map<String, JSONObject> users) {
		List<Object> list = showComments(p.get("id"), users);
		int index = 0;
		for (int i = 0; i < list.size(); i++) {
			if (((JSONObject) list.get(i)).getString("id").equals(p.get("comment_id"))) {
				index = i;
			}
		}
		int pageOfComment = index / MockServer.PAGE_SIZE + 1;
		int asked = empty(p.get("page")) ? 1 : Integer.parseInt(p.get("page"));
		return answer("200", "", page(list, String.valueOf(pageOfComment + asked - 1)));
	}

	/**
	 * A comment as a list reads it. Lists of a user show the time to the minute, with the show as
	 * the item.
	 */
	private static JSONObject commentRow(JSONObject comment, Map<String, JSONObject> users, boolean ofUser) {
		JSONObject row = (JSONObject) comment.clone();
		JSONObject writer = users.get(comment.getString("user_id"));
		row.put("nickname", writer == null ? "" : writer.getString("nickname"));
		row.put("user_avatar", writer == null ? "" : writer.getString("avatar"));
		row.put("good", String.valueOf(set(goods, comment.getString("id")).size()));
		JSONObject answered = comments.get(comment.getString("to_comment"));
		if (answered != null) {
			JSONObject to = new JSONObject();
			JSONObject answeredWriter = users.get(answered.getString("user_id"));
			to.put("nickname", answeredWriter == null ? "" : answeredWriter.getString("nickname"));
			to.put("content", answered.getString("content"));
			row.put("to", to);
		}
		if (ofUser) {
			JSONObject show = shows.get(comment.getString("item_id"));
			row.put("title", "真人秀");
			row.put("desc", show == null ? "" : show.getString("desc"));
			row.put("created", comment.getString("created").substring(0, 16));
		}
		return row;
	}

	private static Object myComments(Map<String, String> p, Map<String, JSONObject> users, JSONObject me) {
		if (!matchesType(p.get("itemtype"))) {
			return null;
		}
		if (me == null) {
			return answer("401", "请先登录");
		}
		List<Object> list = new ArrayList<Object>();
		for (JSONObject comment : comments.values()) {
			if (comment.getString("user_id").equals(me.getString("userid"))) {
				list.add(0, commentRow(comment, users, true));
			}
		}
		return answer("200", "", page(list, p.get("page")));
	}

	/** Comments that answer the user: replies to the user's comments and comments on the user's shows. */
	private static Object mentions(Map<String, String> p, Map<String, JSONObject> users, JSONObject me) {
		if (!matchesType(p.get("itemtype"))) {
			return null;
		}
		if (me == null) {
			return answer("401", "请先登录");
		}
		String user = me.getString("userid");
		List<Object> list = new ArrayList<Object>();
		for (JSONObject comment : comments.values()) {
			JSONObject show = shows.get(comment.getString("item_id"));
			JSONObject answered = comments.get(comment.getString("to_comment"));
			boolean toMe = answered != null ? user.equals(answered.getString("user_id"))
					: show != null && user.equals(show.getString("user_id"));
			if (toMe && !user.equals(comment.getString("user_id"))) {
				JSONObject row = commentRow(comment, users, true);
				row.put("my_content", answered != null ? answered.getString("content") : show.getString("desc"));
				row.put("attention_state", 0);
				list.add(0, row);
			}
		}
		return answer("200", "", page(list, p.get("page")));
	}

	private static boolean matchesType(String type) {
		return empty(type) || "all".equals(type) || SHOW.equals(type);
	}

	// ---- chat

	private static Object sendMessage(Map<String, String> p, Map<String, JSONObject> users, JSONObject me) {
		if (me == null) {
			return answer("401", "请先登录");
		}
		JSONObject to = users.get(p.get("to_userid"));
		if (to == null) {
			return answer("404", "用户不存在");
		}
		if (to.getString("userid").equals(me.getString("userid"))) {
			return answer("700", "不能给自己发消息");
		}
		if ("1".equals(to.getString("reject_stranger_msg"))) {
			return answer("701", "对方不接受陌生人消息");
		}
		if (empty(p.get("content"))) {
			return answer("600", "消息不能为空");
		}
		JSONObject message = new JSONObject();
		message.put("userid", me.getString("userid"));
		message.put("nickname", me.getString("nickname"));
		message.put("content", p.get("content"));
		message.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		inbox(to.getString("userid")).add(message);
		JSONObject answer = answer("200", "发送成功");
		answer.put("data", true);
		return answer;
	}

	private static List<JSONObject> inbox(String userid) {
		List<JSONObject> inbox = inboxes.get(userid);
		if (inbox == null) {
			inbox = new ArrayList<JSONObject>();
			inboxes.put(userid, inbox);
		}
		return inbox;
	}

	/** The user's unread messages, which are then no longer unread. */
	private static List<JSONObject> takeInbox(String userid) {
		List<JSONObject> messages = new ArrayList<JSONObject>(inbox(userid));
		inbox(userid).clear();
		return messages;
	}

	// ---- helpers

	private static JSONObject authed(Map<String, String> p, Map<String, JSONObject> users) {
		JSONObject user = users.get(p.get("userid"));
		return user != null && p.get("token") != null && p.get("token").equals(user.getString("token")) ? user : null;
	}

	private static Set<String> set(Map<String, Set<String>> sets, String id) {
		Set<String> set = sets.get(id);
		if (set == null) {
			set = new HashSet<String>();
			sets.put(id, set);
		}
		return set;
	}

	private static List<Object> page(List<Object> list, String page) {
		int n = empty(page) ? 1 : Math.max(1, Integer.parseInt(page));
		int from = Math.min(list.size(), (n - 1) * MockServer.PAGE_SIZE);
		return new ArrayList<Object>(list.subList(from, Math.min(list.size(), from + MockServer.PAGE_SIZE)));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static JSONObject answer(String code, String msg) {
		return answer(code, msg, null);
	}

	private static JSONObject answer(String code, String msg, Object data) {
		JSONObject answer = new JSONObject();
		answer.put("code", code);
		answer.put("msg", msg);
		answer.put("message", msg);
		if (data != null) {
			answer.put("data", data);
		}
		return answer;
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}
}
