/*
 * Part of the replacement for the app's servers: when each album of the video and comic lists
 * was last updated (CatalogsService/vlistUpdateTime), read from the albums of the replacement's
 * catalogs.json.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

class MainPageRoutes {

	private final JSONArray catalogs;

	MainPageRoutes(File dataDir) throws IOException {
		catalogs = JSON.parseArray(new String(Files.readAllBytes(new File(dataDir, "catalogs.json").toPath()),
				StandardCharsets.UTF_8));
	}

	/** The answer of a main page endpoint, or null when the path is none of them. */
	Object route(String path, Map<String, String> p) {
		if ("/CatalogsService/vlistUpdateTime".equals(path)) {
			JSONArray times = new JSONArray();
			for (Object o : catalogs) {
				JSONObject catalog = (JSONObject) o;
				if (catalog.getString("type").equals(p.get("type")) && catalog.getJSONArray("catword_id") != null) {
					for (Object a : catalog.getJSONArray("catword_id")) {
						JSONObject time = new JSONObject();
						time.put("id", ((JSONObject) a).getString("id"));
						time.put("updated", ((JSONObject) a).getString("updated"));
						times.add(time);
					}
				}
			}
			JSONObject answer = new JSONObject();
			answer.put("code", "200");
			answer.put("msg", "");
			answer.put("data", times);
			return answer;
		}
		return null;
	}
}
