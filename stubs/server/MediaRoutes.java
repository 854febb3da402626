/*
 * Part of the replacement for the app's servers: the video, ringtone, wallpaper, novel and goods
 * endpoints, answered from data/media.json, and the files they point at (data/media/), served
 * under /files/. Addresses in the data are relative to the server and made whole here.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MediaRoutes {

	private static final File DATA = new File(System.getProperty("user.dir"), "stubs/server/data");

	private static JSONObject data;

	/** The answer to the path, or null when the path isn't one of these endpoints. */
	static Object route(String path, Map<String, String> p, String base) {
		try {
			if (path.startsWith("/files/media/") && !path.contains("..")) {
				File file = new File(DATA, path.substring(7));
				return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
			}
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		if (path.startsWith("/mobiles/vlist/")) {
			JSONObject album = find("albums", "id", path.substring(15));
			return album == null ? null : "<html><head><meta charset=\"utf-8\"></head><body><h3>" + album.getString("name")
					+ "</h3>" + album.getString("intro") + "</body></html>";
		}
		switch (path) {
		case "/ItemsService/vlistVideos":
			return list(rows("videos", "type", "video", "catwordid", p.get("catwordid"), null, null), p.get("page"), base);
		case "/ItemsService/clistVideos":
			return list(rows("videos", "type", "cartoon", "catwordid", p.get("catwordid"), null, null), p.get("page"), base);
		case "/ItemsService/videos":
			return list(rows("videos", "type", "video", "title", p.get("keyword"), null, null), p.get("page"), base);
		case "/AroundService/ring":
			return list(rows("rings", "type", p.get("type"), null, null, null, null), p.get("page"), base);
		case "/AroundService/paper_list":
			return list(rows("walls", "catwordid", p.get("catwordid"), null, null, null, null), p.get("page"), base);
		case "/service/rest":
			return rest(p, base);
		default:
			return null;
		}
	}

	/** The video with the item id as the item page reads it (id, title, content), its addresses made whole; null when none has it. */
	static JSONObject video(String id, String base) {
		List<JSONObject> rows = rows("videos", "item_id", id, null, null, null, null);
		if (rows.isEmpty()) {
			return null;
		}
		JSONObject video = whole(rows, base).getJSONArray("data").getJSONObject(0);
		video.put("id", id);
		video.put("content", "<p>" + video.getString("desc") + "</p>");
		return video;
	}

	/** The volley calls: the "api" parameter names the call, its parameters come as params[name]. */
	private static Object rest(Map<String, String> p, String base) {
		String api = p.get("api");
		if ("books.getbooks".equals(api)) {
			return afterCursor(rows("books", null, null, null, null, null, null), "id", p.get("params[lastId]"), base);
		} else if ("tags.gettags".equals(api)) {
			return whole(rows("tags", "parent", p.get("params[alias]"), null, null, null, null), base);
		} else if ("tags.getsubtags".equals(api)) {
			return whole(rows("tags", "parent", p.get("params[parentId]"), null, null, null, null), base);
		} else if ("videos.getvideos".equals(api)) {
			return list(rows("videos", "tag", p.get("params[tagId]"), null, null, null, null), p.get("params[page]"), base);
		} else if ("goods.getgoods".equals(api)) {
			JSONObject answer = afterCursor(rows("goods", "type", p.get("params[type]"), null, null, null, null), "sort",
					p.get("params[lastId]"), base);
			answer.put("list_size", MockServer.PAGE_SIZE);
			return answer;
		} else if ("goods.getdetail".equals(api)) {
			return whole(rows("goods", "goods_id", p.get("params[goodsId]"), null, null, null, null), base);
		}
		return null;
	}

	/**
	 * Rows whose fields match: an empty value matches all, and "title" matches by containing the
	 * value; each row is a copy with its addresses made whole.
	 */
	private static List<JSONObject> rows(String table, String k1, String v1, String k2, String v2, String k3, String v3) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		if (data == null) {
			try {
				data = JSON.parseObject(new String(Files.readAllBytes(new File(DATA, "media.json").toPath()), "UTF-8"));
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		for (Object o : data.getJSONArray(table)) {
			JSONObject row = (JSONObject) o;
			if (matches(row, k1, v1) && matches(row, k2, v2) && matches(row, k3, v3)) {
				list.add((JSONObject) row.clone());
			}
		}
		return list;
	}

	private static boolean matches(JSONObject row, String key, String value) {
		if (key == null || value == null || value.isEmpty()) {
			return true;
		}
		return "title".equals(key) ? row.getString(key).contains(value) : value.equals(row.getString(key));
	}

	private static JSONObject find(String table, String key, String value) {
		List<JSONObject> rows = rows(table, key, value, null, null, null, null);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private static JSONObject list(List<JSONObject> rows, String page, String base) {
		int n = page == null || page.isEmpty() ? 1 : Math.max(1, Integer.parseInt(page));
		int from = Math.min(rows.size(), (n - 1) * MockServer.PAGE_SIZE);
		return whole(rows.subList(from, Math.min(rows.size(), from + MockServer.PAGE_SIZE)), base);
	}

	/** The page of rows that follow the cursor, in the rows' order of the key; cursor "0" starts. */
	private static JSONObject afterCursor(List<JSONObject> rows, String key, String cursor, String base) {
		List<JSONObject> after = new ArrayList<JSONObject>();
		for (JSONObject row : rows) {
			if (cursor == null || Integer.parseInt(row.getString(key)) > Integer.parseInt(cursor)) {
				after.add(row);
			}
		}
		return list(after, "1", base);
	}

	private static JSONObject whole(List<JSONObject> rows, String base) {
		JSONArray out = new JSONArray();
		for (JSONObject row : rows) {
			for (String key : new String[] { "pic_url", "pic_thumb_url", "video_url", "path_url", "file_url" }) {
				if (row.getString(key) != null && row.getString(key).startsWith("/")) {
					row.put(key, base + row.getString(key));
				}
			}
			out.add(row);
		}
		JSONObject answer = new JSONObject();
		answer.put("code", "200");
		answer.put("msg", "");
		answer.put("data", out);
		return answer;
	}
}
