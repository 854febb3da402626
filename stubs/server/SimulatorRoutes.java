/*
 * Routes of the server replacement for the simulators: the dress plan service
 * (scheme.listbycareer, scheme.add, scheme.modify, scheme.delete, scheme.shareurl and the
 * preview image upload scheme.schemeimg, all posted to /service/rest with an "api" field) and
 * the upload of talent plans (UsersService/newTalentSimulation). Plans are kept per user in
 * memory; images go to the replacement's picture store.
 */
package server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SimulatorRoutes {

	private static final Map<Integer, JSONObject> schemes = new LinkedHashMap<Integer, JSONObject>();
	private static final List<JSONObject> talentPlans = new ArrayList<JSONObject>();
	private static int nextSchemeId = 1;

	static synchronized Object route(String path, Map<String, String> p, byte[] upload) {
		if ("/UsersService/newTalentSimulation".equals(path)) {
			return talentPlan(p);
		}
		JSONObject user = MockServer.user(p.get("userId"), p.get("userToken"));
		String api = p.get("api") == null ? "" : p.get("api");
		if ("scheme.listbycareer".equals(api)) {
			return list(p, user);
		}
		if (user == null) {
			return answer(401, "请先登录", null);
		}
		switch (api) {
		case "scheme.add":
		case "scheme.modify":
			return save(p, user, "scheme.add".equals(api));
		case "scheme.delete":
			return delete(p, user);
		case "scheme.shareurl":
			return shareUrl(p);
		case "scheme.schemeimg":
			return image(p, user, upload);
		default:
			return answer(404, "未知接口", null);
		}
	}

	/** Featured (default=true) lists every user's plans of the career, otherwise the user's own; newest first. */
	private static Object list(Map<String, String> p, JSONObject user) {
		boolean featured = "true".equals(p.get("params[default]"));
		if (!featured && user == null) {
			return answer(401, "请先登录", null);
		}
		int lastId = parse(p.get("params[lastId]"), 0);
		int size = parse(p.get("params[page_size]"), 12);
		JSONArray data = new JSONArray();
		List<JSONObject> all = new ArrayList<JSONObject>(schemes.values());
		for (int i = all.size() - 1; i >= 0 && data.size() < size; i--) {
			JSONObject s = all.get(i);
			if (s.getString("career_id").equals(p.get("params[career_id]")) && (lastId == 0 || s.getIntValue("id") < lastId)
					&& (featured || s.getString("userid").equals(user.getString("userid")))) {
				JSONObject row = (JSONObject) s.clone();
				row.remove("userid");
				data.add(row);
			}
		}
		JSONObject answer = answer(200, "", data);
		answer.put("list_size", data.size());
		answer.put("lastId", data.isEmpty() ? String.valueOf(lastId) : data.getJSONObject(data.size() - 1).getString("id"));
		return answer;
	}

	private static Object save(Map<String, String> p, JSONObject user, boolean add) {
		String name = p.get("params[scheme_name]");
		if (name == null || name.trim().isEmpty() || p.get("params[content]") == null) {
			return answer(600, "方案内容不完整", null);
		}
		JSONObject scheme;
		if (add) {
			scheme = new JSONObject();
			scheme.put("id", nextSchemeId++);
			scheme.put("userid", user.getString("userid"));
			scheme.put("career_id", p.get("params[career_id]"));
		} else {
			scheme = schemes.get(parse(p.get("params[scheme_id]"), -1));
			if (scheme == null || !scheme.getString("userid").equals(user.getString("userid"))) {
				return answer(404, "方案不存在", null);
			}
		}
		scheme.put("scheme_name", name);
		scheme.put("content", p.get("params[content]"));
		scheme.put("career_name", p.get("params[career_name]"));
		scheme.put("pic_url", MockServer.imageUrl(p.get("params[pic_url]")));
		scheme.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		schemes.put(scheme.getIntValue("id"), scheme);
		JSONObject data = new JSONObject();
		data.put("scheme_id", scheme.getIntValue("id"));
		return answer(200, "保存成功", data);
	}

	private static Object delete(Map<String, String> p, JSONObject user) {
		String ids = p.get("params[scheme_id]");
		if (ids == null || ids.isEmpty()) {
			return answer(600, "没有要删除的方案", null);
		}
		for (String id : Arrays.asList(ids.split(","))) {
			JSONObject scheme = schemes.get(parse(id, -1));
			if (scheme == null || !scheme.getString("userid").equals(user.getString("userid"))) {
				return answer(404, "方案不存在", null);
			}
		}
		for (String id : ids.split(",")) {
			schemes.remove(parse(id, -1));
		}
		return answer(200, "删除成功", null);
	}

	private static Object shareUrl(Map<String, String> p) {
		JSONObject scheme = schemes.get(parse(p.get("params[scheme_id]"), -1));
		if (scheme == null) {
			return answer(404, "方案不存在", null);
		}
		JSONObject data = new JSONObject();
		data.put("share_url", scheme.getString("pic_url"));
		return answer(200, "", data);
	}

	/** Keeps the uploaded preview; relative_url is the name a later add or modify sends back. */
	private static Object image(Map<String, String> p, JSONObject user, byte[] upload) {
		if (upload == null || upload.length == 0) {
			return answer(600, "没有图片", null);
		}
		String name = "dress-" + user.getString("userid") + "-" + System.nanoTime() + ".png";
		JSONObject data = new JSONObject();
		data.put("show_url", MockServer.putImage(name, upload));
		data.put("relative_url", name);
		return answer(200, "", data);
	}

	private static Object talentPlan(Map<String, String> p) {
		JSONObject user = MockServer.user(p.get("userid"), p.get("token"));
		if (user == null) {
			return answer(401, "请先登录", null);
		}
		JSONObject plan = new JSONObject();
		plan.put("userid", user.getString("userid"));
		plan.put("roleid", p.get("roleid"));
		plan.put("name", p.get("name"));
		plan.put("detail", p.get("detail"));
		talentPlans.add(plan);
		return answer(200, "上传成功", null);
	}

	private static int parse(String s, int otherwise) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return otherwise;
		}
	}

	private static JSONObject answer(int code, String message, Object data) {
		JSONObject answer = new JSONObject();
		answer.put("code", code);
		answer.put("message", message);
		if (data != null) {
			answer.put("data", data);
		}
		return answer;
	}
}
