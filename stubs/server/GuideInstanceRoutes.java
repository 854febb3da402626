/*
 * Part of the server replacement (see MockServer): the instance list (volley "instances.list" and
 * InstancesService/lists), the lucky role of the day (RolesService/luckyRole), and the guide lists
 * of a class or of a sub-instance (ItemsService/lists with heroid or subinsid), and the topic
 * lists of the games' pages (volley "topics.gameList"). Content comes from instances.json,
 * lucky_roles.json, guides.json and topics.json in stubs/server/data.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class GuideInstanceRoutes {

	private static final File DATA = new File(System.getProperty("user.dir"), "stubs/server/data");

	/** The answer to the request, or null when the request is not one of these routes. */
	static Object route(String path, Map<String, String> p) {
		if (("/service/rest".equals(path) && "instances.list".equals(p.get("api"))) || "/InstancesService/lists".equals(path)) {
			return answer(read("instances.json"));
		}
		if ("/service/rest".equals(path) && "topics.gameList".equals(p.get("api"))) {
			return topics(p.get("params[type]"), p.get("params[id]"), p.get("params[lastSort]"));
		}
		if ("/RolesService/luckyRole".equals(path)) {
			return luckyRole(LocalDate.now());
		}
		if ("/ItemsService/lists".equals(path) && (p.containsKey("heroid") || p.containsKey("subinsid"))) {
			return guides(p);
		}
		return null;
	}

	/** One of the lucky roles each day, in turn, valid from the day's start to its end. */
	private static JSONObject luckyRole(LocalDate day) {
		JSONArray roles = read("lucky_roles.json");
		JSONObject lucky = (JSONObject) roles.getJSONObject((int) (day.toEpochDay() % roles.size())).clone();
		long start = day.atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
		lucky.put("start", String.valueOf(start));
		lucky.put("end", String.valueOf(start + 24 * 60 * 60 - 1));
		return answer(lucky);
	}

	/**
	 * Guides of a sub-instance (subinsid), for one class when heroid is given, or the guides of a
	 * class (heroid); a guide with heroid "0" holds for every class. Newest first, a page at a time.
	 */
	private static JSONObject guides(Map<String, String> p) {
		String subInstance = p.get("subinsid");
		String hero = p.get("heroid");
		List<Object> list = new ArrayList<Object>();
		for (Object o : read("guides.json")) {
			JSONObject guide = (JSONObject) o;
			boolean inPlace = subInstance == null ? empty(guide.getString("subinsid")) : subInstance.equals(guide.getString("subinsid"));
			boolean forHero = empty(hero) || hero.equals(guide.getString("heroid")) || "0".equals(guide.getString("heroid"));
			if (inPlace && forHero) {
				list.add(guide);
			}
		}
		list.sort((a, b) -> ((JSONObject) b).getString("published").compareTo(((JSONObject) a).getString("published")));
		int page = empty(p.get("page")) ? 1 : Math.max(1, Integer.parseInt(p.get("page")));
		int from = Math.min(list.size(), (page - 1) * MockServer.PAGE_SIZE);
		return answer(new ArrayList<Object>(list.subList(from, Math.min(list.size(), from + MockServer.PAGE_SIZE))));
	}

	/**
	 * The topics of one list (type, e.g. 10 a class's guides) and owner (id), highest my_sort
	 * first, from below lastSort on ("0" starts at the top); list_size is the page size.
	 */
	private static JSONObject topics(String type, String id, String lastSort) {
		List<Object> list = new ArrayList<Object>();
		long last = empty(lastSort) || "0".equals(lastSort) ? Long.MAX_VALUE : Long.parseLong(lastSort);
		for (Object o : read("topics.json")) {
			JSONObject topic = (JSONObject) o;
			if (topic.getString("list_type").equals(type) && topic.getString("owner_id").equals(id)
					&& topic.getLongValue("my_sort") < last) {
				list.add(topic);
			}
		}
		list.sort((a, b) -> Long.compare(((JSONObject) b).getLongValue("my_sort"), ((JSONObject) a).getLongValue("my_sort")));
		JSONObject answer = answer(new ArrayList<Object>(list.subList(0, Math.min(list.size(), MockServer.PAGE_SIZE))));
		answer.put("list_size", MockServer.PAGE_SIZE);
		return answer;
	}

	private static JSONObject answer(Object data) {
		JSONObject answer = new JSONObject();
		answer.put("code", "200");
		answer.put("msg", "");
		answer.put("data", data);
		return answer;
	}

	private static boolean empty(String s) {
		return s == null || s.isEmpty();
	}

	private static JSONArray read(String name) {
		try {
			return JSON.parseArray(new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
