/*
 * Part of the replacement for the app's servers: an item's page and votes, comments and replies
 * with their votes, the users' favourite items, share counts and reports. Everything is kept in
 * memory; items come from the replacement's items.json (the item page also serves the videos of
 * media.json), report reasons from report_reasons.json.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NewsCommentRoutes {

	/** The comment list pages by this many rows, as the comment screen expects. */
	static final int COMMENT_PAGE_SIZE = 15;

	private final MockServer server;
	/** All comments, oldest first. */
	private final List<JSONObject> comments = new ArrayList<JSONObject>();
	/** Per item or comment id, the users who voted it up, and down. */
	private final Map<String, Set<String>> goods = new HashMap<String, Set<String>>();
	private final Map<String, Set<String>> bads = new HashMap<String, Set<String>>();
	/** Per user, the favourite item ids in the order they were added. */
	private final Map<String, Set<String>> favs = new HashMap<String, Set<String>>();
	/** Reports and share counts as they were sent. */
	private static final List<JSONObject> reports = new ArrayList<JSONObject>();
	private final List<JSONObject> shares = new ArrayList<JSONObject>();
	private JSONArray reasons;
	private int nextCommentId = 1;

	NewsCommentRoutes(MockServer server) {
		this.server = server;
	}

	/** The answer of a news or comment endpoint, or null when the path is none of them. */
	Object route(String path, Map<String, String> p) {
		if (path.startsWith("/mobiles/item/")) {
			return itemPage(path.substring("/mobiles/item/".length()));
		}
		if ("/service/rest".equals(path) && p.get("api") != null && p.get("api").startsWith("topics.")) {
			return topic(p.get("api"), p);
		}
		switch (path) {
		case "/ItemsService/userDegree":
			return answer("200", degree(p.get("id"), p.get("userid")));
		case "/UsersService/InteractItem":
			return interact(p);
		case "/UsersService/myFavItem":
			return myFavs(p);
		case "/ItemsService/comments":
			return answer("200", commentPage(p.get("id"), 0, p.get("page")));
		case "/ItemsService/getNearbyComments":
			return nearbyComments(p);
		case "/ItemsService/getHotComments":
			return hotComments(p.get("id"));
		case "/UsersService/commentItem":
			return comment(p);
		case "/UsersService/shareReport":
			shares.add(new JSONObject(new HashMap<String, Object>(p)));
			return answer("200", true);
		case "/UsersService/UserReportReasons":
			return answer("200", reasons());
		case "/UsersService/reportUser":
			return report(p);
		case "/SearchService/item":
			return search(p.get("keyword"));
		default:
			return null;
		}
	}

	// ---- items

	private JSONObject item(String id) {
		for (Object o : server.items) {
			if (((JSONObject) o).getString("id").equals(id)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** The page the detail screen shows, with the functions its menu and the app call. */
	private Object itemPage(String id) {
		JSONObject item = item(id) != null ? item(id) : MediaRoutes.video(id, MockServer.base);
		if (item == null) {
			return null;
		}
		return "<html><head><meta charset=\"utf-8\"><title>" + item.getString("title") + "</title>"
				+ "<style>.night{background:#222;color:#ddd}</style><script>"
				+ "function changeToModel(m){document.body.className=m=='toNight'?'night':'';}"
				+ "function changeDownload(){document.getElementById('download').innerHTML='已离线';}"
				+ "function setHotComment(s){var l=JSON.parse(s),h='';for(var i=0;i<l.length;i++){h+='<p>'+l[i].nickname+'：'+l[i].content+'</p>';}document.getElementById('hot').innerHTML=h;}"
				+ "function ajaxInterActive(u,t,act,param){}"
				+ "</script></head><body><h1 id=\"title\">" + item.getString("title") + "</h1>"
				+ "<div id=\"content\">" + item.getString("content") + "</div>" + video(item)
				+ "<h3>热门评论</h3><div id=\"hot\"></div><h3>相关阅读</h3>" + related(item)
				+ "<script>var imgs=document.getElementsByTagName('img');for(var i=0;i<imgs.length;i++){"
				+ "imgs[i].onclick=function(){android.showRawImage(this.src);};}</script></body></html>";
	}

	/** A play link and an offline download link when the item has a video; the app's bridge plays or downloads it. */
	private static String video(JSONObject item) {
		String url = item.getString("video_url");
		String video = "'" + item.getString("id") + "','" + url + "','" + item.getString("title") + "'";
		return url == null || url.isEmpty() ? "" : "<p><a href=\"javascript:android.playVideo(" + video + ")\">播放视频</a></p>"
				+ "<p><a id=\"download\" href=\"javascript:android.offlineVideo(" + video + ",'" + item.getString("desc") + "','"
				+ item.getString("pic_url") + "')\">离线下载</a></p>";
	}

	/** Links to the other items of the same catalogue; the app's bridge opens them. */
	private String related(JSONObject item) {
		StringBuilder links = new StringBuilder();
		for (Object o : server.items) {
			JSONObject other = (JSONObject) o;
			if (other.getString("catid").equals(item.getString("catid")) && !other.getString("id").equals(item.getString("id"))) {
				links.append("<p><a href=\"javascript:android.openReference('").append(other.getString("id")).append("')\">")
						.append(other.getString("title")).append("</a></p>");
			}
		}
		return links.toString();
	}

	private JSONObject degree(String itemId, String userId) {
		JSONObject data = new JSONObject();
		data.put("good", String.valueOf(votes(goods, itemId).size()));
		data.put("bad", String.valueOf(votes(bads, itemId).size()));
		data.put("comment", String.valueOf(itemComments(itemId).size()));
		data.put("close_comment", "0");
		data.put("user_good", votes(goods, itemId).contains(userId));
		data.put("user_bad", votes(bads, itemId).contains(userId));
		data.put("user_fav", userId != null && favsOf(userId).contains(itemId));
		return data;
	}

	/** act good or bad votes an item, or with type comment a comment, once per user; fav and defav keep favourites. */
	private Object interact(Map<String, String> p) {
		JSONObject user = server.authed(p);
		if (user == null) {
			return answer("401", null);
		}
		String userId = user.getString("userid");
		String id = p.get("id");
		String act = p.get("act");
		if ("fav".equals(act)) {
			favsOf(userId).add(id);
		} else if ("defav".equals(act)) {
			favsOf(userId).remove(id);
		} else {
			boolean up = "good".equals(act);
			JSONObject comment = "comment".equals(p.get("type")) ? commentById(id) : null;
			String key = comment != null ? "comment:" + id : id;
			if (votes(goods, key).contains(userId) || votes(bads, key).contains(userId)) {
				return answer("200", false);
			}
			votes(up ? goods : bads, key).add(userId);
			if (comment != null && up) {
				comment.put("good", String.valueOf(votes(goods, key).size()));
			}
		}
		return answer("200", true);
	}

	private Object myFavs(Map<String, String> p) {
		JSONObject user = server.authed(p);
		if (user == null) {
			return answer("401", null);
		}
		List<String> ids = new ArrayList<String>(favsOf(user.getString("userid")));
		List<Object> list = new ArrayList<Object>();
		for (int i = ids.size() - 1; i >= 0; i--) {
			JSONObject item = item(ids.get(i));
			if (item != null) {
				JSONObject fav = new JSONObject();
				fav.put("item_id", item.getString("id"));
				fav.put("title", item.getString("title"));
				fav.put("desc", item.getString("desc"));
				fav.put("created", item.getString("published"));
				fav.put("pic_url", item.getString("pic_url"));
				fav.put("video_url", item.getString("video_url"));
				list.add(fav);
			}
		}
		return answer("200", page(list, 0, p.get("page"), MockServer.PAGE_SIZE));
	}

	/** Items whose title or summary holds the keyword, newest first. */
	private Object search(String keyword) {
		List<Object> list = new ArrayList<Object>();
		for (Object o : server.items) {
			JSONObject item = (JSONObject) o;
			if (keyword != null && (item.getString("title").contains(keyword) || item.getString("desc").contains(keyword))) {
				JSONObject row = (JSONObject) item.clone();
				row.remove("content");
				list.add(row);
			}
		}
		list.sort((a, b) -> ((JSONObject) b).getString("published").compareTo(((JSONObject) a).getString("published")));
		return answer("200", list);
	}

	// ---- topics: the news items as the topic screen asks for them (rest service, params[...])

	private Object topic(String api, Map<String, String> p) {
		String id = p.containsKey("params[topicId]") ? p.get("params[topicId]") : p.get("params[target_id]");
		JSONObject user = server.authed(p);
		String userId = user == null ? null : user.getString("userid");
		Map<String, String> q = new HashMap<String, String>();
		q.put("userid", p.get("userid"));
		q.put("token", p.get("token"));
		q.put("id", id);
		switch (api) {
		case "topics.detail":
			JSONObject item = item(id) != null ? item(id) : guideTopic(id);
			if (item == null) {
				return answer("404", null);
			}
			JSONObject content = new JSONObject();
			content.put("id", id);
			content.put("title", item.getString("title"));
			content.put("content", item.getString("content"));
			content.put("user_name", "");
			content.put("is_fav", userId != null && favsOf(userId).contains(id) ? "1" : "0");
			return answer("200", content);
		case "topics.actions":
			JSONObject actions = new JSONObject();
			actions.put("good_count", String.valueOf(votes(goods, id).size()));
			actions.put("bad_count", String.valueOf(votes(bads, id).size()));
			actions.put("comment_count", String.valueOf(itemComments(id).size()));
			actions.put("is_good", votes(goods, id).contains(userId) ? "1" : "0");
			actions.put("is_bad", votes(bads, id).contains(userId) ? "1" : "0");
			return answer("200", actions);
		case "topics.comments":
			return answer("200", floors(id, p.get("params[lastFloor]"), userId));
		case "topics.comment":
			q.put("content", p.get("params[content]"));
			return comment(q);
		case "topics.up":
			q.put("act", "1".equals(p.get("params[action]")) ? "bad" : "good");
			q.put("type", "1".equals(p.get("params[target_type]")) ? "comment" : null);
			return interact(q);
		case "topics.fav":
			q.put("act", "1".equals(p.get("params[status]")) ? "fav" : "defav");
			return interact(q);
		default:
			return null;
		}
	}

	/** A guide topic of the game pages (topics.json, when the replacement ships it) as an item. */
	private static JSONObject guideTopic(String id) {
		File file = new File(System.getProperty("user.dir"), "stubs/server/data/topics.json");
		try {
			for (Object o : file.exists() ? JSON.parseArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)) : new JSONArray()) {
				JSONObject topic = (JSONObject) o;
				if (topic.getString("id").equals(id)) {
					JSONObject item = new JSONObject();
					item.put("title", topic.getString("title"));
					item.put("content", "<p>" + topic.getString("title_long") + "</p>");
					return item;
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return null;
	}

	/** The item's comments as topic comments, newest first, below the floor lastFloor ("0": from the top). */
	private List<Object> floors(String itemId, String lastFloor, String userId) {
		List<Object> list = itemComments(itemId);
		int below = lastFloor == null || "0".equals(lastFloor) ? Integer.MAX_VALUE : Integer.parseInt(lastFloor);
		List<Object> page = new ArrayList<Object>();
		for (int i = 0; i < list.size() && page.size() < COMMENT_PAGE_SIZE; i++) {
			int floor = list.size() - i;
			if (floor < below) {
				JSONObject comment = (JSONObject) list.get(i);
				JSONObject row = new JSONObject();
				row.put("id", comment.getString("id"));
				row.put("floor", String.valueOf(floor));
				row.put("user_id", comment.getString("user_id"));
				row.put("user_name", comment.getString("nickname"));
				row.put("content", comment.getString("content"));
				row.put("created", comment.getString("created"));
				row.put("good_count", comment.getString("good"));
				row.put("is_up", votes(goods, "comment:" + comment.getString("id")).contains(userId) ? "1" : "0");
				page.add(row);
			}
		}
		return page;
	}

	// ---- comments

	/** The item's comments, newest first. */
	private List<Object> itemComments(String itemId) {
		List<Object> list = new ArrayList<Object>();
		for (int i = comments.size() - 1; i >= 0; i--) {
			if (comments.get(i).getString("item_id").equals(itemId)) {
				list.add(comments.get(i));
			}
		}
		return list;
	}

	private JSONObject commentById(String id) {
		for (JSONObject comment : comments) {
			if (comment.getString("id").equals(id)) {
				return comment;
			}
		}
		return null;
	}

	private List<Object> commentPage(String itemId, int offset, String page) {
		return page(itemComments(itemId), offset, page, COMMENT_PAGE_SIZE);
	}

	/** Pages of the item's comments, counted from the page that holds comment_id. */
	private Object nearbyComments(Map<String, String> p) {
		List<Object> list = itemComments(p.get("id"));
		int at = Math.max(0, list.indexOf(commentById(p.get("comment_id"))));
		return answer("200", commentPage(p.get("id"), at / COMMENT_PAGE_SIZE * COMMENT_PAGE_SIZE, p.get("page")));
	}

	/** The three most voted comments, or "" while none has a vote. */
	private Object hotComments(String itemId) {
		List<Object> list = new ArrayList<Object>();
		for (Object o : itemComments(itemId)) {
			if (Integer.parseInt(((JSONObject) o).getString("good")) > 0) {
				list.add(o);
			}
		}
		list.sort((a, b) -> Integer.parseInt(((JSONObject) b).getString("good"))
				- Integer.parseInt(((JSONObject) a).getString("good")));
		return answer("200", list.isEmpty() ? "" : JSON.toJSONString(list.subList(0, Math.min(3, list.size()))));
	}

	private Object comment(Map<String, String> p) {
		JSONObject user = server.authed(p);
		if (user == null) {
			return answer("401", null);
		}
		String content = p.get("content");
		if (content == null || content.trim().isEmpty()) {
			return answer("800", null);
		}
		JSONObject comment = new JSONObject();
		comment.put("id", String.valueOf(nextCommentId++));
		comment.put("item_id", p.get("id"));
		comment.put("item_type", p.get("type"));
		comment.put("user_id", user.getString("userid"));
		comment.put("nickname", user.getString("nickname"));
		comment.put("user_avatar", user.getString("avatar"));
		comment.put("content", content);
		comment.put("created", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		comment.put("good", "0");
		JSONObject to = commentById(String.valueOf(p.get("tocommentid")));
		if (to != null) {
			JSONObject reply = new JSONObject();
			reply.put("nickname", to.getString("nickname"));
			reply.put("content", to.getString("content"));
			comment.put("to", reply);
			// The replied-to user's notifications now carry the time of the newest comment on them.
			server.notifications.computeIfAbsent(to.getString("user_id"), k -> new JSONObject())
					.put("commentMeItem", comment.getString("created"));
		}
		comments.add(comment);
		JSONObject data = new JSONObject();
		data.put("id", comment.getString("id"));
		return answer("200", data);
	}

	// ---- reports

	private JSONArray reasons() {
		if (reasons == null) {
			try {
				File file = new File(System.getProperty("user.dir"), "stubs/server/data/report_reasons.json");
				reasons = JSON.parseArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return reasons;
	}

	/** The reports received so far, oldest first. */
	public static List<JSONObject> reports() {
		synchronized (reports) {
			return new ArrayList<JSONObject>(reports);
		}
	}

	private Object report(Map<String, String> p) {
		if (server.authed(p) == null) {
			return answer("401", null);
		}
		JSONObject report = new JSONObject(new HashMap<String, Object>(p));
		report.remove("token");
		synchronized (reports) {
			reports.add(report);
		}
		return answer("200", true);
	}

	// ---- plumbing

	private static Set<String> votes(Map<String, Set<String>> votes, String id) {
		Set<String> set = votes.get(id);
		if (set == null) {
			set = new HashSet<String>();
			votes.put(id, set);
		}
		return set;
	}

	private Set<String> favsOf(String userId) {
		Set<String> set = favs.get(userId);
		if (set == null) {
			set = new LinkedHashSet<String>();
			favs.put(userId, set);
		}
		return set;
	}

	private static List<Object> page(List<Object> list, int offset, String page, int size) {
		int n = page == null || page.isEmpty() ? 1 : Math.max(1, Integer.parseInt(page));
		int from = Math.min(list.size(), offset + (n - 1) * size);
		return new ArrayList<Object>(list.subList(from, Math.min(list.size(), from + size)));
	}

	private static JSONObject answer(String code, Object data) {
		JSONObject answer = new JSONObject();
		answer.put("code", code);
		answer.put("msg", "200".equals(code) ? "" : "401".equals(code) ? "请先登录" : "评论内容不能为空");
		if (data != null) {
			answer.put("data", data);
		}
		return answer;
	}
}
