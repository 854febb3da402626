/*
 * Part of the server replacement (see MockServer): the account routes. Changing a
 * password checks the old one on the user's record; the game binding info of a user is read from
 * the game card that the profile screen saves (setUserCard), with class codes named from
 * data/roles.json.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class AccountRoutes {

	private static JSONObject roles;

	static Object route(MockServer server, String path, Map<String, String> p) {
		if (path.equals("/PasswordsService/newPwd")) {
			return newPassword(server, p);
		}
		if ("user.getgamebindinfo".equals(p.get("api"))) {
			return gameBindInfo(server, p);
		}
		return null;
	}

	private static Object newPassword(MockServer server, Map<String, String> p) {
		JSONObject user = server.signedIn(p);
		if (user == null) {
			return MockServer.reply("401", "请先登录", null);
		}
		if (!user.getString("password").equals(p.get("old_password"))) {
			return MockServer.reply("702", "原密码错误", null);
		}
		if (p.get("password") == null || p.get("password").isEmpty()) {
			return MockServer.reply("601", "新密码不能为空", null);
		}
		user.put("password", p.get("password"));
		return MockServer.reply("200", "密码修改成功", null);
	}

	/** The card of params[otherUid], or of the signed-in user when it is empty. */
	private static Object gameBindInfo(MockServer server, Map<String, String> p) {
		String other = p.get("params[otherUid]");
		JSONObject user = other == null || other.isEmpty() ? server.signedIn(p) : server.user(other);
		if (user == null) {
			return MockServer.reply("404", "用户不存在", null);
		}
		JSONArray list = new JSONArray();
		String cardText = user.getString("card");
		if (cardText != null && !cardText.isEmpty()) {
			JSONObject card = JSON.parseObject(cardText);
			JSONObject info = new JSONObject();
			info.put("id", user.getString("userid"));
			info.put("rolename", card.getString("main_role_name"));
			info.put("rolelevel", card.getString("main_role_level"));
			info.put("service_allname", card.getString("main_role_service"));
			info.put("career", roleNames(card.getString("main_role_pro")));
			info.put("bindf1", card.getString("duel_level"));
			info.put("bindf2", card.getString("online_time"));
			info.put("bindf3", card.getString("union"));
			info.put("bindf4", card.getString("daily_do"));
			info.put("bindf5", roleNames(card.getString("other_pro")));
			info.put("bindf6", card.getString("sub_role_pro"));
			list.add(info);
		}
		return MockServer.reply("200", "", list);
	}

	/** "10016,10030" gives "鬼剑士-剑魂,魔法师-元素师"; unknown codes are left out. */
	private static String roleNames(String codes) {
		List<String> names = new ArrayList<String>();
		if (codes != null) {
			for (String code : codes.split(",")) {
				if (roles().containsKey(code)) {
					names.add(roles().getString(code));
				}
			}
		}
		return String.join(",", names);
	}

	private static synchronized JSONObject roles() {
		if (roles == null) {
			try {
				File file = new File(System.getProperty("user.dir"), "stubs/server/data/roles.json");
				roles = JSON.parseObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return roles;
	}
}
